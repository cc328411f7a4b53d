/*
 * Takes a camera photo, posts it as multipart form data to one of two server URLs, and acts on the
 * JSON reply. init reads the mode and ids from the intent and requests an access token when none
 * was passed. The photo button hands mPhotoFile to the camera, and onActivityResult shows the
 * picture and calls upload. upload runs the request on a pool thread, then returns to the UI
 * thread with onUploadResult. A reply counts as a success only when its code field is 0.
 */
package com.android.turingcat.enterprise;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.net.cons.ConstUrl;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;

import org.json.JSONObject;

/**
 * 图片识别：拍一张照片上传到图片服务器。
 * 学习模式（isStudy，来自关联图片页面）：照片作为智能联动 smartLinkId 的第 index 张图片保存，结果带 success/index 返回；
 * 识别模式（首页）：服务器返回匹配的智能联动 smartLinkId，随即执行该联动。
 */
public class ImageMatchActivity extends BaseActivity {
    private static final String TAG = "ImageMatchActivity";
    /**
     * Request code matched in onActivityResult to pick out the camera result.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Mode and ids come from the launching intent, and -1 marks a missing smartLinkId or index.
     * Index is also used as the file name in both modes, so without an index extra the file is
     * sent as -1.jpg.
     */
    private boolean isStudy;
    private int smartLinkId;
    private int index;
    /**
     * Either passed in or filled later by the token request; upload sends an empty token header
     * while it is still null.
     */
    private String mAccessToken;
    private File mPhotoFile;

    private ImageView mImage;
    private TextView mResult;

    @Override
    protected void init() {
        setContentView(R.layout.activity_image_match);
        Intent intent = getIntent();
        isStudy = intent.getBooleanExtra("isStudy", false);
        smartLinkId = intent.getIntExtra("smartLinkId", -1);
        index = intent.getIntExtra("index", -1);
        mAccessToken = intent.getStringExtra("token");
        // A single fixed file is overwritten by every photo. The external cache is preferred, and
        // the internal cache is used when getExternalCacheDir returns null.
        mPhotoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "image_match.jpg");

        TopTitleView topTitle = (TopTitleView) findViewById(R.id.top_title);
        topTitle.setTitle(isStudy ? R.string.relate_image : R.string.image_match_title);
        topTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImage = (ImageView) findViewById(R.id.iv_image);
        mResult = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full picture to mPhotoFile instead of
                // returning a thumbnail in the result intent; onActivityResult then reads that
                // file.
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                startActivityForResult(takeIntent, REQUEST_TAKE_PHOTO);
            }
        });

        // Requested only when the intent carried no token. If the request fails, mAccessToken
        // stays as it was, and upload sends an empty token header.
        if (TextUtils.isEmpty(mAccessToken)) {
            ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(R.string.error_token);
                }

                @Override
                public void onResponse(TokenBean response) {
                    // errorCode 0 means the answer field holds the token; any other code leaves
                    // mAccessToken unchanged and shows an error.
                    if (response.errorCode == 0) {
                        mAccessToken = response.answer;
                    } else {
                        showToast(R.string.error_token);
                    }
                }
            }, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and the file on disk; nothing is uploaded after a cancelled capture.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && mPhotoFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mPhotoFile.getAbsolutePath());
            // decodeFile returns null for an unreadable file; the preview is then left as it was,
            // but upload still runs.
            if (bitmap != null) {
                mImage.setImageBitmap(bitmap);
            }
            upload();
        }
    }

    private void upload() {
        // The waiting dialog stays up until the pool task posts back to the UI thread, where it is
        // dismissed before the result is handled.
        showWaittingDialog(getString(R.string.image_match_uploading));
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Stays null on any exception or unsuccessful reply, which onUploadResult treats
                // as failure.
                JSONObject json = null;
                try {
                    // The controller id comes from the user status and the version from the bound
                    // device's version info; a null version is sent as an empty string.
                    int ctrlId = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.ctrlID;
                    String version = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo().softVersion;
                    MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("ctrolId", ctrlId + "")
                            .addFormDataPart("version", version == null ? "" : version);
                    // Only learning mode sends smartLinkId and index, which place the photo as
                    // that link's picture.
                    if (isStudy) {
                        builder.addFormDataPart("smartLinkId", smartLinkId + "")
                                .addFormDataPart("index", index + "");
                    }
                    builder.addFormDataPart("file", index + ".jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), mPhotoFile));
                    // Learning and matching use different URLs but the same form, header and reply
                    // handling.
                    Request request = new Request.Builder()
                            .url(isStudy ? ConstUrl.URL_IMAGE_STUDY : ConstUrl.URL_IMAGE_MATCH)
                            .header("token", mAccessToken == null ? "" : mAccessToken)
                            .post(builder.build())
                            .build();
                    // A new OkHttpClient is built for each upload, and execute blocks the pool
                    // thread until the reply arrives.
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        json = new JSONObject(response.body().string());
                    } else {
                        // Closes the unread body of a failed reply so its connection is released.
                        response.body().close();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "upload image failed: " + e);
                }
                // Copied to a final local so the UI runnable can capture it.
                final JSONObject result = json;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaittingDialog();
                        onUploadResult(result);
                    }
                });
            }
        });
    }

    private void onUploadResult(JSONObject json) {
        // A missing code defaults to -1, so an empty object or one without code counts as failure.
        boolean success = json != null && json.optInt("code", -1) == 0;
        // Learning mode always sets RESULT_OK carrying success and index, but it finishes only on
        // success, leaving the page open for another photo.
        if (isStudy) {
            showToast(success ? R.string.relate_image_success : R.string.image_match_fail);
            Intent data = new Intent();
            data.putExtra("success", success);
            data.putExtra("index", index);
            setResult(RESULT_OK, data);
            if (success) {
                finish();
            }
            return;
        }
        // For example, {code:0, smartLinkId:7} gives matchId 7 and runs that link. {code:0} gives
        // -1 and shows image_match_none. {code:1} or a null reply shows image_match_fail.
        int matchId = success ? json.optInt("smartLinkId", -1) : -1;
        if (matchId < 0) {
            mResult.setText(success ? R.string.image_match_none : R.string.image_match_fail);
            return;
        }
        mResult.setText(R.string.image_match_success);
        // Controller, phone and user ids come from the mobile device info here, not from the
        // ctrlStatus used for the upload.
        int ctrlId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        int mbId = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
        int userId = SystemSetting.getInstance().getUserId();
        // Runs the matched smart link as a shortcut; the reply goes to a new MyCallbackHandler,
        // and this page does nothing more with it.
        CmdInterface.instance().switchShortcut(ctrlId, matchId, mbId, userId, new MyCallbackHandler());
    }
}
