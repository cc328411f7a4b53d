/*
 * Base for media list items: id defaults to -1, name and URL default to empty, and subclasses set
 * the icon.
 */
package com.android.turingcat.discover.data.model;

import android.widget.ImageView;

public abstract class MediaItemData {

    public int mId = -1;
    public String mName = "";
    public String mUrl = "";

    public abstract void setIcon(ImageView mIcon);
}
