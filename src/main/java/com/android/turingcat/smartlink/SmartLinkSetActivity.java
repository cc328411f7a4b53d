/*
 * Hosts a ConditionTaskFragment for building or editing a linkage rule, then saves that rule under
 * a user-chosen name. An incoming "ruleMapID" above zero switches to edit mode and loads that
 * rule's current name. Tapping save runs action(), which asks for a name in a dialog and rejects
 * names already used by another rule. A blank name is replaced by a numbered default. The fragment
 * then stores the rule, and the activity finishes with result code 102. updateActionCB lets the
 * fragment show or hide the save button.
 */
package com.android.turingcat.smartlink;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.RenameCommonDialogFragment;
import com.android.turingcat.smartlink.base.RootActivity;
import com.android.turingcat.smartlink.cb.IActionCB;
import com.android.turingcat.smartlink.cb.IActionDataCB;
import com.android.turingcat.smartlink.fragment.ConditionTaskFragment;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;

/**
 * 用于加载修改场景的根容器
 */
public class SmartLinkSetActivity extends RootActivity implements IActionCB, IActionDataCB {
	private ConditionTaskFragment mConditionTaskFragment;
	private String mRuleMapName;
	private boolean isEdit = false;

	@Override
	protected void init() {
		super.init();

		mConditionTaskFragment = new ConditionTaskFragment();
		mConditionTaskFragment.setIActionDataCB(this);
		replaceFragment(mConditionTaskFragment);

		setTitleName(getString(R.string.smartlink_title_set));
		setSaveActionCB(this);
		receievDatas();
		// The save button starts visible only when an existing rule's name was loaded. For a new
		// rule, it waits for updateActionCB.
		setSaveButtonVisiable(null != mRuleMapName);

	}

	private void receievDatas() {
		int ruleMapId = getIntent().getIntExtra("ruleMapID", 0);
		// A missing extra reads as 0, so only a positive id means editing.
		if (ruleMapId > 0) {
			isEdit = true;
			mRuleMapName = DatabaseOperate.instance().getMainRuleNameByRuleMapId(ruleMapId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void action() {

		final RenameCommonDialogFragment dialogFragment = RenameCommonDialogFragment.newInstance(
				getString(R.string.smartlink_rename_title), getString(R.string.smartlink_rename_hint));

		dialogFragment.setTitleTips(getString(R.string.smartlink_rename_title));

		if (!TextUtils.isEmpty(mRuleMapName)) {
			dialogFragment.setNewName(mRuleMapName);
		}
		dialogFragment.setOnConfirmListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ruleName = dialogFragment.getNewName().trim();
				ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
				if (!TextUtils.isEmpty(ruleName)) {
					// 新名字不为空且与旧名称不同时进行名称重复判断

					if (!ruleName.equalsIgnoreCase(mRuleMapName)) {

						if (smartLinkRuleMapContents != null && smartLinkRuleMapContents.size() > 0) {
							for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
								if (smartLinkRuleMapContent.ruleName.equalsIgnoreCase(ruleName)) {
									showToast(R.string.smartlink_same_name_tips);
									// Returning here leaves the dialog open so the user can choose
									// another name.
									return;
								}
							}
						}
					}
				} else {
					// 如果新名称为空 则进行默认名称新建
					if (smartLinkRuleMapContents != null) {

						int numTag = 0;
						for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
							if (!TextUtils.isEmpty(smartLinkRuleMapContent.ruleName)
									&& smartLinkRuleMapContent.ruleName.contains(getString(R.string.smartlink_rule_name))) {
								// The text after index 4 is read as a number suffix, and the
								// highest numeric suffix is kept. For example, suffixes 3 and 7
								// give numTag 7, so the new default name ends in 8.
								String endName = smartLinkRuleMapContent.ruleName.substring(4, smartLinkRuleMapContent.ruleName.length());
								if (StringUtil.isNumeric(endName)) {
									int tag = Integer.valueOf(endName);
									if (tag > numTag) {
										numTag = tag;
									}
								}
							}
						}
						ruleName = getString(R.string.smartlink_rule_name) + (numTag + 1);
					}

				}
				// If the rule list was null, ruleName is still empty here.
				saveRules(ruleName);
				dialogFragment.dismiss();
				setResult(102, null);
				finish();
			}
		});
		dialogFragment.setOnCancelListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragment.dismiss();
			}
		});

		dialogFragment.show(getSupportFragmentManager(), "");
	}

	private void saveRules(String ruleName) {
		if (null != mConditionTaskFragment) {
			mConditionTaskFragment.saveSmartLinkRuleCmContent(ruleName, isEdit);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes straight to the fragment, without calling super.
		mConditionTaskFragment.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void updateActionCB(int type) {
		if (null != mConditionTaskFragment) {
			if (mConditionTaskFragment.getSaveActionEnable()) {
				mSaveButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space in the title bar, so the layout does not
				// shift.
				mSaveButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
