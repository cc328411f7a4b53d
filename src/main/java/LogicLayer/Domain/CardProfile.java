/*
 * Plain bean for a card: id, flag, data, image URL, name, controller id, and creation and
 * modification times. toCardContent copies it into the database CardContent type.
 */
package LogicLayer.Domain;

import com.android.turingcatlogic.database.CardContent;

public class CardProfile {

    public int cardId;
    public String cardFlag;
    public String cardData;
    public String cardImgUrl;
    public String cardName;
    public int ctrolID;
    public long createTime;
    public long modifyTime;

    public CardProfile() {

    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(String cardFlag) {
        this.cardFlag = cardFlag;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardImgUrl() {
        return cardImgUrl;
    }

    public void setCardImgUrl(String cardImgUrl) {
        this.cardImgUrl = cardImgUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCtrolID() {
        return ctrolID;
    }

    public void setCtrolID(int ctrolID) {
        this.ctrolID = ctrolID;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Copies every field except ctrolID. The two long times become decimal strings, so a
     * createTime of 1500 is stored as "1500".
     */
    public  CardContent toCardContent() {
        CardContent cardContent = new CardContent();
        cardContent.cardId = cardId;
        cardContent.cardImgUrl = cardImgUrl;
        cardContent.cardName = cardName;
        cardContent.cardData = cardData;
        cardContent.cardCreateTime = String.valueOf(createTime);
        cardContent.cardMofifyTime = String.valueOf(modifyTime);
        cardContent.cardFlag = cardFlag;
        return cardContent;
    }
}
