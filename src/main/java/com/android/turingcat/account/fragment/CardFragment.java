/*
 * Shows the user's stored cards in a swipe-menu list and keeps that list in step with the card
 * table. onAttach loads every card through DatabaseOperate, builds the adapter and registers a
 * content observer on CardContent.CONTENT_URI. onCreateView then binds that adapter, so attach
 * must run before the view is built. Swiping a row offers edit and delete; these open dialogs that
 * write the change to the database and send it through CmdInterface. Each observer callback runs
 * refreshData, which reloads the table, switches between the list and the empty layout, and closes
 * the detail dialog if its card no longer exists.
 */
package com.android.turingcat.account.fragment;

import LogicLayer.CmdInterface.CmdInterface;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.CardAdapter;
import com.android.turingcat.customview.swipemenulistview.SwipeMenu;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuCreator;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuItem;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuLayout;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuListView;
import com.android.turingcat.dialogfragment.CardDetailDialogFragment;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.DensityUtil;

import java.util.List;

public class CardFragment extends AbstractBaseFragment {
    /**
     * These indexes follow the order in which creatSwipMenuCreator adds its items: edit first (0),
     * then delete (1). Reordering the items there means changing these values too.
     */
    private static final int SWIPE_MENU_POSITION_EDIT = 0;
    private static final int SWIPE_MENU_POSITION_DELETE = 1;

    /**
     * Shown in place of the list whenever the card query returns no rows.
     */
    private ViewGroup emptyLayout;

    private CardAdapter mCardAdapter;  // CardAdapter存放卡信息
    private SwipeMenuListView mSwipeListView;
    private List<CardContent> mCardContentList;
    /**
     * Kept so refreshData can check whether the card on display still exists and dismiss the
     * dialog if it does not.
     */
    private CardDetailDialogFragment mCardDetailDialog;
    private FragmentCallback callback;
    /**
     * An empty View added as the list header, so a list position is one higher than the adapter
     * index of the same card.
     */
    private View headerView;

