/*
 * Shows one image full screen, loading the original URL of the Image passed as the "image" extra
 * into a SmartImageView.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.os.Bundle;
import android.view.MotionEvent;

import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.smartimageview.SmartImageView;

import homecircles.cn.teltaren.xxt.R;

public class ImageShowerActivity extends XXTBaseActivity {
	private SmartImageView smartImage;
	private Image image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_shower_activity);
		image = (Image) getIntent().getSerializableExtra("image");
		smartImage=(SmartImageView)findViewById(R.id.smv_big_pic);
		smartImage.setImageUrl(image.getOriginal());

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the viewer.
		finish();
		return true;
	}

}
