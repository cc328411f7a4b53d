/*
 * Handles a card's data string. judgeCard looks the string up in the database. A known card has
 * each rule linked to it sent to the bound controller as a shortcut switch. An unknown card gets
 * the next free id and a default name, and it is stored locally and through CmdInterface only
 * after the user confirms a name in a rename dialog shown through the held FragmentManager.
 */
package com.android.turingcat.account;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.smartlinkplus.bean.AtomRuleMapIDBean;

import java.util.ArrayList;

public class CardMgr {
    private FragmentManager mFragmentMgr;

    public CardMgr(FragmentManager mFragmentMgr) {
        this.mFragmentMgr = mFragmentMgr;
    }

    /**
     * Cards are matched on their exact data string, and a null result from the query means the
     * card is new.
     */
    public void judgeCard(String strCardInfo) {
        CardContent cardContent = DatabaseOperate.instance().queryCardByCardData(strCardInfo);
        if (cardContent == null) {
            addCardToDB(strCardInfo);
        } else {
            triggerCard(cardContent);
        }
    }

    public void addCardToDB(String strCardInfo) {
        // The new id is one above the current maximum: a maximum of 4 gives card 5, whose name is
        // formatted from card_title with 5.
        int maxId = DatabaseOperate.instance().cardMaxId();
        maxId++;
        CardContent cardContent = new CardContent();
        cardContent.cardId = maxId;
        cardContent.cardImgUrl = "";
        cardContent.cardName = String.format(App.context.getString(R.string.card_title), maxId);
        cardContent.cardData = strCardInfo;
        cardContent.cardFlag = "";

        // Nothing is written here; the card reaches the database only if OK is pressed with a
        // non-empty name, and cancel drops it.
        showRenameCardDlg(cardContent);
    }

    public void triggerCard(CardContent cardContent) {
        int iCTRLID = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        int iMbID = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
        int iUserID = SystemSetting.getInstance().getUserId();
        // 6001 is passed as-is together with the card id. For each returned mapping, the trigger
        // rule id is turned into its rule map id, which is then sent. An empty list sends nothing.
        ArrayList<AtomRuleMapIDBean> listRuleMapID = DatabaseOperate.instance().getSmartLinkPlusRuleIDByCardHolderID(
                6001, cardContent.cardId);
        for (AtomRuleMapIDBean itemRuleMap : listRuleMapID) {
            int iTriggerMainID = itemRuleMap.getTriggerRuleMainID();
            int iRuleMapMainID = DatabaseOperate.instance().getRuleMapMainIDByTriggerID(iTriggerMainID);

            CmdInterface.instance().switchShortcut(iCTRLID, iRuleMapMainID, iMbID, iUserID, null);
        }
    }

    private void showRenameCardDlg(final CardContent cardContent) {
        final EditDialogFragment dialogFragment = EditDialogFragment.instance(
                App.context.getString(R.string.card_rename_dlg_title), "",
                cardContent.cardName, "", 8);
        dialogFragment.setPostive(App.context.getString(R.string.button_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = dialogFragment.getInputText();
                        // Empty input returns without dismissing, so the dialog stays open and no
                        // card is saved.
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        cardContent.cardName = input;

                        DatabaseOperate.instance().insertAndUpdateCard(cardContent);
                        CmdInterface.instance().addCardContent(cardContent, null);

                        dialogFragment.dismiss();
                    }
                });
        dialogFragment.setNegative(
                App.context.getString(R.string.button_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
        dialogFragment.show(mFragmentMgr, "rename");
    }
}
