/*
 * This is the entry screen for opening a business the first time. It offers a back button, a
 * button that goes on to OpenBusinessInputNameActivity, and a scan button that launches
 * CaptureActivity for a business-open scan. onCreate looks up the views and sets this activity as
 * the single click listener for all three, and onClick dispatches on the view id. For one package
 * name the top-bar title is replaced.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;

import settings.cn.qtone.xxt.R;

/**
 * 开通业务首次开通
 *
 */
public class OpenBusinessActivity extends XXTBaseActivity implements
		OnClickListener {

	private Button openBtn;
	private Button sweepOpenBtn;
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_activity);
		TextView mtextview=(TextView)findViewById(R.id.open_business_top_bar);
		// pkName comes from the base class, and the comparison is an exact equals, so any other
		// package keeps the title set in the layout.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			mtextview.setText("开通和教育");
		}
		backBtn = (ImageView) findViewById(R.id.open_business_btn_back);
		backBtn.setOnClickListener(this);
		openBtn = (Button) findViewById(R.id.open_business_open_button);
		openBtn.setOnClickListener(this);
		sweepOpenBtn = (Button) findViewById(R.id.open_business_sweep_button);
		sweepOpenBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.open_business_btn_back) {
			finish();
		} else if (id == R.id.open_business_sweep_button) {

			Bundle bundle = new Bundle();
			// The scan purpose is passed as an int under the key "type", set to CaptureActivity's
			// business-open constant.
			bundle.putInt("type", CaptureActivity.QR_CODE_SCAN_TYPE_BUSINESS_OPEN);
			IntentUtil.startActivity(this, CaptureActivity.class,bundle);
		} else if (id == R.id.open_business_open_button) {

			// No extras are passed here, so the next screen starts its own input from scratch.
			IntentUtil.startActivity(OpenBusinessActivity.this,
					OpenBusinessInputNameActivity.class);
		}
	}
}
