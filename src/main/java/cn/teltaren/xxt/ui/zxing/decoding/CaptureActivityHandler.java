/*
 * Runs a camera scan loop for barcodes. The constructor starts a background "decode" thread,
 * starts the preview and asks CameraManager for one frame, sending it to that thread as DECODE.
 * decode() tries to read the frame there and posts DECODE_FAILED or DECODE_SUCCEEDED back to this
 * handler. A failure asks for the next frame, and a success hands the result to the activity
 * without asking for another. The running flag is shared by both threads, and quitSynchronously
 * must be called to end the loop and stop the thread.
 */
package cn.teltaren.xxt.ui.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import cn.teltaren.xxt.ui.zxing.CaptureActivity;
import cn.teltaren.xxt.ui.zxing.camera.CameraManager;

/** 扫码界面的消息处理：在解码线程中逐帧识别，识别成功后把结果交给 CaptureActivity.handleDecode。 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes: DECODE goes to the decode thread's handler, and the other three come back to
	 * this handler.
	 */
	private static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3, AUTO_FOCUS = 4;
	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			Hashtable<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		// The base hints are copied into a fresh map first, so the two puts below override any
		// POSSIBLE_FORMATS or CHARACTER_SET they carried.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		// A null or empty format list falls back to QR Code, EAN-13 and Code 128.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128) : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread must be started before getLooper(), or there is no looper to bind
		// decodeHandler to.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE && running) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	/** 在解码线程中运行 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有识别到
		} finally {
			// decodeWithState keeps reader state between calls, so it is reset after every frame,
			// whether it decoded or not.
			reader.reset();
		}
		if (result == null) {
			obtainMessage(DECODE_FAILED).sendToTarget();
			return;
		}
		int[] pixels = source.renderThumbnail();
		int w = source.getThumbnailWidth(), h = source.getThumbnailHeight();
		Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
		Message message = obtainMessage(DECODE_SUCCEEDED, result);
		message.getData().putParcelable("barcode_bitmap", thumbnail);
		// Ratio of thumbnail width to source width, so the activity can map result points onto the
		// bitmap; a 600-pixel source with a 300-pixel thumbnail gives 0.5.
		message.getData().putFloat("barcode_scaled_factor", (float) w / source.getWidth());
		message.sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		// Once quitSynchronously has cleared running, any message still queued here is dropped.
		if (!running) {
			return;
		}
		switch (message.what) {
		case AUTO_FOCUS:
			cameraManager.requestAutoFocus(this, AUTO_FOCUS);
			break;
		case DECODE_SUCCEEDED:
			activity.handleDecode((Result) message.obj,
					(Bitmap) message.getData().getParcelable("barcode_bitmap"),
					message.getData().getFloat("barcode_scaled_factor"));
			break;
		case DECODE_FAILED:
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	private void restartPreviewAndDecode() {
		cameraManager.requestPreviewFrame(decodeHandler, DECODE);
		cameraManager.requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		// running is cleared first so that both handlers ignore anything already queued; join
		// waits at most 500 ms for the decode thread, and an interrupt is re-flagged rather than
		// swallowed.
		running = false;
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
