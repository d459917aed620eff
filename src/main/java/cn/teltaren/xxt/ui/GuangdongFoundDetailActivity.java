/*
 * Shows the details of one app, chosen by the "id" and "object" intent extras, and offers try,
 * order and consult buttons. onCreate shows a progress dialog and binds the views. Each onResume
 * requests the details and, for a nonzero role level, the orderable business items. Every reply
 * comes back through onGetResult, which parses it by its cmd code and hands the result to
 * DetailHandler under a message code, and the handler fills the views or launches a browser or
 * app. cpLogin stores the package and launch activity that the handler later reads, so it must run
 * before the login reply arrives.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpBusinessCan;
import cn.teltaren.xxt.bean.FoundCpBusinessCanBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the callback to every FoundRequestApi call, so all replies arrive through
 * onGetResult.
 */
public class GuangdongFoundDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack 
{
	
	/**
	 * Reused for each screenshot, so it only ever holds the last image's parameters.
	 */
	private LinearLayout.LayoutParams layoutParams;
	Context mContext;
	private BaseApplication application;
	private ImageView back;
	private NetworkImageView imageview;
	private TextView cpdetailnameview;
	private TextView cpdetailshiheview;
	private TextView cpdetailkaitongview;
	private TextView cpdetailkaitongview2;
	private TextView cpdetailmianfenview;
	private TextView cpdetailjieshoacontentview;
	private TextView cpdetailkaifaview;
	private TextView cpdetailphoneview;
	private TextView cpdetailshuomingview;
	private Button tiyanview;
	Button dinggou;
	private Button zhixunview;
	private LinearLayout mlinearlayout;

	
	private String appid;
	/**
	 * Stays null until a 10083 reply parses. setData does nothing while it is null, and
	 * DetailHandler reads the name and experience URL from it.
	 */
	FoundCpDetailsBean mFoundCpDetailsBean = null;
	/**
	 * Emptied and refilled on each 10090 reply. Its size decides the order button state in
	 * DetailHandler case 5.
	 */
	ArrayList<FoundCpBusinessCanBean> mFoundCpBusinessCanBeanlist= new ArrayList<FoundCpBusinessCanBean>();
	private FoundCpBusinessCan mFoundCpBusinessCan;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	/**
	 * Read when the activity is built and again on every resume; a user id of 112 is sent to the login screen instead
	 * of trying, ordering or launching.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	/**
	 * Set by cpLogin and read by DetailHandler when the login reply (code 4) arrives for type 4
	 * and 5 apps.
	 */
	String pakagename;
	String startActivity;
	
	
	
	/**
	 * The layout must be set before initView calls findViewById. The progress dialog stays up
	 * until the first reply closes it in onGetResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.guangdong_cpdetail_activity);
		application = (BaseApplication) getApplicationContext();
		DialogUtil.showProgressDialog(this, "正在加载数据！");
		initView();
	}
	
	
	
	/**
	 * Built in a field initializer while the activity is constructed, so the no-argument Handler
	 * constructor binds it to that thread's looper.
	 */
	private Handler mHandler = new DetailHandler(this);
	
	/**
	 * Runs from DetailHandler code 1. A null age shows the format with an empty value, and the try
	 * button only becomes visible once details exist.
	 */
	final void setData()
	{
		if(mFoundCpDetailsBean != null)
		{
			if(!StringUtil.isEmpty(mFoundCpDetailsBean.getThumb()) && UIUtil.isUrl(mFoundCpDetailsBean.getThumb()))
				imageview.setImageUrl(mFoundCpDetailsBean.getThumb(), mmimageLoader);
			
			cpdetailnameview.setText(mFoundCpDetailsBean.getName());
			cpdetailshiheview.setText(String.format(getResources().getString(R.string.cplistitem_age_string),mFoundCpDetailsBean.getAges() == null ? "" : mFoundCpDetailsBean.getAges()));
			// A user count of 0 blanks the number and hides its companion label, so no "0" is
			// shown.
			cpdetailkaitongview.setText(mFoundCpDetailsBean.getUsers() == 0 ? "" : String.valueOf(mFoundCpDetailsBean.getUsers()));
			if(mFoundCpDetailsBean.getUsers() == 0)
				cpdetailkaitongview2.setVisibility(View.GONE);
			else
				cpdetailkaitongview2.setVisibility(View.VISIBLE);
			// A null price or "0" shows the free text. A price of "12" fills the
			// found_cplist_item_price_string format instead.
			if(mFoundCpDetailsBean.getPrice() == null || mFoundCpDetailsBean.getPrice().equals("0"))
				cpdetailmianfenview.setText("免费");
			else
				cpdetailmianfenview.setText(String.format(getResources().getString(R.string.found_cplist_item_price_string),mFoundCpDetailsBean.getPrice() == null ? "0" : mFoundCpDetailsBean.getPrice()));
			cpdetailjieshoacontentview.setText(mFoundCpDetailsBean.getDesc());
			cpdetailkaifaview.setText(mFoundCpDetailsBean.getProvider());
			cpdetailphoneview.setText(mFoundCpDetailsBean.getServiceTel());
			cpdetailshuomingview.setText(mFoundCpDetailsBean.getDirection());
			if(mFoundCpDetailsBean.getScreenshots()!= null)
			{
				addscreenshots();
			}
			
			tiyanview.setVisibility(View.VISIBLE);
		}
	
	}
	
