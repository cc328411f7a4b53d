/*
 * Lets the user add a room by picking a room type from a paged grid. init loads every room type
 * from DatabaseOperate, and ViewPagerAdapter builds one grid page for each group of up to
 * PAGE_SIZE types. Tapping a grid item takes the RoomTypeContent from the tapped view's tag and
 * sends addRoom. A reply with errorCode 0 closes the dialog and reports CALLBACK_ADD_SUCCESS to
 * the host's FragmentCallback. Cancel and the blank area only close the dialog.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.adapter.RoomTypeAdapter;
import com.android.turingcat.device.fragment.RoomManagerFragment;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomTypeContent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间添加DialogFragment
 */
public class RoomSelectFragment extends BaseDialogFragment {

    private FragmentCallback callback;
    private ViewPager viewPager;
    /**
     * Loaded once in init and shared with the adapter for the page count and for slicing pages. It
     * may be null.
     */
    private List<RoomTypeContent> roomTypes;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * 每页房间种类的个数
     */
    private static final int PAGE_SIZE = 8;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The room type comes from the clicked view's tag, not from the position, and 0 is passed as
     * ctrlNodeId.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RoomTypeContent roomType = (RoomTypeContent) view.getTag();
            addRoom(roomType,0);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);//设置全屏
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //宽度适应屏幕
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // Width is stretched to the display, as in onStart of the other dialogs, and the shared
        // dialogAnim style is applied.
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_select, null);
        init(view);
        return view;
    }

    public void setFragmentCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    private void init(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        roomTypes = DatabaseOperate.instance().roomTypeAllQuery();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // The page indicator is attached only when at least one room type exists. With none,
        // getCount returns 0 and the pager stays empty.
        if (roomTypes != null && roomTypes.size() > 0) {
            PageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);
        }
        view.findViewById(R.id.bt_cancel).setOnClickListener(cancelClickListener);
        view.findViewById(R.id.layout_blank).setOnClickListener(cancelClickListener);
    }

    /**
     * @param roomTypeContent 增加的房间的类型
     * @param ctrlNodeId      关联的设备Id
     */
    private void addRoom(final RoomTypeContent roomTypeContent, final int ctrlNodeId) {
        // The dialog dismisses and reports only when the reply has an errorCode key, the code is 0
        // and the fragment still has an activity. Any other reply leaves the dialog open, and a
        // JSONException is only printed.
        CtrlSettingCmdInterface.instance().addRoom(roomTypeContent.type, roomTypeContent.getRoomName(),
                ctrlNodeId, new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short cmdId, JSONObject json) {
                        super.handleCallBack(cmdId, json);
                        if (json.has("errorCode")) {
                            try {
                                int nRet = json.getInt("errorCode");
                                // getActivity returns null once the fragment is detached, so the
                                // check skips UI work if the reply arrives after the dialog is
                                // gone.
                                final android.app.Activity activity = getActivity();
                                if (nRet == 0 && activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                            if (callback != null) {
                                                callback.onFragmentCallback(RoomManagerFragment.CALLBACK_ADD_SUCCESS, null);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * 房间种类viewPagerAdapter
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is size / 8 rounded up. For example, 10 types give 2 pages, and exactly
            // 16 give 2 pages. A null list gives no pages.
            return roomTypes == null ? 0 : (roomTypes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_group, null);
            GridView gridView = (GridView) view.findViewById(R.id.grid_room_types);
            // Example with 10 types: page 1 starts at 8, and lastCount 16 is clamped to 10, so
            // that page holds items 8 and 9.
            int lastCount = (position + 1) * PAGE_SIZE;
            if (lastCount > roomTypes.size()) {
                lastCount = roomTypes.size();
            }
            // subList returns a view backed by roomTypes, not a copy.
            List<RoomTypeContent> roomTypeList = roomTypes.subList(position * PAGE_SIZE, lastCount);
            RoomTypeAdapter adapter = new RoomTypeAdapter(getActivity(), roomTypeList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the page view that instantiateItem returned. That view also serves as the
            // key that isViewFromObject compares.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager rebuild every page whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
