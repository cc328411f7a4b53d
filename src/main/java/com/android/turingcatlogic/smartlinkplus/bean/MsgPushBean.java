/*
 * Models a pushed message as a tree of Parcelable beans. MsgPushBean holds an OnlineMsg and an
 * OfflineMsg, OfflineMsg wraps another OnlineMsg with sequence and timing values, and OnlineMsg
 * holds a ContentInfo and a ContentPolicy. Each class writes its fields to a Parcel in a fixed
 * order, and its protected Parcel constructor reads them back in that same order, with its CREATOR
 * handing that constructor to Android. Nested objects go through writeParcelable and
 * readParcelable, so parceling the outer bean writes every non-null child in turn, and a null
 * child is written as a marker and comes back null.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgPushBean implements Parcelable {

    /**
     * Either message may be null, since the no-arg constructor sets neither. Nothing here requires
     * both, and parceling keeps a null as null.
     */
    private OnlineMsg onlineMsg;
    private OfflineMsg offlineMsg;

    public MsgPushBean() {
    }

    public OfflineMsg getOfflineMsg() {
        return offlineMsg;
    }

    public void setOfflineMsg(OfflineMsg offlineMsg) {
        this.offlineMsg = offlineMsg;
    }

    public OnlineMsg getOnlineMsg() {
        return onlineMsg;
    }

    public void setOnlineMsg(OnlineMsg onlineMsg) {
        this.onlineMsg = onlineMsg;
    }

    @Override
    public String toString() {
        return "MsgPushBean{" +
                "onlineMsg=" + onlineMsg +
                ", offlineMsg=" + offlineMsg +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the child's class name before its fields, and readParcelable
        // uses that name with the given class loader to find the matching CREATOR. This bean
        // passes 0 as flags to both children instead of the flags it received.
        dest.writeParcelable(this.onlineMsg, 0);
        dest.writeParcelable(this.offlineMsg, 0);
    }

    protected MsgPushBean(Parcel in) {
        // Reads must follow the write order, online first and then offline. Reading them the other
        // way round would assign an OnlineMsg to the OfflineMsg field and fail with a
        // ClassCastException.
        this.onlineMsg = in.readParcelable(OnlineMsg.class.getClassLoader());
        this.offlineMsg = in.readParcelable(OfflineMsg.class.getClassLoader());
    }

    public static final Creator<MsgPushBean> CREATOR = new Creator<MsgPushBean>() {
        @Override
        public MsgPushBean createFromParcel(Parcel source) {
            return new MsgPushBean(source);
        }

        @Override
        public MsgPushBean[] newArray(int size) {
            return new MsgPushBean[size];
        }
    };

    /**
     * Wraps an OnlineMsg together with an int iSequence and three longs. The longs are stored and
     * parceled exactly as given, with no check on how tStartTime, tEndTime and iLiveSeconds relate
     * to each other.
     */
    public static class OfflineMsg implements Parcelable {
        private OnlineMsg msg;
        private int iSequence;
        private long tStartTime;
        private long tEndTime;
        private long iLiveSeconds;

        public OfflineMsg() {
        }

        public OnlineMsg getMsg() {
            return msg;
        }

        public void setMsg(OnlineMsg msg) {
            this.msg = msg;
        }

        public int getiSequence() {
            return iSequence;
        }

        public void setiSequence(int iSequence) {
            this.iSequence = iSequence;
        }

        public long gettStartTime() {
            return tStartTime;
        }

        public void settStartTime(long tStartTime) {
            this.tStartTime = tStartTime;
        }

        public long gettEndTime() {
            return tEndTime;
        }

        public void settEndTime(long tEndTime) {
            this.tEndTime = tEndTime;
        }

        public long getiLiveSeconds() {
            return iLiveSeconds;
        }

        public void setiLiveSeconds(long iLiveSeconds) {
            this.iLiveSeconds = iLiveSeconds;
        }

        @Override
        public String toString() {
            return "OfflineMsg{" +
                    "msg=" + msg +
                    ", iSequence=" + iSequence +
                    ", tStartTime=" + tStartTime +
                    ", tEndTime=" + tEndTime +
                    ", iLiveSeconds=" + iLiveSeconds +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel layout is the nested msg (class name and its fields, or a null marker), then
            // one int, then three longs, and the constructor below mirrors it. For example, with
            // msg null and iSequence 3, the Parcel holds the null marker, then 3, then the longs
            // in start, end, live order.
            dest.writeParcelable(this.msg, 0);
            dest.writeInt(this.iSequence);
            dest.writeLong(this.tStartTime);
            dest.writeLong(this.tEndTime);
            dest.writeLong(this.iLiveSeconds);
        }

        protected OfflineMsg(Parcel in) {
            this.msg = in.readParcelable(OnlineMsg.class.getClassLoader());
            this.iSequence = in.readInt();
            this.tStartTime = in.readLong();
            this.tEndTime = in.readLong();
            this.iLiveSeconds = in.readLong();
        }

        /**
         * OnlineMsg and MsgPushBean rebuild this class through readParcelable, which locates this
         * field by reflection on the class named in the Parcel. It must therefore stay public,
         * static and named CREATOR.
         */
        public static final Creator<OfflineMsg> CREATOR = new Creator<OfflineMsg>() {
            @Override
            public OfflineMsg createFromParcel(Parcel source) {
                return new OfflineMsg(source);
            }

            @Override
            public OfflineMsg[] newArray(int size) {
                return new OfflineMsg[size];
            }
        };
    }

    /**
     * Holds a long uiMsgTime, the content and display-policy objects, and four ints. It is used
     * directly in MsgPushBean and also inside OfflineMsg, so a change to its layout affects both
     * paths.
     */
    public static class OnlineMsg implements Parcelable {
        private long uiMsgTime;
        private ContentInfo contentInfo;
        private ContentPolicy showPolicy;
        private int sBusinessType;
        private int iFlagOffLine;
        private int iTTL;
        private int iUPTTL;

        public OnlineMsg() {
        }

        public long getUiMsgTime() {
            return uiMsgTime;
        }

        public void setUiMsgTime(long uiMsgTime) {
            this.uiMsgTime = uiMsgTime;
        }

        public ContentInfo getContentInfo() {
            return contentInfo;
        }

        public void setContentInfo(ContentInfo contentInfo) {
            this.contentInfo = contentInfo;
        }

        public ContentPolicy getShowPolicy() {
            return showPolicy;
        }

        public void setShowPolicy(ContentPolicy showPolicy) {
            this.showPolicy = showPolicy;
        }

        public int getsBusinessType() {
            return sBusinessType;
        }

        public void setsBusinessType(int sBusinessType) {
            this.sBusinessType = sBusinessType;
        }

        public int getiFlagOffLine() {
            return iFlagOffLine;
        }

        public void setiFlagOffLine(int iFlagOffLine) {
            this.iFlagOffLine = iFlagOffLine;
        }

        public int getiTTL() {
            return iTTL;
        }

        public void setiTTL(int iTTL) {
            this.iTTL = iTTL;
        }

        public int getiUPTTL() {
            return iUPTTL;
        }

        public void setiUPTTL(int iUPTTL) {
            this.iUPTTL = iUPTTL;
        }

        @Override
        public String toString() {
            return "OnlineMsg{" +
                    "uiMsgTime=" + uiMsgTime +
                    ", contentInfo=" + contentInfo +
                    ", showPolicy=" + showPolicy +
                    ", sBusinessType=" + sBusinessType +
                    ", iFlagOffLine=" + iFlagOffLine +
                    ", iTTL=" + iTTL +
                    ", iUPTTL=" + iUPTTL +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uiMsgTime);
            // Unlike the outer bean, this forwards the flags it received to both children. The
            // flags have no effect there, because ContentInfo and ContentPolicy write only ints,
            // strings and longs.
            dest.writeParcelable(this.contentInfo, flags);
            dest.writeParcelable(this.showPolicy, flags);
            dest.writeInt(this.sBusinessType);
            dest.writeInt(this.iFlagOffLine);
            dest.writeInt(this.iTTL);
            dest.writeInt(this.iUPTTL);
        }

        /**
         * Reads one long, two nested objects and four ints in that exact order. The four ints
         * carry no type or name on the Parcel, so reordering any of them, for example iTTL and
         * iUPTTL, swaps their values without any error.
         */
        protected OnlineMsg(Parcel in) {
            this.uiMsgTime = in.readLong();
            this.contentInfo = in.readParcelable(ContentInfo.class.getClassLoader());
            this.showPolicy = in.readParcelable(ContentPolicy.class.getClassLoader());
            this.sBusinessType = in.readInt();
            this.iFlagOffLine = in.readInt();
            this.iTTL = in.readInt();
            this.iUPTTL = in.readInt();
        }

        public static final Creator<OnlineMsg> CREATOR = new Creator<OnlineMsg>() {
            @Override
            public OnlineMsg createFromParcel(Parcel source) {
                return new OnlineMsg(source);
            }

            @Override
            public OnlineMsg[] newArray(int size) {
                return new OnlineMsg[size];
            }
        };
    }

    /**
     * Holds an int type code and three strings, each of which may be null. writeString and
     * readString carry a null through, so a missing title comes back as null and not as an empty
     * string.
     */
    public static class ContentInfo implements Parcelable {
        private int ctType;
        private String ctTitle;
        private String ctTxt;
        private String ctUrl;

        public ContentInfo() {
        }

        public int getCtType() {
            return ctType;
        }

        public void setCtType(int ctType) {
            this.ctType = ctType;
        }

        public String getCtTitle() {
            return ctTitle;
        }

        public void setCtTitle(String ctTitle) {
            this.ctTitle = ctTitle;
        }

        public String getCtTxt() {
            return ctTxt;
        }

        public void setCtTxt(String ctTxt) {
            this.ctTxt = ctTxt;
        }

        public String getCtUrl() {
            return ctUrl;
        }

        public void setCtUrl(String ctUrl) {
            this.ctUrl = ctUrl;
        }

        @Override
        public String toString() {
            return "ContentInfo{" +
                    "ctType=" + ctType +
                    ", ctTitle='" + ctTitle + '\'' +
                    ", ctTxt='" + ctTxt + '\'' +
                    ", ctUrl='" + ctUrl + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ctType);
            dest.writeString(this.ctTitle);
            dest.writeString(this.ctTxt);
            dest.writeString(this.ctUrl);
        }

        protected ContentInfo(Parcel in) {
            this.ctType = in.readInt();
            this.ctTitle = in.readString();
            this.ctTxt = in.readString();
            this.ctUrl = in.readString();
        }

        public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
            @Override
            public ContentInfo createFromParcel(Parcel source) {
                return new ContentInfo(source);
            }

            @Override
            public ContentInfo[] newArray(int size) {
                return new ContentInfo[size];
            }
        };
    }

    /**
     * Holds three int display settings and a long showTime, all plain values that stay 0 when the
     * bean is built with the no-arg constructor.
     */
    public static class ContentPolicy implements Parcelable {
        private int position;
        private int rendering;
        private int cartoon;
        private long showTime;

        public ContentPolicy() {
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getRendering() {
            return rendering;
        }

        public void setRendering(int rendering) {
            this.rendering = rendering;
        }

        public int getCartoon() {
            return cartoon;
        }

        public void setCartoon(int cartoon) {
            this.cartoon = cartoon;
        }

        public long getShowTime() {
            return showTime;
        }

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        @Override
        public String toString() {
            return "ContentPolicy{" +
                    "position=" + position +
                    ", rendering=" + rendering +
                    ", cartoon=" + cartoon +
                    ", showTime=" + showTime +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes three ints and then one long. The reader must take the long last, because
            // reading it earlier would join the bytes of two ints into a single wrong long.
            dest.writeInt(this.position);
            dest.writeInt(this.rendering);
            dest.writeInt(this.cartoon);
            dest.writeLong(this.showTime);
        }

        protected ContentPolicy(Parcel in) {
            this.position = in.readInt();
            this.rendering = in.readInt();
            this.cartoon = in.readInt();
            this.showTime = in.readLong();
        }

        /**
         * newArray only allocates an array of the given size filled with nulls, and Parcel code
         * fills it. A size of 0 gives an empty array.
         */
        public static final Creator<ContentPolicy> CREATOR = new Creator<ContentPolicy>() {
            @Override
            public ContentPolicy createFromParcel(Parcel source) {
                return new ContentPolicy(source);
            }

            @Override
            public ContentPolicy[] newArray(int size) {
                return new ContentPolicy[size];
            }
        };
    }
}
