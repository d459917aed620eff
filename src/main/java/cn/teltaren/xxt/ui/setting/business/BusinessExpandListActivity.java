/*
 * Shows a family's business services split into an opened list and an openable expandable list,
 * then redraws both from a server reply. onCreate reads intent extras to choose a mode: lookup by
 * appId, the logged-in user's own services, or a passed family whose header is filled from a
 * serialized student. initData binds the two adapters to the activity's own lists and then calls
 * loadBusnessList, which sends the request with this activity as the callback. onGetResult clears
 * and refills those same lists and notifies the adapters. onRestart reloads through a Handler and
 * clears refreshFlag, so later loads show no progress dialog.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessExpandListAdapter;
import cn.teltaren.xxt.adapter.BusinessListAdapter;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollExpandListView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务列表
 */
public class BusinessExpandListActivity extends XXTBaseActivity implements
		IApiCallBack {
	private ImageView business_btn_back;
	private NoScrollListView yktListView;
	private NoScrollExpandListView wktListView;
	private ScrollView scrollView;
	/**
	 * Backs the opened-services adapter; onGetResult refills it in place, so the adapter keeps
	 * seeing the same list object.
	 */
	List<BusinessBean> businessYktList = new ArrayList<BusinessBean>();
	/**
	 * Top-level openable services, each wrapping one bean plus its child beans; shared with the
	 * expandable adapter.
	 */
	private List<BusinessAllList> businessWktList = new ArrayList<BusinessAllList>();
	private TextView tv_yct_tip;
	private TextView tv_wct_tip;

	private ImageView faceImg;
	/**
	 * Static, so the last family shown by initTopData stays readable after this activity is gone
	 * and is shared by every instance.
	 */
	public static String parentPhone = "";
	public static String parentName = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView name;
	private TextView tel;
	private DisplayImageOptions options;
	private LinearLayout top;
	private BusinessExpandListAdapter wktAdapter;
	private BusinessListAdapter yktAdapter;
	private BusinessAllStudent allStudent;
	private Context aContext;

	private TextView yktTitleTv;
	private TextView wktTitleTv;
	/**
	 * Left as -1 when the "familyId" extra is absent, and that value is then sent as the request
	 * parameter.
	 */
	int familyId;
	private Role role;
	/**
	 * True until the first onRestart; it gates the progress dialog on each load.
	 */
	private boolean refreshFlag = true;
	private boolean isApp = false;
	private String appId;
	private TextView kktTv;
	private TextView bkktTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_expand_list_activity);
		isApp = getIntent().getBooleanExtra("isApp", false);
		appId = getIntent().getStringExtra("appId");
		aContext = BusinessExpandListActivity.this;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc()
				.showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.cacheInMemory().build();
		initView();

		role = BaseApplication.getRole();

		// In appId mode and in own-user mode the header is hidden and allStudent stays null, so
		// the expandable adapter receives null.
		if (!isApp) {
			boolean isPostBusi = getIntent().getBooleanExtra("flag", false);
			if (isPostBusi) {
				top.setVisibility(View.GONE);
				familyId = role.getUserId();
			} else {
				familyId = getIntent().getIntExtra("familyId", -1);
				allStudent = (BusinessAllStudent) getIntent()
						.getSerializableExtra("family");
				initTopData();
			}
		} else {
			top.setVisibility(View.GONE);
		}

		if (refreshFlag) {
			initData();
		}
	}

	/**
	 * 获取家庭中详细信息
	 */
	private void initTopData() {
		// Re-initialises the shared ImageLoader with the default configuration each time the
		// header is filled, before displaying the face image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(aContext));
		imageLoader.displayImage(allStudent.getUserThumb(), faceImg, options);
		name.setText(allStudent.getUserName());
		tel.setText(allStudent.getPhone());
		parentPhone = allStudent.getPhone();
		parentName = allStudent.getUserName();
	}

	private void initData() {
		// 已开通
		yktAdapter = new BusinessListAdapter(BusinessExpandListActivity.this,
				R.layout.business_ykt_item, businessYktList);
		yktListView.setAdapter(yktAdapter);

		// 未开通
		wktAdapter = new BusinessExpandListAdapter(this, businessWktList,
				familyId, allStudent, wktListView);
		wktListView.setAdapter(wktAdapter);

		loadBusnessList();
	}

	/**
	 * Opens the not-opened detail screen, passing the header's current name and phone text rather
	 * than the static fields.
	 */
	protected void startActivity(Context context, BusinessAllList bean, int flag) {
		Intent intent = new Intent(context, BusinessNotOpenActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("familyId", familyId);
		intent.putExtra("parentName", name.getText().toString());
		intent.putExtra("parentPhone", tel.getText().toString());
		context.startActivity(intent);
	}

	private void initView() {
		yktTitleTv = (TextView) findViewById(R.id.tv_ykt);
		wktTitleTv = (TextView) findViewById(R.id.tv_wkt);
		yktListView = (NoScrollListView) findViewById(R.id.lv_ykt);
		kktTv = (TextView) findViewById(R.id.tv_kkt_bus);
		bkktTv = (TextView) findViewById(R.id.tv_bkt_bus);
		wktListView = (NoScrollExpandListView) findViewById(R.id.lv_wkt);
		// A null indicator removes the expandable list's default group arrow.
		wktListView.setGroupIndicator(null);

		business_btn_back = (ImageView) findViewById(R.id.business_btn_back);
		faceImg = (ImageView) findViewById(R.id.iv_img);
		name = (TextView) findViewById(R.id.tv_name);
		tel = (TextView) findViewById(R.id.tv_tel);
		top = (LinearLayout) findViewById(R.id.ll_top);
		tv_yct_tip = (TextView) findViewById(R.id.tv_yct_tip);
		tv_wct_tip = (TextView) findViewById(R.id.tv_wct_tip);
		scrollView = (ScrollView) findViewById(R.id.sv_total);
		business_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		yktListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes businessYktList directly because the adapter was built on that
				// same list.
				BusinessBean bean = businessYktList.get(position);
				Intent intent = new Intent(BusinessExpandListActivity.this,
						BusinessOpenActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("familyId", familyId);
				startActivity(intent);
			}
		});

		// For these three package names the opened-service section is hidden entirely.
		String packageName = getPackageName();
		if ("com.kuaike.app".equals(packageName)
				|| "cn.teltaren.xxt.hebei".equals(packageName)
				|| "cn.ixmera.xxt.shandong".equals(packageName)) {
			findViewById(R.id.opened_service_linearlayout).setVisibility(
					View.GONE);
		}
	}

	/**
	 * 服务列表加载
	 */
	final void loadBusnessList() {
		// Only the first load shows a dialog; reloads after onRestart update silently.
		if (refreshFlag) {
			DialogUtil.showProgressDialog(this,"正在加载中...");
		}

		// appId mode queries by application; otherwise familyId is sent as a string, for example
		// "-1" when the extra was missing.
		if (isApp) {
			FoundRequestApi.getInstance().qureyBusinessByAppId(this, appId,
					this);
		} else {
			FoundRequestApi.getInstance().BusinessList(this,
					String.valueOf(familyId), this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The message is handled only after onRestart returns, so refreshFlag is already false
		// when loadBusnessList runs and no dialog appears.
		handler.sendEmptyMessage(1);
		refreshFlag = false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loadBusnessList();
		};
	};

	@Override
	public void onGetResult(String taskCode, String err_msg, JSONObject result,
			int requsetID) {
		try {
			if (refreshFlag) {
				DialogUtil.closeProgressDialog();
			}

			// Only request id 0 with a non-null body is treated as success; anything else shows a
			// failure toast.
			if (requsetID == 0 && result != null) {
				// Clearing first keeps repeated reloads from duplicating entries.
				businessYktList.clear();
				businessWktList.clear();
				BusinessListBean bean = JsonUtil.parseObject(
						result.toString(), BusinessListBean.class);
				if (bean != null) {
					List<BusinessBean> items = bean.getItems();
					for (BusinessBean item : items) {
						// Status 1 goes to the opened list; status 0 with a numeric belongTo of 0
						// or less becomes a top-level openable group; other statuses are dropped
						// here. A non-numeric belongTo throws NumberFormatException, caught below,
						// leaving the lists partly filled.
						if (item.getStatus() == 1) {
							businessYktList.add(item);
						} else if (item.getStatus() == 0) {
							if (Integer.parseInt(item.getBelongTo()) <= 0) {
								BusinessAllList list = new BusinessAllList();
								list.setBusinessBean(item);
								businessWktList.add(list);
							}
						}
					}

					// 得到未开通业务的组Item
					for (BusinessAllList list : businessWktList) {
						List<BusinessBean> businessBeans = new ArrayList<BusinessBean>();
						for (BusinessBean item : items) {
							if (item.getBelongTo().equals(
									list.getBusinessBean().getBusinessCode())) {
								if (Integer.parseInt(item.getBelongTo()) != 0) {
									businessBeans.add(item);
								}
							}
						}
						// isGroup is 1 when the group has at least one child and 0 otherwise, so
						// an empty group still gets an empty child list.
						if (businessBeans.size() > 0) {
							list.setIsGroup(1);
						} else {
							list.setIsGroup(0);
						}
						list.setBusinessBeans(businessBeans);
					}

					// The empty tips are only ever hidden here, so after the first non-empty load
					// they stay hidden even if a later reload comes back empty.
					if (businessWktList.size() > 0) {
						tv_wct_tip.setVisibility(View.GONE);
					}

					if (businessYktList.size() > 0) {
						tv_yct_tip.setVisibility(View.GONE);
					}

					// The titles and summary labels both use the sizes of the final lists, so
					// child items are not counted.
					yktTitleTv.setText("已开通服务(" + businessYktList.size() + ")");
					wktTitleTv.setText("可开通服务(" + businessWktList.size() + ")");
					kktTv.setText("已开通：" + businessYktList.size());
					bkktTv.setText("可开通：" + businessWktList.size());

					yktAdapter.notifyDataSetChanged();
					wktAdapter.notifyDataSetChanged();

				}
			} else {
				ToastUtil.showToast(aContext, "请求失败!");
			}
		} catch (Exception e) {
			// Any exception, including parse errors, is only printed; the dialog has already been
			// closed before parsing starts.
			e.printStackTrace();
		}

	}

}
