/*
 * Shows a full-screen camera preview whose autofocus is triggered by device movement sensed
 * through the accelerometer. onResume builds a new CameraPreview for the current camera index,
 * adds it to the layout and registers the sensor listener; onPause removes and stops that preview
 * and unregisters the listener. onSensorChanged compares consecutive accelerometer readings and
 * requests focus, and the shared mAutoFocus flag allows only one request at a time until the focus
 * callback sets it back. Buttons switch between cameras 0 and 1 by running pause then resume, post
 * a focus request, or finish the screen.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.utils.ViewUtil;

public class CameraActivity extends XXTBaseActivity implements
		SensorEventListener, OnClickListener {
	private SensorManager mSensorManager;
	private Sensor mAccel;
	private Boolean isFlashBoolean = false;
	private RelativeLayout mLayout;
	private ImageButton turncamera;
	/**
	 * Camera index handed to CameraPreview: 0 while isFontCameraBoolean is false, 1 while it is
	 * true.
	 */
	private int cameraNum = 0;
	private Boolean isFontCameraBoolean = false;

	private ImageButton photolist_btn;

	protected CameraPreview mPreview;
	private TextView mbackview;

	/**
	 * False until the first sensor event, which seeds mLastX/Y/Z so its own deltas come out as
	 * zero.
	 */
	private boolean mInitialized = false;
	private float mLastX = (float) 0.0, mLastY = (float) 0.0,
			mLastZ = (float) 0.0;
	/**
	 * True while no focus request is pending; cleared when one starts and reset by
	 * myAutoFocusCallback.
	 */
	boolean mAutoFocus = true;
	private boolean mInvalidate = false;
	private long classId;

	private final int PUSHVIDEO_NOFLAG = 0;
	private final int PUSHVIDEO_FLAG = 1;

	float mRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width over height of the default display, e.g. 720 / 1280 = 0.5625.
		mRatio = (float) wm.getDefaultDisplay().getWidth()
				/ wm.getDefaultDisplay().getHeight();

		setContentView(R.layout.activity_camera_640);

		// Defaults to 0 when the intent has no "classId" extra; it is passed on to every
		// CameraPreview built in onResume.
		classId = getIntent().getLongExtra("classId", 0);
		ViewUtil.setScreenWidth(wm.getDefaultDisplay().getWidth());
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mLayout = (RelativeLayout) findViewById(R.id.camera_photolist_surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any RuntimeException here (for example the camera being unavailable) is reported to the
		// user; the switch and back buttons are set first so they still respond, and the shutter
		// only once the preview is added.
		try {
			turncamera = (ImageButton) findViewById(R.id.camera_photolist_turncamera);
			photolist_btn = (ImageButton) findViewById(R.id.camera_photolist_btn);
			turncamera.setOnClickListener(this);
			mbackview = (TextView) findViewById(R.id.back_home_btn);
			mbackview.setOnClickListener(this);
			mbackview.setBackgroundColor(Color.BLACK);
			// A new preview is built on every resume with the current cameraNum, which is how a
			// camera switch takes effect.
			mPreview = new CameraPreview(this, cameraNum,
					CameraPreview.LayoutMode.FitToParent, classId);
			int screenWidth;
			int screenHeight;
			WindowManager wm = this.getWindowManager();
			Display display = wm.getDefaultDisplay();
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();

			ViewGroup title = (ViewGroup) this.findViewById(R.id.nav_title);
			title.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int titleHeight = title.getMeasuredHeight();
			int statusHeight = getStatusBarHeight(CameraActivity.this);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					screenWidth, screenHeight);
			// Index 0 puts the full-screen preview beneath the layout's other children, so the
			// buttons stay on top.
			mLayout.addView(mPreview, 0, params2);
			mSensorManager.registerListener(this, mAccel,
					SensorManager.SENSOR_DELAY_UI);
			photolist_btn.setOnClickListener(this);

		} catch (RuntimeException ex) {
			ex.printStackTrace();
			Toast.makeText(this, "相机不可用", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any RuntimeException is ignored, so pausing after a partly failed onResume does not
			// crash.
			mLayout.removeView(mPreview);

			mSensorManager.unregisterListener(this);

			mPreview.stop();
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Looks up the status bar height through reflection on the internal dimension class; returns 0
	 * if any step throws.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field's value is a resource id, which is then turned into a pixel size.
			int resourceId = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void setFocus() {
		mPreview.setFocus(false, null);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// When set, the next sensor event redraws the preview once and clears the flag.
		if (mInvalidate) {
			mPreview.invalidate();
			mInvalidate = false;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		// 调整摄像头焦距
		if (deltaX > 0.5) {
			if (mAutoFocus) {
				mAutoFocus = false;
				mPreview.setCameraFocus(myAutoFocusCallback);
			}
		}
		if (deltaY > 0.5) {
			if (mAutoFocus) {
				mAutoFocus = false;
				mPreview.setCameraFocus(myAutoFocusCallback);
			}
		}
		if (deltaZ > 0.5) {
			if (mAutoFocus) {
				mAutoFocus = false;
				mPreview.setCameraFocus(myAutoFocusCallback);
			}
		}

		// Stored on every event, so the deltas compare consecutive readings rather than readings
		// since the last focus.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			setFocus();
		}
	};

	private AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			// Runs whether or not focusing succeeded, so movement can trigger focus again.
			mAutoFocus = true;
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_photolist_turncamera) {
			isFontCameraBoolean = !isFontCameraBoolean;
			if (isFontCameraBoolean) {
				cameraNum = 1;
			} else {
				cameraNum = 0;
			}
			// Calls the lifecycle methods directly to tear down the old preview and build one for
			// the new camera index.
			onPause();
			onResume();
		} else if (id == R.id.camera_photolist_btn) {
			// Posting to mHandler runs setFocus later on the handler's thread instead of inside
			// the click.
			mHandler.post(mRunnable);
		} else if (id == R.id.back_home_btn) {
			finish();
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	Runnable mPushVideoRunnable = new Runnable() {
		@Override
		public void run() {
			RemotePushVideo();
		}
	};

	/**
	 * Toggles preview-frame callbacks. If they are off, it sends PUSHVIDEO_FLAG and turns them on;
	 * otherwise it sends PUSHVIDEO_NOFLAG and turns them off.
	 */
	final void RemotePushVideo() {
		boolean isPreviewCallback = mPreview.getIsPreviewCallback();
		if (isPreviewCallback == false) {
			// 开始回调数据，发送回调通知
			Message msg = new Message();
			msg.what = PUSHVIDEO_FLAG;
			mHandler.sendMessage(msg);
			mPreview.setPreviewCallback(true);
		} else {
			// 停止回调数据，发送停止通知
			Message msg = new Message();
			msg.what = PUSHVIDEO_NOFLAG;
			mHandler.sendMessage(msg);
			mPreview.setPreviewCallback(false);

		}

	}
}
