/*
 * Shows a grid of twelve photos for one smart link, loaded by URL through Universal Image Loader
 * with disk and memory caching turned off. The constructor builds the twelve beans, each URL
 * combining the current control ID, the smart link ID and the index 0 to 11. getView sizes each
 * new cell to a third of the usable screen width and hands the bean's URL to ImageLoader.
 * updateItemView reloads a single visible cell by item index, and removeImages blanks the visible
 * cells and evicts matching URLs from the loader's caches.
 */
package com.android.turingcat.smartlink.adapter;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.bean.RelatePhotoBean;
import com.android.turingcat.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatePhotoGridAdapter extends BaseAdapter {

    private DisplayImageOptions mImageOptions;

    private List<RelatePhotoBean> items;
    private Context mContext;

    private int itemWidth;

    public RelatePhotoGridAdapter(Context context, int smartLinkId) {
        mContext = context;
        // Three columns share the screen width minus four 16dp gaps. For example, if dip2px turns
        // 16 into 48 px on a 1080 px screen, the result is (1080 - 192) / 3 = 296 px per square
        // cell.
        itemWidth = (ViewUtil.getScreenWidth(context) - ViewUtil.dip2px(context, 16) * 4) / 3;

        // The current control ID becomes a path segment of every photo URL.
        int id = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.ctrlID;

        items = new ArrayList<>();

        // The bean index, the file name i.jpg and the adapter position all match, so position n in
        // getView or updateItemView maps to photo n.
        for (int i = 0; i < 12; i++) {
            RelatePhotoBean tmp = new RelatePhotoBean();
            tmp.setIndex(i);
            tmp.setImgUrl("http://203.0.113.23:16666/ImageMatch/upload/smartLink/" + id + "/" + smartLinkId + "/" + i + ".jpg");

            items.add(tmp);
        }

        // Neither cache is used, so each displayImage call fetches the URL again instead of
        // reusing an earlier copy of that photo.
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .build();
    }

    /**
     * Only the reference is swapped; the caller has to trigger a redraw for the grid to reflect
     * the new list.
     */
    public void setItems (List<RelatePhotoBean> list) {
        items = list;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelatePhotoBean item = items.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relate_photo, null);
            vh = new ViewHolder();
            vh.itemImage = (ImageView) convertView.findViewById(R.id.imageView);

            // The square size is set only when the cell is first inflated; recycled cells keep it.
            ViewGroup.LayoutParams params = vh.itemImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled or new, so the image view always receives the URL of the
        // item now at this position.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), vh.itemImage, mImageOptions);

        return convertView;
    }

    public class ViewHolder {
        ImageView itemImage;
    }

    /**
     * Reloads one cell in place without a full notifyDataSetChanged. The index is the item index;
     * its visible child is found relative to the first visible position.
     */
    public void updateItemView(GridView gv, int index) {
        View view = gv.getChildAt(index - gv.getFirstVisiblePosition());
        // getChildAt returns null when the item is scrolled off screen, so an index outside the
        // visible range does nothing.
        if (view == null) {
            return;
        }
        ViewHolder vh = (ViewHolder) view.getTag();

        if (vh != null) {
            ImageLoader.getInstance().displayImage(items.get(index).getImgUrl(), vh.itemImage, mImageOptions);
        }
    }

    /**
     * For each visible child i, clears its drawable and removes the URL of items[i] from both the
     * disk and memory caches of the shared ImageLoader.
     */
    public void removeImages(GridView gv) {
        for (int i = 0; i < gv.getChildCount(); i ++) {
            View view = gv.getChildAt(i);
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh != null) {
                vh.itemImage.setImageDrawable(null);
            }

            RelatePhotoBean item = items.get(i);
            DiskCacheUtils.removeFromCache(item.getImgUrl(), ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(item.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
        }
    }
}
