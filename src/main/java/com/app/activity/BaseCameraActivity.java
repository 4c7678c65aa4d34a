/*
 * Base activity that gets a picture from the camera or the album through a lazily created
 * CameraPresenter, which holds the caller's callback and receives activity results. takePicture,
 * selectAlbum and camera each create the presenter if needed and set the callback before opening
 * anything; takePicture then shows a bottom popup menu or a list dialog. On API levels above 22,
 * the camera choice first requests the CAMERA permission, and the camera opens from
 * onRequestPermissionsResult once it is granted. A second request code forwards a permission
 * result to an optional listener's storage callbacks.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.iview.ICameraPresenterView;
import com.app.presenter.CameraPresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

/**
 * 处理拍照的基类
 *
 */
public abstract class BaseCameraActivity<P extends Presenter> extends BaseActivity implements ICameraPresenterView{

	// 调用拍照及相册，所需的权限
	private String[] perms = new String[]{"android.permission.CAMERA"};
	/**
	 * Request code of the CAMERA permission request made from the menu and the dialog.
	 */
	private final int PERMS_REQUEST_CODE = 200;
	/**
	 * Request code whose result goes to getOnRequestPermissionInterface instead of the camera.
	 */
	private final int PERMS_REQUEST_CODE_OTHER = 202;
	protected final int CAMERA_STYLE_MENU = 0;
	protected final int CAMERA_STYLE_DIALOG = 1;
	protected final int CAMERA_HEAD_STYLE_DIALOG = 2;
	/**
	 * Shows the head-photo row in the popup menu; it is set by style 2 of takePicture.
	 */
	private boolean ishead = false;
	private CameraPresenter cameraPresenter = null;


	/**
	 * 调用拍照
	 * 
	 * @param requestDataCallback
	 *            拍照后的接口回调
	 * @param obj
	 *            请求标示（用于区分项目中的不同请求）
	 * @param style
	 *            拍照的方式，0为弹出menu进行选择，1为弹出dialog进行选择，2为弹出带头像提示的menu
	 */
	public void takePicture(RequestDataCallback<String> requestDataCallback,
			Class<?> obj, int style) {
		// The presenter must exist and hold the callback before the menu or dialog can call
		// openCamera or openAlbum.
		initPresenter();
		cameraPresenter.setCallback(requestDataCallback, obj);
		// 显示拍照的框
		if (style == CAMERA_STYLE_DIALOG) {
			showTakePictureDialog();
		} else if (style == CAMERA_STYLE_MENU) {
			showTakePictureMenu();
		} else if (style == CAMERA_HEAD_STYLE_DIALOG) {
			ishead = true;
			showTakePictureMenu();
		}
	}

	/**
	 * 跳转相册
	 * 
	 * @param requestDataCallback
	 *            拍照后的接口回调
	 * @param obj
	 *            请求标示（用于区分项目中的不同请求
	 */
	public void selectAlbum(RequestDataCallback<String> requestDataCallback,
			Class<?> obj) {
		initPresenter();
		cameraPresenter.setCallback(requestDataCallback, obj);

		cameraPresenter.openAlbum();
	}

	/**
	 * 跳转到相机
	 * 
	 * @param requestDataCallback
	 *            拍照后的接口回调
	 * @param obj
	 *            请求标示（用于区分项目中的不同请求）
	 */
	public void camera(RequestDataCallback<String> requestDataCallback,
			Class<?> obj) {
		initPresenter();
		cameraPresenter.setCallback(requestDataCallback, obj);
		cameraPresenter.openCamera();
	}

	@Override
	public void showTakePictureMenu(){
		
		// The first child of the content frame anchors the popup.
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View layout = View.inflate(this, R.layout.camera_pop_menu, null);
		// 开启一个PopupWindow, 宽高都是外层View的高度 ，focusable=true 点击外部不让它消失
		TextView btnCamera = (TextView) layout.findViewById(R.id.btn_camera_pop_camera);
		TextView btnAlbum = (TextView) layout.findViewById(R.id.btn_camera_pop_album);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btn_camera_pop_cancel);
		LinearLayout ll_up_head = (LinearLayout) layout.findViewById(R.id.ll_up_head_photo);
		if (ishead) {
			ll_up_head.setVisibility(View.VISIBLE);
		} else {
			ll_up_head.setVisibility(View.GONE);
		}
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;

		// Full-screen, focusable popup with outside touches disabled; every button click dismisses
		// it.
		final PopupWindow popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		popWindow.setAnimationStyle(com.app.core.R.style.animation_camera_pop_menu);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		// 设置各个控件的点击响应
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views are matched by identity against the three buttons, and any click then
				// dismisses the popup below.
				if (v == btnCamera) {
					// Runtime permissions apply from API 23. Newer devices ask first and open the
					// camera in onRequestPermissionsResult; older ones open it directly.
					if(Build.VERSION.SDK_INT >22){
						requestPermissions(perms, PERMS_REQUEST_CODE);
					}else {
						cameraPresenter.openCamera();
					}

				} else if (v == btnAlbum) {
					cameraPresenter.openAlbum();
				} else if (v == btnCancel) {
					cameraPresenter.cancelTakePicture();
				}
				popWindow.dismiss();
			}
		};

		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		// 半透明背景
		Drawable drawable = new ColorDrawable(0x90000000);
		popWindow.setBackgroundDrawable(drawable);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showTakePictureDialog() {
		String[] resItems = getResources().getStringArray(
				com.app.core.R.array.array_takepic);
		// Item positions map to actions: 0 camera, 1 album, 2 cancel. The dialog is not
		// cancelable, so back and outside touches do not close it.
		new AlertDialog.Builder(this).setItems(resItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if(Build.VERSION.SDK_INT >22){
								requestPermissions(perms, PERMS_REQUEST_CODE);
							}else {
								cameraPresenter.openCamera();
							}
							break;
						case 1:
							cameraPresenter.openAlbum();
							break;
						case 2:
							cameraPresenter.cancelTakePicture();
							dialog.cancel();
							break;
						default:
							break;
						}
					}
				}).setCancelable(false).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMS_REQUEST_CODE:
				// An empty result leaves everything unchanged.
				if (grantResults == null || grantResults.length==0)
					return;
				boolean isAllGranted = true;
				// Only the first result is read; perms holds a single permission, so this covers
				// the whole request.
				isAllGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				// 判断是否所需权限都已经授予
				if (isAllGranted && !BaseUtils.isEmpty(cameraPresenter)) {
					cameraPresenter.openCamera();
				} else {
					showToast(com.app.core.R.string.no_permissions);
					// 显示缺失权限提示
				}
				break;
			case PERMS_REQUEST_CODE_OTHER:
				if (getOnRequestPermissionInterface() != null) {
					// A missing or empty result counts as a refusal.
					if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						getOnRequestPermissionInterface().storageAccepted();
					} else {
						getOnRequestPermissionInterface().storageRefuse();
					}
				}
				break;
		}
	}

	/**
	 * Creates the presenter when getPresenter() has not, and registers it for activity results.
	 */
	private void initPresenter(){
		// Same lazy creation as getPresenter, so whichever runs first creates the only presenter
		// and registers it once.
		if (cameraPresenter==null) {
			cameraPresenter = new CameraPresenter(this,this);
			setActivityResult(cameraPresenter);
		}
	}

	@Override
	protected Presenter getPresenter() {
		if (cameraPresenter==null) {
			cameraPresenter = new CameraPresenter(this,this);
			setActivityResult(cameraPresenter);
		}
		return cameraPresenter;
	}
}