    public static CardFragment instance() {
        CardFragment fragment = new CardFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The data, adapter and header are built here rather than in onCreateView because initView
        // binds mCardAdapter and headerView directly. Passing true registers the observer for
        // descendant URIs as well, so a change anywhere under CardContent.CONTENT_URI triggers a
        // refresh.
        try {
            callback = (FragmentCallback) activity;
            activity.getContentResolver().registerContentObserver(CardContent.CONTENT_URI, true, contentObserver);
            mCardContentList = DatabaseOperate.instance().cardContentQueryAll();
            mCardAdapter = new CardAdapter(activity, mCardContentList);
            headerView = new View(activity);
        } catch (ClassCastException e) {
            // The cast is the first statement, so when it fails nothing has been registered yet;
            // the exception is rethrown with a message naming the activity.
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    /**
     * The Handler uses the looper of the thread that constructs the fragment, so onChange and the
     * view updates in refreshData run on that thread.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshData();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // contentObserver is set when the field is initialised and never reassigned. Unregistering
        // here stops refreshes once the fragment has left its activity.
        if (contentObserver != null)
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_account_user_card, null);
        initView(view, inflater);
        // Returning true consumes every touch on the root view, so touches do not reach the views
        // underneath this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        mSwipeListView = (SwipeMenuListView) view.findViewById(R.id.swipe_list);
        emptyLayout = (ViewGroup) view.findViewById(R.id.layout_empty);
        // After this, the list holds the header row at position 0, the cards at positions 1 to
        // count, and the footer at count + 1.
        mSwipeListView.setAdapter(mCardAdapter);
        mSwipeListView.addHeaderView(headerView);
        mSwipeListView.addFooterView(inflater.inflate(R.layout.footer_view_card_list, null));
        mSwipeListView.setMenuCreator(creatSwipMenuCreator());

        //侧滑菜单事件处理
        mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's place in the menu, in the order creatSwipMenuCreator added
                // it.
                CardContent cardContent = (CardContent) mCardAdapter.getItem(position);
                switch (index) {
                    case SWIPE_MENU_POSITION_EDIT:
                        showRenameCardDlg(cardContent);
                        break;
                    case SWIPE_MENU_POSITION_DELETE:
                        showConfirmDlg(cardContent);
                        break;
                }
            }

        });
        //侧滑状态监听以及item点击事件处理
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored while a row's swipe menu is open, or when no swipe layout is
                // reported. This keeps a tap that closes a menu from also opening the detail
                // dialog.
                SwipeMenuLayout swipeMenuLayout = mSwipeListView.getSwipeMenuLayout();
                if (swipeMenuLayout != null && !swipeMenuLayout.isOpen()) {
                    // skip the header and footer rows
                    if (position == 0 || position == mCardAdapter.getCount() + 1)
                        return;
                    // One is subtracted to skip the header. For example, with 3 cards, positions 1
                    // to 3 map to items 0 to 2 and position 4 is the footer.
                    CardContent cardContent = (CardContent) mCardAdapter.getItem(position - 1);
                    mCardDetailDialog = CardDetailDialogFragment.instance(cardContent);
                    mCardDetailDialog.show(getChildFragmentManager(), "");
                }
            }
        });

        // Sets the starting visibility; refreshData repeats the same switch on later changes.
        if (mCardAdapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            mSwipeListView.setVisibility(View.VISIBLE);
            mCardAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            mSwipeListView.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        // Reloads the whole table on every observer call. The adapter only receives the new list
        // when it is non-empty, so an emptied table leaves the old list in the adapter, but
        // hidden.
        mCardContentList = DatabaseOperate.instance().cardContentQueryAll();
        // A null list view means onCreateView has not run yet, so no view is touched.
        if (mCardContentList != null && mSwipeListView != null) {
            if (!mCardContentList.isEmpty()) {
                emptyLayout.setVisibility(View.GONE);
                mSwipeListView.setVisibility(View.VISIBLE);
                mCardAdapter.setCardList(mCardContentList);
                mCardAdapter.notifyDataSetChanged();
            } else {
                mSwipeListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            // Cards are matched on cardData, not object identity, because the reload creates new
            // objects. If no card with the same cardData remains, the dialog is dismissed and
            // forgotten. An empty list skips the loop, so the dialog is dismissed in that case as
            // well.
            if (mCardDetailDialog != null && mCardDetailDialog.isVisible()) {
                CardContent showCardContent = null;
                for (CardContent cardContent : mCardContentList) {
                    if ((cardContent.cardData).equals(mCardDetailDialog.getCardContent().cardData)) {
                        showCardContent = mCardDetailDialog.getCardContent();
                        break;
                    }
                }
                if (showCardContent == null) {
                    mCardDetailDialog.dismiss();
                    mCardDetailDialog = null;
                }
            }
        }

    }

    /**
     * Each menu gets two items, 60dp wide with a 3dp left margin, converted to pixels for the
     * screen density by DensityUtil.
     */
    private SwipeMenuCreator creatSwipMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(App.context);
                editItem.setWidth(DensityUtil.dip2px(App.context, 60));
                editItem.setIcon(R.drawable.ic_edit_selector);
                editItem.setLeftMargin(DensityUtil.dip2px(App.context, 3));
                editItem.setBackground(R.color.card_item_bg);
                // add to menu
                menu.addMenuItem(editItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(App.context);
                deleteItem.setWidth(DensityUtil.dip2px(App.context, 60));
                deleteItem.setIcon(R.drawable.ic_delete_selector);
                deleteItem.setLeftMargin(DensityUtil.dip2px(App.context, 3));
                deleteItem.setBackground(R.color.card_item_bg);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }


    /**
     * On confirm, the card is deleted locally by cardData, rule-map usability is updated for its
     * cardId, and the deletion is sent through CmdInterface with a null callback. The list itself
     * is redrawn only through the content observer.
     */
    private void showConfirmDlg(final CardContent cardContent) {
        final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
        dialogFragment.setDeleteTitleTips(getString(R.string.card_delete_warning));
        dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseOperate.instance().deleteCard(cardContent.cardData);
                DatabaseOperate.instance().updateRuleMapUsableStatusByDeviceID(6001, cardContent.cardId, false);
                CmdInterface.instance().deleteCardContent(cardContent.cardId, null);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), "");
    }

    private void showRenameCardDlg(final CardContent cardContent) {
        // The input field starts with the card's current name.
        final EditDialogFragment dialogFragment = EditDialogFragment.instance(App.context.getString(R.string.card_rename_dlg_title), "", cardContent.cardName, "", 8);
        dialogFragment.setPostive(App.context.getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newCardName = dialogFragment.getInputText();
                // Empty input does nothing and leaves the dialog open, so the user must enter a
                // name or cancel.
                if (TextUtils.isEmpty(newCardName)) {
                } else {
                    // An unchanged name just closes the dialog. A changed name is written into the
                    // same cardContent object taken from the adapter, then saved with
                    // insertAndUpdateCard and sent through addCardContent.
                    if (!newCardName.equals(cardContent.cardName)) {
                        cardContent.cardName = newCardName;
                        DatabaseOperate.instance().insertAndUpdateCard(cardContent);
                        CmdInterface.instance().addCardContent(cardContent, null);
                    }
                    dialogFragment.dismiss();
                }
            }
        });
        dialogFragment.setNegative(App.context.getString(R.string.button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), "rename");
    }

}
