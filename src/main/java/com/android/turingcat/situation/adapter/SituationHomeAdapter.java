/*
 * Shows the family situation rows read from a Cursor, each with an icon chosen by the template id
 * in column 1 and the name in column 2. Tapping a row first calls the situation-change hook, then
 * the optional ItemClickListener with that id. It then sends a profile switch for the bound
 * controller, whose reply iCallBackHandler logs. Every holder created in newView is also kept in a
 * list, so resetSelected can re-enable them all; release empties and drops that list.
 */
package com.android.turingcat.situation.adapter;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.ISituationChange;
import com.android.turingcatlogic.TestSituationChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SituationHomeAdapter extends CursorAdapter {
    private ISituationChange iSituationChange;
    private LayoutInflater inflater;
    /**
     * Holds every holder newView has created, not only the visible ones, because CursorAdapter
     * reuses views in bindView without calling newView again.
     */
    private List<SituationSetHolder> holders;
    private ItemClickListener itemClickListener;
    private int ctrId;

    public SituationHomeAdapter(Context context, Cursor c, boolean autoRequery, ItemClickListener listener) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        holders = new ArrayList<SituationSetHolder>();
        iSituationChange = new TestSituationChange();
        itemClickListener = listener;
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_situation_family, null);
        SituationSetHolder situationSetHolder = new SituationSetHolder();
        situationSetHolder.icon = (ImageView) itemView.findViewById(R.id.item_situation_main_icon);
        situationSetHolder.name = (TextView) itemView.findViewById(R.id.item_situation_main_text);
        situationSetHolder.container = (LinearLayout) itemView.findViewById(R.id.item_situation_main_container);
        itemView.setTag(situationSetHolder);
        holders.add(situationSetHolder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SituationSetHolder holder = (SituationSetHolder) view.getTag();
        cursor.getInt(0);
        // Columns are read by index, so the cursor's projection must put the template id at index
        // 1 and the name at index 2.
        final int tid = cursor.getInt(1);
        int iconId = getModeRes(tid);
        final String name = cursor.getString(2);

        holder.name.setText(name);
        holder.icon.setImageResource(iconId);

        // A fresh listener replaces the old one on each bind, so a recycled row always switches to
        // the tid and name read from the cursor's current position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSituationChange.situationChange(tid, name);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(tid);
                }
                // The command goes out after the local hook and listener have run, so neither of
                // them waits on the controller's answer.
                CmdInterface.instance().switchProfileSet(ctrId, tid, iCallBackHandler);
            }
        });
    }

    /**
     * Template ids 0 to 5 each get their own green selector drawable. Any other id, for example 7,
     * falls back to the same drawable as 0.
     */
    private static int getModeRes(int modeType) {
        int iconId;
        switch (modeType) {
            case 0:
                iconId = R.drawable.ic_mode_other_green_selector;
                break;
            case 1:
                iconId = R.drawable.ic_mode_sleep_green_selector;
                break;
            case 2:
                iconId = R.drawable.ic_mode_film_green_selector;
                break;
            case 3:
                iconId = R.drawable.ic_mode_lijia_green_selector;
                break;
            case 4:
                iconId = R.drawable.ic_mode_jujia_green_selector;
                break;
            case 5:
                iconId = R.drawable.ic_mode_manual_green_selector;
                break;
            default:
                iconId = R.drawable.ic_mode_other_green_selector;
                break;
        }
        return iconId;
    }

    private ICallBackHandler iCallBackHandler = new ICallBackHandler() {
        @Override
        public boolean handleCallBack(short cmd, JSONObject msg) {
            // Logs every reply under the "terry" tag and reports it as handled by returning true.
            Logger.d("terry", "situation change:" + msg.toString());
            if (!super.handleCallBack(cmd, msg)) {

            }
            return true;
        }
    };

    public static interface ItemClickListener {
        void onItemClick(int id);
    }

    public class SituationSetHolder {
        public LinearLayout container;
        ImageView icon;
        TextView name;

        void setEnable(boolean enable) {
            container.setEnabled(enable);
            icon.setEnabled(enable);
            name.setEnabled(enable);
        }
    }

    /**
     * Sets every stored holder's container, icon and name back to enabled.
     */
    public void resetSelected() {
        for (SituationSetHolder holder : holders) {
            holder.setEnable(true);
        }
    }

    /**
     * After this the holders list is null, so newView and resetSelected must not run again on this
     * adapter.
     */
    public void release() {
        holders.clear();
        holders = null;
    }


}
