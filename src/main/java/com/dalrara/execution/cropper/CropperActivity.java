/*
 * Lets the user replace their profile head image: pick a gallery picture, optionally rotate and
 * crop it, upload the file to a remote image host, then send the returned URL to the bound
 * ApiService as request code 4. filePath and imgPath together name the file to upload. Picking a
 * picture points them at that file, and cropping saves a JPEG to a fixed folder and points them
 * back there. The service is bound in onStart and released in onStop. A successful reply updates
 * the current account and the stored worker list, sets a result and closes the screen.
 */
package com.dalrara.execution.cropper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.tietuku.PostImage;
import com.dalrara.execution.tietuku.Token;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ServiceConnection, so bindService and unbindService both pass this.
 */
public class CropperActivity extends BaseAcitvity implements
		 ServiceConnection {
	private String TAG = "CropperActivity";

	private ProgressBar progress;
	private ImageView imageView;
	private CropperImageView cropImageView;
	private LinearLayout linearCopper;
	private Bitmap croppedBitmap;
	/**
	 * Folder part of the upload path; it ends in a slash, so filePath + imgPath forms a full file
	 * path.
	 */
	private String filePath = "/sdcard/Tomoauto/execution/";
	private String imgPath = "execution_head.jpg";
	/**
	 * Set by the upload thread from the host's url field, and read on the main thread both when
	 * the head update is sent and when it succeeds.
	 */
	private String image_url = "";

	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	private static final int ON_TOUCH = 1;
	private static final int ROTATE_NINETY_DEGREES = 90;

	/**
	 * Equal X and Y values of 10 give a square crop frame.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	/**
	 * True while the crop frame keeps its aspect ratio; btn_change flips it.
	 */
	private boolean fixRectFlag = true;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

	// Saves the state upon rotating the screen/restarting the activity
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	// Restores the state upon rotating the screen/restarting the activity
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// apiServiceInterface is only usable between this callback and onServiceDisconnected;
		// uploadHead calls through it.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent serviceIntent = new Intent(CropperActivity.this,
				ApiService.class);
		// BIND_AUTO_CREATE starts ApiService if it is not already running, and the binding lasts
		// until onStop.
		bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_cropper);
		progress = (ProgressBar) findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.imageview);
		linearCopper = (LinearLayout) findViewById(R.id.linear_cropper);
		linearCopper.setVisibility(View.GONE);
		cropImageView = (CropperImageView) findViewById(R.id.cropimageview);
		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
				DEFAULT_ASPECT_RATIO_VALUES);

		initData();

	}

	// 设置默认头像
	private void initData() {
		imageView.setImageResource(R.drawable.icon_profile);
		cropImageView.setImageResource(R.drawable.icon_profile);
	}

	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_upload:
			uploadImage();
			break;
		case R.id.btn_preview:// 选择本地图片
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 101 is the one onActivityResult checks for.
			startActivityForResult(i, 101);
			break;
		case R.id.btn_edit:
			// btn_edit toggles between the crop editor and the plain preview, so exactly one of
			// the two is shown.
			if (linearCopper.getVisibility() == View.VISIBLE) {
				linearCopper.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} else {
				linearCopper.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_rotate:
			cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			break;

		case R.id.btn_change:
			if (fixRectFlag) {
				fixRectFlag = false;
			} else {
				fixRectFlag = true;
			}
			cropImageView.setFixedAspectRatio(fixRectFlag);
			break;
		case R.id.btn_crop:
			// 剪切
			croppedBitmap = cropImageView.getCroppedImage();
			imageView.setImageBitmap(croppedBitmap);
			linearCopper.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			saveLocal();
			break;
		}
	}

	// handle the image picked from the gallery
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK && null != data) {
			// 从相册
			Uri selectedImage = data.getData();
			// The DATA column holds the picture's file path on storage.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			String picturePath = null;
			// getColumnIndex returns -1 when the column is absent, so the path is read only if
			// both the row and the column exist.
			if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
				picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			}
			cursor.close();
			if(picturePath != null && !"".equals(picturePath)){
				Log.e(TAG, "path-----:" + picturePath);
				// Splits at the last slash: /sdcard/DCIM/a.jpg gives filePath /sdcard/DCIM/ and
				// imgPath a.jpg, so an upload without cropping sends the original picture.
				filePath = picturePath.substring(0,picturePath.lastIndexOf("/")+1);
				imgPath = picturePath.substring(picturePath.lastIndexOf("/")+1);
				croppedBitmap = BitmapFactory.decodeFile(picturePath);
				imageView.setImageBitmap(croppedBitmap);
				cropImageView.setImageBitmap(croppedBitmap);
			}
		}

	}

	/**
	 * 获取头像保存到本地
	 */
	private void saveLocal() {
		// Resets the path to the fixed head file, so after cropping the upload reads the saved
		// JPEG rather than the picked picture.
		filePath = "/sdcard/Tomoauto/execution/";
		imgPath = "execution_head.jpg";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(file.getPath() + "/"
					+ imgPath);
			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.close();
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 上传头像
	 */
	private Handler mHandler = new Handler();
	/**
	 * Runs the network upload on a new thread named connection, then posts the follow-up through
	 * mHandler, so uploadHead runs on the thread whose looper mHandler was created with, not on
	 * the upload thread.
	 */
	private void uploadImage() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				try {
					String material_policy = "{\"height\":\"h\",\"width\":\"w\",\"s_url\":\"url\"}"; // 上传后返回的字段格式
					String token = Token.createToken(new Date().getTime() + 3600L, 11945L, material_policy); //得到token
					String img_path = filePath + imgPath;
					// 上传并且获取response
					result = PostImage.doUpload(new File(img_path), token);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Backslashes are stripped before the reply is parsed as JSON; if the upload
				// threw, result is still empty, JSONObject throws, the exception is printed and
				// image_url keeps its previous value.
				String s = result.replace("\\", "");
				try {
					// 得到响应的json串
					JSONObject obj = new JSONObject(s);
					if (obj.has("url")) {
						image_url = obj.getString("url");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A head update is sent only when an upload has produced a non-empty URL.
						if (image_url != null && !"".equals(image_url)) {
							uploadHead(image_url);
						}
						Log.e("image_url----", image_url);
					}
				});
			}
		}, "connection");
		th.start();
	}

	public void handleMessage(Message msg) {
		int TaskId = msg.what;
	}
	
	private void uploadHead(String head_url) {
		// Without a network connection no request is sent and nothing is reported.
		if (isNetworkConnect()) {
			progress.setVisibility(View.VISIBLE);
			Map<String,Object> parameters = new HashMap<String,Object>();
			parameters.put("userId", currentAccountInfo.getUserId());
			parameters.put("head", head_url);
			try {
				// Request code 4 is updateUserInfo. The reply returns as type 4 to
				// apiServiceListener, and "head" carries the new head URL.
				apiServiceInterface.request(4, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the service's reply; only type 4 with resultCode 200 is acted on, and all other
	 * replies are ignored.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode, String response)
				throws RemoteException {
			progress.setVisibility(View.VISIBLE);
			try {
				//resultCode=200为操作成功
				if (200 == resultCode){
					//ResponseHandler用于解析服务器传回的数据
					ResponseHandler handler = new ResponseHandler();
					if (4 == type) {
						// Code 4 is parsed by parseUpdateData, whose result is cast to Boolean and
						// unboxed here.
						boolean result = (Boolean)handler.parser(type, resultCode, response);
						if(result){
							// 修改全局变量
							currentAccountInfo.setHead(image_url);
							settingData.setCurrentAccountInfo(currentAccountInfo);
							
							// 更新内存
							List<UserInfo> currentWorkerInfoList = settingData
									.getHisWorkerInfoList(currentAccountInfo
											.getSharePrefTag());
							
							// Scans the stored list for the entry with the current user's id and
							// replaces its head, stopping at the first match; if none matches, the
							// list is saved back unchanged.
							for (int i = 0; i<currentWorkerInfoList.size(); i++){
								
								UserInfo user = currentWorkerInfoList.get(i);
								if (user.getUserId() == currentAccountInfo.getUserId()){
									user.setHead(image_url); 
									currentWorkerInfoList.set(i, user);
									break;
								}
							}
							
							// 更新存储 
							settingData.setHisWorkerInfoList(
									currentAccountInfo.getSharePrefTag(),
									currentWorkerInfoList);
							
							Intent data = new Intent();
							data.putExtra("user-info", R.string.success);
							// Result code 4 with the user-info extra is what the calling screen
							// receives when the head has changed.
							setResult(4, data);
							
							toast.execShow(R.string.headimage_ok);
							finish();
							System.gc();
							
						}else{
							toast.execShow(R.string.failure);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
