/*
 * Pairs a source item with the list of items loaded for it.
 */
package com.android.turingcat.discover.data.model;

import java.util.List;

public class MediaData {

    public MediaData mPreMediaData;

    public MediaItemData mSourceData;
    public List<MediaItemData> mMediaItemDatas;
}
