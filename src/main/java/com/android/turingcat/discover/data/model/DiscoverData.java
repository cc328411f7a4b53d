/*
 * Describes one discover entry whose image is either a local drawable resource or a web image URL,
 * chosen by mType.
 */
package com.android.turingcat.discover.data.model;

import android.support.annotation.IntDef;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DiscoverData {

    public static final int LOCAL = 0;
    public static final int WEB = 1;

    @IntDef({LOCAL, WEB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DiscoverType{}

    public String mName;
    /**
     * Holds an Integer resource id when mType is LOCAL and a String URL when it is WEB. setImage
     * casts by this rule, so a mismatched value throws ClassCastException.
     */
    public Object mImage;
    public @DiscoverType int mType;
    public String mContentUrl;
    public int mCode;

    public DiscoverData(String name, Object image, @DiscoverType int type, int code) {
        mName = name;
        mImage = image;
        mType = type;
        mCode = code;
    }

    public void setImage(ImageView holder) {
        // Any mType other than LOCAL or WEB leaves the ImageView unchanged.
        switch (mType) {
            case LOCAL:
                holder.setImageResource((Integer) mImage);
                break;
            case WEB:
                ImageLoader.getInstance().displayImage((String) mImage, holder);
                break;
        }
    }
}
