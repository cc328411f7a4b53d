/*
 * Builds the sheet from arguments set by intance and borrows BaseBottomDialog's window setup.
 * onCreateView fills in a title and an ArrayAdapter list. The dialog dismisses itself only when
 * neither a listener nor a host Callback is present, so whoever receives an item tap or cancel has
 * to dismiss it.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.ArrayList;

/**
 * 底部弹出的选项列表。选中一项时,若设置了 setOnItemClickListener 则交给它,
 * 否则交给实现了 Callback 的宿主 Activity;取消同样回调宿主。
 */
public class CommonBottomListFragment extends BaseDialogFragment {

    /**
     * Both methods receive the dialog so the host can dismiss it; the item method also gets the
     * tapped string.
     */
    public interface Callback {
        void onCancelFromBottomListFragment(CommonBottomListFragment dialog);

        void onItemClickFromBottomListFragment(CommonBottomListFragment dialog, View v, int position, String item);
    }

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";

    /**
     * Checked before the host Callback. It is a plain field, so it is lost when the fragment is
     * recreated, and taps then fall through to the host.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Callback mCallback;

    /**
     * The title may be null or empty; onCreateView then hides the title view.
     */
    public static CommonBottomListFragment intance(ArrayList<String> items, String title) {
        CommonBottomListFragment fragment = new CommonBottomListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without Callback is allowed; cancel then just dismisses.
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return BaseBottomDialog.createBottomDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_bottom_list, null);
        final ArrayList<String> items = getArguments().getStringArrayList(ARG_ITEMS);
        String title = getArguments().getString(ARG_TITLE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // GONE rather than empty text, so a missing title takes no space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_items);
        // simple_list_item_1 shows each string as one line, and a row's position is the same index
        // in items.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, v, position, id);
                } else if (mCallback != null) {
                    // The tapped string is looked up by position in the same list given to the
                    // adapter.
                    mCallback.onItemClickFromBottomListFragment(CommonBottomListFragment.this, v, position,
                            items.get(position));
                } else {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never reaches mOnItemClickListener, so a caller that sets only that
                // listener gets a plain dismiss.
                if (mCallback != null) {
                    mCallback.onCancelFromBottomListFragment(CommonBottomListFragment.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
