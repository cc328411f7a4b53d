/*
 * Base for engineering screens that share one layout with a title bar and a content area. init()
 * sets that layout, finds its views, then calls three hooks in a fixed order: read inputs, set up
 * the title bar, fill the content area.
 */
package com.android.turingcat.engineering.ui.activity;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;

public abstract class EngineeringNormalActivity extends BaseActivity {
    LayoutInflater mLayoutInflater;

    @Override
    protected void init() {
        mLayoutInflater = LayoutInflater.from(this);
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_engineering_base);

        ImageView topLeftView = (ImageView) findViewById(R.id.initial_top_back);
        TextView titleView = (TextView) findViewById(R.id.initial_top_title);
        Button topRightView = (Button) findViewById(R.id.initial_top_save);
        TextView view = (TextView) findViewById(R.id.btn_bottom);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.fl_content);

        // Fields set in initBeforeSetView are ready by the time the two later hooks run.
        initBeforeSetView();
        initTitleViewOnCreate(topLeftView, titleView, topRightView);
        setContentOnCreate(contentView);
    }

    public void addFragment(Fragment fragment) {
        super.addFragment(R.id.fl_content, fragment);
    }

    public void replaceFragment(Fragment fragment) {
        super.replaceFragment(R.id.fl_content, fragment);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        super.replaceFragment(R.id.fl_container, fragment, tag);
    }

    protected abstract void initBeforeSetView();
    protected abstract void initTitleViewOnCreate(ImageView topLeftV, TextView title, Button topRightV);
    protected abstract void setContentOnCreate(ViewGroup contentView);
}
