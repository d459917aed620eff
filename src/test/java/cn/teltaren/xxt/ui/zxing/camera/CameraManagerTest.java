/*
 * Builds a landscape 640x480 grayscale camera frame that holds a QR code at the spot which falls
 * inside CameraManager's framing rectangle once the frame is turned to portrait. It then checks
 * that the luminance source CameraManager builds from that frame decodes to the encoded text.
 */
package cn.teltaren.xxt.ui.zxing.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** 扫码：横向的预览帧转成竖屏后，取景框内的二维码能被识别。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraManagerTest {

	@Test
	public void codeInsideTheViewfinderOfALandscapeFrameDecodes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CameraManager manager = new CameraManager(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = 640, height = 480;
		// 取景框在竖屏帧（宽 height、高 width）中的位置
		Rect f = manager.getFramingRect();
		// Scales the framing rect from screen pixels to the portrait frame: x by 480/screen width
		// and y by 640/screen height. For example, left 100 on a 320-px-wide screen gives
		// 100*480/320 = 150.
		int left = f.left * height / dm.widthPixels, top = f.top * width / dm.heightPixels;
		int w = f.right * height / dm.widthPixels - left, h = f.bottom * width / dm.heightPixels - top;
		BitMatrix qr = new QRCodeWriter().encode("http://127.0.0.1/scantologin.do", BarcodeFormat.QR_CODE, w, h);
		byte[] frame = new byte[width * height];
		// In a luminance frame 255 is white, so only the code's dark modules need drawing.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (qr.get(x, y)) {
					// 竖屏的 (left+x, top+y) 来自横向帧的 (top+y, height-1-(left+x))
					frame[top + y + (height - 1 - left - x) * width] = 0;
				}
			}
		}
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				manager.buildLuminanceSource(frame, width, height)))).getText();
		assertEquals("http://127.0.0.1/scantologin.do", text);
	}
}