	/**
	 * Adds one NetworkImageView per screenshot entry, sized from the screen width with integer
	 * math. A 1080-pixel-wide screen gives 1080*2/5 = 432 by 1080*2/3 = 720 pixels, with a
	 * 10-pixel left margin.
	 */
	private void addscreenshots()
	{
		// Called on every detail result, and onResume asks for details again, so the strip is
		// emptied before images are added.
		mlinearlayout.removeAllViews();
		final String[] arr_pics = mFoundCpDetailsBean.getScreenshots();
		
		for(int i=0;i<arr_pics.length;i++)
		{

			NetworkImageView itemimagepic = new NetworkImageView(this);
			itemimagepic.setSoundEffectsEnabled(false);
			mlinearlayout.addView(itemimagepic);
			// An empty or non-URL entry still gets a view, only without an image, so each view's
			// index matches its slot in the array the viewer receives.
			if(!StringUtil.isEmpty(arr_pics[i]) && UIUtil.isUrl(arr_pics[i]))
			itemimagepic.setImageUrl(arr_pics[i], mmimageLoader);
			itemimagepic.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// Must follow addView, because the LinearLayout assigns the LinearLayout.LayoutParams
			// that this cast expects; a freshly built view has no layout params.
			layoutParams = (android.widget.LinearLayout.LayoutParams) itemimagepic.getLayoutParams();
			layoutParams.leftMargin = 10;
			layoutParams.width = getResources().getDisplayMetrics().widthPixels * 2 / 5;
			layoutParams.height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			itemimagepic.setLayoutParams(layoutParams);
			final int index_pic = i;
			itemimagepic.setOnClickListener(new ScreenshotClickListener(this,index_pic,arr_pics));
		}
	
	
	}
	

	
	
	/**
	 * Opens the image pager by action name, with the start index under "image_index" and every URL
	 * under "image_urls".
	 */
	final void imageBrower(int position, String[] urls)
	{
		IntentProjectUtil.startActivityByActionNameStringValue(this, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);
	}
	
	
	/**
	 * appid is set only when an "id" extra exists. The details request still goes out whenever
	 * extras exist, and loadData repeats it on resume.
	 */
	private void initView(){
		mContext = this;
		
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			if(b.getString("id") != null)
			{
				appid = b.getString("id");
			}
			FoundRequestApi.getInstance().CPDetails(this, appid, this);

			if(b.getSerializable("object") != null){
				this.object = (FoundCpBean) b.getSerializable("object");
			}
			
		}
		
		
		back = (ImageView)findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		
		imageview = (NetworkImageView)findViewById(R.id.guangdong_cpdetail_image_id);
		cpdetailnameview = (TextView)findViewById(R.id.guangdong_cpdetail_name_id);
		cpdetailshiheview = (TextView)findViewById(R.id.guangdong_cpdetail_shihe_id);
		cpdetailkaitongview = (TextView)findViewById(R.id.guangdong_cpdetail_renshu_id);
		cpdetailkaitongview2 = (TextView)findViewById(R.id.guangdong_cpdetail_renshu_id2);	
		cpdetailmianfenview = (TextView)findViewById(R.id.guangdong_cpdetail_mianfei_id);
		cpdetailmianfenview.setOnClickListener(this);
		mlinearlayout = (LinearLayout)findViewById(R.id.guangdong_cpdetails_cp_pic_layout);
		cpdetailjieshoacontentview = (TextView)findViewById(R.id.guangdong_cpdetails_jieshao_content_id);
		cpdetailkaifaview = (TextView)findViewById(R.id.guangdong_cpdetails_kaifashang_content_id);
		cpdetailphoneview = (TextView)findViewById(R.id.guangdong_cpdetails_kaifashang_phone_id);
		cpdetailshuomingview = (TextView)findViewById(R.id.guangdong_cpdetails_shuoming_content_id);
		tiyanview = (Button)findViewById(R.id.cpdetail_tiyan_id);
		tiyanview.setOnClickListener(this);
		dinggou = (Button)findViewById(R.id.cpdetail_dinggou_id);
		dinggou.setOnClickListener(this);
		zhixunview = (Button)findViewById(R.id.cpdetail_zhixun_id);
		zhixunview.setOnClickListener(this);
		
