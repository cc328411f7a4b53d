/*
 * Copies the name and data strings from a database CardContent into a plain two-field CardBean.
 */
package com.android.turingcat.bean;

import com.android.turingcatlogic.database.CardContent;

public class CardBean {
    public String cardName;
    public String cardData;


    public static CardBean toCardBean(CardContent cardContent) {
        CardBean cardBean = new CardBean();
        cardBean.cardName = cardContent.cardName;
        cardBean.cardData = cardContent.cardData;
        return cardBean;
    }


}
