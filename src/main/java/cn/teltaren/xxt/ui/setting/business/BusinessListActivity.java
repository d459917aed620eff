/*
 * Shows one family account's services in two lists: those already opened and those it can still
 * open, both fetched through FoundRequestApi.BusinessList. onCreate picks the account id. It uses
 * the signed-in user when the "flag" extra is true; otherwise it takes the "familyId" extra and
 * fills a header from the "family" extra. It then binds two adapters to lists the activity owns
 * and starts the load. onGetResult, the IApiCallBack registered here, empties and refills those
 * same list objects in place and notifies the adapters. Each time the screen comes back into view,
 * the handler runs the same load again.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessList1Adapter;
import cn.teltaren.xxt.adapter.BusinessListAdapter;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.DataBaseActivity;
import cn.teltaren.xxt.widget.QTListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessListActivity extends DataBaseActivity implements IApiCallBack{
	private Context aContext;
	private ImageView business_btn_back;
	private TextView tv_yct_tip;
	private TextView tv_wct_tip;
	private QTListView yktListView;
	private QTListView wktListView;
	private BusinessListAdapter yktAdapter;
	private BusinessList1Adapter wktAdapter;
	private ImageView faceImg;// 头像
	private TextView name;// 名字
	private TextView tel;// 电话
	private LinearLayout top;
	/**
	 * Set only on the non-flag path; on the flag path it stays null, and that null is what
	 * wktAdapter receives.
	 */
	private BusinessAllStudent allStudent;
	/**
	 *  已开通项标 
	 */
	List<BusinessAllList> businessYktList=new ArrayList<BusinessAllList>();
	/**
	 *  已开通项标自身的业务，与businessYktList同序，由yktAdapter显示
	 */
	private List<BusinessBean> businessYktBeans=new ArrayList<BusinessBean>();
	/**
	 *  未开通项标 
	 */
	private List<BusinessAllList> businessWktList=new ArrayList<BusinessAllList>();

	private ScrollView totalScrollView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Account id sent with every list request and passed on to BusinessOpenActivity; it is -1 when
	 * the non-flag path finds no "familyId" extra.
	 */
	int familyId;
	private Role role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.business_list_activity);
		aContext=this;
		options = ImageUtil.getDisplayImageOptions();
		initView();
		role=BaseApplication.getRole();
		// With "flag" true the user's own account is listed, so the header is hidden and no family
		// data is read.
		if(getIntent().getBooleanExtra("flag", false)){
			top.setVisibility(View.GONE);//隐藏top
			familyId=role.getUserId();
		}else{
			// A missing extra gives -1, which is then sent to the server as the string "-1".
			familyId=getIntent().getIntExtra("familyId",-1);
			allStudent=(BusinessAllStudent) getIntent().getSerializableExtra("family");
			initTopData();
		}
		// Must come after familyId and allStudent are set, because the adapters and the request
		// both take them.
		initData();
	}
	/**
	 * Needs allStudent to be non-null, which is why it is only called on the branch that reads the
	 * "family" extra.
	 */
	private void initTopData() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(aContext));
		imageLoader.displayImage(allStudent.getUserThumb(), faceImg,
				options);
		name.setText(allStudent.getUserName());
		tel.setText(allStudent.getPhone());
	}
	
	private void initData() {
		// yktAdapter shows businessYktBeans, which the result handler clears and refills.
		yktAdapter = new BusinessListAdapter(this,R.layout.business_ykt_item,businessYktBeans);
		yktListView.setAdapter(yktAdapter);
		// The adapter is given businessWktList itself, so onGetResult's in-place refills show up
		// after notifyDataSetChanged.
		wktAdapter = new BusinessList1Adapter(this,R.layout.business_wkt_item,totalScrollView,businessWktList,familyId,allStudent);
		wktListView.setAdapter(wktAdapter);
		loadBusnessList();
	}
	/**
	 * Must run before initData, because the adapters are attached to the list views looked up
	 * here; yktTitle and wktTitle, declared at the end of the class, are assigned here as well.
	 */
	private void initView() {
		yktTitle=(TextView) findViewById(R.id.tv_ykt);
		wktTitle=(TextView) findViewById(R.id.tv_wkt);
		yktListView=(QTListView) findViewById(R.id.lv_ykt);
		wktListView=(QTListView) findViewById(R.id.lv_wkt);
		business_btn_back=(ImageView) findViewById(R.id.business_btn_back);
		faceImg = (ImageView) findViewById(R.id.iv_img);// 头像
		name = (TextView) findViewById(R.id.tv_name);// 名字
		tel = (TextView) findViewById(R.id.tv_tel);// 电话
		top=(LinearLayout) findViewById(R.id.ll_top);
		tv_yct_tip=(TextView) findViewById(R.id.tv_yct_tip);
		tv_wct_tip=(TextView) findViewById(R.id.tv_wct_tip);
		totalScrollView = (ScrollView)findViewById(R.id.sv_total);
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
				// position indexes businessYktList, which holds the same entries in the same order
				// as businessYktBeans shown by yktAdapter, so the clicked row and the bean sent
				// match.
				BusinessAllList bean=businessYktList.get(position);
				Intent intent =new Intent(BusinessListActivity.this,BusinessOpenActivity.class);
				intent.putExtra("bean", bean.getBusinessBean());
				intent.putExtra("familyId", familyId);
				startActivity(intent);
			}
		});
	}
	/**
	 * Built on the main thread, so the reload runs there after onRestart returns; the message's
	 * what value is ignored.
	 */
	private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		loadBusnessList();
    	};
    };
	/**
	 * 加载业务列表
	 */
	final void loadBusnessList(){
		DialogUtil.showProgressDialog(this, "正在加载中...");
		FoundRequestApi.getInstance().BusinessList(this, String.valueOf(familyId), this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Queues a reload so the lists are fetched again every time the activity comes back into
		// view.
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onGetResult(String moudle, String action, JSONObject json,int enmuID) {
		try {
		    DialogUtil.closeProgressDialog();
			// enmuID 0 means success; any other value only shows a failure toast and leaves the
			// previous lists on screen.
			if (enmuID == 0) {
				// Cleared in place rather than replaced, because the adapters hold these exact
				// list objects.
				businessYktList.clear();
				businessYktBeans.clear();
				businessWktList.clear();
				BusinessListBean businessListBean=JsonUtil.parseObject(json.toString(), BusinessListBean.class);
				List<BusinessBean> items=businessListBean.getItems();
				for(BusinessBean bean:items){
					// Top-level entries have a belongTo that parses to 0 or less; status 1 goes to
					// opened, status 0 to openable, any other status is dropped. Example: A (code
					// "10", status 1, belongTo "0"), B (status 1, belongTo "10"), C (code "20",
					// status 0, belongTo "-1") give opened [A] and openable [C], with B skipped
					// since 10 > 0. A null or non-numeric belongTo makes parseInt throw, and the
					// catch below stops the update with lists part-filled.
					if(bean.getStatus()==1&&(Integer.parseInt(bean.getBelongTo())<=0)){//已开通
						BusinessAllList bal=new BusinessAllList();
						bal.setBusinessBean(bean);
						businessYktList.add(bal);
						businessYktBeans.add(bean);
					}else if(bean.getStatus()==0&&(Integer.parseInt(bean.getBelongTo())<=0)){//未开通
						BusinessAllList bal=new BusinessAllList();
						bal.setBusinessBean(bean);
						businessWktList.add(bal);
					}
				}
				//已开通列表数据源子业务组装
				for(BusinessAllList bal:businessYktList){
					List<BusinessBean> bbList=new ArrayList<BusinessBean>();
					for(BusinessBean bean:items){
						if(bean.getBelongTo()!=null&&bean.getBelongTo().equals(bal.getBusinessBean().getBusinessCode())&&Integer.parseInt(bean.getBelongTo())!=0){
							bbList.add(bean);
						}
					}
					bal.setBusinessBeans(bbList);
				}
				//未开通列表数据源子业务组装
				for(BusinessAllList bal:businessWktList){
					List<BusinessBean> bbList=new ArrayList<BusinessBean>();
					for(BusinessBean bean:items){
						if(bean.getBelongTo()!=null&&bean.getBelongTo().equals(bal.getBusinessBean().getBusinessCode())&&Integer.parseInt(bean.getBelongTo())!=0){
							bbList.add(bean);
						}
					}
					bal.setBusinessBeans(bbList);
				}
				if (businessWktList.size()>0) {
					tv_wct_tip.setVisibility(View.GONE);
				}
				if(businessYktList.size()>0){
					tv_yct_tip.setVisibility(View.GONE);
				}
                 // Counts are of top-level entries only, so the example shows 已开通服务(1) and
                 // 可开通服务(1).
                 yktTitle.setText("已开通服务("+businessYktList.size()+")");
                 wktTitle.setText("可开通服务("+businessWktList.size()+")");
				yktAdapter.notifyDataSetChanged();
				wktAdapter.notifyDataSetChanged();
			}else {
				ToastUtil.showToast(aContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private TextView wktTitle;
	private TextView yktTitle;
}
