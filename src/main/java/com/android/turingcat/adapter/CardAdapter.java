/*
 * Fills item_card rows from a list of CardContent, showing each card's name and its cardData;
 * count, item and id handling come from SimpleListAdapter.
 */
package com.android.turingcat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.CardContent;

import java.util.List;

/**
 * 智能卡列表：卡名和卡号
 */
public class CardAdapter extends SimpleListAdapter<CardContent> {
    private final Activity mActivity;

    public CardAdapter(Activity activity, List<CardContent> cardList) {
        super(cardList);
        mActivity = activity;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so callers must do
     * that for the list to redraw.
     */
    public void setCardList(List<CardContent> cardList) {
        mItems = cardList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both text fields are overwritten on every call, so
        // no stale text survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_card, parent, false);
        }
        CardContent card = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_card_name)).setText(card.cardName);
        ((TextView) convertView.findViewById(R.id.tv_card_number)).setText(card.cardData);
        return convertView;
    }
}
