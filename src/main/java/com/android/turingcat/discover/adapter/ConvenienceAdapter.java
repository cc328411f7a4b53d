/*
 * Binds each ConvenienceData entry into an item_convenience row, setting its name and loading its
 * logo from logo_url through the Universal Image Loader singleton.
 */
package com.android.turingcat.discover.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.discover.data.model.ConvenienceData;
import com.android.turingcat.util.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConvenienceAdapter extends SimpleRecyclerAdapter<ConvenienceData> {

    public ConvenienceAdapter(Context context, List<ConvenienceData> datas) {
        super(context, datas);
    }

    @Override
    protected void bind(ViewHelper viewHelper, ConvenienceData itemData, int position) {
        viewHelper.setText(R.id.tv_name, itemData.name);
        ImageView iv = viewHelper.getView(R.id.iv_icon);
        // The Universal Image Loader singleton has to be configured with init before the first
        // bind, or displayImage fails.
        ImageLoader.getInstance().displayImage(itemData.logo_url, iv);
    }

    @Override
    protected int createLayoutId() {
        return R.layout.item_convenience;
    }
}
