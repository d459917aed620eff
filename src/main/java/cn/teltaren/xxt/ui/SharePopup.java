/*
 * Shows a share panel as an activity and sends the extras it was started with to WeChat friends,
 * WeChat moments, QQ or the system share sheet. onCreate reads the intent extras into fields,
 * creates the loading dialog and the SDK handles, and then does one of two things. When a web
 * caller passes scene "2" or "3", it shares straight to WeChat; otherwise it inflates the
 * four-button panel and waits for a click. shareToWeiXin picks one of five WeChat message builders
 * from which of imageUrl, url and imagePath are non-empty; each builder sends a
 * SendMessageToWX.Req, dismisses the dialog and finishes the activity.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 窗口型分享Activity
 */
public class SharePopup extends XXTBaseActivity implements View.OnClickListener{
	private Bundle bundle;
	/**
	 * Stays 0 when the extra is absent, so only callers that pass FROMTYPE_WEB get the direct
	 * scene routing in onCreate.
	 */
	private int fromType;
	public static final int FROMTYPE_WEB = 3;//web标识码
	public static final String FROMTYPE= "fromType";
	public static final String TITLE = "title";//分享标题
	public static final String CONTENT = "content";//分享文本内容
	public static final String IMAGEURL = "imageUrl";//分享网络图片
	public static final String IMAGEPATH = "imagePath";//分享本地图片路径
	public static final String URL = "url";
	public static final String SCENE_0 = "0";//分享微信好友
	public static final String SCENE_1 = "1";//分享微信朋友圈
	public static final String SCENE_2 = "2";//web分享微信好友
	public static final String SCENE_3 = "3";//web分享微信朋友圈
	public static final String SCENE_4 = "4";//web分享QQ
	public static final String SCENE_5 = "5";//web分享其它
	/**
	 * Its value is compared only with SCENE_2 and SCENE_3 in onCreate; any other value, including
	 * "4" and "5", opens the panel.
	 */
	public static final String SCENE = "scene";
	public static final String ID = "Id";//应用ID
	/**
	 * These default to "" so the equals and isEmpty checks below work when an extra is absent; a
	 * key that is present with a null value would still store null.
	 */
	private String title = "";//分享标题
	private String content = "";//分享文本内容
	private String imageUrl = "";//分享网络图片
	private String imagePath = "";//分享本地图片
	private String url = "";//分享链接
	private String scene = "";//分享场景
	/**
	 * Set in initApi from the package name; null when the package is not one of those listed in
	 * getWeiXinAppId.
	 */
	private String WEIXIN_APP_ID = "";//微信ID
	/**
	 * Read only in onClick, where it decides whether the statistics request is sent.
	 */
	private String extValue="";
	/**
	 * Network thumbnails are scaled to this width and height before compression, whatever their
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;//缩放的图标宽高px
	/**
	 * Compared in whole KB using integer division, so JPEG data up to 32767 bytes passes and 32768
	 * bytes does not.
	 */
	public static final int THUMB_DATA_SIZE_MAX = 31;//thumb最大支持KB
	private ImageView share_weixin,share_friends,share_qq,share_other;//分享微信好友、朋友圈、QQ、其它方式
	/**
	 * Created on the main thread in initApi, so runnables posted from worker threads run on the UI
	 * thread.
	 */
	private Handler mHandler;
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";//QQ分享
	IWXAPI api;
	private Tencent tencent;
	private String pageName;
	/**
	 * Loading dialog, shown by shareToWeiXin and dismissed by each share path.
	 */
	AlertDialog mAlertDialog;
	/**
	 * Read only in showResult, which dismisses it if it is showing.
	 */
	Dialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getBundle must run before initProgressDialog because the dialog title is taken from the
		// title field, and initApi must run before any shareToWeiXin call because it creates api.
		// On the direct web path no layout is ever set.
		super.onCreate(savedInstanceState);
		getBundle();
		initProgressDialog();
		initApi();
		// Example: fromType 3 with scene "2" sends to a WeChat chat immediately, and scene "3"
		// sends to moments; fromType 0 with scene "2" still shows the panel.
		if(fromType == FROMTYPE_WEB){
			if(scene.equals(SCENE_2)){//分享微信好友
				shareToWeiXin(0);
			}else if(scene.equals(SCENE_3)){//分享微信朋友圈
				shareToWeiXin(1);
			}else{
				normalInit();
			}
		}else{
			normalInit();
		}
		
	}
	
	private void getBundle() {
		// Assumes the intent carries extras; each missing key leaves the field at its default.
		bundle = getIntent().getExtras();
		if(bundle.containsKey(FROMTYPE)){
			fromType = bundle.getInt(FROMTYPE);
		}
		if(bundle.containsKey(TITLE)){
			title = bundle.getString(TITLE);
		}
		if(bundle.containsKey(CONTENT)){
			content = bundle.getString(CONTENT);
		}
		if(bundle.containsKey(IMAGEURL)){
			imageUrl = bundle.getString(IMAGEURL);
		}
		if(bundle.containsKey(IMAGEPATH)){
			imagePath = bundle.getString(IMAGEPATH);
		}
		if (bundle.containsKey("extValue")) {
			extValue=bundle.getString("extValue");
		}
		if(!imageUrl.equals("")){
			if(!imageUrl.startsWith("http://")){
				imageUrl = "http://"+ShareData.getInstance().getConfigRead().getAddress()+imageUrl;
			}
		}
		if(bundle.containsKey(URL)){
			url = bundle.getString(URL);
		}
		if(bundle.containsKey(SCENE)){
			scene = bundle.getString(SCENE);
		}
	}
	
	private void initProgressDialog() {
		// Built here but not shown; its title is fixed at creation, so a title changed later does
		// not reach the dialog.
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setTitle(title);
		mAlertDialog.setMessage("正在加载数据。。。");
		mAlertDialog.setCancelable(false);
	}

	/**
	 * @Description 初始化API
	 */
	private void initApi() {
		// pkName comes from the base activity; the WeChat handle is registered with the ID matched
		// to it.
		WEIXIN_APP_ID = getWeiXinAppId(pkName);
		api = WXAPIFactory.createWXAPI(this,WEIXIN_APP_ID,false);
		api.registerApp(WEIXIN_APP_ID);
		tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext()); 
		// A no-argument Handler binds to the looper of the calling thread, which is the main
		// thread here in onCreate.
		mHandler = new Handler();
	}
	
	/**
	 * @Description 常规初始化 
	 */
	private void normalInit() {
		setContentView(R.layout.alert_dialog_share);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		// All four buttons route to onClick on this activity, which tells them apart by view id.
		share_weixin = (ImageView) findViewById(R.id.share_weixin);
		share_friends = (ImageView) findViewById(R.id.share_friends);
		share_qq = (ImageView) findViewById(R.id.share_qq);
		share_other = (ImageView) findViewById(R.id.share_other);
		share_weixin.setOnClickListener(this);
		share_friends.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_other.setOnClickListener(this);
	}
	
	/**
	 * 获取weixinId
	 * @param pkg
	 * @return
	 */
	public static String getWeiXinAppId(String pkg){
		String wxId = null;
		if("cn.teltaren.xxt.guangdong".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_GD";
		}else if("cn.teltaren.xxt".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_FJ";
		}else if("cn.teltaren.xxt.zhejiang".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_ZJ";
		}else if("teltaren.xxt.gz".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_GZ";
		}else if("com.kuaike.app".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_JX";
		}else if("cn.teltaren.xxt.hebei".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_HB";
		}else if("cn.teltaren.xxt.android.teacher".equals(pkg)){//教师端
			wxId = "YOUR_WEIXIN_APP_ID_TEACHER";
		}else if("cn.ixmera.xxt.shandong".equals(pkg)){
			wxId = "YOUR_WEIXIN_APP_ID_SD";
		}
		return wxId;
	}
	
	/**
	 * 点击空白处关闭窗口 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it and is consumed. This includes the direct
		// web path, where no layout is set.
		finish();
		return true;
	}
	
	/**
	 * 分享微信好友、朋友圈
	 */
	private void shareToWeiXin(int scene){
		// Without WeChat installed, the activity closes after a toast. Otherwise the branches are
		// tried in order. imageUrl plus url sends a webpage with a downloaded thumbnail. imageUrl
		// alone sends the per-package download page with that thumbnail. imagePath alone sends an
		// image. url alone sends a webpage with the launcher icon. With none of these, the text
		// flow runs, which also sends the download page.
		if(!api.isWXAppInstalled()){
			ToastUtil.showToast(mContext, "请先安装微信客户端");
			finish();
		}else{
			//显示加载提示
			mAlertDialog.show();
			//分享网页
			if(!TextUtils.isEmpty(imageUrl)&&!TextUtils.isEmpty(url)){
				shareImageUrlToWeiXin(title,content,imageUrl,url,scene);
				//分享图文
			}else if(!TextUtils.isEmpty(imageUrl)){
				sharePicToWeiXin(title,content,imageUrl,scene);
				//分享图片
			}else if(!TextUtils.isEmpty(imagePath)){
				shareImgToWeiXin(scene);
				//分享链接
			}else if(!TextUtils.isEmpty(url)){
				shareURLToWeiXin(title,content,url,scene);
				//分享文本
			}else{
				shareTextToWeiXin(title,content,scene);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Before sharing, the two WeChat buttons may report statistics. The teacher package logs a
		// code through StatisticalUtil unless the user id is 112. The gz package sends a request
		// through StatisticsRequestApi only when extValue is "45" and the user id is not 112.
		if(v.getId()==R.id.share_weixin){//微信好友
			if("cn.teltaren.xxt.android.teacher".equals(pkName)){
				if(role.getUserId() !=112){
					StatisticalUtil.setStatisticaldata("003001");
				}
			}else if("teltaren.xxt.gz".equals(pkName)){
				if(extValue.equals("45")){
					if(role.getUserId()!=112){
						// The callback ignores the result, so the share below goes ahead whether
						// or not the report succeeds.
						StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, StatisticsActivity.tid, "3", "1", "share_to_weixin", 1, extValue, "1", new IApiCallBack() {
							
							@Override
							public void onGetResult(String resultCode, String resultMsg,
									JSONObject result, int requestCode) {
								
							}
						});
					}
				}
			}
			// Scene 0 targets a chat session and scene 1 the timeline, matching the SDK's scene
			// values.
			shareToWeiXin(0);
		}else if(v.getId()==R.id.share_friends){//微信朋友圈
			if("cn.teltaren.xxt.android.teacher".equals(pkName)){
				if(role.getUserId() !=112){
					StatisticalUtil.setStatisticaldata("003000");
				}
			}else if("teltaren.xxt.gz".equals(pkName)){
				if(extValue.equals("45")){
					if(role.getUserId()!=112){
						StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, StatisticsActivity.tid, "3", "1", "share_to_weixin", 1, extValue, "1", new IApiCallBack() {
							
							@Override
							public void onGetResult(String resultCode, String resultMsg,
									JSONObject result, int requestCode) {
								
							}
						});
					}
				}
			}
			shareToWeiXin(1);
		}else if(v.getId()==R.id.share_qq){//QQ
			// Unlike the WeChat paths, this path checks no installation and shows no dialog.
			onClickShareToQQ();
		}else if(v.getId()==R.id.share_other){//其它方式
			// finish only schedules the close, so the rest of this branch still runs and starts
			// the system share.
			finish();
			// Content that already holds a link is shared as is; otherwise a download link chosen
			// by package is appended.
			if(content.contains("http")){
				IntentUtil.shareTextToSystem(this, title, content, imagePath);
			}else{
				String urlTemp = "";
				if(pkName.equals("cn.teltaren.xxt")){//福建
					urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
				}else if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
					urlTemp = "http://app.school-share.example";
				}else if(pkName.equals("com.kuaike.app")){//江西
					urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
				}else if(pkName.equals("cn.teltaren.xxt.hebei")){
					urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
				}else if(pkName.equals("cn.ixmera.xxt.shandong")){
					urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
				}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){//浙江
					urlTemp = "http://t.cn/RLhtmOi";
				}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){//教师端
					urlTemp = "http://t.cn/R7wPpAR";
				}else if (pkName.equals("teltaren.xxt.gz")) {//广州
					urlTemp = "http://mobile-download.example/gdhtm/mobile/download.html";
				}
				// The url field is overwritten with a labelled link only when it is empty.
				// Example: with an empty url on a listed package, the shared text is content, two
				// spaces, then the label and link. A package not listed leaves urlTemp empty, so
				// only the label is appended.
				if(TextUtils.isEmpty(url)){
					url = "下载地址:"+urlTemp;
				}
				IntentUtil.shareTextToSystem(this, title, content + "  " + url, imagePath);
			}
			mAlertDialog.dismiss();
		}
	}
	
	/**
	 * 分享到qq
	 */
	private void onClickShareToQQ(){
		// This local bundle shadows the field. The summary carries the url rather than the
		// content, the image is a fixed logo, and appName is set for only three packages.
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);
		bundle.putString("title", title);
		bundle.putString("imageUrl", "http://203.0.113.10/upfile/logo/logo1024.png");
		bundle.putString("summary", url);
		if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
			bundle.putString("appName", "广东和教育");
		}else if(pkName.equals("cn.teltaren.xxt")){//福建
			bundle.putString("appName", "福建和校园");
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){//浙江、教师端
			bundle.putString("appName", "浙江和教育");
		}
		bundle.putString("site", QQ_APP_ID);
		// The result arrives through BaseUiListener. The activity is not finished here, so the
		// panel stays open after the QQ share starts.
		tencent.shareToQQ(this, bundle , new BaseUiListener());
		mAlertDialog.dismiss();
	}
	
	/**
	 * Completion is ignored; error and cancel both go to showResult.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}
	}
	
	/**
	 * Ignores both arguments; it only posts a dismissal of mProgressDialog to the main thread, so
	 * it can be called from any SDK callback thread.
	 */
	private void showResult(final String base, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing() ) {
				mProgressDialog.dismiss();
				}
			}
		});
	}
	


	/**
	 * 分享文本至微信
	 */
	private void shareTextToWeiXin(String title, String text, int scene) {
		// Although this is the text path, it sends a webpage object whose link is the per-package
		// download page. The text becomes the description and, when the title is empty, also the
		// title; that assignment changes the parameter, not the field.
		String urlTemp = "";
		WXWebpageObject webpage = new WXWebpageObject();
		if(pkName.equals("cn.teltaren.xxt")){//福建
			urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
		}else if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
			urlTemp = "http://app.school-share.example";
		}else if(pkName.equals("com.kuaike.app")){//江西 
			urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
		}else if(pkName.equals("cn.teltaren.xxt.hebei")){//河北
			urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
		}else if(pkName.equals("cn.ixmera.xxt.shandong")){//山东
			urlTemp = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){//浙江
			urlTemp = "http://t.cn/RLhtmOi";
		}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){//教师端
			urlTemp = "http://t.cn/R7wPpAR";
		}else if (pkName.equals("teltaren.xxt.gz")) {//广州
			urlTemp = "http://mobile-download.example/gdhtm/mobile/download.html";
		}
		
		webpage.webpageUrl = urlTemp;
		// Only shows a toast on failure; the request is still built and sent.
		checkArgsReasonable(webpage.checkArgs(), WXWebpageObject.class.getName());
		checkArgsReasonable(webpage.checkArgs(), WXTextObject.class.getName());
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.description = text;
		if(TextUtils.isEmpty(title)){
			title = text;
		}
		msg.title = title;
		  
		// The thumbnail is the launcher icon chosen by package. The Fujian package compresses it
		// as JPEG down to the size limit; the others use full-quality PNG with no size check.
		Bitmap thumb = null;
		if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gd_new_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt")){//福建
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fj_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){//浙江
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zj_ic_launcher3);
		}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){//教师端
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zj_ic_launcher2);
		}else if (pkName.equals("teltaren.xxt.gz")) {//广州
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gz_ic_launcher);
		}else if(pkName.equals("com.kuaike.app")){//江西
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jx_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt.hebei")){
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gd_ic_launcher);
		}else if(pkName.equals("cn.ixmera.xxt.shandong")){
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sd_laucher_icon);
		}
		if(pkName.equals("cn.teltaren.xxt")){//福建
			msg.thumbData = jpegBmpToByteArray(thumb, true);
		}else{
			msg.thumbData = pngBmpToByteArray(thumb, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type name followed by the current milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
		mAlertDialog.dismiss();
		// The send is synchronous on this thread, so the activity can finish straight after it.
		finish();
	}
	
	/**
	 * 分享包含URL的图片(网页)至微信
	 * @param titleT
	 * @param description
	 * @param bitImageUrl
	 * @param urlT
	 * @param sceneT
	 */
	private void shareImageUrlToWeiXin(final String titleT, final String description , final String bitImageUrl, final String urlT, final int sceneT){
		// Runs on a new thread because getHttpBitmap downloads the image; the link is the caller's
		// url.
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					String url = urlT;
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					checkArgsReasonable(webpage.checkArgs(), WXMediaMessage.class.getName());
					// Title rule: for scene 0 the title is titleT, or the description when titleT
					// is empty, and the description is set. For other scenes the title is the
					// description when it is non-empty, else titleT, and no description is set.
					// Example: scene 1 with title "A" and description "B" gives title "B".
					if(sceneT==0){
						if(TextUtils.isEmpty(titleT)){
							msg.title = description;
						}else{
							msg.title = titleT;
						}
						msg.description = description;
					}else{
						if(!TextUtils.isEmpty(description)){
							msg.title = description;
						}else{
							msg.title = titleT;
						}
					}
					
					Bitmap bmp = ImageUtil.getHttpBitmap(bitImageUrl);
					if(bmp != null){
						// The downloaded bitmap is recycled once scaled, and jpegBmpToByteArray
						// recycles the thumbnail after compressing it.
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = jpegBmpToByteArray(thumb, true);
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("url");
						req.message = msg;
						req.scene = sceneT;		
						api.sendReq(req);
					}else{
						ToastUtil.showToast(mContext, "数据加载失败，请稍后重试。。。");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on success, when the bitmap is null and after an exception, so the
					// dialog always closes and the activity always finishes.
					mAlertDialog.dismiss();
					finish();
				}
			}
		}).start();
		
	}
	
	/**
	 * 分享图文至微信
	 * @param title
	 * @param description
	 * @param bitImageUrl
	 * @param wxScene
	 */
	private void sharePicToWeiXin(final String title, final String description , final String bitImageUrl, final int wxScene){
		// Runs on a worker thread because the thumbnail is fetched over the network.
		// The failure toast is posted to the main thread, and the finally block quits this
		// thread's looper so Looper.loop returns and the thread ends.
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				Looper.prepare();
				String url = "";
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					// This branch runs only when url is empty, so the link is the per-package
					// download page rather than the url field.
					if(pkName.equals("cn.teltaren.xxt")){//福建
						url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
					}else if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
						url = "http://app.school-share.example";
					}else if(pkName.equals("com.kuaike.app")){//江西
						url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
					}else if(pkName.equals("cn.teltaren.xxt.hebei")){
						url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
					}else if(pkName.equals("cn.ixmera.xxt.shandong")){
						url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
					}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){//浙江
						url = "http://t.cn/RLhtmOi";
					}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){//教师端
						url = "http://t.cn/R7wPpAR";
					}else if (pkName.equals("teltaren.xxt.gz")) {
						url = "http://mobile-download.example/gdhtm/mobile/download.html";
					}
					webpage.webpageUrl = url;
					checkArgsReasonable(webpage.checkArgs(), WXWebpageObject.class.getName());
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					// Same title and description rule as in shareImageUrlToWeiXin, using title and
					// description.
					if(wxScene==0){
						if(TextUtils.isEmpty(title)){
							msg.title = description;
						}else{
							msg.title = title;
						}
						msg.description = description;
					}else{
						if(!TextUtils.isEmpty(description)){
							msg.title = description;
						}else{
							msg.title = title;
						}
					}
					
					Bitmap bmp = ImageUtil.getHttpBitmap(bitImageUrl);
					if(bmp != null){
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = jpegBmpToByteArray(thumb, true);
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("url");
						req.message = msg;
						req.scene = wxScene;		
						api.sendReq(req);
					}else{
						// Posted through mHandler so the toast is shown on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(mContext, "数据加载失败，请稍后重试。。。");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					mAlertDialog.dismiss();
					finish();
					Looper.myLooper().quit();
				}
				Looper.loop();
			}
		}).start();
		
	}
	
	/**
	 * 分享链接至微信
	 * @param title
	 * @param text
	 * @param url
	 * @param scene
	 */
	private void shareURLToWeiXin(String title,String text, String url, int scene){
		// Sends the caller's url as a webpage and uses the same title rule as the image-link
		// paths.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		checkArgsReasonable(webpage.checkArgs(), WXWebpageObject.class.getName());
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if(scene==0){
			if(TextUtils.isEmpty(title)){
				msg.title = text;
			}else{
				msg.title = title;
			}
			msg.description = text;
		}else{
			if(!TextUtils.isEmpty(text)){
				msg.title = text;
			}else{
				msg.title = title;
			}
		}
		
		// Same per-package launcher icon and JPEG-or-PNG choice as in shareTextToWeiXin.
		Bitmap thumb = null;
		if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gd_new_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt")){//福建
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fj_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){//浙江
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zj_ic_launcher3);
		}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){//教师端
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zj_ic_launcher2);
		}else if (pkName.equals("teltaren.xxt.gz")) {//广州
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gz_ic_launcher);
		}else if(pkName.equals("com.kuaike.app")){//江西
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jx_ic_launcher);
		}else if(pkName.equals("cn.teltaren.xxt.hebei")){
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gd_ic_launcher);
		}else if(pkName.equals("cn.ixmera.xxt.shandong")){
			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sd_laucher_icon);
		}
		if(pkName.equals("cn.teltaren.xxt")){//福建
			msg.thumbData = jpegBmpToByteArray(thumb, true);
		}else{
			msg.thumbData = pngBmpToByteArray(thumb, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;		
		api.sendReq(req);
		mAlertDialog.dismiss();
		finish();
	}
	   
	/**
	 * Example: type "img" at millisecond 12345 gives "img12345"; a null type gives only the
	 * milliseconds.
	 */
	final String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	/**
	 * Starts at JPEG quality 100 and lowers it by one per pass while the output is larger than
	 * THUMB_DATA_SIZE_MAX whole KB. Example: 40000 bytes is 39 KB, so it retries at quality 99 and
	 * keeps going until it reaches 32767 bytes or fewer.
	 */
	public static byte[] jpegBmpToByteArray(Bitmap bmp, boolean needRecycle) { 
	    int i=100; 
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
	    bmp.compress(Bitmap.CompressFormat.JPEG, 100, output); 
	    while (output.toByteArray().length/1024>THUMB_DATA_SIZE_MAX) {
	            //循环判断如果压缩后图片是否大于THUMB_DATA_SIZE_MAX kb,大于继续压缩         
	            i-=1;//每次都减少1  
	            // Clearing the stream is needed so each pass measures only its own output rather
	            // than appending to the previous pass.
	            output.reset();//重置baos即清空baos 
	            bmp.compress(Bitmap.CompressFormat.JPEG, i, output);
	    } 
	    // Recycling must wait until after the loop, because each pass compresses the source bitmap
	    // again; callers must not use the bitmap afterwards when needRecycle is true.
	    if(needRecycle){
	    	 bmp.recycle();
	    }
	    byte[] result = output.toByteArray(); 
	    try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	    
	} 
	
	/**
	 * Android ignores the quality argument for PNG, so the size is whatever lossless encoding
	 * gives, with no cap.
	 */
	public static byte[] pngBmpToByteArray(Bitmap bmp, boolean needRecycle) { 
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output); 
	    if(needRecycle){
	    	 bmp.recycle();
	    }
	    byte[] result = output.toByteArray(); 
	    try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	} 
	
	/**
	 * Only warns the user; callers continue sending whether or not the check passed.
	 */
	final void checkArgsReasonable(final boolean reasonable, final String info) {
		if (!reasonable) {
			ToastUtil.showToast(mContext, "分享的内容有误:" + info);
		}
	}
	
	/**
	 * Loads the local image at imagePath and sends it as an image message.
	 */
	public void shareImgToWeiXin(int scene) {
		Bitmap image = BitmapUtils.getimage1(imagePath);
		// When the image cannot be loaded, nothing is sent, the dialog is dismissed and the activity finishes.
		if(image == null){
			System.out.print("获取到的班级码图片是NULL");
			mAlertDialog.dismiss();
			finish();
		}else{
	        // The image object is built before the thumbnail is made, because jpegBmpToByteArray
	        // with needRecycle true recycles this same bitmap.
	        WXImageObject imgObj = new WXImageObject(image);
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = imgObj;
	          
	        msg.thumbData = jpegBmpToByteArray(image, true);
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("img");
	        req.message = msg;  
	        req.scene = scene;
	        api.sendReq(req); 
	        mAlertDialog.dismiss();
			finish();
		}
        
    } 

}
