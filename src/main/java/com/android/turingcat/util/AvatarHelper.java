/*
 * Keeps the signed-in user's avatar in the public Pictures directory, using a pair of files named
 * after the "username" preference, and notifies Observable observers when a new avatar is saved. A
 * single process-wide instance watches preferences, so a username change re-points the avatar and
 * temp files and drops cached bitmaps. The decoded avatar is cached behind a SoftReference and
 * reloaded on demand. An edited bitmap can be held with savaTemp and written later by saveAvatar.
 * getUserAvatar reads any user's avatar by the same naming rule without touching the instance.
 */
package com.android.turingcat.util;

import LogicLayer.Util.BitmapUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.android.turingcat.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Observable;

/**
 * 用户头像辅助类
 */

public class AvatarHelper extends Observable implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String FILE_NAME_AVATAR = "avatar.jpeg";
    private final String FILE_NAME_TEMP = "temp.jpeg";
    private static AvatarHelper instance = null;

    private File avatarFile = null;
    private File tempFile = null;

    private Bitmap mTempBitmap;
    private SoftReference<Bitmap> mAvatarSoftReference;
    /**
     * Pixel size read from the avatar_size dimension, used as both width and height when decoding.
     */
    private final int mAvatarSize;

    public static AvatarHelper instance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AvatarHelper.class) {
                if (instance == null) {
                    // The context is used only during construction; later calls return the first
                    // instance whatever context they pass.
                    instance = new AvatarHelper(context);
                }
            }
        }
        return instance;
    }

    private AvatarHelper(Context context) {
        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);

        initFile(preferences);
    }

    public Bitmap getAvatar() {
        // Decodes again when nothing is cached or the garbage collector has cleared the soft
        // reference.
        if (mAvatarSoftReference == null || mAvatarSoftReference.get() == null) {
            mAvatarSoftReference = new SoftReference<>(BitmapUtil.getBitmapFromFile(avatarFile, mAvatarSize, mAvatarSize));
        }
        return mAvatarSoftReference.get();
    }

    public void saveAvatar() {
        if(mTempBitmap!=null) {
            saveAvatar(mTempBitmap);
        }
    }

    public void saveAvatar(Bitmap editBitmap) {
        boolean b = BitmapUtil.saveBitmap(editBitmap, avatarFile);
        if (b) {
            // This runs only after a successful write. Clearing the cache makes the next getAvatar
            // read the new file. setChanged is required, or notifyObservers sends nothing.
            mAvatarSoftReference = null;
            mTempBitmap = null;

            setChanged();
            notifyObservers();
        }
    }

    public void savaTemp(Bitmap scaleBitmap) {
        mTempBitmap = scaleBitmap;
    }

    public Bitmap getTempBitmap(){
        return mTempBitmap;
    }


    public Intent createTakePhotoIntent() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo to tempFile instead of returning only a
        // thumbnail.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        return takeIntent;
    }

    public Uri getTakePhotoUri() {
        return Uri.fromFile(tempFile);
    }

    public boolean hasAvatar() {
        return avatarFile.exists();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("username".equals(key)) {
            initFile(sharedPreferences);
        }
    }

    private void initFile(SharedPreferences sharedPreferences) {
        String phone = sharedPreferences.getString("username", "");
        File parentFilt = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // For username u1 the files are u1_avatar.jpeg and u1_temp.jpeg in Pictures.
        avatarFile = new File(parentFilt + File.separator + phone + "_" + FILE_NAME_AVATAR);
        tempFile = new File(parentFilt + File.separator + phone + "_" + FILE_NAME_TEMP);

        // The old cache and any pending edit belong to the previous user, so both are dropped.
        mAvatarSoftReference=null;
        mTempBitmap=null;

    }


    public static Bitmap getUserAvatar(String username, int size) {
        Bitmap bitmap=null;
        File parentFilt = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Uses the same naming as initFile and returns null when the file is absent.
        File file = new File(parentFilt + File.separator + username + "_avatar.jpeg");
        if(file.exists()){
             bitmap = BitmapUtil.getBitmapFromFile(file, size, size);
        }
        return bitmap;
    }

}
