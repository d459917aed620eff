/*
 * Wraps one Camera: openDriver opens it and records its preview size, start and stop toggle the
 * previewing flag that gates frame and focus requests, and closeDriver releases it and resets that
 * state. Frames return as one-shot callbacks posted to a caller's handler, and
 * buildLuminanceSource rotates a frame to portrait and crops it to the framing rectangle. Most
 * methods are synchronized on the manager so they can be called from different threads.
 */
package cn.teltaren.xxt.ui.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/** 扫码用的摄像头：打开/关闭、竖屏预览、取一帧预览数据、自动对焦，以及屏幕上的取景框。 */
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open picks the first back-facing camera and returns null when there is none;
			// a repeated openDriver reuses the camera already open.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		camera.setDisplayOrientation(90);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The preview size stays in the camera's landscape orientation even though the display is
		// rotated 90 degrees.
		previewSize = new Point(size.width, size.height);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first keeps a pending frame request from firing after
			// preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 下一帧预览数据以 (what, 宽, 高, byte[]) 发给 handler */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
				}
			});
		}
	}

	/** 对焦结束后隔一会儿再发 what，由 handler 再次请求对焦 */
	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera c) {
						handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
					}
				});
			} catch (RuntimeException e) {
				// 不支持对焦的摄像头
			}
		}
	}

	/** 屏幕上居中的正方形取景框，边长为屏幕宽度的 5/8 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// On a 1080×1920 screen: side 675, left (1080−675)/2 = 202, top (1920−675)/3 = 415.
			int side = dm.widthPixels * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 3;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** 由横向的预览数据转成竖屏后，截取取景框对应的区域 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Copies only the luminance plane, the first width×height bytes, rotating it 90
				// degrees clockwise: source row y becomes column height−y−1 of the new frame.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Rect frame = getFramingRect();
		// 竖屏后帧宽为 height、帧高为 width
		int left = frame.left * height / dm.widthPixels;
		int right = frame.right * height / dm.widthPixels;
		int top = frame.top * width / dm.heightPixels;
		int bottom = frame.bottom * width / dm.heightPixels;
		return new PlanarYUVLuminanceSource(rotated, height, width, left, top, right - left, bottom - top, false);
	}
}
