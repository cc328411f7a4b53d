/*
 * Shows the saved smart-link rules from the local database as a swipe-menu list and routes each
 * row's actions to the controller, the rule manager or other screens. onCreate registers a content
 * observer on the rule-map URI, and onActivityCreated binds the views and does the first load.
 * Each later database change, editor result or refresh request goes through updateRuleDatas. That
 * method rebuilds the row beans in queryRuleDatas, makes a fresh adapter with this fragment as its
 * rule-action callback, and rewires the list's menu and click listeners. Renaming, deleting and
 * opening the editor are only offered when the stored bound-controller device type is 6.
 */
package com.android.turingcat.smartlink.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.customview.swipemenulistview.SwipeMenu;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuCreator;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuItem;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuLayout;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuListView;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.dialogfragment.RenameCommonDialogFragment;
import com.android.turingcat.fragment.BaseDropdownFragment;
import com.android.turingcat.smartlink.RelateImagesActivity;
import com.android.turingcat.smartlink.SmartLinkSetActivity;
import com.android.turingcat.smartlink.adapter.SmartLinkSlideAdapter;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.bean.atom.AtomSavedRuleBean;
import com.android.turingcat.smartlink.cb.IActionCB;
import com.android.turingcat.smartlink.cb.ISavedRuleActionCB;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.util.DensityUtil;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class SmartLinkRuleFragment extends BaseDropdownFragment implements ISavedRuleActionCB, View.OnClickListener {
    /**
     * Ids given to swipe menu items in creatSwipMenuCreator and matched in the menu click switch.
     * Dispatch goes by id, not by slot, so the items that are sometimes left out do not shift the
     * other actions.
     */
    private static final int EXECUTE = 0;
    private static final int RENAME = 1;
    private static final int RELATE = 2;
    private static final int DELETE = 3;

    private View mMainRootView;

    /**
     * Set in onAttach, which runs before onCreate and onDestroy, so both of them can use it for
     * the content resolver.
     */
    private Activity context;

    /**
     * Called when the blank-state tip button is clicked; it stays null until
     * setContainerActivityCB is called, and onClick checks for that.
     */
    private IActionCB mIActionCB;

    private Button mNoDeviceImageTips;
    private LinearLayout mRuleBlankContainer;

    private SwipeMenuListView mSavedRulesListView;

    /**
     * Replaced on every reload; the row click listener reads it by position, so it always indexes
     * the latest list.
     */
    private ArrayList<SmartLinkMetaRuleBean> mCustomRuleItems;

    private SmartLinkSlideAdapter mSmartLinkSlideAdapter;

    /**
     * The Handler binds to the thread that builds the fragment, so onChange and the reload it
     * triggers run on that thread's looper.
     */
    ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            updateRuleDatas();
        }
    };

    public SmartLinkRuleFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Descendants are included, so a change to any URI under the rule-map content URI reloads
        // the list; onDestroy removes the registration.
        context.getContentResolver().registerContentObserver(SmartLinkRuleMapContent.CONTENT_URI, true, contentObserver);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        super.initView(inflater, container);
        mMainRootView = inflater.inflate(R.layout.view_smartlink_rules_task_list, container, false);
        addContainView(mMainRootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the observer would keep calling updateRuleDatas against this fragment's
        // views after it is destroyed.
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before updateRuleDatas, which dereferences the list and the blank
        // container without null checks.
        initViews();
        updateRuleDatas();
        initOnClickListeners();
    }

    private void initViews() {
        mNoDeviceImageTips = (Button) mMainRootView.findViewById(R.id.no_device_tip_image);
        mRuleBlankContainer = (LinearLayout) mMainRootView.findViewById(R.id.no_device_container);
        mSavedRulesListView = (SwipeMenuListView) mMainRootView.findViewById(R.id.rules_savedlist);
        mNoDeviceImageTips.setOnClickListener(this);
        // Pull-down in the base fragment is enabled only when the list rests at its very top. This
        // is rechecked only when the scroll state changes, and an empty list keeps it disabled.
        mSavedRulesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean enable = false;
                if (mSavedRulesListView != null && mSavedRulesListView.getChildCount() > 0) {
                    // 检查listview第一个item是否展示
                    boolean firstItemVisible = mSavedRulesListView.getFirstVisiblePosition() == 0;
                    // 检查listview第一个item是否完全展示
                    boolean topOfFirstItemVisible = mSavedRulesListView.getChildAt(0).getTop() == 0;
                    // 只有列表第一项顶部可见时，才启用下拉
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                setDropDownEnable(enable);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initOnClickListeners() {
        mNoDeviceImageTips.setOnClickListener(this);
    }

    public void setContainerActivityCB(IActionCB cb) {
        mIActionCB = cb;
    }

    /**
     * Called from updateRuleDatas right after mSmartLinkSlideAdapter is rebuilt. It is rerun on
     * every reload, so the menu listener captures the current customRuleItems list and position
     * indexes into it.
     */
    private void setRuleListDataActionInfos(final ArrayList<SmartLinkMetaRuleBean> customRuleItems) {
        mSavedRulesListView.setAdapter(mSmartLinkSlideAdapter);
        mSavedRulesListView.setMenuCreator(creatSwipMenuCreator());
        mSavedRulesListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Resolved once before the switch, so every action works on the rule's main map id
                // and not on a child rule.
                final int ruleMapID = customRuleItems.get(position).getRule().getMapID();
                int id = menu.getMenuItems().get(index).getId();
                switch (id) {
                    case EXECUTE:
                        // 立即执行
                        int iMbID = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
                        int iUserID = SystemSetting.getInstance().getUserId();
                        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                        CmdInterface.instance().switchShortcut(ctrId, ruleMapID, iMbID, iUserID, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short cmd, JSONObject json) {
                                super.handleCallBack(cmd, json);
                                showToast(isSuccess(json) ? R.string.success : R.string.error);
                                return true;
                            }
                        });
                        break;
                    case RENAME:
                        // 重命名
                        final RenameCommonDialogFragment dialogFragment = RenameCommonDialogFragment.newInstance(getString(R.string.smartlink_rename_title),
                                getString(R.string.smartlink_rename_hint));
                        dialogFragment.setTitleTips(getString(R.string.smartlink_rename_title));
                        // The current name from the database pre-fills the dialog and is the
                        // reference for the unchanged-name check below.
                        String ruleMapName = DatabaseOperate.instance().getMainRuleNameByRuleMapId(ruleMapID);
                        if (!TextUtils.isEmpty(ruleMapName)) {
                            dialogFragment.setNewName(ruleMapName);
                        }
                        dialogFragment.setOnConfirmListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A trimmed non-empty name equal to the current one, ignoring
                                // case, closes the dialog without any write.
                                String newName = dialogFragment.getNewName().trim();
                                if (!TextUtils.isEmpty(newName)) {
                                    if (newName.equalsIgnoreCase(ruleMapName)) {
                                        dialogFragment.dismiss();
                                        return;
                                    }
                                }
                                ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
                                if (!TextUtils.isEmpty(newName)) {
                                    if (smartLinkRuleMapContents != null && smartLinkRuleMapContents.size() > 0) {
                                        for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
                                            if (smartLinkRuleMapContent.ruleName.equalsIgnoreCase(newName)) {
                                                showToast(R.string.smartlink_same_name_tips);
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    if (smartLinkRuleMapContents != null) {
                                        // Auto-naming takes the highest numeric suffix among names
                                        // containing the rule-name string and adds one. For
                                        // example, suffixes 3 and 7 give numTag 7, so the new name
                                        // is that string followed by 8; with no matches the suffix
                                        // is 1.
                                        int numTag = 0;
                                        for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
                                            if (!TextUtils.isEmpty(smartLinkRuleMapContent.ruleName)) {
                                                if (smartLinkRuleMapContent.ruleName.contains(getString(R.string.smartlink_rule_name))) {
                                                    // Everything after the first four characters is read
                                                    // as the counter; a non-numeric suffix is skipped.
                                                    String endName = smartLinkRuleMapContent.ruleName.substring(4,smartLinkRuleMapContent.ruleName.length());
                                                    if (StringUtil.isNumeric(endName)) {
                                                        int tag = Integer.valueOf(endName);
                                                        if (tag > numTag) {
                                                            numTag = tag;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        newName = getString(R.string.smartlink_rule_name) + (numTag + 1);
                                    }
                                }
                                // The rename is persisted through the manager, then the in-memory
                                // bean is patched and the adapter notified, so the row updates
                                // without a requery.
                                rename(ruleMapID, newName);
                                customRuleItems.get(position).getRule().setRuleName(newName);
                                mSmartLinkSlideAdapter.notifyDataSetChanged();
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.setOnCancelListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.show(getChildFragmentManager(), "");
                        break;
                    case RELATE:
                        // 关联图片
                        Intent intent = new Intent(mContext, RelateImagesActivity.class);
                        intent.putExtra("smartLinkId", ruleMapID);
                        mContext.startActivity(intent);
                        break;
                    case DELETE:
                        // 删除
                        final DeleteDialogCommonFragment dialogFragment1 = new DeleteDialogCommonFragment();
                        dialogFragment1.setDeleteTitleTips(getString(R.string.smartlink_delte_tips));
                        dialogFragment1.setOnClickConfirmListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CmdInterface.instance().deleteSmartLinkRule(SystemSetting.getInstance().getCtrlId(), ruleMapID, new ICallBackHandler() {
                                    @Override
                                    public boolean handleCallBack(short cmd, JSONObject json) {
                                        if (isSuccess(json)) {
                                            dialogFragment1.dismiss();
                                        } else {
                                            ToastUtils.getInstance().showToast(mContext, R.string.smartlink_delete_tips_fail);
                                        }
                                        // Returns the base handler's result after the reply is
                                        // handled.
                                        return super.handleCallBack(cmd, json);
                                    }
                                });
                            }
                        });
                        dialogFragment1.setOnClickCancelListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogFragment1.dismiss();
                            }
                        });
                        dialogFragment1.show(getChildFragmentManager(), "");
                        break;
                }
            }
        });
        mSavedRulesListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                Logger.d("SmartLink", "onSwipeStart");
            }

            @Override
            public void onSwipeEnd(int position) {
                Logger.d("SmartLink", "onSwipeEnd");
            }
        });

        /**只有主控设备类型为6时才有编辑界面*/
        if (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6) {
            mSavedRulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SwipeMenuLayout swipeMenuLayout = mSavedRulesListView.getSwipeMenuLayout();
                    if (swipeMenuLayout == null) return;
                    if (!swipeMenuLayout.isOpen()) {
                        // Reads the field rather than the captured parameter, so the id comes from
                        // the latest loaded list.
                        int mapID = mCustomRuleItems.get(position).getRule().getMapID();
                        Intent intent = new Intent(getActivity(), SmartLinkSetActivity.class);
                        intent.putExtra("ruleMapID", mapID);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
    }

    /**
     * Each row's menu is built in this order: execute, rename, relate, delete. Execute and relate
     * are always added; rename and delete only when the device type preference is 6. An unset
     * preference defaults to 1, so it counts as not 6. Every item is 60dp wide.
     */
    private SwipeMenuCreator creatSwipMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(App.context);
                openItem.setId(EXECUTE);
                openItem.setBackground(new ColorDrawable(Color.rgb(0x6c, 0x6f, 0x70)));
                openItem.setWidth(DensityUtil.dip2px(App.context, 60));
                openItem.setTitle(getString(R.string.execute));
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                /**只有主控设备类型为6时允许重命名*/
                if (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6) {
                    SwipeMenuItem delItem = new SwipeMenuItem(App.context);
                    delItem.setId(RENAME);
                    delItem.setBackground(new ColorDrawable(Color.rgb(0x5C, 0x5C, 0x5C)));
                    delItem.setWidth(DensityUtil.dip2px(App.context, 60));
                    delItem.setTitle(getString(R.string.rename));
                    delItem.setTitleSize(15);
                    delItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delItem);
                }

                SwipeMenuItem relateImgItem = new SwipeMenuItem(App.context);
                relateImgItem.setId(RELATE);
                relateImgItem.setBackground(new ColorDrawable(Color.rgb(0x50, 0x50, 0x50)));
                relateImgItem.setWidth(DensityUtil.dip2px(App.context, 60));
                relateImgItem.setTitle(getString(R.string.relate));
                relateImgItem.setTitleSize(15);
                relateImgItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(relateImgItem);

                /**只有主控设备类型为6时允许删除规则*/
                if (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6) {
                    SwipeMenuItem deleteTaskItem = new SwipeMenuItem(App.context);
                    deleteTaskItem.setId(DELETE);
                    deleteTaskItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x3b, 0x30)));
                    deleteTaskItem.setWidth(DensityUtil.dip2px(App.context, 60));
                    // Unlike the other items, delete shows an icon instead of a title.
                    deleteTaskItem.setIcon(R.drawable.ic_delete_selector);
                    menu.addMenuItem(deleteTaskItem);
                }
            }
        };
        return creator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 from the editor triggers a reload; other results leave the list as
        // it is.
        if (resultCode == 102) {
            updateRuleDatas();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the blank-state tip button is handled; it forwards to the container callback when
        // one is set.
        switch (v.getId()) {
            case R.id.no_device_tip_image:
                if (mIActionCB != null) {
                    mIActionCB.action();
                }
                break;
        }
    }

    /**
     * A non-empty result hides the blank container, shows the list and rebuilds the adapter and
     * listeners. An empty result hides the list, and the blank container is shown only for device
     * type 6.
     */
    private void updateRuleDatas() {
        mCustomRuleItems = queryRuleDatas();
        if (mCustomRuleItems != null && mCustomRuleItems.size() > 0) {
            mRuleBlankContainer.setVisibility(View.GONE);
            mSavedRulesListView.setVisibility(View.VISIBLE);
            mSmartLinkSlideAdapter = new SmartLinkSlideAdapter(getActivity(), mCustomRuleItems);
            mSmartLinkSlideAdapter.setmIRuleActionCB(this);
            setRuleListDataActionInfos(mCustomRuleItems);
        } else {
            mSavedRulesListView.setVisibility(View.GONE);
            if (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6) {
                mRuleBlankContainer.setVisibility(View.VISIBLE);
            } else {
                mRuleBlankContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取智能联动列表数据
     */
    private ArrayList<SmartLinkMetaRuleBean> queryRuleDatas() {
        // Builds one bean per distinct ruleMapMainID, in database row order; later rows with an
        // already seen main id are skipped.
        ArrayList<SmartLinkMetaRuleBean> metaRuleBeans = new ArrayList<>();
        LinkedHashMap<Integer, SmartLinkRuleMapContent> ruleMapFilterDetailIds = new LinkedHashMap<>();
        ArrayList<SmartLinkRuleMapContent> ruleMapDetailIds = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
        for (int i = 0; i < ruleMapDetailIds.size(); i++) {
            SmartLinkRuleMapContent ruleMapContent = ruleMapDetailIds.get(i);
            if (!ruleMapFilterDetailIds.containsKey(ruleMapContent.ruleMapMainID)) {
                // The LinkedHashMap keeps first-seen order, so its i-th key lines up with
                // metaRuleBeans index i in the second pass.
                ruleMapFilterDetailIds.put(ruleMapContent.ruleMapMainID, ruleMapContent);
                SmartLinkMetaRuleBean metaRuleBean = new SmartLinkMetaRuleBean();
                AtomSavedRuleBean savedRuleBean = new AtomSavedRuleBean();
                // The index comes from the raw row position, so duplicate rows leave gaps. For
                // example, main ids [5, 5, 9] give beans with index 1 and index 3.
                savedRuleBean.setIndex(i + 1);
                savedRuleBean.setMapID(ruleMapContent.ruleMapMainID);
                savedRuleBean.setDelay(0);
                savedRuleBean.setEnable(ruleMapContent.enable);
                savedRuleBean.setUsable(ruleMapContent.usable);
                savedRuleBean.setRuleName(ruleMapContent.ruleName);
                savedRuleBean.setCreator(ruleMapContent.ruleMapCreator);
                savedRuleBean.setModifyer(ruleMapContent.ruleMapModifyer);
                savedRuleBean.setShortcutEnable(ruleMapContent.shortcutEnable);
                savedRuleBean.setShortcutIndex(ruleMapContent.shortcutIndex);
                metaRuleBean.setRule(savedRuleBean);
                metaRuleBeans.add(metaRuleBean);
            }
        }
        // Second pass: for each main id, the stored relation string is parsed into trigger rule
        // ids. Condition names come from each child condition's factorID and task names from each
        // child task's targetID, both looked up in the attribute pool.
        Set<Integer> ruleMapDetailKeys = ruleMapFilterDetailIds.keySet();
        Iterator<Integer> iterator = ruleMapDetailKeys.iterator();
        for (int i = 0; i < ruleMapFilterDetailIds.size(); i++) {
            int ruleMapIdKey = iterator.next();
            String ruleMapRelation = DatabaseOperate.instance().getSmartLinkPlusRuleMapRelation(ruleMapIdKey);
            ArrayList<Integer> triggerRuleIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
            ArrayList<String> groupConditionArraysDesc = new ArrayList<>();
            ArrayList<String> groupTaskArraysDesc = new ArrayList<>();
            for (int j = 0; j < triggerRuleIds.size(); j++) {
                ArrayList<SmartLinkConditionContent> ruleContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(triggerRuleIds.get(j));
                for (int k = 0; k < ruleContents.size(); k++) {
                    int factorId = ruleContents.get(k).factorID;
                    // An id missing from the pool still adds an empty string, so it shows up as an
                    // empty slot between separators.
                    String conditionName = "";
                    if (SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId) != null) {
                        conditionName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId).getSubTypeName();
                    }
                    groupConditionArraysDesc.add(conditionName);
                }
                ArrayList<SmartLinkTaskContent> taskContents = DatabaseOperate.instance().getSmartLinkPlusChildTasksById(triggerRuleIds.get(j));
                for (int k = 0; k < taskContents.size(); k++) {
                    int factorId = taskContents.get(k).targetID;
                    String taskName = "";
                    if (SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId) != null) {
                        taskName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId).getSubTypeName();
                    }
                    groupTaskArraysDesc.add(taskName);
                }
            }
            // Names are joined with "、" after the condition or task label. For example, [A, B]
            // gives the condition label followed by "A、B". No conditions gives the label plus the
            // blank-factor text, while no tasks leaves the task text empty.
            String resultConditionDesc = "";
            String resultTaskDesc = "";
            if (groupConditionArraysDesc.size() > 0) {
                for (int k = 0; k < groupConditionArraysDesc.size(); k++) {
                    if (k == 0) {
                        resultConditionDesc = getString(R.string.smartlink_condition) + groupConditionArraysDesc.get(k);
                    } else {
                        resultConditionDesc = resultConditionDesc + "、" + groupConditionArraysDesc.get(k);
                    }
                }
            } else {
                resultConditionDesc = getString(R.string.smartlink_condition) + getString(R.string.rule_factor_blank);
            }
            for (int l = 0; l < groupTaskArraysDesc.size(); l++) {
                if (l == 0) {
                    resultTaskDesc = getString(R.string.smartlink_task) + groupTaskArraysDesc.get(l);
                } else {
                    resultTaskDesc = resultTaskDesc + "、" + groupTaskArraysDesc.get(l);
                }
            }
            // Index i is valid here because both loops walk the same first-seen order of main ids.
            metaRuleBeans.get(i).getRule().setRuleconditionDesc(resultConditionDesc);
            metaRuleBeans.get(i).getRule().setRuleTaskDesc(resultTaskDesc);
        }
        return metaRuleBeans;
    }

    @Override
    public void delete(int ruleMapMainID, boolean needFreshUI) {
        // Deletion goes through the rule manager with its flag set to true, and the list is
        // reloaded only when the caller asks for it.
        SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId(ruleMapMainID, true);
        if (needFreshUI) {
            updateRuleDatas();
        }
    }

    @Override
    public void rename(int ruleMapMainID, String name) {
        // Only persists the name; the caller updates the row itself, as the rename dialog does.
        SmartLinkRuleMapMgr.getInstance().renameRuleMap(ruleMapMainID, name);
    }

    /**
     * Reloads the whole list, not just this rule, and only when needFreshUI is true.
     */
    @Override
    public void update(int ruleMapMainID, boolean needFreshUI) {
        if (needFreshUI) {
            updateRuleDatas();
        }
    }

    @Override
    public void enableSwitch(int ruleMapMainID, int enableTag) {
        // Passes the enable tag to the rule manager without reloading the list.
        SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(ruleMapMainID, enableTag);
    }
}
