/*
 * Binds media list rows showing a title, an arrow and an icon sized by entry type. MediaDetail
 * entries hide the arrow and all other entries show it. Channels and MediaDetail entries get a
 * 40dp icon and everything else gets a 30dp one. The icon is reset to a placeholder before the
 * item loads its own image through setIcon.
 */
package com.android.turingcat.discover.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.FootSimpleRecyclerAdapter;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.data.model.MediaItemChannelData;
import com.android.turingcat.discover.data.model.MediaItemData;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.util.DensityUtil;

import java.util.List;

public class MediaItemAdapter extends FootSimpleRecyclerAdapter<MediaItemData> {

    /**
     * Icon sizes in pixels, converted once from 40dp and 30dp in the constructor so bind does not
     * repeat the conversion.
     */
    private int w40;
    private int w30;

    public MediaItemAdapter(Context context, List<MediaItemData> datas) {
        super(context, datas);

        w40 = DensityUtil.dip2px(context, 40);
        w30 = DensityUtil.dip2px(context, 30);
    }

    @Override
    protected void bind(ViewHelper viewHelper, MediaItemData itemData, int position) {
        viewHelper.setText(R.id.tv_title, itemData.mName);

        if (itemData instanceof MediaDetail) {
            viewHelper.isVisible(R.id.iv_arrow, false);
        } else {
            viewHelper.isVisible(R.id.iv_arrow, true);
        }
        ImageView imageView = viewHelper.getView(R.id.iv_icon);
        // Rows are recycled, so the image and tag are reset first; otherwise a reused row keeps
        // showing the previous item's picture until setIcon replaces it.
        imageView.setImageResource(R.drawable.icon_media_default_little);
        imageView.setTag(null);

        // 频道和歌曲使用较大的图标，其余使用较小的图标
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only the width is compared, because width and height are always set together and stay
        // equal.
        int oldW = layoutParams.width;
        if (itemData instanceof MediaItemChannelData || itemData instanceof MediaDetail) {
            if (oldW != w40) {
                layoutParams.width = w40;
                layoutParams.height = w40;
            }
            imageView.setLayoutParams(layoutParams);
        } else {
            if (oldW != w30) {
                layoutParams.width = w30;
                layoutParams.height = w30;
            }
            imageView.setLayoutParams(layoutParams);
        }

        itemData.setIcon(imageView);
    }

    @Override
    protected int createLayoutId() {
        return R.layout.layout_media_item;
    }
}
