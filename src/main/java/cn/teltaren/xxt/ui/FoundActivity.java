/*
 * Shows a pull-to-refresh discovery page: a banner gallery of ads above a list of CP entries, each
 * of which opens a page or launches an app when tapped. onCreate builds the views and calls
 * initdata0, which clears both lists and sends the CpList request; pulling in either direction
 * does the same again. onGetResult handles replies by command: 10081 fills cplist and adslist,
 * stores them with FoundDBHelper, builds the banner dots and posts messages that mHandler turns
 * into new adapters. 10084 completes an app launch begun by cpLogin, which saves the package,
 * start activity and type in fields for that reply. Every tap needs a non-empty session, and
 * without one the login screen opens.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.FoundCpListAdapter;
import cn.teltaren.xxt.adapter.FoundImageAdapter;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.view.FoundGuideGalleryView;

import found.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**           
 * @Description: 我要发现
 */
public class FoundActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack,FoundImageAdapter.ChangePointViewCallbackInterface{

	/**
	 * Pull-to-refresh container whose inner ScrollView holds the separately inflated
	 * found_activity2 layout.
	 */
	private PullToRefreshScrollView mrefreshlistview;
	
	FoundImageAdapter mfoundimageadapter;//banner适配器
	FoundGuideGalleryView mGuideGalleryView;//banner
	private LinearLayout mlinearlayout;//banner的小圆点布局
	
	ListView pullListView ;//CP列表
	FoundCpListAdapter mfoundcplistadapter;//CP列表适配器
	
	/**
	 * Both lists are cleared on each refresh and refilled from the 10081 reply; queryFoundCpList
	 * and queryFoundAdsList point these fields at the list they are given.
	 */
	ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();//CP列表的数据
    ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();//banner的数据
	
	private LinearLayout linear_no_found_list;
	
	Context mContext;
	private SharedPreferences sp;
	private String session;
	private TextView cpListTitle;
	
	private LinearLayout mParentLinearLayout;
	private LayoutInflater inflater;
	
	/**
	 * Index of the dot now highlighted, which changePointView swaps and updates.
	 */
	private int positon = 0;//小圆点上一次选中的位置
	//发现界面加载
	private Handler mHandler;
	
	private ScrollView lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		
		setContentView(R.layout.found_activity);
		
		mContext = this;
		
