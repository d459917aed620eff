/*
 * Builds the signed-in user's circle page from three lists: school circles, followed circles and
 * recommended circles. Each list is filled by its own getCircle request and shown through its own
 * SchoolCircleAdapter. onCreateView either wires the views and fires all three requests, or
 * returns a login prompt when there is no usable role. Responses arrive in any order and each
 * replaces only its own list, while a shared counter closes the progress dialog. Handler messages
 * move beans between the followed and recommended lists locally, and every later onResume
 * refetches all three lists.
 */
package cn.teltaren.xxt.ui.gz.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.gz.circle.SchoolCircleAdapter;
import cn.teltaren.xxt.bean.LableListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.view.NoScrollListView;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GzMyCirclesFragment extends XXTBaseFragment{
	private static final int SCHOOL_CIRCLE = 100;
	private static final int INTEREST_CIRCLE = 101;
	private NoScrollListView schoolCirlcleListView;
	private NoScrollListView myCircleListView;
	private NoScrollListView recommenedCircleListView;
	LinearLayout dataLl;
	private Context mContext;
	SchoolCircleAdapter schoolCircleAdapter;
	SchoolCircleAdapter myCircleAdapter;
	SchoolCircleAdapter recommenedAdapter;
	TextView moreCirlceTv;
	List<SquareBean> schoolCirecleList = new ArrayList<SquareBean>();
	List<SquareBean> myCircleList = new ArrayList<SquareBean>();
	List<SquareBean> recommenedList = new ArrayList<SquareBean>();
	private Button focusBt;
	/**
	 * Set false by the first response of any list; until then getData shows the progress dialog
	 * and onResume does not refetch.
	 */
	Boolean isFirst = true;
	TextView recommenedTab;
	/**
	 * Counts responses over the fragment's whole life and is never reset, so only the third
	 * response, which ends the first round, closes the dialog.
	 */
	int requestNum = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = null;
		Role role = BaseApplication.getRole();
		// A null role or a user id of 112 gets only the login prompt; nothing below runs, so no
		// adapters are built and isFirst stays true, which keeps onResume from fetching.
		if (role != null && role.getUserId() != 112) {
			view = inflater.inflate(R.layout.gz_my_cicle_fragment, null);
			mContext = view.getContext();
			// initView must run first because the init methods after it use the views it finds;
			// initMyCircle sees an empty myCircleList here, so it starts with the no-data tip
			// shown and the more link hidden.
			initView(view);
			initSchoolCircle();
			initMyCircle();
			initRecommened();
			initOnItemClickListener();
			initOnClickListener();
			getData();
		} else{
			view = noLoginView(inflater);
		}
		return view;
	}

	private View noLoginView(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.gz_my_circle_nologin, null);
		((TextView)view.findViewById(R.id.tv_no_data)).setText(R.string.myCircleNoData);
		((Button)view.findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动登录页面
				IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning from GzMoreCircleActivity or a topic screen lands here, and this refetch is
		// how changes made there reach the lists, since onActivityResult does nothing.
		if(!isFirst){
		   getData();
		}
	}
	
	
	private void getData() {
		if(isFirst){
		  DialogUtil.showProgressDialog(getActivity(), "加载中，请稍候...");
		}
		// The three requests run independently and no order between their responses is assumed.
		getCircle(3);//获取学校圈数据
		getCircle(4);//获取圈子数据
		getCircle(5);//获取推荐圈子数据
	}


	
	private void initOnItemClickListener() {
		schoolCirlcleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// School items pass only their name as the title extra; positions index the list
				// directly, with no offset.
				if(schoolCirecleList.get(position)!=null){
					Bundle bundle = new Bundle();
					bundle.putString("title", schoolCirecleList.get(position).getName());
					Intent intent = new Intent(getActivity(),GzShoolCircleActivty.class);
					intent.putExtras(bundle);
					GzMyCirclesFragment.this.startActivityForResult(intent,SCHOOL_CIRCLE);
				}
			}
		});
		
		myCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),GzCircleTopicListActivty.class);
				// Followed and recommended items both pass the whole SquareBean and use the
				// INTEREST_CIRCLE request code.
				intent.putExtra("bean", myCircleList.get(position));
				GzMyCirclesFragment.this.startActivityForResult(intent, INTEREST_CIRCLE);
			}
		});
		
		recommenedCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),GzCircleTopicListActivty.class);
				intent.putExtra("bean", recommenedList.get(position));
				GzMyCirclesFragment.this.startActivityForResult(intent, INTEREST_CIRCLE);
			}
		});

	}
	
	private void initOnClickListener() {
		focusBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GzMoreCircleActivity.class);
				GzMyCirclesFragment.this.startActivityForResult(intent, INTEREST_CIRCLE);
			}
		});
		
		moreCirlceTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GzMoreCircleActivity.class);
				GzMyCirclesFragment.this.startActivityForResult(intent, INTEREST_CIRCLE);
			}
		});
	}

	private void initSchoolCircle() {
		schoolCircleAdapter = new SchoolCircleAdapter(getActivity(), 0, schoolCirecleList);
		schoolCircleAdapter.setDataType(0);
		schoolCirlcleListView.setAdapter(schoolCircleAdapter);
	}

	private void initMyCircle() {
		myCircleAdapter = new SchoolCircleAdapter(getActivity(), 0, myCircleList);
		myCircleAdapter.setDataType(1);
		myCircleListView.setAdapter(myCircleAdapter);
		if(myCircleList.size() > 0){
			dataLl.setVisibility(View.GONE);
			moreCirlceTv.setVisibility(View.VISIBLE);
		}else{
			moreCirlceTv.setVisibility(View.GONE);
			dataLl.setVisibility(View.VISIBLE);
		}
	}
	
	private void initRecommened() {
		recommenedAdapter = new SchoolCircleAdapter(getActivity(), 0, recommenedList);
		recommenedAdapter.setDataType(2);
		// Only the recommended adapter is given the handler, whose messages 1 and 0 add a bean to
		// the followed list or remove it.
		recommenedAdapter.setMyCircleHandler(handler);
		recommenedCircleListView.setAdapter(recommenedAdapter);
	}

	private void initView(View view) {
		schoolCirlcleListView = (NoScrollListView) view
				.findViewById(R.id.gz_my_school_circle_list);
		myCircleListView = (NoScrollListView) view
				.findViewById(R.id.gz_my_cicle_focus_list);
		recommenedCircleListView = (NoScrollListView) view
				.findViewById(R.id.gz_my_cicle_recommend_list);
		dataLl = (LinearLayout) view.findViewById(R.id.ll_tip_data);
		moreCirlceTv = (TextView) view.findViewById(R.id.gz_my_cicle_more_circle);
		focusBt= (Button) view.findViewById(R.id.gz_focus_on_btn);
		recommenedTab = (TextView) view.findViewById(R.id.my_cicle_recommend_tab);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// what 1 appends msg.obj to the followed list and refreshes the tip, the more link and
			// the tab; recommenedList itself is not changed here.
			if(msg.what == 1){
				ToastUtil.showToast(getActivity(), "关注成功");
				SquareBean bean = (SquareBean) msg.obj;
				myCircleList.add(bean);
				if(myCircleList.size() > 0){
					dataLl.setVisibility(View.GONE);
					moreCirlceTv.setVisibility(View.VISIBLE);
				}else{
					dataLl.setVisibility(View.VISIBLE);
					moreCirlceTv.setVisibility(View.GONE);
				}
				myCircleAdapter.notifyDataSetChanged();
				
				if(recommenedList.size() >0 ){
					recommenedTab.setVisibility(View.VISIBLE);
				}else{
					recommenedTab.setVisibility(View.GONE);
				}
			}else if(msg.what == 0){
				ToastUtil.showToast(getActivity(), "取消关注成功");
				SquareBean bean = (SquareBean) msg.obj;
				// remove(Object) drops the first element equal to the bean, which is then appended
				// to recommenedList; the visibility of the tip, the more link and the tab is left
				// as it was.
				myCircleList.remove(bean);
				recommenedList.add(bean);
				myCircleAdapter.notifyDataSetChanged();
				recommenedAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Results from every started screen are ignored here; the refresh comes from onResume.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 类型3:学校圈,4:我的圈,5:推荐圈
	 * @param dataType
	 */
	private void getCircle(final int dataType) {
		// The fixed 0 and 1 match the cursor and pullType that GzMoreCircleActivity sends for a
		// pull-down refresh; dataType goes in the last slot.
		HomeschooleRequestApi.getInstance().homeschooleCircleList(
				getActivity(), 0, 1, 10,dataType,new IApiCallBack() {

					@Override
					public void onGetResult(String success, String error,
							JSONObject object, int tag) {
						isFirst = false;
						requestNum ++ ;
						// Success requires a tag other than 1 and a non-null object; on failure no
						// list changes and only a toast shows.
						if (tag != 1 && object != null) {
							LableListBean bean = (LableListBean) JsonUtil.parseObject(
									object.toString(), LableListBean.class);
							// A null bean or null items still clears the matching list, so an
							// empty or unparsable reply shows that section as empty.
							List<SquareBean> list = null;							
							if(bean != null){
								list = bean.getItems();
							}
							
							if (dataType == 3) {
								schoolCirecleList.clear();
								if(list != null){
									schoolCirecleList.addAll(list);
								}
								schoolCircleAdapter.notifyDataSetChanged();
							}else if(dataType == 4){
								myCircleList.clear();
								if(list != null){
									myCircleList.addAll(list);
								}
								myCircleAdapter.notifyDataSetChanged();
								// With no followed circles the no-data tip replaces the more link,
								// and the reverse once at least one exists.
								if(myCircleList.size() > 0){
									dataLl.setVisibility(View.GONE);
									moreCirlceTv.setVisibility(View.VISIBLE);
								}else{
									dataLl.setVisibility(View.VISIBLE);
									moreCirlceTv.setVisibility(View.GONE);
								}
							}else if(dataType == 5){
								recommenedList.clear();
								if(list != null){
									recommenedList.addAll(list);
								}
								if(recommenedList.size() >0 ){
									recommenedTab.setVisibility(View.VISIBLE);
								}else{
									recommenedTab.setVisibility(View.GONE);
								}
								recommenedAdapter.notifyDataSetChanged();
							}
						} else {
							UIUtil.showToast(getActivity(), "网络连接出错，请重试...");
						}
						
						// Example: in the first round, responses 1 and 2 leave the dialog open and
						// response 3 closes it, whether or not any of them succeeded.
						if(requestNum ==3){
							DialogUtil.closeProgressDialog();
						}
							
					}
				});
	}

}
