/*
 * Shows every member of a class in a grid. onCreate reads the class id and builds the adapter,
 * initView binds the grid and sends the member request, and onGetResult parses the reply into
 * ClassMemberBean objects for the adapter. initClass must run first, since initView uses the
 * adapter, the context and the classId it sets.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.adapter.ClassMembersGridViewAdapter;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级成员
 */
public class ClassMembersGridViewActivity extends XXTBaseActivity
		implements View.OnClickListener,IApiCallBack{
	
	private ImageView back;
	private TextView memberCount;

	private GridView gridview;
	private long classId;
	
	/**
	 * Holds in-class members followed by not-in-class members. It is only ever appended to, and
	 * its size is the count shown.
	 */
	private List<ClassMemberBean> memberList = new ArrayList<ClassMemberBean>();
	private ClassMembersGridViewAdapter adapter;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.classinfo_members_gridview_activity);
		initClass();
		initView();
		initListener();
	}
	
	private void initListener() 
	{
		back.setOnClickListener(this);
	}

	private void initView() 
	{
		back = (ImageView) findViewById(R.id.btn_back);
		memberCount = (TextView) findViewById(R.id.member_count);
		
		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter starts empty; rows appear once setMemberList is called with the parsed
		// reply.
		gridview.setAdapter(adapter);
		gridview.setVisibility(View.VISIBLE);
		
		// The dialog is closed in the finally block of onGetResult on every path.
		DialogUtil.showProgressDialog(mContext,"正在加载...");
		ContactsRequestApi.getInstance().getClassMembers(this, classId, this);
	}

	private void initClass()
	{
		classId = this.getIntent().getLongExtra("classId", 0);
		this.mContext = this;
		adapter = new ClassMembersGridViewAdapter(mContext);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if(id == R.id.btn_back)
		{
			ClassMembersGridViewActivity.this.finish();
		}
	}
	
	@Override
	public void onGetResult(String requestUrl, String serviceCode,JSONObject resule,int status) 
	{
		try {
			// Status 1 or a missing body toasts a network error, and the finally block still
			// closes the dialog.
			if(status == 1 || resule == null){
				//服务器或网络错误
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			if("100215".equals(serviceCode)){
				int state=resule.getInt("state");
				
				// Members are shown when state is 1 or the message is null; otherwise the server's
				// message is toasted.
				if(state==1||resule.getString("msg")==null){
					if(resule.has("items")){
						JSONArray itemArray = (JSONArray) resule.get("items");
					for (int i =0; i<itemArray.length(); i++) {
						JSONObject itemObj = (JSONObject) itemArray.get(i);
						// Fields absent from an item are left at the bean's defaults instead of
						// raising an error.
						ClassMemberBean member = new ClassMemberBean();
						if(itemObj.has("userId"))
							member.setUserId(itemObj.getLong("userId"));
						if(itemObj.has("userName"))
							member.setUserName(itemObj.getString("userName"));
						if(itemObj.has("userThumb"))
							member.setUserThumb(itemObj.getString("userThumb"));
						if(itemObj.has("userType"))
							member.setUserType(itemObj.getInt("userType"));
						memberList.add(member);
					}}
					// Not-in-class members are parsed the same way and appended after the in-class
					// ones; for example, 20 items and 5 notInItems give a count of 25.
					if(resule.has("notInItems")){
						JSONArray itemArray = (JSONArray) resule.get("notInItems");
					for (int i =0; i<itemArray.length(); i++) {
						JSONObject itemObj = (JSONObject) itemArray.get(i);
						ClassMemberBean member = new ClassMemberBean();
						if(itemObj.has("userId"))
							member.setUserId(itemObj.getLong("userId"));
						if(itemObj.has("userName"))
							member.setUserName(itemObj.getString("userName"));
						if(itemObj.has("userThumb"))
							member.setUserThumb(itemObj.getString("userThumb"));
						if(itemObj.has("userType"))
							member.setUserType(itemObj.getInt("userType"));
						memberList.add(member);
					}}
					memberCount.setText(String.format(getResources().
							getString(R.string.classinfo_members_count), memberList.size()));
					adapter.setMemberList(memberList);
				}else{
					ToastUtil.showToast(mContext, resule.getString("msg"));
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			DialogUtil.closeProgressDialog();
		}
	}

}
