/*
 * Lists devices, each with a gray icon and its name, and in selection mode shows a checkbox on
 * every row. enterSelectedMode switches that mode and redraws the list. removeDevices drops every
 * row whose sensorApplianceId is in the given list from the data the base adapter displays.
 */
package com.android.turingcat.engineering.adaper;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EngineeringDeviceAdapter extends SimpleRecyclerAdapter<SensorApplianceContent>{
    /**
     * Read on each bind to show or hide the checkboxes.
     */
    boolean isSelectedMode = false;
    public EngineeringDeviceAdapter(Context context, List<SensorApplianceContent> datas) {
        super(context, datas);
    }

    @Override
    protected void bind(ViewHelper viewHelper, SensorApplianceContent itemData, int position) {
        viewHelper.setText(R.id.device_name_tv,itemData.name);
        ImageView icon = (ImageView) viewHelper.getView(R.id.device_icon_iv);
        IconUtils.setDeviceIconWithCloud(mContext,itemData.type,icon);
        icon.setColorFilter(IconUtils.mGrayColorFilter);

        CheckBox checkBox = (CheckBox) viewHelper.getView(R.id.iv_selected);
        // Each bind resets the box to unchecked, so a check does not survive rebinding, such as
        // after a mode change or scrolling.
        checkBox.setChecked(false);
        if (isSelectedMode){
            checkBox.setVisibility(View.VISIBLE);
        }else{
            checkBox.setVisibility(View.GONE);
        }

    }

    @Override
    protected int createLayoutId() {
        return R.layout.item_engineering_normal;
    }

    public void enterSelectedMode(boolean b) {
        // Redraws only when the mode actually changes, so repeated calls with the same value do
        // nothing.
        if (isSelectedMode!=b){
            isSelectedMode = b;
            notifyDataSetChanged();
        }
    }

    public boolean isSelectedMode() {
        return isSelectedMode;
    }
    public void removeDevices(ArrayList<Integer> selectedDeviceIds){
        // Removes from the base adapter's own list through an iterator, which allows deleting
        // while looping without a ConcurrentModificationException.
        List<SensorApplianceContent> datas = mDatas;
        int originSize = datas.size();
        Iterator<SensorApplianceContent> iterator = datas.iterator();
        while (iterator.hasNext()){
            SensorApplianceContent next = iterator.next();
            if (selectedDeviceIds.contains(next.sensorApplianceId)){
                iterator.remove();
            }
        }
        int newSize = datas.size();
        // Notifies only when something was removed; ids that match no row are ignored.
        if (newSize!=originSize){
            notifyDataSetChanged();
        }
    }
}
