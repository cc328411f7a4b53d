/*
 * Column-name constants for the Card table; CardContent builds its projection from these in the
 * same order, with _id first.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class CardColumn {
    public final static String ID = BaseColumns._ID;
    public final static String CARD_ID = "CardId";
    public final static String CARD_IMG_URL = "CardImgUrl";
    public final static String CARD_NAME  = "CardName";
    public final static String CARD_DATA = "CardData";
    public final static String CARD_CREATETIME = "CardCreateTime";
    public final static String CARD_MODIFYTIME = "CardModifyTime";
    public final static String CARD_FLAG = "CardFlag";



}
