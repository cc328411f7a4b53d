/*
 * Runs the discover-page ad banner. loadData queries the ads, rebuilds showingAds with a default
 * placeholder first followed by every ad whose isShow is true, and passes the list to the banner.
 * adSwitch runs each time the pager settles idle, and from loadTask when only one item is showing.
 * It drops expired ads, adds or removes ads whose show state changed, and rebuilds the banner when
 * anything changed. Between onResume and onPause, a broadcast with action
 * "com.android.turingcat.message.ad" triggers a full reload.
 */
package com.android.turingcat.discover.ui;

import Communication.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.WebActivity;
import com.android.turingcat.dialogfragment.CommonDialogFragmentV4;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.database.AdContent;
import com.youth.banner.Banner;
import com.youth.banner.WeakHandler;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverAdFragment extends AbstractBaseFragment {

    private static final String TAG = "DiscoverAdFragment";
    /**
     * 8000 ms is used both as the banner's auto-advance delay and as the loadTask repeat interval.
     */
    private static final int LENGTH_AUTO_NEXT = 8000;

    private Context context;
    private Banner banner;
    private BroadcastReceiver broadcastReceiver;

    private List<AdContent> listAds;
    private List<AdContent> showingAds = new ArrayList<>();
    /**
     * Added first by every loadData. AdLoader draws the local background drawable for any ad whose
     * mediaUrl is null or empty.
     */
    private AdContent defaultAdContent = new AdContent();

    private WeakHandler weakHandler = new WeakHandler();
    private Runnable loadTask = new Runnable(){
        @Override
        public void run() {
            Logger.i(TAG,"Handler消息接收");
            adSwitch();
            // loadTask re-arms itself only while exactly one item is showing. It clears pending
            // callbacks first so only one copy stays queued.
            if(showingAds.size() == 1){
                weakHandler.removeCallbacksAndMessages(null);
                weakHandler.postDelayed(this,LENGTH_AUTO_NEXT);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_discover_ad, container, false);

        context = getActivity();

        initBroadcastReceiver();

        AdLoader adLoader = new AdLoader();
        banner = (Banner) v.findViewById(R.id.banner);
        banner.setImageLoader(adLoader);
        banner.setDelayTime(LENGTH_AUTO_NEXT);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each time the pager comes to rest, the ads are re-checked for expiry and
                // show-state changes.
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    adSwitch();
                }
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Logger.i(TAG, "onBannerClick on position " + position);
                // The position is used as an index into showingAds, so the banner's pages must
                // match that list's order.
                AdContent adContent = showingAds.get(position);
                // A link starting with "http" in any case opens in WebActivity. The exact value
                // "about:previewAd" shows a tip dialog. Any other link, or none, does nothing.
                if(adContent != null && adContent.linkUrl != null
                        && adContent.linkUrl.toLowerCase().startsWith("http")){
                    Intent intent = WebActivity.obtainIntent(getActivity(),adContent.title,adContent.linkUrl);
                    getActivity().startActivity(intent);
                }else if(adContent != null && adContent.linkUrl != null
                        && "about:previewAd".equals(adContent.linkUrl)){
                    final CommonDialogFragmentV4 dialog = CommonDialogFragmentV4.create(getString(R.string.discover_preview_ad_tip));
                    dialog.setCancelable(true);
                    dialog.setPostive(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getChildFragmentManager(), DiscoverAdFragment.class.getName());
                }
            }
        });
        banner = (Banner) v.findViewById(R.id.banner);
        return v;
    }

    long timeScroll;

    /**
     * listAds is set only by loadData, so this depends on loadData having run first.
     */
    private void adSwitch(){
        // Logs how many whole seconds passed since the previous switch, for example 8 after one
        // full delay.
        Logger.d(TAG,"轮转停留时间:" + (System.currentTimeMillis()-timeScroll)/1000);
        timeScroll = System.currentTimeMillis();
        boolean needUpdate = false;
        // An explicit iterator is used so expired ads can be removed during the loop without a
        // ConcurrentModificationException.
        for(Iterator<AdContent> adContentIterator = listAds.iterator(); adContentIterator.hasNext();){
            AdContent adContent = adContentIterator.next();
            if(adContent.isExpired()){
                adContentIterator.remove();
                if(showingAds.contains(adContent)){
                    showingAds.remove(adContent);
                }
                needUpdate = true;
                continue;
            }
            // isShowing caches the last seen isShow value, so only a change causes an add or
            // remove. The ad is added only when isTimeShow is true.
            if(adContent.isShowing != adContent.isShow()){
                Logger.d(TAG,"adContent.isShowing:"+adContent.isShowing);
                Logger.d(TAG,"adContent.isShow():"+adContent.isShow());
                adContent.isShowing = adContent.isShow();
                if(adContent.isTimeShow()) {
                    showingAds.add(adContent);
                }else {
                    showingAds.remove(adContent);
                }
                needUpdate = true;
            }
        }
        // The banner is rebuilt only when something changed.
        if(needUpdate) resetData();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter ittFilter = new IntentFilter();
        ittFilter.addAction("com.android.turingcat.message.ad");
        context.registerReceiver(broadcastReceiver, ittFilter);
        // The first resume loads the data. Later resumes with one item restart the timer that
        // onPause cancelled.
        if(showingAds == null || showingAds.size() == 0)loadData();
        else if(showingAds.size() == 1) weakHandler.postDelayed(loadTask,LENGTH_AUTO_NEXT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the broadcast is handled
        // only while the fragment is resumed.
        if (broadcastReceiver != null) context.unregisterReceiver(broadcastReceiver);
        // Stops loadTask so it does not run while paused.
        weakHandler.removeCallbacksAndMessages(null);
    }

    private void initBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.android.turingcat.message.ad".equals(intent.getAction())){
                    Logger.i(TAG,"收到广告广播");
                    loadData();
                }
            }
        };
    }

    private void loadData(){
        listAds = AdUtil.queryAd(7);
        // Clearing and re-adding the placeholder keeps it at index 0 and avoids duplicates across
        // reloads.
        showingAds.clear();
        showingAds.add(defaultAdContent);
        for(AdContent adContent:listAds){
            if(adContent.isShow()){
                showingAds.add(adContent);
            }
        }
        resetData();
    }

    /**
     * Every update re-arms the single-item timer when needed and then pushes the current
     * showingAds to the banner.
     */
    private synchronized void resetData(){
        Logger.d(TAG,"Fragment Ad Update, ad size:" + showingAds.size());
        if(showingAds.size() == 1){
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler.postDelayed(loadTask,LENGTH_AUTO_NEXT);
        }

        banner.setDelayTime(LENGTH_AUTO_NEXT);
        banner.update(showingAds);
    }

    /**
     * Bridges the banner library's image hook to Universal Image Loader for remote images.
     */
    private class AdLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object adItem, ImageView imageView) {
            AdContent ad = (AdContent)adItem;
            if(ad.mediaUrl == null || "".equals(ad.mediaUrl)) {
                imageView.setImageResource(R.drawable.bg_discover_ad);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ad.mediaUrl, imageView);
            }
        }
    }

}
