/*
 * Shows a grid of light flash effects, a "none" entry followed by effects 1 to 64, with the
 * selected one drawn in a highlight color. The selection is stored in the LightStatusContent
 * passed in, not in the adapter, and setSelectedEffect writes the profile id there before
 * redrawing. A click on a different effect selects it, sets isChanged, and forwards the click to
 * the callback.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.LightProfileDictContent;
import com.android.turingcatlogic.database.LightStatusContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪灯效果adapter
 */
public class LightEffectGridAdapter extends BaseAdapter {
    private Context mContext;
    private View.OnClickListener mClickCallback;
    /**
     * The selected effect is read from and written to this object, so the caller sees each change
     * directly.
     */
    private LightStatusContent mLightStatus;
    private List<LightProfileDictContent> effects;
    /**
     * Set to true once the user picks a different effect; nothing in this class sets it back.
     */
    public boolean isChanged;

    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on the effect that is already selected do nothing, and the callback
            // is not called.
            // The click comes from the radio text; its holder is the tag of the row it sits in.
            ViewHolder tag = (ViewHolder) ((View) v.getParent()).getTag();
            //根据effectId选择
            int effectId = tag.effectId;
            if (effectId != mLightStatus.getProfileId()) {
                setSelectedEffect(effectId);
                isChanged = true;
                if (mClickCallback != null){
                    mClickCallback.onClick(v);
                }
            }
        }
    };

    public LightEffectGridAdapter(Context context, LightStatusContent lightStatusContent) {
        this.mContext = context;
        this.mLightStatus = lightStatusContent;
        effects = new ArrayList<LightProfileDictContent>();
        // Entry 0 is PROFILE_NONE and entries 1 to 64 have profile ids equal to their positions,
        // 65 entries in all.
        effects.add(new LightProfileDictContent(LightStatusContent.PROFILE_NONE, ""));
        for (int i = 1; i <= 64; i++) {
            effects.add(new LightProfileDictContent(i, "" + i));
        }
    }

    public int getSelectedEffect() {
        return mLightStatus.getProfileId();
    }

    public void setSelectedEffect(int effectId) {
        mLightStatus.setProfileId(effectId);
        notifyDataSetChanged();
    }

    /**
     * Selects the entry at index 1, which is effect 1.
     */
    public void setDefaultEffect() {
        if (effects.size() > 1) {
            setSelectedEffect(effects.get(1).getProfileId());
        }
    }

    /**
     * 点击事件
     * @param clickCallback
     */
    public void setClickCallback(View.OnClickListener clickCallback){
        this.mClickCallback = clickCallback;
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightProfileDictContent effect = effects.get(position);
        //convertView不为null，则复用convertView，若为null，则通过layoutInflater加载一个布局文件
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_radio_button, null);
            vh.mRadioButton = (TextView) convertView.findViewById(R.id.radio);
            vh.mRadioButton.setOnClickListener(itemOnClickListener);
            // 为视图对象设置标签
            convertView.setTag(vh);
        } else {
            // 取出holder
            vh = (ViewHolder) convertView.getTag();
        }
        // Position 0 shows the "none" string; any other position shows the effect string followed
        // by the position number.
        if (position == 0) {
            vh.mRadioButton.setText(mContext.getString(R.string.effect_none));
        } else {
            vh.mRadioButton.setText(mContext.getString(R.string.effect) + position);
        }
        // The effect id is stored on every bind, so a reused row reports its current effect when
        // clicked.
        vh.effectId = effect.getProfileId();
        // Only the entry matching the status profile id gets the highlight color; all others get
        // the plain one.
        if (effect.getProfileId() == mLightStatus.getProfileId()) {
            vh.mRadioButton.setBackgroundColor(mContext.getResources().getColor(R.color.dd_color_4));
        } else {
            vh.mRadioButton.setBackgroundColor(mContext.getResources().getColor(R.color.dd_color_2));
        }
        return convertView;
    }

    public class ViewHolder {
        int effectId;
        TextView mRadioButton;
    }
}
