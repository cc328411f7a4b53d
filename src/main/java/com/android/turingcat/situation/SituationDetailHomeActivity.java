/*
 * Hosts the situation detail fragment for one template id taken from the launch intent, and adds a
 * top bar with back, save and restore actions plus a hidden status card. Save takes the fragment's
 * map of modified situations and pushes them to the device one at a time through setRoomProfile.
 * Each success updates the database and drops that entry from the map before the next one is sent.
 * Restore gathers every situation under the fragment's templates that is not in effect, marks each
 * as in effect and sends them all at once, updating the database and the fragment as each reply
 * comes in. Outcomes appear on the card through the setSuccessText and setErrorText overloads.
 */
package com.android.turingcat.situation;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.ReportRecordUtils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.situation.fragment.SituationHomeDetailFragment;
import com.android.turingcat.widget.TopInfoCardView;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SituationDetailHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String ARGS_TID = "tid";
    private ImageView mBackIBtn;
    private TextView mTitleTV;
    private Button mRestoreBtn;
    private Button mConfirmBtn;
    private TopInfoCardView mTopInfoCardView;
    private SituationHomeDetailFragment mSituationDetailFragment;
    private DatabaseOperate mOperate;
    /**
     * Holds the fragment's pending edits during a save; uploads remove entries as they succeed, so
     * after a failure only the failed and later situations remain.
     */
    private Map<Integer, SituationContent> modifySituationContentMap;

    public static Intent obtainIntent(Context context, int tid) {
        Intent intent = new Intent(context, SituationDetailHomeActivity.class);
        intent.putExtra(ARGS_TID, tid);
        return intent;
    }

    @Override
    protected void init() {
        mOperate = DatabaseOperate.instance();
        setContentView(R.layout.activity_situation_home_manager);
        mBackIBtn = (ImageView) findViewById(R.id.imv_main_top_list);
        mBackIBtn.setImageResource(R.drawable.ic_back_select);
        mBackIBtn.setOnClickListener(this);
        mTitleTV = (TextView) findViewById(R.id.txv_main_top_title);
        mTitleTV.setText(R.string.intelligent_scene_manager);
        mRestoreBtn = (Button) findViewById(R.id.btn_top_restore);
        mRestoreBtn.setOnClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.btn_top_confirm);
        mConfirmBtn.setOnClickListener(this);
        mTopInfoCardView = (TopInfoCardView) findViewById(R.id.card_container);
        // The card starts hidden and appears only when one of the set*Text methods calls show.
        mTopInfoCardView.setVisibility(View.GONE);

        // A missing extra gives -1, which is passed to the fragment unchanged.
        int tid = getIntent().getIntExtra(ARGS_TID, -1);
        mSituationDetailFragment = SituationHomeDetailFragment.instance(tid);
        replaceFragment(R.id.fragment_container, mSituationDetailFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_main_top_list:
                onBackPressed();
                break;
            case R.id.btn_top_confirm:
                modifySituationContentMap = mSituationDetailFragment.getModifySituationContentMap();
                // With no edits, the save still reports success without any device call.
                if (modifySituationContentMap.size() > 0) {
                    // Copies the map values into a list, so the upload can index it while entries
                    // are removed from the map.
                    uploadSituationDetailContentList(new ArrayList<SituationContent>(modifySituationContentMap.values()), 0);
                } else {
                    setSuccessText(R.string.scene_save_success, 1000);
                }
                break;
            case R.id.btn_top_restore:
                final List<SituationContent> restoreList = getRestoreSituationList();
                if (restoreList != null && restoreList.size() > 0) {
                    for (int i = 0; i < restoreList.size(); i++) {
                        final SituationContent situation = restoreList.get(i);
                        // Each situation is sent with its full detail list from the database, and
                        // is marked in effect before the call.
                        List<SituationDetailContent> situationDetailContents = mOperate.situationDetailQuery(situation.sid, situation.roomId, -1);
                        situation.situationDetailList = situationDetailContents;
                        situation.modifyTime = StringUtil.getDateString();
                        situation.isEffected = 1;
                        // Every request in this loop starts without waiting for replies, so the
                        // callbacks may arrive in any order.
                        final int finalI = i;
                        CmdInterface.instance().setRoomProfile(situation, new ICallBackHandler() {
                            @Override
                            public boolean handleCallBack(short cmd, final JSONObject json) {
                                // The reply is handled on the UI thread, since it touches the card
                                // and the fragment.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess(json)) {
                                            DatabaseOperate.instance().situationUpdate(situation);
                                            mSituationDetailFragment.restore();
                                            // Only the reply for the last list index shows the
                                            // success banner; each failing reply shows the error
                                            // banner.
                                            if (finalI == restoreList.size() - 1) {
                                                setSuccessText(R.string.scene_restore_success, 1000);
                                            }
                                            ReportRecordUtils.reportSuccessRecord(2);
                                        } else {
                                            setErrorText(R.string.scene_restore_failure, 1000);
                                        }
                                    }
                                });
                                return true;
                            }
                        });
                    }
                } else {
                    // With nothing out of effect, the fragment is restored locally and no request
                    // is sent.
                    mSituationDetailFragment.restore();
                }
                break;
        }
    }

    private void uploadSituationDetailContentList(final List<SituationContent> situationContentList, final int number) {
        // Base case: once number reaches the list size, every item has been sent. For example,
        // with two edits the chain runs 0, then 1, then 2 posts the success banner.
        if (number >= situationContentList.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSuccessText(R.string.scene_save_success, 1000);
                }
            });
        } else {
            final SituationContent situationContent = situationContentList.get(number);
            List<SituationDetailContent> situationDetailContents = mOperate.situationDetailQuery(situationContent.sid, situationContent.roomId, -1);
            situationContent.situationDetailList = situationDetailContents;
            situationContent.modifyTime = StringUtil.getDateString();
            CmdInterface.instance().setRoomProfile(situationContent, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject json) {
                    // On success the database row is updated and the entry leaves the map before
                    // the next index is sent; this recursion makes the uploads strictly
                    // sequential.
                    if (isSuccess(json)) {
                        mOperate.situationUpdate(situationContent);
                        modifySituationContentMap.remove(situationContent.sid);
                        uploadSituationDetailContentList(situationContentList, number + 1);
                        ReportRecordUtils.reportSuccessRecord(2);
                    } else {
                        // A failure ends the chain, so later situations are not sent and stay in
                        // the map.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setErrorText(R.string.scene_save_failure, 1000);
                            }
                        });
                    }
                    return true;
                }
            });
        }
    }

    public void setErrorText(@StringRes int errorText, long autoHideTime) {
        // Sets the card text and shows it; callers here pass 1000 as autoHideTime.
        mTopInfoCardView.setErrorText(errorText);
        mTopInfoCardView.show(autoHideTime);
    }

    public void setSuccessText(@StringRes int successText, long autoHideTime) {
        mTopInfoCardView.setSuccessText(successText);
        mTopInfoCardView.show(autoHideTime);
    }

    public void setErrorText(String errorText, long autoHideTime) {
        mTopInfoCardView.setErrorText(errorText);
        mTopInfoCardView.show(autoHideTime);
    }

    public void setSuccessText(String successText, long autoHideTime) {
        mTopInfoCardView.setSuccessText(successText);
        mTopInfoCardView.show(autoHideTime);
    }

    public ArrayList<SituationContent> getRestoreSituationList() {
        // Returns null rather than an empty list when nothing qualifies, which the restore handler
        // checks for.
        ArrayList<SituationContent> result = null;
        final List<SituationContent> allSituation = new ArrayList<SituationContent>();
        // Situations from every template the fragment lists are pooled; a null template list
        // leaves the pool empty and the result null.
        if (mSituationDetailFragment.getTemplateList() != null) {
            for (TemplateContent tmp : mSituationDetailFragment.getTemplateList()) {
                List<SituationContent> situationList = DatabaseOperate.instance().situationQueryByTemplateId(tmp.tid);
                allSituation.addAll(situationList);
            }
        }
        for (SituationContent situation : allSituation) {
            // Any isEffected value other than 1 counts as not in effect.
            if (situation.isEffected != 1) {
                if (result == null) {
                    result = new ArrayList<SituationContent>();
                }
                result.add(situation);
            }
        }
        return result;
    }
}
