/*
 * Base activity for smart-link screens: init sets the shared layout, finds the title-bar views and
 * routes their clicks to onClick. Subclasses swap fragments into fragment_container, set the
 * title, show or hide the save and add buttons and register an IActionCB. Back finishes the
 * activity, while save and add both call that callback, so it must be registered before either
 * button can be tapped.
 */
package com.android.turingcat.smartlink.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.smartlink.cb.IActionCB;
import com.android.turingcatlogic.util.FragmentUtil;

public class RootActivity extends BaseActivity implements View.OnClickListener {
    protected TextView mTitleText;
    protected View mBackButton;
    protected Button mSaveButton;
    protected View mRuleAddButton;

    /**
     * Shared by the save and add buttons, so the callback cannot tell from the call which one was
     * tapped.
     */
    protected IActionCB mIActionCB;

    @Override
    protected void init() {
        setContentView(R.layout.activity_smartlink_main);
        initView();
        initListners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentUtil.replace(this, false, R.id.fragment_container, fragment);
    }

    private void initView() {
        mBackButton = findViewById(R.id.initial_top_back);
        mTitleText = (TextView) findViewById(R.id.initial_top_title);
        mSaveButton = (Button) findViewById(R.id.initial_top_save);
        mRuleAddButton = findViewById(R.id.initial_add);
    }

    private void initListners() {
        mBackButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mRuleAddButton.setOnClickListener(this);
    }

    protected void setSaveButtonVisiable(boolean visiable) {
        mSaveButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    protected void setAddButtonVisiable(boolean visiable) {
        mRuleAddButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }


    /**
     * A ViewStub leaves the layout once inflated, so a second call finds no stub and fails; call
     * this at most once.
     */
    protected void loadMenuViewStub() {
        ViewStub stub = (ViewStub) findViewById(R.id.smartlink_menu_viewstub);
        stub.inflate();
    }

    protected void setTitleName(String titleName) {
        mTitleText.setText(titleName);
    }

    protected void setSaveActionCB(IActionCB saveActionlistener) {
        mIActionCB = saveActionlistener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initial_top_back:
                finish();
                break;
            case R.id.initial_top_save:
            // Save and add fall through to the same callback, which is called without a null
            // check.
            case R.id.initial_add:
                mIActionCB.action();
            default:
                break;
        }
    }
}
