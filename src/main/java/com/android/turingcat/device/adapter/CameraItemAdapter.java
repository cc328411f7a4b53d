/*
 * Feeds an AdapterView with a list of cameras. Each row shows the URL-decoded device model and the
 * host part of the camera's URL. Callers fill the list through getData and mark one row with
 * setSelectedPosition. getView builds each row and reuses recycled views through a holder kept in
 * the view's tag.
 */
package com.android.turingcat.device.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.CameraConfigContent;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CameraItemAdapter extends BaseAdapter {

    /**
     * Created by the adapter and handed out as is by getData, so callers change its contents
     * through that reference.
     */
    private List<CameraConfigContent> deviceList = new ArrayList<>();
    private Activity                  mContext;
    private int                       selectedPosition = -1;


    public CameraItemAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    public List<CameraConfigContent> getData() {
        return deviceList;
    }

    @Override
    public Object getItem(int pos) {
        return deviceList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CameraConfigContent cameraContent = deviceList.get(position);
        mViewHolder holder;
        // A fresh view is inflated and its two text views are cached in a holder on the tag; a
        // recycled view reuses that holder instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_camera_search, null);
            holder = new mViewHolder();
            holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
            holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
            convertView.setTag(holder);
        } else {
            holder = (mViewHolder) convertView.getTag();
        }

        try {
            holder.tv_brand.setText(URLDecoder.decode(cameraContent.deviceModel, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        URL       url  = null;
        try {
            url = new URL(cameraContent.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            holder.tv_ip.setText(url.getHost());
        } else {
            holder.tv_ip.setText("");
        }

        // 单选
        if (selectedPosition == position) {
            holder.tv_brand.setSelected(true);
            holder.tv_ip.setSelected(true);
        } else {
            holder.tv_brand.setSelected(false);
            holder.tv_ip.setSelected(false);
        }

        return convertView;
    }

    /**
     * Only stores the index; the highlight changes when rows are next drawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Caches the two row text views so getView skips findViewById on recycled rows.
     */
    class mViewHolder {

        TextView tv_brand;
        TextView tv_ip;
    }
}
