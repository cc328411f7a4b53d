/*
 * Shows the images linked to one smart-link rule in a grid and lets the user open any cell in
 * ImageMatchActivity. It also offers a confirmed delete of all the rule's images on the image
 * server. init reads the rule id from the intent, wires the title bar and grid, then requests an
 * access token. That token, held in mAccessToken, is passed to ImageMatchActivity and sent as a
 * header by removeImages, so both depend on the token request having succeeded first. Results from
 * ImageMatchActivity come back through onActivityResult and refresh one grid cell.
 */
package com.android.turingcat.smartlink;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.enterprise.ImageMatchActivity;
import com.android.turingcat.smartlink.adapter.RelatePhotoGridAdapter;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.Request;
import LogicLayer.Util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: RelateImagesActivity
 * @Description: 关联图片
 * 
 */

public class RelateImagesActivity extends BaseActivity{
	private TopTitleView mTopTitleView;
	private GridView mGridView;
	private RelatePhotoGridAdapter mGridAdapter;
	/**
	 * Rule id from the launching intent; it is -1 when the extra is missing.
	 */
	private int smartLinkId;
	/**
	 * Set only by a successful token response; it stays null before that or after an error.
	 */
	private String mAccessToken;
	/**
	 * Request code for ImageMatchActivity, checked in onActivityResult.
	 */
	public static final int REQUEST_PHOTO = 1;

	@Override
	protected void init() {
		setContentView(R.layout.activity_relate_photo);
		
		smartLinkId = getIntent().getIntExtra("smartLinkId", -1);
		
		mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTopTitleView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title action button deletes the images, but only after the user confirms in the
		// dialog.
		mTopTitleView.setActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
				dialogFragment
						.setDeleteTitleTips(getString(R.string.delete_image_confirm));
				dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeImages();
						dialogFragment.dismiss();
					}
				});
				dialogFragment.setOnClickCancelListner(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消操作
						dialogFragment.dismiss();
					}
				});
				dialogFragment.show(getSupportFragmentManager(), "");
			}
		});

		mGridView = (GridView) findViewById(R.id.gridView);
		mGridAdapter = new RelatePhotoGridAdapter(this, smartLinkId);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is sent as index so the returned result can name which cell to
				// refresh; isStudy is true for every launch from here.
				Intent intent = new Intent(RelateImagesActivity.this, ImageMatchActivity.class);
				intent.putExtra("smartLinkId", smartLinkId);
				intent.putExtra("index", position);
				intent.putExtra("token", mAccessToken);
				intent.putExtra("isStudy", true);
		        startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		
		
		// The request runs asynchronously, so a cell tapped before the response arrives launches
		// with a null token.
		getAccessTokenByToken();

	}
	
	//从服务器获取访问图片服务器令牌
	private void getAccessTokenByToken() {

		// A non-zero errorCode and a transport error both show the same token error toast and
		// leave mAccessToken unchanged.
		ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getInstance().showToast(RelateImagesActivity.this,
						R.string.error_token);
			}

			@Override
			public void onResponse(TokenBean response) {

				if (response.errorCode == 0) {
					mAccessToken = response.answer;
				} else {
					ToastUtils.getInstance().showToast(RelateImagesActivity.this,
							R.string.error_token);
				}

			}
		}, "");

	}
	
	/**
	 * Posts the delete request on a pool thread because it blocks on the network, then returns to
	 * the UI thread for toasts and grid changes. The server's code field decides the outcome: 0
	 * clears the images from the grid, and any other value only shows the failure toast.
	 */
	private void removeImages(){
		
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {

					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("token", mAccessToken);

					HashMap<String, String> params = new HashMap<String, String>();
					// The controller id and its software version are read from the current system
					// settings when the request is sent, not when the screen opened.
					int ctrlId = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.ctrlID;
					String ctrlVersion = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo().softVersion;

					params.put("ctrolId", ctrlId + "");
					params.put("smartLinkId", smartLinkId + "");
					params.put("version", ctrlVersion);

					String res = NetworkUtil
							.post("http://203.0.113.10:16666/TuringcatImageMatch/smartlink/delete",
									headers, params);
					// A body that is not JSON or that lacks a code field throws, and the catch
					// block reports failure the same way.
					JSONObject json = new JSONObject(res);
					int code = json.getInt("code");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils
									.getInstance()
									.showToast(
											RelateImagesActivity.this,
											code == 0 ? R.string.delete_image_success
													: R.string.delete_image_fail);
							if(code == 0){
								mGridAdapter.removeImages(mGridView);
							}
						}
					});

				} catch (Exception e) {

					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.getInstance().showToast(
									RelateImagesActivity.this,
									R.string.delete_image_fail);
						}
					});

				}

			}

		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The grid is updated only when ImageMatchActivity returned success with a non-negative
		// index. A cancelled or data-less result leaves the grid unchanged.
		if(requestCode == REQUEST_PHOTO){
			if(data != null){
				boolean success = data.getBooleanExtra("success", false);
				int index = data.getIntExtra("index", -1);
				
				if(success && index >= 0){
					mGridAdapter.updateItemView(mGridView, index);
				}
			}
		}
	}

}
