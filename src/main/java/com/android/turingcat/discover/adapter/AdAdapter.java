/*
 * Feeds ad images to a ViewPager as an endless carousel: with two or more ads the page count is
 * made huge, and each page position is folded back onto an ad by modulo. A fixed pool of
 * ImageViews is inflated once and handed out in rotation, and each view is detached from its old
 * parent before reuse, so destroyItem has nothing to release. Page changes are mapped to an ad
 * index and forwarded to the selection listener, and a tap on an image reports the ad bound to it.
 */
package com.android.turingcat.discover.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcatlogic.ad.DeviceAdItem;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends PagerAdapter {

    /**
     * Holds a copy of the ads being shown; setData replaces the contents, never the list object.
     */
    List<DeviceAdItem> mAdItems = new ArrayList<DeviceAdItem>();
    /**
     * Rotating view pool: page p uses view p % VIEW_CACHE_SIZE, so pages 4 and 7 share view 1.
     */
    List<ImageView> mViews = new ArrayList<>();
    private ImageLoader mImageLoader;
    private Context mContext;
    private OnPagerSelectedListener mSelectedListener;
    private OnImageClickListener mOnImageClickListener;
    /**
     * Three views cover the current page and one neighbour on each side, which is the ViewPager
     * default offscreen limit.
     */
    public static final int VIEW_CACHE_SIZE = 3;
    private final ViewPager mViewPager;

    public AdAdapter(Context context, OnPagerSelectedListener listener,
            ViewPager container, List<DeviceAdItem> deviceAdItems) {

        setData(deviceAdItems);

        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        ImageView imageView = null;
        for (int i = 0 ; i < VIEW_CACHE_SIZE ; i++) {
            imageView = (ImageView) inflater.inflate(R.layout.item_ad, container, false);
            mViews.add(imageView);
        }

        mImageLoader = ImageLoader.getInstance(context);

        mSelectedListener = listener;

        // Turns the raw page index into an ad index, so page 5 with 3 ads reports 2; the listener
        // is called without a null check, so it must be non-null.
        container.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int realPos = getRealPos(position);
                mSelectedListener.onPagerSelected(realPos);
            }
        });

        mViewPager = container;
    }

    @Override
    public int getCount() {
        int size = mAdItems.size();
        // Zero or one ad gives that count, so a single ad does not scroll; otherwise
        // Integer.MAX_VALUE pages make swiping appear endless.
        if (size == 0 || size == 1) {
            return size;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This is only called when getCount is above zero, so the modulo never divides by zero;
        // with 3 ads, position 7 picks ad 1 and view 1.
        int itemPos = position % mAdItems.size();
        final DeviceAdItem deviceAdItem = mAdItems.get(itemPos);

        int viewPos = position % mViews.size();
        ImageView imageView = mViews.get(viewPos);

        // A pooled view may still be attached from an earlier page, and a view can have only one
        // parent, so addView would throw without this removal.
        ViewParent parent = imageView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(imageView);
        }

        mImageLoader.addTask(deviceAdItem.url, imageView);
        container.addView(imageView);

        // The listener is rebound on each reuse so a click reports the ad now shown, not the one
        // this view held before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.onImageClick(deviceAdItem);
                }
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Ignores null and a list equal to the current one; otherwise copies the elements, so later
     * changes to the caller's list do not show here.
     */
    public void setData(List<DeviceAdItem> deviceAdItems) {
        if (deviceAdItems == null || deviceAdItems.equals(mAdItems)) {
            return;
        }
        mAdItems.clear();
        mAdItems.addAll(deviceAdItems);
    }

    /**
     * Returns -1 for a negative position or when there are no ads; otherwise the ad index, for
     * example 10 with 4 ads gives 2.
     */
    private int getRealPos(int position) {
        if (position < 0 || mAdItems.size() == 0) {
            return -1;
        }
        return position % mAdItems.size();
    }

    public int getCurPos() {
        int curItem = mViewPager.getCurrentItem();
        return getRealPos(curItem);
    }

    public interface OnPagerSelectedListener {
        void onPagerSelected(int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {
        void onImageClick(DeviceAdItem deviceAdItem);
    }
}