		sp = getSharedPreferences("login.xml",MODE_PRIVATE );
		session = BaseApplication.getSession();	
		initview();
		initdata0();
	}
	
	/**
	 * 初始化界面
	 */
	private void initview(){		
		// Only in the "teltaren.xxt.gz" package is the heading renamed, and only there does
		// isShowEmptyView hide the CP title or show the empty layout.
		if(pkName.equals("teltaren.xxt.gz")){
			((TextView)findViewById(R.id.found_learn_id)).setText("精品应用");
		}
		
		mrefreshlistview = (PullToRefreshScrollView) findViewById(R.id.fujian_zhejiang_found_refresh_id);
		// Pulling either down or up runs the same full reload.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initdata0();
				
			}
		});
		
		// Message 1 rebuilds the CP adapter from cplist, and message 2 rebuilds the banner adapter
		// from adslist and starts the gallery timer. Building a new adapter each time keeps the
		// views bound to whatever list object the field holds at that moment.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					mfoundcplistadapter = new FoundCpListAdapter(mContext,R.layout.found_cplist_item, cplist);
					pullListView.setAdapter(mfoundcplistadapter);
					mfoundcplistadapter.notifyDataSetChanged();
				} else if (msg.what == 2) {
					mfoundimageadapter = new FoundImageAdapter(mContext,adslist, FoundActivity.this);
					
					mGuideGalleryView.startTimer();
					mGuideGalleryView.setImageAdapter(mfoundimageadapter);
					mGuideGalleryView.setAdapter(mfoundimageadapter);
					mfoundimageadapter.notifyDataSetChanged();
				}
			}
		};

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and later added as the only child of the refreshable ScrollView,
		// since a ScrollView holds just one child view.
		mParentLinearLayout = (LinearLayout)inflater.inflate(R.layout.found_activity2, null);
		
		cpListTitle = (TextView) mParentLinearLayout.findViewById(R.id.found_cp_title_text_id);
		
		mGuideGalleryView = (FoundGuideGalleryView) mParentLinearLayout.findViewById(R.id.found_ads_list_id);
		mGuideGalleryView.setImageActivity(this);
		mGuideGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (islogin()) {
                    // The banner index can exceed the item count, so it is wrapped with modulo;
                    // e.g. position 7 with 3 ads maps to item 1. An empty ad list is ignored.
                    if (mfoundimageadapter.getItems().size() == 0) {
                        return;
                    }
                    int posit = position % (mfoundimageadapter.getItems().size());
                    String url = ((FoundAdsBean) mfoundimageadapter.getItem(posit)).getUrl();

                    Intent intent = new Intent(FoundActivity.this, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("type", 1);
                    // The ad id is parsed as an int, so an id that is not numeric throws
                    // NumberFormatException on click.
                    bundle.putInt("id", Integer.parseInt(((FoundAdsBean) mfoundimageadapter.getItem(posit)).getId()));
                    bundle.putBoolean("ishideshard", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);


                } else {
                    IntentProjectUtil.startActivityByActionName(FoundActivity.this, IntentStaticString.LoginActivityStr);
                }

            }
        });
		
		mlinearlayout = (LinearLayout) mParentLinearLayout.findViewById(R.id.found_ads_list_point_linear);
		
		linear_no_found_list = (LinearLayout) mParentLinearLayout.findViewById(R.id.linear_no_found_list);
		
		pullListView = (ListView)mParentLinearLayout.findViewById(R.id.found_cp_list_id);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch by CP type: type 1 opens FoundBrowserActivity, types 2, 3 and 6 do
				// nothing, types 4, 5 and 7 launch the installed app or show its details page, and
				// any other type shows a toast.
				if(islogin()){
					int type = cplist.get(position).getType();
					if(type == 1){
						Bundle bundle = new Bundle();
						bundle.putString("id", String.valueOf(cplist.get(position).getId()));
						bundle.putString("name", cplist.get(position).getName());
						bundle.putInt("type", cplist.get(position).getType());
		  				IntentUtil.startActivity(FoundActivity.this, FoundBrowserActivity.class, bundle);
					}else if(type == 6 || type == 2 || type == 3){
						// 这些类型点击后不做处理
					}else if(type == 5 || type == 4 || type == 7){
						// When the app is installed, a login request goes out first, and the app
						// itself is started only when the 10084 reply arrives.
						if(IntentUtil.haveInstallApp(mContext, cplist.get(position).getPackagename())){
							String packageName = "";
							// packageName stays empty when the item has no package name.
							if(cplist.get(position).getPackagename()!=null){
								packageName = cplist.get(position).getPackagename();
							}else if(cplist.get(position).getPackagename()!=null){
								packageName = cplist.get(position).getPackagename();
							}

							String activityName = cplist.get(position).getStart();
							// For this one package, the start activity given by the item is
							// replaced with a fixed one.
							if(packageName.equals("com.istudy.school.add")){
								activityName = "com.istudy.activity.XXTLuanch";
							} 

							cpLogin(cplist.get(position),packageName,activityName,cplist.get(position).getType());
						}
						else{
							Bundle bundle = new Bundle();
							bundle.putString("id", String.valueOf(cplist.get(position).getId()));
							IntentUtil.startActivity(FoundActivity.this, FoundDetailActivity.class, bundle);
						}
						
					}else{
						
						ToastUtil.showToast(FoundActivity.this, "unknown CP type!");
					}
				}else{

					IntentProjectUtil.startActivityByActionName(FoundActivity.this, IntentStaticString.LoginActivityStr);
				}
				
			}
			
		});
		lv = mrefreshlistview.getRefreshableView();
		
		lv.addView(mParentLinearLayout);
		findViewById(R.id.iv_back).setVisibility(View.GONE);
	}

	/**
	 * 判断是否登陆
     */
	final boolean islogin(){
		// Logged in means the current session is non-empty; it is reread on every check.
		session = BaseApplication.getSession();
		return !TextUtils.isEmpty(session);
	}
	
	/**
	 * Every load, whether first or on refresh, goes straight to the network request.
	 */
	final void initdata0(){
		refreshFoundList();
	}
	
	
	/**
	 * 从数据库获取数据
	 */
	private void initdata(){
		try {
			List<FoundCpBean> list = FoundDBHelper.getInstance(mContext).queryFoundCpBean();
			if(list==null||list.size()==0){
				refreshFoundList();
			}else{
				queryFoundCpList(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			List<FoundAdsBean> list = FoundDBHelper.getInstance(mContext).queryFoundAdsBean();
			if(list==null||list.size()==0){
				refreshFoundList();
			}else{
				queryFoundAdsList(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void queryFoundCpList(List<FoundCpBean> list){
		// The cast requires the list to be an ArrayList; the field then refers to that same list,
		// and the adapter is built from it when the handler processes message 1.
		cplist = (ArrayList<FoundCpBean>)list;

		mHandler.sendEmptyMessage(1);

	}
	
	private void queryFoundAdsList(List<FoundAdsBean> list){
        adslist = (ArrayList<FoundAdsBean>)list;
		mHandler.sendEmptyMessage(2);

	}
	
	/** 
	 * 刷新CP列表 
	 */
	private void refreshFoundList(){
		// Clearing and notifying before the request empties the screen at once, so a new reply
		// does not append to old entries; the adapters stay null until the first successful load.
		cplist.clear();
		adslist.clear();
		if(mfoundcplistadapter!=null){
			mfoundcplistadapter.notifyDataSetChanged();
		}
		if(mfoundimageadapter!=null){
			mfoundimageadapter.notifyDataSetChanged();
		}

		FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0,this);
	}
	
	/**
	 * Creates one dot per ad with the first one highlighted; for example, 3 ads give three dots
	 * with dot 0 current.
	 */
	private void addChildView(int size){
		mlinearlayout.removeAllViews();
		for(int i = 0 ;i < size ; i ++){
		    ImageView imageView = new ImageView(this);
		    imageView.setPadding(10, 0, 10, 0);
		    if(i == 0){
		        imageView.setImageResource(R.drawable.found_feature_point_cur);
		    }else{
		        imageView.setImageResource(R.drawable.found_feature_point);
		    }
			mlinearlayout.addView(imageView);
		}
	}

	@Override
	public void changePointView(int postion) {
		// getChildAt returns null for an index out of range, and in that case nothing changes and
		// positon keeps its value; with 3 dots, moving from 0 to 2 swaps the two images and sets
		// positon to 2.
		ImageView lastImg = (ImageView) mlinearlayout.getChildAt(this.positon);
		ImageView currentImg = (ImageView) mlinearlayout.getChildAt(postion);
		if (lastImg != null && currentImg != null) {
			lastImg.setImageResource(R.drawable.found_feature_point);
			currentImg.setImageResource(R.drawable.found_feature_point_cur);
			this.positon = postion;
		}
		
	}
	
	@Override
	public void onGetResult(String action, String msg, JSONObject dataObj,
			int tag) {
		// Every reply, good or bad, ends the refresh animation and closes any progress dialog
		// opened by cpLogin.
		mrefreshlistview.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if(tag!=1){
			try {
				// Only tag 0 with a cmd other than -1 is handled here; tag 1 falls to the
				// fetch-failure toast in the outer else.
				if(dataObj.getInt("cmd")!=-1 && tag == 0){
					switch (dataObj.getInt("cmd")) {
					case 10081:
						FoundCpAndAdsList cpandadslist = JsonUtil.parseObject(dataObj.toString(), FoundCpAndAdsList.class);
						if(cpandadslist==null||cpandadslist.getItems() == null){
							isShowEmptyView();
							return;
						}
						for(FoundCpBean cpbean : cpandadslist.getItems() ){
							// Keeps only CP items whose status is 2 or 4; statuses 1, 2, 4, 3 keep
							// the middle two items.
							if(cpbean.getStatus() == 2 || cpbean.getStatus() == 4){
                                cplist.add(cpbean);
                            }
						}
						Collection<FoundAdsBean> replyAds =  cpandadslist.getAdvertisements();
						// The advertisements collection may be absent from the reply.
						if(replyAds !=null){
							for(FoundAdsBean adsbean : replyAds){
								adslist.add(adsbean);
							}
						}
							try {
								// The kept CP items are always stored, but ads are stored only
								// when the reply included them. The adapters are rebuilt only for
								// non-empty lists, so an empty reply leaves the lists that were
								// already cleared and notified on screen.
								FoundDBHelper.getInstance(mContext).insertFoundCpBean(cplist);
								if(replyAds !=null){
									FoundDBHelper.getInstance(mContext).insertFoundAdsBean(adslist);
								}
                                if(cplist.size()>0){
                                    queryFoundCpList(cplist);
                                }
                                if(adslist.size()>0){
                                    addChildView(adslist.size());
                                    queryFoundAdsList(adslist);
                                }
							} catch (SQLException e) {
								
								e.printStackTrace();
							}
						break;

					case 10083:
						try {
							FoundCpDetailsBean cpdetailsbean = JsonUtil.parseObject(dataObj.toString(), FoundCpDetailsBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;

					case 10084:
						// The 10084 reply is matched against the launch saved by the latest
						// cpLogin. For this package with type 4, the token from the reply is
						// passed when starting the app; every other app is started by
						// publicFoundCpAppLogin with the raw reply.
						if(pakagename.equals("com.istudy.school.add")&&type == 4){
							FoundCpAppLoginResponse foundCpAppLoginResponse = JsonUtil.parseObject(dataObj.toString(), FoundCpAppLoginResponse.class);
							if(foundCpAppLoginResponse!=null){
								IntentUtil.startAPP(mContext, pakagename, startActivity, 1, foundCpAppLoginResponse.gettoken());
								
							}else{
								ToastUtil.showToast(this, R.string.toast_request_fail);
							}

						}else{
							IntentUtil.publicFoundCpAppLogin(mContext,type,pakagename,startActivity, dataObj);
							
						}
						
						break;
				
					default:
						break;
					}
					
				}
			} catch (JSONException e) {
				// A reply that lacks cmd or has a malformed field shows the request-failure toast.
				e.printStackTrace();
				ToastUtil.showToast(this, R.string.toast_request_fail);
			}
		}else{
			ToastUtil.showToast(this, R.string.toast_msg_get_fail);
		}
		// Runs after every reply; the only exception is the early return for a missing item list,
		// which calls it itself.
		isShowEmptyView();
	}
	
	private void isShowEmptyView() {
		if(pkName.equals("teltaren.xxt.gz")){
			// An empty or null CP list hides the title and sets the no-content layout as the
			// list's empty view.
			if((cplist!=null&&cplist.size()<=0) || cplist==null){
				if(pullListView!=null)
					pullListView.setEmptyView(linear_no_found_list);
				if(cpListTitle!=null)
					cpListTitle.setVisibility(View.GONE);
			}else{
				cpListTitle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Set by cpLogin and read when the 10084 reply arrives, so only one launch is pending at a
	 * time, and a later cpLogin overwrites an earlier one.
	 */
	private String pakagename;
	private String startActivity;
	private int type;
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 跳转到WebView
	 * @param url
     * @param id
	 */
	protected void gotoWebView(String url,String id){
		// Opens BrowserActivity with type 1; unlike the banner path, the id is put as a String
		// extra.
		Intent intent=new Intent(this,BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		this.startActivity(intent);
	}

	/**
	 * Saves the target package, start activity and type, shows a cancellable progress dialog, and
	 * sends AppOnceEnter with the CP id; onGetResult closes the dialog and performs the launch on
	 * cmd 10084.
	 */
	final void cpLogin(FoundCpBean foundCpBeanBean,String packname,String startActivity,int type){
		this.pakagename = packname;
		this.startActivity = startActivity;
		this.type = type;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(this,String.valueOf(foundCpBeanBean.getId()),this);

	}

}
