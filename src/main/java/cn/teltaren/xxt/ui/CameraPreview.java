/*
 * A SurfaceView that opens a camera in its constructor, picks preview and picture sizes, and sets
 * rotations for portrait use. The preview starts when the surface is created, and onMeasure
 * resizes the view to the preview's aspect ratio. surfaceDestroyed does nothing, so callers must
 * call stop to release the camera, and setFocus needs a camera that has not been stopped. Taking a
 * picture with no callback saves the JPEG, queues its path and hands off to SendPicActivity,
 * finishing the host activity.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.file.FileManager;

/**
 * 拍照界面的取景：打开指定编号的摄像头并竖屏预览；拍下的照片存入图片缓存目录、加入待发送列表，
 * 然后打开 SendPicActivity 上传到 classId 的班级相册。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/** FitToParent：完整显示预览（可能留边）；NoBlank：铺满父布局（可能裁边） */
	public enum LayoutMode {
		FitToParent, NoBlank
	}

	private final Activity activity;
	private final LayoutMode layoutMode;
	private final long classId;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean isPreviewCallback;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode, long classId) {
		super(activity);
		this.activity = activity;
		this.layoutMode = mode;
		this.classId = classId;
		// Camera.open throws RuntimeException if the camera is busy or absent, and this
		// constructor lets it propagate.
		camera = Camera.open(cameraId);
		Camera.Parameters params = camera.getParameters();
		previewSize = bestSize(params.getSupportedPreviewSizes());
		Camera.Size pictureSize = bestSize(params.getSupportedPictureSizes());
		if (previewSize != null) {
			params.setPreviewSize(previewSize.width, previewSize.height);
		}
		if (pictureSize != null) {
			params.setPictureSize(pictureSize.width, pictureSize.height);
		}
		// Camera id 0 gets 90 degrees and any other id gets 270, applied to the saved picture;
		// setDisplayOrientation(90) below turns only the on-screen preview.
		params.setRotation(cameraId == 0 ? 90 : 270);
		camera.setParameters(params);
		camera.setDisplayOrientation(90);
		getHolder().addCallback(this);
	}

	/** 最接近屏幕宽高比、面积最大的尺寸 */
	private Camera.Size bestSize(List<Camera.Size> sizes) {
		if (sizes == null) {
			return null;
		}
		// Screen height over width, e.g. 1920/1080 ≈ 1.78, is compared with each size's width over
		// height, matching a portrait screen to the sensor's long side.
		float screen = (float) getResources().getDisplayMetrics().heightPixels
				/ getResources().getDisplayMetrics().widthPixels;
		Camera.Size best = null;
		for (Camera.Size s : sizes) {
			// The first size seeds the search, so a non-empty list always gives a result and an
			// empty one returns null.
			if (best == null) {
				best = s;
				continue;
			}
			float d = Math.abs((float) s.width / s.height - screen);
			float bd = Math.abs((float) best.width / best.height - screen);
			// A size wins if its ratio is more than 0.05 closer to the screen's, or within 0.05
			// and larger in area. Against 1.78, 1280x720 (1.78) beats 640x480 (1.33), and
			// 1920x1080 then beats 1280x720 on area.
			if (d < bd - 0.05f || (Math.abs(d - bd) <= 0.05f && s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		return best;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		// Falls back to normal measuring when no preview size was found or a measure spec gives a
		// size of 0.
		if (previewSize == null || w == 0 || h == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// 竖屏时预览的宽对应摄像头尺寸的高
		float ratio = (float) previewSize.height / previewSize.width;
		// FitToParent keeps whichever side lets the other fit, and NoBlank takes the opposite
		// side. With a 1280x720 preview the ratio is 0.5625; at w=1080, h=1800, 1080/0.5625=1920 >
		// 1800, so FitToParent sets w=round(1800*0.5625)=1013, while NoBlank sets h=1920.
		boolean widthBound = (w / ratio <= h) == (layoutMode == LayoutMode.FitToParent);
		if (widthBound) {
			h = Math.round(w / ratio);
		} else {
			w = Math.round(h * ratio);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// On an IOException the preview stays stopped; no retry is made.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void stop() {
		if (camera != null) {
			// Clears the preview callback before stopping and releasing, then nulls the field so a
			// second stop does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Any RuntimeException is swallowed, including the NullPointerException thrown after stop, and
	 * the callback is then never called.
	 */
	public void setCameraFocus(Camera.AutoFocusCallback callback) {
		try {
			camera.autoFocus(callback);
		} catch (RuntimeException e) {
			// 预览未开始或不支持对焦
		}
	}

	/** 拍照：isFlash 打开闪光灯；callback 为 null 时照片存盘并去上传 */
	public void setFocus(boolean isFlash, Camera.PictureCallback callback) {
		Camera.Parameters params = camera.getParameters();
		// Flash is set only on cameras that report flash modes; on others isFlash is ignored.
		if (params.getSupportedFlashModes() != null) {
			params.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		}
		// Only the JPEG callback is passed; the shutter and raw callbacks are null.
		camera.takePicture(null, null, callback != null ? callback : savePicture);
	}

	private final Camera.PictureCallback savePicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			// Saved under the image cache directory, named from the current time as formatted by
			// DateUtil.
			File file = new File(FileManager.getImageCachePath(activity), DateUtil.getYYmmddhhmmss(new Date()) + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// takePicture stops the preview, so a failed write restarts it to let the user try
				// again.
				cam.startPreview();
				return;
			}
			// Appends the absolute path to Util's shared check list before the upload screen
			// opens.
			Util.getCheckList().add(file.getAbsolutePath());
			Intent intent = new Intent(activity, SendPicActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("flag", false);
			activity.startActivity(intent);
			// Finishing the host after starting SendPicActivity means going back from that screen
			// does not return to the camera.
			activity.finish();
		}
	};

	public boolean getIsPreviewCallback() {
		return isPreviewCallback;
	}

	/** 记下是否向外推送预览帧（推送本身不在此版本中） */
	public void setPreviewCallback(boolean on) {
		isPreviewCallback = on;
	}
}