		// A level below 2 disables all three buttons and gives them the found_red_button2
		// background. The order button state set here can later be overwritten by DetailHandler
		// case 5 when the business-item reply arrives.
		if(role.getLevel()<2)
		{
			dinggou.setBackgroundResource(R.drawable.found_red_button2);
			dinggou.setEnabled(false);
			
			tiyanview.setBackgroundResource(R.drawable.found_red_button2);
			tiyanview.setEnabled(false);
			
			
			zhixunview.setBackgroundResource(R.drawable.found_red_button2);
			zhixunview.setEnabled(false);
		}
		else
		{
			if(role.getUserType() == 1)
			{
				dinggou.setVisibility(View.GONE);
			}	
			
		}
			
			
	}
	
	/**
	 * Refreshes the user id and reloads the data each time the screen comes back to the front.
	 */
	@Override
	protected void onResume()
	{
			super.onResume();
			MobileAgent.onResume(GuangdongFoundDetailActivity.this);
		userId = BaseApplication.getRole().getUserId();
		// Turns off click sounds for this screen's clickable views only.
		for (View v : new View[]{back, tiyanview, dinggou, zhixunview, cpdetailmianfenview})
			v.setSoundEffectsEnabled(false);
		loadData();
	}
	
	
	
	/**
	 * At level 0 the business request is skipped, so no code 5 message arrives and the order
	 * button keeps its initView state.
	 */
	private void loadData() {
		FoundRequestApi.getInstance().CPDetails(this, appid, this);
		if(role.getLevel()!= 0){
			FoundRequestApi.getInstance().CPBusinessCan(this, appid, this);
		}
	}
	
	/**
	 * Closes the progress dialog on every reply, then routes by cmd: 10082 goes to code 7, 10083
	 * to code 1, 10084 to code 4, 10090 to code 5, and 50005 is only logged.
	 */
	@Override
	public void onGetResult(String flag, String cmd, JSONObject result,int what) 
	{
		DialogUtil.closeProgressDialog();
		try {
			// Only replies with what 0 and a result "cmd" other than -1 are handled. getInt throws
			// JSONException if "cmd" is absent, which the outer catch absorbs.
			if (what != 1 && result.getInt("cmd") != -1) {
				if (what == 0) {
					if("10082".equals(cmd))
					{
						CpAppEnterResponse mCpAppEnterResponse = null;
						try {
							mCpAppEnterResponse = JsonUtil.parseObject(result.toString(),CpAppEnterResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message mmessage = new Message();
						mmessage.what = 7;
						mmessage.obj = mCpAppEnterResponse;
						// Calling handleMessage directly runs the handler right away on the
						// current thread, unlike the queued sendEmptyMessage used for codes 1 and
						// 5.
						mHandler.handleMessage(mmessage);
					}
					else if("10083".equals(cmd))
					{
						try {
							// If parsing fails, the bean keeps its previous value (null at first),
							// so the queued code 1 redraws old data or nothing.
							mFoundCpDetailsBean = JsonUtil.parseObject(result.toString(),FoundCpDetailsBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(1);
					}
					else if("10084".equals(cmd))
					{
						FoundCpAppLoginResponse mFoundCpAppLoginResponse = null;
						try {
							mFoundCpAppLoginResponse	= JsonUtil.parseObject(result.toString(),FoundCpAppLoginResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message mmessage = new Message();
						mmessage.what = 4;
						mmessage.obj = mFoundCpAppLoginResponse;
						mHandler.handleMessage(mmessage);
					}
					else if("10090".equals(cmd))
					{
						// keep only items that can still be ordered: status 0 and belongTo <= 0
						mFoundCpBusinessCan = JsonUtil.parseObject(result.toString(),FoundCpBusinessCan.class);
						// When items are null, the old list is kept and no code 5 message is sent.
						if(mFoundCpBusinessCan!= null&&mFoundCpBusinessCan.getItems()!= null){
							
							mFoundCpBusinessCanBeanlist.clear();
							for(FoundCpBusinessCanBean mFoundCpBusinessCanBean:mFoundCpBusinessCan.getItems())
							{
								// For example, an item with status 0 and belongTo 0 is kept, while
								// one with status 0 and belongTo 3 is dropped.
								if(mFoundCpBusinessCanBean.getStatus()==0&&mFoundCpBusinessCanBean.getBelongTo()<= 0)
								{
									mFoundCpBusinessCanBeanlist.add(mFoundCpBusinessCanBean);
								}								
							}
							mHandler.sendEmptyMessage(5);
						}
					}
					else if("50005".equals(cmd))
					{
						LogUtil.showLog("Quinx", result + "");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back)
		{
			// Closes the dialog and asks FoundRequestApi to cancel the requests for this context
			// before finishing.
			DialogUtil.closeProgressDialog();
			FoundRequestApi.getInstance().CancelRequest(mContext);
			finish();
		}
		else if (id == R.id.cpdetail_tiyan_id)
		{
            // The user id is read again on every resume, so a login since then changes this
            // branch.
            if(userId == 112)
            {
            	IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
            }
            else
            {
			  // For type 1, appid "945" opens FoundBrowserActivity directly; any other appid goes
			  // through cpLogin3 with appid as its first argument.
			  if(object.getType() == 1)
				  if("945".equals(appid))
					  startFoundBrowserActivity(appid, object.getName());
				  else
					  cpLogin3(appid, "", "", 0);
			  else if(object.getType() == 4||object.getType() == 5)
			  {
				  
				  // If the package is installed, the app is launched after a login request.
				  // Otherwise APKDownloadService is stopped and started again with this app's
				  // download URL and name.
				  if(IntentUtil.haveInstallApp(this, object.getPackagename()))
					{
					  String pkName = object.getPackagename();
					  String act = object.getStart();
					  // DetailHandler launches this package with the stored startActivity, so this
					  // override is the activity that actually starts.
					  if(pkName.equals("com.istudy.school.add"))
					  {
						  act = "com.istudy.activity.XXTLuanch";
					  }					  
						cpLogin(object,pkName,act, object.getType());    
					}
					else
					{
						Intent intent = new Intent(GuangdongFoundDetailActivity.this,APKDownloadService.class);
						intent.putExtra("downloadUrl",mFoundCpDetailsBean.getUrl());//下载地址
						intent.putExtra("apkName",mFoundCpDetailsBean.getName());//APK名称
						stopService(intent);
			            startService(intent);
					}
			  }
			 else if(object.getType() == 8)
			 {
				 if(mFoundCpDetailsBean.getCxperienceUrl() != null)
				 {
					 if(mFoundCpDetailsBean.getCxperienceUrl().equals("26301"))
					 {
					 }
					 
				 }
				 
				 
			 }
			  
			  
			  // The last statistics argument before appid tells the buttons apart: "1" for try,
			  // "2" for order, "3" for consult.
			  if("cn.teltaren.xxt.guangdong".equals(pkName))
			       sendMessage("study_third_recommendation_button", "2", 1, "1", appid );
			  if("cn.teltaren.xxt.guangdong".equals(pkName))
				MobileAgent.onEvent(GuangdongFoundDetailActivity.this, "study_third_recommendation_button");
			  
			}
		}
		else if (id == R.id.cpdetail_dinggou_id)
		{
			if(userId == 112)
            {
            	IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
            }
            else
            { 
				// The order screen action is a region prefix chosen by the running package name,
				// added to BusinessExpandListActivityStr. For example, cn.teltaren.xxt.zhejiang
				// gives "zj" followed by that string.
				if(BaseApplication.getRole().getUserType() == 1)
				{
					Toast.makeText(mContext, "只有家长角色才可以订购！", Toast.LENGTH_LONG).show();
				}
				else
				{
					StringBuilder sb = new StringBuilder();
					String packageName = getPackageName();
					if("cn.teltaren.xxt.guangdong".equals(packageName)) //广东
					{
						sb.append("gd"+IntentStaticString.BusinessExpandListActivityStr);
					}else if("cn.teltaren.xxt".equals(packageName)) //福建
					{
						sb.append("fj"+IntentStaticString.BusinessExpandListActivityStr);
					}else if("com.kuaike.app".equals(packageName))
					{
						sb.append("jx"+IntentStaticString.BusinessExpandListActivityStr);
					}
					else if("cn.teltaren.xxt.zhejiang".equals(packageName))
					{
						sb.append("zj"+IntentStaticString.BusinessExpandListActivityStr);
					}
					else if("cn.teltaren.xxt.android.teacher".equals(packageName))
					{
						sb.append("zjm"+IntentStaticString.BusinessExpandListActivityStr);
					}
					else if("cn.ixmera.xxt.shandong".equals(packageName)) //山东
					{
						sb.append("sd"+IntentStaticString.BusinessExpandListActivityStr);
					}
					else if("cn.teltaren.xxt.hebei".equals(packageName)) //河北
					{
						sb.append("heb"+IntentStaticString.BusinessExpandListActivityStr);
					}
					
					// Launched implicitly by action string, with the app id and isApp set to true.
					Intent intent = new Intent(sb.toString());
					intent.putExtra("appId", appid);
					intent.putExtra("isApp", true);
					
					
					startActivity(intent);
					if("cn.teltaren.xxt.guangdong".equals(pkName))
				        sendMessage("study_third_recommendation_button", "2", 1, "2", appid);
					if("cn.teltaren.xxt.guangdong".equals(pkName))
						MobileAgent.onEvent(GuangdongFoundDetailActivity.this, "study_third_recommendation_button");
				}
            }
		}
		else if (id == R.id.cpdetail_zhixun_id)
		{
			   ToastUtil.showToast(mContext, "敬请关注！");
			   
			   if("cn.teltaren.xxt.guangdong".equals(pkName))
			        sendMessage("study_third_recommendation_button", "2", 1, "3", appid );
			   if("cn.teltaren.xxt.guangdong".equals(pkName))
					MobileAgent.onEvent(GuangdongFoundDetailActivity.this, "study_third_recommendation_button");
		}
	}
	
	@Override
	protected void sendMessage(String pageDesc, String type,
			int menuId, String operDesc, String other)
	{
		// A null role only flips the second statistics argument to true; both branches pass a
		// RoleStatisticsCallback.
		if(role==null)
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,true, StatisticsActivity.tid, type, "1", pageDesc, menuId, operDesc, other,new RoleStatisticsCallback(GuangdongFoundDetailActivity.this));
		else
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,false, StatisticsActivity.tid, type, "1", pageDesc, menuId, operDesc, other,new RoleStatisticsCallback(GuangdongFoundDetailActivity.this));
	}
	
	FoundCpBean object;
	/**
	 * Stores the package and launch activity for DetailHandler, shows a cancelable progress dialog
	 * that onGetResult closes, and sends AppOnceEnter with the bean's app id.
	 */
	private void cpLogin(FoundCpBean bean, String pakagename, String startActivity, int type) {
		this.pakagename = pakagename;
		this.startActivity = startActivity;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(GuangdongFoundDetailActivity.this, String.valueOf(bean.getAppId()), GuangdongFoundDetailActivity.this);
	}
	
	
	/**
	 * Forwards its first argument as the id for AppOnceEnter.
	 */
	private void cpLogin2(String userId,String key,String appId, int type) {
		
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(GuangdongFoundDetailActivity.this, userId, GuangdongFoundDetailActivity.this);
	}
	
	/**
	 * Forwards its first argument to HtmlOnceEndter; the type-1 try path passes appid here.
	 */
	private void cpLogin3(String userId,String key,String appId, int type) {
		
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().HtmlOnceEndter(GuangdongFoundDetailActivity.this, userId, GuangdongFoundDetailActivity.this);
	}
	
	
	/**
	 * Used by DetailHandler for type-1 apps. The browser is asked to hide sharing, and NEW_TASK is
	 * added to the launch.
	 */
	final void gotoBrowser(String url, int type, String title)
	{
		Intent itt = new Intent(this,BrowserActivity.class);
		itt.putExtra("url", url);
		itt.putExtra("type",1);
		itt.putExtra("title", title);
		itt.putExtra("ishideshard", true);
		itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(itt);
	}



	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the MobileAgent.onResume call in onResume.
		MobileAgent.onPause(GuangdongFoundDetailActivity.this);
	}
	
	private void startFoundBrowserActivity(String id, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putInt("type", 1);
		// The cast holds because initView sets mContext to this activity.
		IntentProjectUtil.startActivityByActionName((Activity)mContext,
		IntentStaticString.FoundBrowserActivityStr, bundle);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		switch (keyCode) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. It gets the same dialog and request cleanup as the
		// back button, and every key still falls through to super.onKeyUp.
		case 4:
			DialogUtil.closeProgressDialog();
			FoundRequestApi.getInstance().CancelRequest(mContext);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}


}
