/*
 * Shows the details of a business that is not yet open and lets the user start opening it.
 * onCreate reads the business bean, family id, parent phone and parent name from the launching
 * Intent. initview then finds the views and wires the buttons, and initData fills them in, so
 * initview must run first. For user type 1 the open button asks for confirmation and sends the
 * open request here, and the reply arrives in onGetResult. Other users are forwarded to another
 * screen chosen by the app's package name, and sendMessage reports statistics events only under
 * one package name.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessJXActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessJXOnlyActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * Implements IApiCallBack so that the activity itself receives the reply to the request started in
 * openBusiness.
 */
public class BusinessNotOpenActivity extends XXTBaseActivity implements
		IApiCallBack {
	private ImageView btn_back, details_icon;
	private TextView details_title, details_cp, details_money, details_open,
			details_content;
	private Context aContext;
	private Bundle bundle;
	/**
	 * Set to -1 when the Intent has no "familyId" extra, and passed unchanged to the open request
	 * and to the detail screens.
	 */
	int familyId;
	/**
	 * Read from the "bean" extra in onCreate; initData, the dialog and every click path
	 * dereference it without a null check, so the launching Intent has to supply it.
	 */
	BusinessAllList bean = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * The phone and name are only used in the confirmation text of gotoOpenBusiness; a missing
	 * extra is concatenated as "null".
	 */
	private String phone;
	private String name;
	Role role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.business_not_open_activity);
		aContext = this;
		options = ImageUtil.getDisplayImageOptions();
		bean = (BusinessAllList) getIntent().getSerializableExtra("bean");
		familyId = getIntent().getIntExtra("familyId", -1);
		phone = getIntent().getStringExtra("parentPhone");
		name = getIntent().getStringExtra("parentName");

		role = BaseApplication.getRole();

		this.initview();
		this.initData();
	}

	private void initData() {
		details_title.setText(bean.getBusinessBean().getName());
		// The loader is initialised with a default configuration here, before displayImage is
		// called on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(aContext));
		imageLoader.displayImage(bean.getBusinessBean().getIcon(),
				details_icon, options);
		details_cp.setText(bean.getBusinessBean().getName());
		// A negative price hides the price line entirely; zero or more is shown as the price
		// followed by the per-month suffix.
		if (bean.getBusinessBean().getPrice() < 0) {
			details_money.setVisibility(View.GONE);
		} else {
			details_money.setVisibility(View.VISIBLE);
			details_money.setText(bean.getBusinessBean().getPrice() + "元/月");
		}

		details_content.setText(bean.getBusinessBean().getDesc());
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		details_title = (TextView) this
				.findViewById(R.id.business_details_title);
		btn_back = (ImageView) this.findViewById(R.id.business_btn_back);

		details_icon = (ImageView) this.findViewById(R.id.business_details_icon);
		details_cp = (TextView) this.findViewById(R.id.business_details_cp);
		details_money = (TextView) this
				.findViewById(R.id.business_details_money);
		details_open = (TextView) this.findViewById(R.id.business_details_open);
		details_content = (TextView) this
				.findViewById(R.id.business_details_content);

		// The button label and the click action both branch on the same user type value, so the
		// text and the behaviour stay in step.
		if (role.getUserType() == 1) {

			details_open.setText("协助开通");
		} else {
			details_open.setText("马上开通");
		}

		details_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (role.getUserType() == 1) {
					gotoOpenBusiness();
				} else {

					// The package name decides the target screen. The first two names open
					// OpenBusinessJXActivity, the next opens OpenBusinessJXOnlyActivity, and the
					// one after that goes either to the GD detail screen or to registration. Any
					// other name opens the generic detail screen with "open" set to 1.
					if (null != pkName
							&& (pkName.equals("cn.teltaren.xxt.hebei") || pkName
									.equals("cn.ixmera.xxt.shandong"))) {
						Intent intent = new Intent(BusinessNotOpenActivity.this,
								OpenBusinessJXActivity.class);

						intent.putExtra("bean", bean);
						startActivity(intent);

					} else if (pkName.equals("com.kuaike.app")) {
						Intent intent = new Intent(BusinessNotOpenActivity.this,
								OpenBusinessJXOnlyActivity.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					} else if (pkName.equals("cn.teltaren.xxt.guangdong")) {
						// A null role or a user id of 112 skips the detail screen; instead a
						// "user_register" event is recorded and QuickLoginActivity opens with type
						// 3.
						if (role != null && role.getUserId() != 112) {
							Intent intent = new Intent(
									BusinessNotOpenActivity.this,
									BusinessOpenDetailGDActivity.class);
							intent.putExtra("bean", bean);
							intent.putExtra("familyId", familyId);
							intent.putExtra("open", 1);
							startActivity(intent);
						} else {

							// Here role may be null, and in that case sendMessage passes true as
							// its second statistics argument.
							String eventType = "user_register";
							String eventName = "2";
							int eventNum = 1;
							String extra1 = "2";
							String extra2 = "1";
							sendMessage(eventType, eventName, eventNum, extra1,
									extra2);

							CountUtil.onEvent(BusinessNotOpenActivity.this,
									"user_register");

							Intent intent = new Intent(
									BusinessNotOpenActivity.this,
									QuickLoginActivity.class);
							Bundle b = new Bundle();
							b.putInt("type", 3);// 注册标识
							intent.putExtras(b);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(BusinessNotOpenActivity.this,
								BusinessOpenDetailActivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("familyId", familyId);
						intent.putExtra("open", 1);
						startActivity(intent);
					}

				}

			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Builds a confirmation dialog with the parent's name and phone, then the business name as
	 * shown in details_cp, then its description. For name A, phone 123 and business X, the message
	 * begins 您将为A(123)协办开通"X", followed by a line break. Only the positive button goes on to
	 * openBusiness, and setCancelable(false) keeps the back key from dismissing the dialog.
	 */
	public void gotoOpenBusiness() {// 去开通
		String cpName = details_cp.getText().toString();
		String msg = "您将为" + name + "(" + phone + ")" + "协办开通\"" + cpName
				+ "\",\n";
		final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
		aBuilder.setMessage(msg + bean.getBusinessBean().getDesc());
		aBuilder.setTitle("提示");
		aBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 点击取消后
						dialog.dismiss();
					}
				});
		aBuilder.setPositiveButton("去开通",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 点击去开通按钮后
						openBusiness();
					}
				});
		aBuilder.setCancelable(false);
		aBuilder.create().show();
	}

	/**
	 * Shows a progress dialog first; passing this as the callback lets onGetResult close it. The
	 * business code is sent as a string together with familyId and the value 1.
	 */
	final void openBusiness() {

		DialogUtil.showProgressDialog(this, "正在加载中...");
		FoundRequestApi.getInstance().BusinessOporCl(this, familyId,
				String.valueOf(bean.getBusinessBean().getBusinessCode()), 1,
				this);
	}

	/**
	 * The progress dialog is closed before anything else, whatever the reply. Error code "50005"
	 * shows nothing. Otherwise "cmd" decides the result: -1 shows the service-unavailable toast,
	 * flag 0 shows the server's "msg" for either user type, and any other flag shows a generic
	 * failure. A missing "cmd" or "msg" throws JSONException, which is printed with no toast
	 * shown.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onGetResult(String requestUrl, String errorCode, JSONObject jb,
			int flag) {
		try {
			DialogUtil.closeProgressDialog();
			if ("50005".equals(errorCode)) {

			} else {
				int commod = jb.getInt("cmd");

				if (commod != -1) {

					if (flag == 0) {
						if (role.getUserType() == 1) {
							ToastUtil.showToast(aContext, jb.getString("msg"));
						} else {
							ToastUtil.showToast(aContext, jb.getString("msg"));
						}
					} else {
						ToastUtil.showToast(aContext, "请求失败!");
					}

				} else {
					ToastUtil.showToast(aContext, "无法响应您请求的服务!");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports only under one package name. The second argument is true when role is null and false
	 * otherwise, with 103 and "1" fixed. Both callbacks are empty, so the reply is ignored.
	 */
	@Override
	protected void sendMessage(String eventType, String eventName, int eventNum,
			String extra1, String extra2) {

		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						this.mContext, true, 103, eventName, "1", eventType,
						eventNum, extra1, extra2, new IApiCallBack() {

							@Override
							public void onGetResult(String requestUrl,
									String errorCode, JSONObject jb, int flag) {

							}

						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						this.mContext, false, 103, eventName, "1", eventType,
						eventNum, extra1, extra2, new IApiCallBack() {

							@Override
							public void onGetResult(String requestUrl,
									String errorCode, JSONObject jb, int flag) {

							}

						});
			}
		}
	}

}
