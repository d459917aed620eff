/*
 * Shows a screen for sharing a link to the WeChat timeline, to a WeChat chat, or by SMS. onCreate
 * picks a title, image URL, hint, link and icon from one of four branches chosen by the inherited
 * pkName, and asks HomeRequestApi for share content. Intent extras read by getBundle then override
 * those defaults, and initView shows the QR image and texts. A later "100720" reply in onGetResult
 * replaces title, content, image and link again, so what gets shared depends on whether that reply
 * arrived before the click. A WeChat share builds a webpage message with the app icon as its
 * thumbnail and then closes the screen.
 */
package cn.teltaren.xxt.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.xxt.bean.ShareBean;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 
 *@类描述：分享到微信界面
 */

public class ShareToWX extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	/**
	 * Intent extra keys read by getBundle; a caller may set any subset, and each one present
	 * replaces the value chosen in onCreate.
	 */
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IMAGEURL = "imageUrl";
	public static final String URL = "url";

	private ImageView back, code;
	private TextView share_to_wx_hint, share_to_wx_text;
	private View share_friends, share_weixin,share_to_msg;
	private Bundle bundle;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private IWXAPI api;
	/**
	 * These start empty so a package matching no branch in onCreate still has non-null text;
	 * extras or the server reply may later set them to null.
	 */
	private String title = "", content = "", imageUrl = "", url = "";
	private String hintStr = "";
	private String textStr = "";
	private String WEIXIN_APP_ID = "";
	/**
	 * Drawable used as the WeChat thumbnail; only the package branches in onCreate set it.
	 */
	private int appIconResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_to_wx_activity);
		// The first two branches also set title, imageUrl and url; the last two leave them empty
		// until extras or the server reply fill them.
		if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
			title = "我正在使用浙江和教育手机版，感觉不错，你也来试试吧。";
			imageUrl = "http://www.school-portal.example/v2t/mh/images/mobile/qrcode.png";
			hintStr = "扫描二维码,下载浙江和教育客户端";
			url = "http://t.cn/R7wPpAR";
			textStr = String.format(getResources().getString(R.string.xxt_app_share_text_str), getResources().getString(R.string.zj_app_name3));
			appIconResId = R.drawable.zj_ic_launcher2;
			HomeRequestApi.getInstance().ShareContent(this,this, 0,0);
		} else if ("cn.teltaren.xxt.zhejiang".equals(pkName)) {
			title = "我正在使用普陀智慧校园手机版，感觉不错，你也来试试吧。";
			imageUrl = "http://www.school-portal.example/v2t/mh/images/parent_mobile/putuo.png";
			hintStr = "扫描二维码,下载普陀智慧校园客户端";
			url = "http://t.cn/RLhtmOi";
			textStr = String.format(getResources().getString(R.string.xxt_app_share_text_str), getResources().getString(R.string.zj_app_name));
			appIconResId = R.drawable.zj_ic_launcher3;
			HomeRequestApi.getInstance().ShareContent(this,this, 0, 0);
		} else if ("com.kuaike.app".equals(pkName)) {
			hintStr = "扫描二维码,下载江西人人通客户端";
			textStr = String.format(getResources().getString(R.string.xxt_app_share_text_str), getResources().getString(R.string.jx_app_name));
			appIconResId = R.drawable.jx_ic_launcher;
			DialogUtil.showProgressDialog(this, "正在加载...");
			HomeRequestApi.getInstance().ShareContent(this,this, 0, 0);
		} else if ("teltaren.xxt.gz".equals(pkName)) {
			hintStr = "扫描二维码,下载贵州和校园客户端";
			textStr = "把贵州和校园分享到好友:";
			appIconResId = R.drawable.gz_ic_launcher;
			DialogUtil.showProgressDialog(this, "正在加载...");
			HomeRequestApi.getInstance().ShareContent(this,this, 0, 0);
		}
		// The WeChat app id also depends on pkName and is registered before any share, so sendReq
		// goes out under that id.
		WEIXIN_APP_ID = SharePopup.getWeiXinAppId(pkName);
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID,false);
		api.registerApp(WEIXIN_APP_ID);
		// Must run after the branch defaults so extras override them, and before initView so the
		// QR image and texts use the final values.
		getBundle();
		initView();
	}

	private void getBundle() {
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(TITLE)) {
				title = bundle.getString(TITLE);
			}
			if (bundle.containsKey(CONTENT)) {
				content = bundle.getString(CONTENT);
			}
			if (bundle.containsKey(IMAGEURL)) {
				imageUrl = bundle.getString(IMAGEURL);
			}
			if (bundle.containsKey(URL)) {
				url = bundle.getString(URL);
			}
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.share_to_wx_btn_back);
		code = (ImageView) findViewById(R.id.share_to_wx_code);
		share_to_wx_hint = (TextView) findViewById(R.id.share_to_wx_hint);
		share_to_wx_text = (TextView) findViewById(R.id.share_to_wx_text);
		share_friends = findViewById(R.id.share_to_wx_friends);
		share_weixin = findViewById(R.id.share_to_wx_weixin);
		share_to_msg = findViewById(R.id.share_to_msg);
		
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = ImageUtil.getDisplayImageOptions();
		// A null or empty URL skips loading and leaves the code image as the layout sets it.
		if (null != imageUrl && !(imageUrl.equals(""))) {
			imageLoader.displayImage(imageUrl, code, options);
		}
		share_to_wx_hint.setText(hintStr);
		share_to_wx_text.setText(textStr);
		
		
		back.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_friends.setOnClickListener(this);
		share_to_msg.setOnClickListener(this);
		
		// The SMS option shows only for the same four package names handled in onCreate; any other
		// package hides it.
		if("teltaren.xxt.gz".equals(pkName)||"com.kuaike.app".equals(pkName) 
				|| "cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)){
			share_to_msg.setVisibility(View.VISIBLE);
		}else{
			share_to_msg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_to_wx_btn_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		} else if (v.getId() == R.id.share_to_wx_friends) {
			// Statistics are recorded only for this package and only when the user id is not 112;
			// the share itself happens for every user.
			if("cn.teltaren.xxt.android.teacher".equals(pkName) && role.getUserId()!=112){
				StatisticalUtil.setStatisticaldata("003000");
			}		
			// The timeline scene posts publicly to the user's feed, while the session scene below
			// sends to a chat.
			shareToWeiXin(SendMessageToWX.Req.WXSceneTimeline);
		} else if (v.getId() == R.id.share_to_wx_weixin) {
			if("cn.teltaren.xxt.android.teacher".equals(pkName) && role.getUserId()!=112){
				StatisticalUtil.setStatisticaldata("003001");
			}
			shareToWeiXin(SendMessageToWX.Req.WXSceneSession);
		} else if (v.getId() == R.id.share_to_msg) {// 发送短信
			Intent smsIntent = new Intent("android.intent.action.VIEW");
			// Nulls become empty strings so the body never contains the text "null"; for example,
			// a null title with url "u" gives "\nu".
			if(title==null){
				title="";
			}
			if(url==null){
				url="";
			}
			// This package sends the title alone; all others append the link on a new line.
			if("com.kuaike.app".equals(pkName)){
				smsIntent.putExtra("sms_body",
						title);
			}else{
				smsIntent.putExtra("sms_body",
						title + "\n" + url);
			}
			
			// VIEW with the MMS-SMS type opens the device's messaging app with the body prefilled;
			// nothing is sent from here.
			smsIntent.setType("vnd.android-dir/mms-sms");
			startActivity(smsIntent);
		}
	}

	private void shareToWeiXin(int type) {
		shareURLToWeiXin(title, content, url, appIconResId, type);
	}

	/**
	 * 
	 * @param url
	 *            分享的url
	 * @param type
	 *            发送的方向1代表发送到朋友圈，0代表发送给微信好友
	 * */
	private void shareURLToWeiXin(final String title, String description,
			String url, int appIconResId, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(
				webpage);
		// An empty description falls back to the title; shareToWeiXin passes content, which stays
		// empty unless an extra or the server reply sets it.
		if (StringUtil.isEmpty(description)) {
			description = title;
		}
		mediaMessage.title = title;
		mediaMessage.description = description;

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				appIconResId);
		// A null decode leaves the message without a thumbnail rather than failing; passing true
		// recycles the icon once it is encoded.
		if (icon != null) {
			mediaMessage.thumbData = pngBmpToByteArray(icon, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// "webpage" plus the current milliseconds, e.g. 12345, gives "webpage12345" as the
		// request's transaction id.
		req.transaction = buildTransaction("webpage");
		req.message = mediaMessage;
		req.scene = type;
		api.sendReq(req);
		// The activity closes as soon as the request is handed to WeChat, without waiting for any
		// result.
		finish();
	}

	private String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG into a byte array. With needRecycle true, the bitmap is recycled
	 * after compress, so the caller must not draw it afterwards. A failure closing the stream is
	 * printed and the bytes are still returned.
	 */
	public static byte[] pngBmpToByteArray(Bitmap image, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();    
		image.compress(Bitmap.CompressFormat.PNG, 100, output);    
		if (needRecycle) {    
			image.recycle();    
		}     
		byte[] result = output.toByteArray();  
		try {    
			output.close();    
		} catch (Exception e) {    
			e.printStackTrace();    
		}    
		return result;
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject response, int statusCode) {
		DialogUtil.closeProgressDialog();
		// A non-zero statusCode only shows the fetch-failure toast.
		if (statusCode == 0) {
			try {
				// A reply without an integer "state" throws JSONException and ends in the
				// parsing-error toast.
				int state = response.getInt("state");
				switch (state) {
				case 1:
					if ("100720".equals(cmd)) {
						ShareBean bean = JsonUtil.parseObject(response.toString(), ShareBean.class);
						if (bean != null) {
							// Title and content both take the bean's content and replace the
							// values from onCreate or extras. Null fields from the bean pass
							// straight through, and the SMS path later turns a null title or url
							// into an empty string.
							title=bean.getContent();
							content = bean.getContent();
							imageUrl = bean.getIcon();
							url = bean.getUrl();
							if (null != imageUrl && !(imageUrl.equals(""))) {
								imageLoader.displayImage(imageUrl, code, options);
							}
						}
					}
					// A "50005" reply with state 1 is only logged.
					if ("50005".equals(cmd)) {
						LogUtil.showLog(mContext.getClass().getSimpleName(), "分享统计请求回来了");
						LogUtil.showLog(mContext.getClass().getSimpleName(), response.toString());
					}
					
					break;
				default:
					// Any other state shows cmd, state and the server's msg; a missing msg throws
					// and falls through to the parsing-error toast.
					ToastUtil.showToast(mContext, cmd + " Error Code:" + state +" "
							+ response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext,
						R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
}
