/*
 * Holds one card record and converts it between JSON, ContentValues and a cursor row. The value
 * constructor stamps both timestamps with the current epoch milliseconds as strings. The JSON
 * constructor copies fields from an incoming object, and the empty constructor serves toBean.
 * toContentValues writes every field except _id.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import org.json.JSONObject;

public class CardContent extends TuringCatContent {

    public static final String TABLE_NAME = "Card";
    /**
     * Built from the parent content URI followed by "/Card".
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);
    public static final String[] CONTENT_PROJECTION = {CardColumn.ID,
            CardColumn.CARD_ID,
            CardColumn.CARD_IMG_URL,
            CardColumn.CARD_NAME,
            CardColumn.CARD_DATA,
            CardColumn.CARD_CREATETIME,
            CardColumn.CARD_MODIFYTIME,
            CardColumn.CARD_FLAG};

    //"_id", 0
    //CARD_ID, 1
    //CARD_IMG_URL, 2
    //CARD_NAME, 3
    //CARD_DATA, 4
    //COLUMN_CARD_CREATETIME 5
    //COLUMN_CARD_MODIFYTIME 6
    //COLUMN_CARD_FLAG 7
    public static final int COLUMN_ID = 0;
    /**
     * These indexes follow CONTENT_PROJECTION positions and must change with it.
     */
    public static final int COLUMN_CARD_ID =1;
    public static final int COLUMN_CARD_IMG_URL =2;
    public static final int COLUMN_CARD_NAME =3;
    public static final int COLUMN_CARD_DATA =4;
    public static final int COLUMN_CREATE_TIME = 5;
    public static final int COLUMN_MODIFY_TIME = 6;
    public static final int COLUMN_CARD_FLAG =7;


    //卡ID
    public int cardId;
    //卡背景图
    public String cardImgUrl;
    //卡名字
    public String cardName;
    //卡数据
    public String cardData;
    //卡创建时间戳
    public String cardCreateTime;
    //卡修改时间戳
    public String cardMofifyTime;
    //卡分类
    public String cardFlag;

    /**
     * Both timestamps come from the same Date, so they are equal at creation; a clock reading of
     * 1234 ms stores "1234" in each.
     */
    public CardContent( int cardId, String cardImgUrl,String cardName,String cardData,String cardFlag) {
        Date now=new Date();
        this.cardId = cardId;
        this.cardImgUrl=cardImgUrl;
        this.cardName = cardName;
        this.cardData = cardData;
        this.cardCreateTime =String.valueOf(now.getTime());
        this.cardMofifyTime =String.valueOf(now.getTime());
        this.cardFlag = cardFlag;
    }

    /**
     * With a null object, every field keeps its default of 0 or null. A missing or mistyped key
     * throws inside the try: fields read before it keep their values, later fields stay default,
     * and the error is only printed. For example, a missing "cardName" leaves cardId and
     * cardImgUrl set and the remaining fields null. The JSON keys "createTime" and "modifyTime"
     * differ from the field names.
     */
    public CardContent(JSONObject jsonObject ){
        if(null!=jsonObject){
            try{
                this.cardId = jsonObject.getInt("cardId");
                this.cardImgUrl= jsonObject.getString("cardImgUrl");
                this.cardName = jsonObject.getString("cardName");
                this.cardData = jsonObject.getString("cardData");;
                this.cardCreateTime =jsonObject.getString("createTime");
                this.cardMofifyTime =jsonObject.getString("modifyTime");
                this.cardFlag = jsonObject.getString("cardFlag");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves every field at its default; toBean fills them afterwards.
     */
    public CardContent() {

    }

    /**
     * _id is not included, so inserts leave the row id to the database.
     */
    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        values.put(CardColumn.CARD_ID, this.cardId);
        values.put(CardColumn.CARD_IMG_URL, this.cardImgUrl);
        values.put(CardColumn.CARD_NAME, this.cardName);
        values.put(CardColumn.CARD_DATA, this.cardData);
        values.put(CardColumn.CARD_CREATETIME, this.cardCreateTime);
        values.put(CardColumn.CARD_MODIFYTIME, this.cardMofifyTime);
        values.put(CardColumn.CARD_FLAG, this.cardFlag);

        return values;
    }

    /**
     * The cursor must be on a row from a query using CONTENT_PROJECTION; _id is not read and the
     * cursor is not moved.
     */
    public static CardContent toBean(Cursor cursor) {
        CardContent cardContent = new CardContent();
        cardContent.cardId = cursor.getInt(COLUMN_CARD_ID);
        cardContent.cardImgUrl = cursor.getString(COLUMN_CARD_IMG_URL);
        cardContent.cardName = cursor.getString(COLUMN_CARD_NAME);
        cardContent.cardData = cursor.getString(COLUMN_CARD_DATA);
        cardContent.cardCreateTime = cursor.getString(COLUMN_CREATE_TIME);
        cardContent.cardMofifyTime = cursor.getString(COLUMN_MODIFY_TIME);
        cardContent.cardFlag = cursor.getString(COLUMN_CARD_FLAG);
        return cardContent;
    }
}
