/*
 * Represents one playable media item parsed from a program JSON entry, with an icon, an artist and
 * a play URL built from its file path. It can be passed between Android components as a
 * Parcelable. save stores it as a MusicInfo record, and fromMusicInfo rebuilds it from one.
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import LogicLayer.SignalManager.IrDB.MusicInfo;
import LogicLayer.database.RemoteMusicOprator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.discover.utils.MediaApiService;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetail extends MediaItemData implements Parcelable {

    public static final String TAG = "Media";

    public String mIconUrl;
    private String mFilePathUrl;
    public String mArtist;
    public int mDuration;

    public MediaDetail() {
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_media_default_big);
        Context context = imageView.getContext();
        if (context != null) {
            ImageLoader.getInstance(context).addTask(mIconUrl, imageView);
        }
    }

    /**
     * The icon URL and artist come from the caller, not from the JSON. Any missing key or
     * malformed nested value makes this return null.
     */
    public static MediaDetail fromJson(String jsonStr, String mIconUrl, String mArtist) {
        MediaDetail media = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int id = jsonObject.getInt("id");
            String title = jsonObject.getString("title");
            String mediainfo = jsonObject.getString("mediainfo");
            int duration = jsonObject.getInt("duration");
            // mediainfo and bitrates_url arrive as JSON strings and are parsed again. Only the
            // first bitrate entry is used; an empty array makes getJSONObject(0) throw, so the
            // result is null.
            JSONObject mediaInfoObject = new JSONObject(mediainfo);
            String url = mediaInfoObject.getString("bitrates_url");
            JSONArray urlArray = new JSONArray(url);
            JSONObject urlObject = urlArray.getJSONObject(0);
            String mFilePath = urlObject.getString("file_path");
            media = new MediaDetail();
            media.mIconUrl = mIconUrl;
            media.mFilePathUrl = mFilePath;
            media.mId = id;
            media.mName = title;
            // The raw duration is multiplied by 1000, so 245 is stored as 245000.
            media.mDuration = duration * 1000;
            media.mArtist = mArtist;
            media.mUrl = MediaApiService.getMediaUrl(media.mFilePathUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, e.getMessage());
        }
        return media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. mFilePathUrl is not in
     * the parcel, so it is null after unparceling.
     */
    protected MediaDetail(Parcel in) {
        mIconUrl = in.readString();
        mUrl = in.readString();
        mDuration = in.readInt();
        mName = in.readString();
        mArtist = in.readString();
        mId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        dest.writeString(mUrl);
        dest.writeInt(mDuration);
        dest.writeString(mName);
        dest.writeString(mArtist);
        dest.writeInt(mId);
    }

    public static final Parcelable.Creator<MediaDetail> CREATOR = new Parcelable.Creator<MediaDetail>() {
        public MediaDetail createFromParcel(Parcel in) {
            return new MediaDetail(in);
        }

        public MediaDetail[] newArray(int size) {
            return new MediaDetail[size];
        }
    };

    /**
     * Copies name, artist, icon, play URL and id into a MusicInfo. The duration is not stored, so
     * fromMusicInfo gives mDuration 0.
     */
    public void save() {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.m_Name = mName;
        musicInfo.m_ArtistName = mArtist;
        musicInfo.m_Cover = mIconUrl;
        musicInfo.m_MusicUrl = mUrl;
        musicInfo.m_MusicId = mId;
        new RemoteMusicOprator().insertRemoteMusicItem(musicInfo);
    }

    public static MediaDetail fromMusicInfo(MusicInfo musicInfo) {
        MediaDetail mediaDetail = new MediaDetail();
        mediaDetail.mName = musicInfo.m_Name;
        mediaDetail.mArtist = musicInfo.m_ArtistName;
        mediaDetail.mUrl = musicInfo.m_MusicUrl;
        mediaDetail.mIconUrl = musicInfo.m_Cover;
        mediaDetail.mId = musicInfo.m_MusicId;
        return mediaDetail;
    }
}
