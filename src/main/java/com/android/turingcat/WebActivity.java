/*
 * Shows a WebPagerFragment for a URL under a header bar with a title, a back button and a close
 * button. Callers build the launch intent with obtainIntent, which stores the title, URL and
 * hide-header flag as extras that init reads back. Back, from the header button or the hardware
 * key, first asks the fragment to step back in its page history and finishes the activity only
 * when it cannot. Close finishes at once, and the fragment can change the header text through
 * updateTitle.
 */
package com.android.turingcat;

import Communication.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.fragment.WebPagerFragment;

public class WebActivity extends BaseActivity implements WebPagerFragment.Callback {

    public static final String TAG = "WebActivity";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_URL = "arg_urll";
    public static final String ARG_HIDE_HEAD = "arg_head";
    private TextView txvTitle;

    /**
     * The short form always keeps the header visible.
     */
    public static Intent obtainIntent(Context context, String title, String url) {
        return obtainIntent(context, title, url, false);
    }

    public static Intent obtainIntent(Context context, String title, String url, boolean hideHead) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_HIDE_HEAD, hideHead);
        return intent;
    }

    private WebPagerFragment mWebPagerFragment;

    @Override
    protected void init() {
        setContentView(R.layout.activity_web);
        txvTitle = (TextView) findViewById(R.id.initial_top_title);
        // init reads every extra through getExtras(), so the activity must be started with extras
        // present, as obtainIntent supplies them.
        txvTitle.setText(getIntent().getExtras().getString(ARG_TITLE));
        findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        TextView tvRight = (TextView) findViewById(R.id.initial_top_save);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.close);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing flag reads as false, so the header stays shown.
        boolean hide = getIntent().getExtras().getBoolean(ARG_HIDE_HEAD);
        if (hide) {
            findViewById(R.id.head).setVisibility(View.GONE);
        }

        String url = getIntent().getExtras().getString(ARG_URL);
        mWebPagerFragment = WebPagerFragment.instance(url);
        replaceFragment(R.id.fragment_container, mWebPagerFragment);
    }

    @Override
    public void updateTitle(final String title) {
        if (txvTitle != null) {
            // Posted to the UI thread so the fragment may call this from any thread; the text is
            // set only once init has found the view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txvTitle.setText(title);
                }
            });
        }
    }

    private void onBack() {
        // goBack returning true means the fragment consumed the step; false, or no fragment yet,
        // finishes the activity.
        if (mWebPagerFragment != null && mWebPagerFragment.goBack()) {
            Logger.d(TAG, "web back");
        } else {
            Logger.d(TAG, "activity back");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            // Returning true stops the default back handling, so web history is stepped through
            // before the activity closes.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
