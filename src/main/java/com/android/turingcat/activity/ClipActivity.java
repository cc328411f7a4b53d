/*
 * Lets the user crop an image given as the intent's data URI and returns to the caller.
 * start4Result launches it for a result. OK clips the image, saves it through AvatarHelper and
 * finishes with RESULT_OK, while cancel and back just go back.
 */
package com.android.turingcat.activity;

import LogicLayer.crop.ClipViewLayout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcat.widget.TopTitleView;

public class ClipActivity extends BaseActivity {
    private ClipViewLayout mClipViewLayout;

    @Override
    protected void init() {
        setContentView(R.layout.activity_clip);
        TopTitleView topTitle = (TopTitleView) findViewById(R.id.top_title);
        topTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateUriAndReturn();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mClipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        mClipViewLayout.setImageUri(this.getIntent().getData());
    }

    /**
     * 起始方法。
     */
    public static void start4Result(@NonNull Activity activity, int requestCode, Uri inputUri) {
        Intent intent = new Intent(activity, ClipActivity.class);
        intent.setData(inputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片并保存，通过setResult通知打开它的activity。
     */
    private void generateUriAndReturn() {
        // A null bitmap from clip leaves the screen open with no result set.
        Bitmap zoomedCropBitmap = mClipViewLayout.clip();
        if (zoomedCropBitmap != null) {
            AvatarHelper.instance(this).savaTemp(zoomedCropBitmap);
            // Only the result code is set. The cropped bitmap is passed on through AvatarHelper's
            // temp save, not through an intent.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
