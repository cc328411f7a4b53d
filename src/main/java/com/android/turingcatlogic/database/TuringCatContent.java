/*
 * Base for the provider's row classes. It fixes the authority and root URI that each subclass
 * appends its table path to, and requires every subclass to turn itself into ContentValues.
 */
package com.android.turingcatlogic.database;

import LogicLayer.Util.BaseResponse;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

public abstract class TuringCatContent extends BaseResponse implements Serializable {

    public static final String[] AUTHORITYS = {"com.android.turingcat.turingcatprovider",
            "com.android.turingcat.selfcheckprovider", "com.android.turingcat.enterpriseprovider"};
    /**
     * Only the first of the three authorities feeds CONTENT_URI.
     */
    public static final String AUTHORITY = AUTHORITYS[0];

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String PARAMETER_LIMIT = "limit";

    public abstract ContentValues toContentValues();
}
