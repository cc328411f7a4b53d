/*
 * Base for the app's activities: it locks portrait orientation, sets up NFC card reading and
 * offers fragment, toast and waiting-dialog helpers. onCreate builds an NFCManager and then calls
 * the subclass's init, where subclasses build their views. The NFC handler is driven by the
 * activity lifecycle through onResume, onPause and onNewIntent.
 */
package com.android.turingcat.activity;

import LogicLayer.Domain.INFCHandle;
import LogicLayer.Domain.NFCManager;
import LogicLayer.Util.ToastUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.turingcat.account.CardMgr;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.FragmentUtil;

public abstract class BaseActivity extends FragmentActivity {
    protected WaitingDialog mWaitingDialog;
    private NFCManager mBaseNFCManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBaseNFCManager = new NFCManager(this, 0, new INFCHandle() {
            @Override
            public Object recvNFCData(Object object) {
                // Tags that MifareUltralight cannot handle are treated as ID cards: the tag id is
                // turned into hex, flipped by flipHexStr and passed to CardMgr. Ultralight tags
                // get no handling here.
                Tag tag = (Tag) object;
                MifareUltralight ultralight = MifareUltralight.get(tag);
                if (ultralight == null) {
                    byte[] tagId = tag.getId();
                    String currCardId = mBaseNFCManager.byteArrayToHexString(tagId);
                    currCardId = mBaseNFCManager.flipHexStr(currCardId);
                    CardMgr cardMgr = new CardMgr(getSupportFragmentManager());
                    cardMgr.judgeCard(currCardId);
                }
                return null;
            }

            @Override
            public void recvNFCDataSuccess() {

            }
        });
        // init is called last, after orientation and NFC are set up, so subclasses can rely on
        // both.
        mBaseNFCManager.getNfcHandle().onCreate();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseNFCManager.getNfcHandle().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseNFCManager.getNfcHandle().onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are forwarded to the NFC handle so that tag intents delivered to this
        // running activity reach it.
        mBaseNFCManager.getNfcHandle().onNewIntent(intent);
    }

    protected abstract void init();

    public void replaceFragment(@IdRes int frameLayoutId, Fragment fragment) {
        FragmentUtil.replace(this, false, frameLayoutId, fragment);
    }

    public void replaceFragment(@IdRes int frameLayoutId, Fragment fragment, String fragmentTAG) {
        FragmentUtil.replace(this, false, frameLayoutId, fragment);
    }

    public void addFragment(@IdRes int frameLayoutId, Fragment fragment) {
        FragmentUtil.add(this, true, frameLayoutId, fragment);
    }

    public void showToast(int resourceId) {
        ToastUtils.getInstance().showToast(App.context, resourceId);
    }

    public void showToast(String text) {
        ToastUtils.getInstance().showToast(App.context, text);
    }

    /**
     * The dialog is created lazily and reused. A call while it is already showing leaves the
     * current hint unchanged.
     */
    public void showWaittingDialog(String hint) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        }

        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.setWaitString(hint);
            mWaitingDialog.show();
        }
    }

    public void showWaittingDialog() {
        showWaittingDialog("");
    }

    public void dismissWaittingDialog() {
        if (mWaitingDialog != null) {
            // Dropping the reference after cancel means the next show creates a fresh dialog.
            mWaitingDialog.cancel();
            mWaitingDialog = null;
        }
    }
}
