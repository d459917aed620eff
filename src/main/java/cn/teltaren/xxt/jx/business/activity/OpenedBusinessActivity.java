/*
 * Shows the parent's subscribed business items in a list. onCreate sets up the views, starts the
 * list request with this activity as both context and callback, and shows a progress dialog.
 * onGetResult parses the reply into the adapter or shows the empty view, then closes the dialog.
 */
package cn.teltaren.xxt.jx.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.BusinessShareList;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.jx.business.adapter.OpenedBusinessListViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenedBusinessActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private TextView tvBack;
	private ListView lv;
	private LinearLayout llEmpty;

	private BusinessShareList businessShareList;
	private OpenedBusinessListViewAdapter mOpenedBusinessListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opened_business_jx);

		mOpenedBusinessListViewAdapter = new OpenedBusinessListViewAdapter(
				mContext);

		tvBack = (TextView) findViewById(R.id.tvBack);
		lv = (ListView) findViewById(R.id.lv);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);

		tvBack.setOnClickListener(this);
		lv.setAdapter(mOpenedBusinessListViewAdapter);

		// The reply arrives in onGetResult, which is the only place the dialog shown below gets
		// closed.
		LoginRequestApi.getInstance().getParentBusinessList(OpenedBusinessActivity.this, OpenedBusinessActivity.this);

		DialogUtil.showProgressDialog(this, "正在加载已订购列表。。。");
	}

	@Override
	public void onGetResult(String tag, String commad, JSONObject response,
			int result) {
		// 100021: parent business list command
		if (result == 0 && commad.equals("100021")) {
			try {
				businessShareList = JsonUtil
						.parseObject(response.toString(),
								BusinessShareList.class);

				// A null parse leaves both views as they were; a null items list throws inside the
				// try and is swallowed the same way.
				if (null != businessShareList) {
					List list_businesss = businessShareList
							.getItems();
					if (list_businesss.size() >0) {
						lv.setVisibility(View.VISIBLE);
						llEmpty.setVisibility(View.GONE);

						mOpenedBusinessListViewAdapter.setItems(list_businesss);
						mOpenedBusinessListViewAdapter.notifyDataSetChanged();
					} else {
						lv.setVisibility(View.GONE);
						llEmpty.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {

			}
		}
		// Runs for every callback, including failed results and other commands, so any reply
		// closes the dialog.
		DialogUtil.closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			finish();
		}
	}

}
