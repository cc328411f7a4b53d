/*
 * Hosts the message list fragment and switches it between browsing and edit mode. One shared click
 * listener handles the back, action, delete and select-all buttons by view id. After each mode
 * change, the action text and the bottom delete bar are set to match the fragment's edit state.
 * Opening the options menu and pressing back both reuse the action-button branch, so every mode
 * change goes through the same path.
 */
package com.android.turingcat.activity;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.turingcat.R;
import com.android.turingcat.fragment.HomeMessageFragment;
import com.android.turingcat.widget.TopTitleView;

public class MessageActivity extends BaseActivity {
    private TopTitleView mTopTitleView;
    private HomeMessageFragment homeMessageFragment;

    private Button messageDelete;
    private Button allSelect;
    private RelativeLayout messageBottom;

    /**
     * Shared by the title bar and both bottom buttons; the view id picks the branch.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.message_bottom_delete:
                    // Deletes the selected items first, then switches mode and sets the title and
                    // bar back to the non-editing look, so a delete always ends edit mode.
                    homeMessageFragment.deleteSelected();
                    homeMessageFragment.switchMode();
                    mTopTitleView.setActionText(R.string.edit);
                    messageBottom.setVisibility(View.GONE);
                    break;
                case R.id.message_bottom_all:
                    homeMessageFragment.selectAll();
                    break;
                case R.id.icon_back:
                    MessageActivity.this.finish();
                    break;
                case R.id.bt_action:
                    // The fragment's state is read after the switch, so the label and bar show the
                    // new mode: entering edit mode shows cancel and the bar, leaving it shows edit
                    // and hides the bar.
                    homeMessageFragment.switchMode();
                    if (homeMessageFragment.isEditMode()) {
                        mTopTitleView.setActionText(R.string.cancel);
                        messageBottom.setVisibility(View.VISIBLE);
                    } else {
                        mTopTitleView.setActionText(R.string.edit);
                        messageBottom.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init() {
        setContentView(R.layout.activity_message);
        mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTopTitleView.setBackListener(click);
        mTopTitleView.setActionListener(click);

        // Found by tag after setContentView has run; every handler below calls it without a null
        // check.
        homeMessageFragment = (HomeMessageFragment) getSupportFragmentManager().findFragmentByTag("message");
        messageBottom = (RelativeLayout) findViewById(R.id.message_bottom);
        messageDelete = (Button) findViewById(R.id.message_bottom_delete);
        messageDelete.setOnClickListener(click);
        allSelect = (Button) findViewById(R.id.message_bottom_all);
        allSelect.setOnClickListener(click);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening the options menu enters edit mode by simulating an action-button click, but only
        // when not already editing. Returning false stops the menu itself from appearing.
        if (!homeMessageFragment.isEditMode()) {
            click.onClick(mTopTitleView.getActionButton());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode through the action-button path instead of closing
        // the screen.
        if (homeMessageFragment.isEditMode()) {
            click.onClick(mTopTitleView.getActionButton());
        } else
            super.onBackPressed();
    }

}
