/*
 * Payment method chooser: it takes a BusinessBean from the "bean" extra and passes it on to
 * OnlinePaymentActivity when online payment is tapped.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class SelectPaymentActivity extends XXTBaseActivity implements View.OnClickListener{

	private BusinessBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment);

		bean = (BusinessBean)getIntent().getSerializableExtra("bean");

		initViews();
	}

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.payment_online).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.payment_online) {
			Intent it = new Intent(mContext, OnlinePaymentActivity.class);
			it.putExtra("bean", bean);
			startActivity(it);

		} else if(v.getId() == R.id.btn_back) {
			finish();
			// Called right after finish() so that the slide-right animation replaces the default
			// exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

}
