/*
 * Shows a full-screen bottom popup offering two ways to call a contact: a CTD call row and a plain
 * phone row. The constructor picks texts, colours and the isCTDable flag by package name and user
 * role, and for some packages asks ContactsRequestApi for the remaining CTD minutes. Server
 * replies come back through onGetResult, where setminute rewrites the CTD row and can clear
 * isCTDable. The CTD row's click listener reads isCTDable, so its outcome depends on whether that
 * reply has been handled. Tapping either row or the close button dismisses the popup before any
 * activity or dialer is started.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.CTDContactLeftTimeBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the IApiCallBack for both CTD queries, so every server reply for this popup
 * lands in onGetResult.
 */
public class CallCtdPopuWindow extends PopupWindow implements
		IApiCallBack {
	private Context mcontext;
	private ContactsInformation contactInfo;
	/**
	 * Remaining free minutes (total minus used), filled from the 10015 reply.
	 */
	private int minute;
	private int used;

	private LinearLayout ctdLayout;
	private TextView callphoneTitle;
	private TextView callphoneDescript;
	/**
	 * Cleared whenever the CTD row is shown greyed out; the CTD click handlers show a "cannot
	 * call" toast instead of launching the call screen when it is false.
	 */
	boolean isCTDable = true;
	private LinearLayout generalPhoneLayout;
	private TextView generalCallPhone;
	private TextView generalCallPhoneDescript;
	private ProgressBar progressBar;
	View contentView;
	String pkName;
	/**
	 * Title and description texts for the CTD row; they are only filled in the android.teacher
	 * branches.
	 */
	String tip = "";
	String teacherCtdTip = "";
	/**
	 * Preferences file "login.xml", read on click for the "notShowPrompted" flag that skips the
	 * confirmation screen.
	 */
	SharedPreferences sp;

	public CallCtdPopuWindow(Context mcontext, final ContactsInformation contactInfo) {
		super(mcontext);
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.callphone_popu, null);
		this.mcontext = mcontext;
		this.contactInfo = contactInfo;
		sp = mcontext.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent dark backdrop; because the popup fills the parent, it dims the whole
		// screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(true);
		ctdLayout = (LinearLayout) contentView.findViewById(R.id.ctd_layout);
		callphoneTitle = (TextView) contentView
				.findViewById(R.id.callphone_title);
		callphoneDescript = (TextView) contentView
				.findViewById(R.id.callphone_descript);
		generalPhoneLayout = (LinearLayout) contentView
				.findViewById(R.id.general_phone_layout);
		generalCallPhone = (TextView) contentView
				.findViewById(R.id.general_call_phone);
		generalCallPhoneDescript = (TextView) contentView
				.findViewById(R.id.general_call_phone_descript);
		TextView callclose = (TextView) contentView.findViewById(R.id.call_close);
		progressBar = (ProgressBar)contentView.findViewById(R.id.progressBar);
		
		pkName = ShareData.getInstance().getConfigRead().getPkName();
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			initCallCTDLeftTime();
			String text = "您本月共有100"+ "分钟的免费通话时间";
			String minutesText = "100"+ "分钟";

			// Colours only the minute count red: "100分钟" starts at index 5 of the text and is 5
			// chars long, so the span covers 5..10.
			int mStart = text.indexOf(minutesText);

			int mEnd = mStart + minutesText.length();

			SpannableStringBuilder styled = new SpannableStringBuilder(text);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			styled.setSpan(redSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			callphoneDescript.setText(styled);
			callphoneDescript.setVisibility(View.VISIBLE);
			generalCallPhoneDescript.setVisibility(View.VISIBLE);
			callphoneTitle.setText(mcontext.getResources().getString(R.string.gd_app_name)+"电话");
		} else if (pkName.equals("cn.teltaren.xxt")) {
			Role role = BaseApplication.getRole();
			// For user type 1 only the title changes; all other roles keep the layout defaults.
			if (role.getUserType() == 1) {
				callphoneTitle.setText("点击拨号");
			}
		} else if(pkName.equals("cn.teltaren.xxt.zhejiang")) {
			Role currentRole = BaseApplication.getRole();
			// When both the user's type and the contact's type are 1, the CTD row is greyed, given
			// a fixed refusal text and disabled.
			if (currentRole.getUserType() == 1 && contactInfo.getType()==1) {
				callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
				callphoneDescript.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
				ctdLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
				callphoneDescript.setText("教师间不支持拨打CTD电话");
				callphoneTitle.setVisibility(View.VISIBLE);
				callphoneDescript.setVisibility(View.VISIBLE);
				isCTDable = false;
			}
			else {
				// A contact with a non-empty CTD value keeps the row enabled; a null or empty
				// value greys it and clears isCTDable.
				if(contactInfo!=null && contactInfo.getCtd()!=null && !contactInfo.getCtd().equals("")){
					callphoneDescript.setText("享受一定时长免费语音通话");
					callphoneDescript.setVisibility(View.VISIBLE);
				}
				else{
					callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.ctd_disable_front_color));
					callphoneDescript.setTextColor(mcontext.getResources().getColor(R.color.ctd_disable_front_color));
					callphoneDescript.setText(teacherCtdTip);
					callphoneTitle.setVisibility(View.VISIBLE);
					callphoneDescript.setVisibility(View.VISIBLE);
					ctdLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
					isCTDable = false;
				}
				// Users whose type is not 1 get the plain phone row greyed, though its click
				// listener stays attached.
				if (currentRole.getUserType() == 1) {
				}
				else{
					generalPhoneLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
					generalCallPhone.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
					generalCallPhoneDescript.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
				}
			}
		}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
			tip = mcontext.getResources().getString(R.string.zj_app_name2)+"电话";
			// Placeholder text shown until the 10015 reply reaches setminute and replaces it.
			teacherCtdTip = "正在查询剩余通话时间...";
			callphoneDescript.setText(teacherCtdTip);
			callphoneDescript.setVisibility(View.VISIBLE);
			initCallCTDLeftTime();
			callphoneTitle.setText(tip);
			generalCallPhoneDescript.setVisibility(View.VISIBLE);
		}else {
			generalCallPhoneDescript.setVisibility(View.VISIBLE);
		}

		ctdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the popup first; every branch below then either starts another screen or
				// shows a toast.
				dismiss();
				Bundle bundle = new Bundle();
				// Most CTD targets read the contact from the bundle under "object"; the base
				// package passes it straight as a serializable extra instead.
				bundle.putSerializable("object", contactInfo);
				if (pkName.equals("cn.teltaren.xxt")) {
					IntentProjectUtil.startActivityByActionNameSeries(
							(Activity) mcontext,
							IntentStaticString.QTCallPhoneActivityStr, "object",
							contactInfo);
				} else if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					IntentProjectUtil.startActivityByActionName(
							(Activity) mcontext,
							IntentStaticString.GDCTDActivity, bundle);
				}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){
					Role role = BaseApplication.getRole();
					// If the role's CTD flag is not 1 and the contact has type 2, the user is sent
					// to the CTD opening web page and nothing else runs; "&terminal=android" is
					// appended as an extra query parameter to the role's URL.
					if(handlerCallEvent(role,contactInfo)){
						
					}else{
						if(contactInfo.getType () == 2){
							gotoWebView(role.getCtdOpenUrl()+"&terminal=android", "CTD开通");
							return;
						}
					}
					
					// When DateUtil.isBusyHour() returns false, only the 22:00-06:00
					// unavailability toast is shown and no call screen opens.
					if(!DateUtil.isBusyHour()){
						Toast.makeText(mcontext, "22:00-06:00期间CTD电话不可用，请在其他时间拨打", Toast.LENGTH_LONG).show();
					}else{
						if (isCTDable) {
							IntentProjectUtil.startActivityByActionName((Activity) mcontext, IntentStaticString.ConfirmCTDCallActivity, bundle);
						} else {
							Toast.makeText(mcontext, "不能拨打CTD电话",
									Toast.LENGTH_LONG).show();
						}
					}	
				}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
					Role currentRole = BaseApplication.getRole();
					// Type-1 user calling a type-1 contact opens the dialer with the contact's
					// short number; with no short number the tap just closes the popup.
					if(currentRole.getUserType() == 1 && contactInfo.getType()==1){
						if(contactInfo!=null && !TextUtils.isEmpty(contactInfo.getShortPhone())){
							Intent dial = new Intent(Intent.ACTION_DIAL,  
								      Uri.parse("tel:"+contactInfo.getShortPhone()));
								      dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								      mcontext.startActivity(dial);
						}
					}else {
						if (isCTDable) {
							dismiss();

							// Once the user has set "notShowPrompted", the confirmation screen is
							// skipped and the call screen opens directly, after a statistics code
							// chosen by contact type (type 2 vs. any other).
							boolean skipPrompt = sp.getBoolean("notShowPrompted", false);
							if(skipPrompt){
								if(contactInfo.getCtd()==null||contactInfo.getCtd().equals("")){
									Toast.makeText(mcontext, "不能拨打CTD电话",
											Toast.LENGTH_LONG).show();
								}else{
									if(contactInfo.getType() ==2){
										StatisticalUtil.setStatisticaldata("009000");
									}else{
										StatisticalUtil.setStatisticaldata("012000");
									}
									// Extra values the direct call screen receives: origin marker
									// 1000 and "isaddgroup" set to "0".
									bundle.putInt("formIdentify", 1000);
									bundle.putString("isaddgroup", "0");
									IntentProjectUtil.startActivityByActionName(
											(Activity) mcontext,
											IntentStaticString.GdCtdPhoneActivity, bundle);
								}
							}else{
								IntentProjectUtil.startActivityByActionName((Activity) mcontext, IntentStaticString.ConfirmCTDCallActivity, bundle);
							}
						} else {
							Toast.makeText(mcontext, "不能拨打CTD电话",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Packages without a branch of their own go straight to the generic CTD
					// activity.
					IntentProjectUtil.startActivityByActionName(
							(Activity) mcontext, IntentStaticString.CTDActivity,
							bundle);
				}
			}
		});

		generalPhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// In the zhejiang and android.teacher packages the dialer opens only when there is
				// no role or the user type is not 2; a type-2 user just sees the popup close.
				// ACTION_DIAL fills in the number but does not place the call.
				if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){
					 Role role = BaseApplication.getRole();
					 if(role == null || role.getUserType() != 2){
						  Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactInfo.getPhone()));
						  dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						  mcontext.startActivity(dial);
					 }
				}else{
					 Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactInfo.getPhone()));
					 dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 mcontext.startActivity(dial);
				}
			}
		});

		callclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dismiss when released above the popup content
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/** 判断是否开通CTD */
	final boolean handlerCallEvent(final Role role, final ContactsInformation user) {
		// Only the role's CTD flag decides the result; the contact argument is not consulted.
		return role.getCtdEnable() == 1 ? true : false;
	}

	/**
	 * Opens BrowserActivity with the URL, a fixed type 1 and the given label as "id"; NEW_TASK
	 * lets it start from any Context.
	 */
	protected void gotoWebView(String openUrl, String id) {
		Intent it = new Intent(mcontext, BrowserActivity.class);
		it.putExtra("url", openUrl);
		it.putExtra("type", 1);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("id", id);
		mcontext.startActivity(it);
	}

	// ////////////// 获取ctd剩余时长////////////////
	private void initCallCTDLeftTime() {
		// The reply arrives in onGetResult with cmd 10015.
		ContactsRequestApi.getInstance().CallCTDLeftTime(mcontext, this);
	}

	private void isOpenedCTD(){
		// The spinner stays visible until the 100225 reply hides it.
		progressBar.setVisibility(View.VISIBLE);
		ContactsRequestApi.getInstance().IsOpenedCTD(mcontext, this);
	}

	@Override
	public void onGetResult(String requstCode, String resultCode,
			JSONObject object, int state) {
		// Only replies with state 0, a non-null object and a cmd other than -1 get past these
		// guards; a missing key throws and is caught by the outer catch.
		try {

			if (state == 1) {
				return;
			}
			if (object == null) {
				return;
			}
			if (object.getInt("cmd") == -1) {
				return;
			}
			if (state != 0) {
				return;
			}
			int nCmd = object.getInt("cmd");
			if (10015 == nCmd) {
				CTDContactLeftTimeBean itemBean = JsonUtil.parseObject(
						object.toString(), CTDContactLeftTimeBean.class);
				if (itemBean != null) {
					// Example: minutes 100, used 30 gives minute 70, and setminute receives (70,
					// 30).
					minute = itemBean.getMinutes() - itemBean.getUsed();
					used = itemBean.getUsed();
					setminute(minute, used);
				}
			} else if (10014 == nCmd) {
				// Shows the server's "resultMsg" as a toast in these packages, while the base
				// package uses "msg" only when "state" is not -1.
				if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
					if (state == 1) {
						Toast.makeText(mcontext, "请求失败！", Toast.LENGTH_LONG).show();
					} else {
						try {
							String msg = object.getString("resultMsg");
							Toast.makeText(mcontext, msg, Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else if (pkName.equals("cn.teltaren.xxt")) {
					try {
						int code = object.getInt("state");
						if (code != -1) {
							String msg = object.getString("msg");
							Toast.makeText(mcontext, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Reads "state" without using it; a missing key is only logged.
						object.getInt("state");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if(100225 == nCmd){
				// Reply to isOpenedCTD: hides the spinner and copies "isOpenedCtd" into the shared
				// Role, which handlerCallEvent reads on the next CTD tap.
				progressBar.setVisibility(View.GONE);
				int isOpened = object.getInt("isOpenedCtd");
				setHandleCTD (isOpened);
				try {
					int code = object.getInt("state");
					if (code != -1) {
						String msg = object.getString("msg");
						Toast.makeText(mcontext, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the CTD row from the remaining and used minutes; in the android.teacher package it
	 * can also disable the row, elsewhere it only replaces the description text.
	 */
	private void setminute(int minute, int used) {
		if(pkName.equals("cn.teltaren.xxt.android.teacher")){
			Role currentRole = BaseApplication.getRole();
			// Same type-1/type-1 test as the click handler: the row becomes a short-number row,
			// and its text depends only on whether a short number exists; isCTDable is cleared so
			// the CTD path is not used.
			if (currentRole.getUserType() == 1 && contactInfo.getType()==1) {
				if(contactInfo!=null && !TextUtils.isEmpty(contactInfo.getShortPhone())){
					tip = mcontext.getResources().getString(R.string.zj_school_short_phone);
					teacherCtdTip = "对方已加入校园网";
					callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.app_theme_color1));
				}else{
					tip = mcontext.getResources().getString(R.string.zj_school_short_phone);
					teacherCtdTip = "对方尚未登记校园网短号";
					callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
					ctdLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
				}
				isCTDable = false;
			}else {
				// Outside the hours DateUtil.isBusyHour() accepts, the row is greyed regardless of
				// minutes left.
				if(!DateUtil.isBusyHour()){
					teacherCtdTip = "\t22:00-06:00期间CTD电话不可用，请在其他时间拨打";
					callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
					ctdLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
					isCTDable = false;
				}else{
					// Zero or negative remaining minutes disable the row; a positive count shows
					// used and remaining, e.g. "已使用…30分钟，剩余…70分钟".
					if(minute>0){
						teacherCtdTip = "\t本月已使用通话时长"+used+"分钟，剩余通话时长"+minute+"分钟";
						callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.app_theme_color1));
					}else{
						teacherCtdTip = "本月免费通话时长已用完";
						callphoneTitle.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
						ctdLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
						isCTDable = false;
					}
					if (currentRole.getUserType() == 1) {
					}
					else{
						generalPhoneLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.public_line_eo));
						generalCallPhone.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
						generalCallPhoneDescript.setTextColor(mcontext.getResources().getColor(R.color.txt_gray_color));
					}
				}
			}
			// Common tail: whichever tip was chosen above is shown and both views made visible.
			callphoneDescript.setText(teacherCtdTip);
			callphoneTitle.setVisibility(View.VISIBLE);
			callphoneDescript.setVisibility(View.VISIBLE);
		}else{
			// Example minute 30: the text is "您本月剩余30分钟…", so "30" is found at index 5 and mEnd =
			// 5 + 2 + 2 = 9, reddening "30分钟".
			String text = "您本月剩余" + minute + "分钟的免费通话时间";
			String minutesText = String.valueOf(minute);

			int mStart = text.indexOf(minutesText);

			int mEnd = mStart + minutesText.length() + 2;

			SpannableStringBuilder styled = new SpannableStringBuilder(text);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			styled.setSpan(redSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			callphoneDescript.setText(styled);
		}
		
	}
	
	/**
	 * Stores the server's opened flag on the application-wide Role, so it outlives this popup.
	 */
	private void setHandleCTD(int isOpen){
		Role role = BaseApplication.getRole();
		role.setCtdEnable(isOpen);
	}
}
