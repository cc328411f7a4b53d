/*
 * Shows a wearable account summary: the user's name and picture, plus exercise and sleep panels
 * for the latest daily entry. onAttach registers the fragment for both provider callbacks and
 * reads the access token. init posts to the worker thread whichever data the provider lacks, the
 * base profile first and then daily data under the key "d". onBaseRefresh fills the name and
 * picture, onRefresh points both panels at the newest daily entry, and onDetach removes both
 * listeners.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.widget.JawboneClassView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.health.HealthBaseDataRunnable;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.android.turingcatlogic.health.HealthDataRunnable;
import com.android.turingcatlogic.health.IHealthBaseRefresh;
import com.android.turingcatlogic.health.IHealthRefresh;
import com.android.turingcatlogic.widget.CircleImageView;
import com.jawbone.upplatformsdk.api.JawboneData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现碎片
 */
public class DiscoverHealthJawboneFragment extends Fragment implements IHealthRefresh, IHealthBaseRefresh {
    private ImageView imvBack;
    private JawboneClassView classExercise;
    private JawboneClassView classSleep;
    private TextView txvName;
    private ImageView imvExit;
    private CircleImageView imvIcon;

    /**
     * Kept so the exit button can remove the saved token that onAttach read.
     */
    private SharedPreferences sharedPreferences;

    private String accessToken;

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            // Throws at once when the host is not a FragmentCallback, since every button here
            // reports through it.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        HealthDataProvider.instance().setHealthRefresh(this);
        HealthDataProvider.instance().setHealthBaseRefresh(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        accessToken = sharedPreferences.getString("access_token", null);
    }

    @Override
    public void onDetach() {
        // Both listeners are cleared together, mirroring onAttach.
        HealthDataProvider.instance().setHealthRefresh(null);
        HealthDataProvider.instance().setHealthBaseRefresh(null);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_health_jawbone, null);
        init(view);
        return view;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.imv_exit:
                    // The token is removed before code 15 is reported, so a later attach reads a
                    // null token.
                    sharedPreferences.edit().remove("access_token").apply();
                    callback.onFragmentCallback(15, null);
                    break;
            }
        }
    };

    private View.OnClickListener exerciseMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The exercise panel reports code 16 and the sleep panel code 17, letting the host
            // tell the two more buttons apart.
            callback.onFragmentCallback(16, null);
        }
    };

    private View.OnClickListener sleepMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onFragmentCallback(17, null);
        }
    };

    private void init(View view) {
        imvBack = (ImageView) view.findViewById(R.id.imv_back);
        imvBack.setOnClickListener(click);
        imvExit = (ImageView) view.findViewById(R.id.imv_exit);
        imvExit.setOnClickListener(click);
        imvIcon = (CircleImageView) view.findViewById(R.id.imv_icon);
        txvName = (TextView) view.findViewById(R.id.txv_name);

        classExercise = (JawboneClassView) view.findViewById(R.id.class_exercise);
        classExercise.setMoreClick(exerciseMoreClick);
        classSleep = (JawboneClassView) view.findViewById(R.id.class_sleep);
        classSleep.setMoreClick(sleepMoreClick);

        // Three cases. With no profile yet, only the profile runnable is posted, and nothing here
        // fills the views until onBaseRefresh or onRefresh is invoked through the listeners. With
        // a profile but no daily data, the "d" fetch is posted and the profile is shown at once.
        // With both loaded, both are shown directly.
        if (!HealthDataProvider.instance().isBaseDataInit()) {
            HealthBaseDataRunnable healthDataRunnable = new HealthBaseDataRunnable(accessToken);
            WorkHandlerThread.instance().post(healthDataRunnable);
        } else if (!HealthDataProvider.instance().isHealthDataInit()) {
            HealthDataRunnable healthDataRunnable = new HealthDataRunnable(accessToken, "d");
            WorkHandlerThread.instance().post(healthDataRunnable);
            onBaseRefresh();
        } else {
            onBaseRefresh();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Returns early on an empty list; otherwise the last element is taken as the newest, e.g.
        // seven entries give index 6 for both panels.
        List<JawboneData> data = HealthDataProvider.instance().getData("d");
        if (data.isEmpty()) {
            return;
        }
        int index = data.size() - 1;
        JawboneData jawboneData = data.get(index);
        classExercise.setDate(jawboneData.month, jawboneData.day);
        classExercise.setIndex(index);
        classSleep.setDate(jawboneData.month, jawboneData.day);
        classSleep.setIndex(index);
    }

    @Override
    public void onBaseRefresh() {
        txvName.setText(HealthDataProvider.instance().getName());
        // Universal Image Loader loads the provider's image URL into the round icon
        // asynchronously.
        ImageLoader.getInstance().displayImage(HealthDataProvider.instance().getImageUrl(), imvIcon);
    }
}
