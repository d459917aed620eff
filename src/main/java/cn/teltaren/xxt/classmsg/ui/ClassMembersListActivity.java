/*
 * Shows the members of one class, loaded by a single contacts request and split into members who
 * are in the class and members who are not. onCreate reads the class id and name from the intent,
 * initView wires the views and reads a stored invite flag, and initData starts the request. Its
 * reply arrives in onGetResult, which rebuilds both lists and their adapters. When the current
 * role passes the sub-role type 5 and class id check, a second list and an invite button are
 * shown. The invite sends every not-in user id in one request and, on success, stores a per-user
 * flag in shared preferences. Member and invite replies both go through onGetResult and are told
 * apart by apiCode.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.adapter.ClassMembersListAdapter;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and API callback, so every view click and every request reply
 * runs through onClick and onGetResult.
 */
public class ClassMembersListActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	private ImageView btnBack;
	private TextView btnModify;
	private ScrollView scrollView;
	private RelativeLayout notinLayout;
	private TextView memberCount,notinMemberCount;
	private NoScrollListView memberListView,notinMemberListView;
	/**
	 * Both lists are cleared and refilled on each member reply; the invite handler reads
	 * notinMemberList when it is clicked.
	 */
	List<ClassMemberBean> notinMemberList=new ArrayList<ClassMemberBean>();
	private List<ClassMemberBean> memberList = new ArrayList<ClassMemberBean>();
	private ClassMembersListAdapter membersListAdapter,notinMembersListAdapter;
	private long classId;
	private boolean isModify=false;
	private String className;
	private SharedPreferences sp=null;
	private boolean isInvite=false;
	TextView inviteBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classinfo_members_list_activity);
		// classId is 0 when the extra is missing, so the role check then passes only if the role's
		// class id is also 0.
		classId=getIntent().getLongExtra("classId", 0);
		className=getIntent().getStringExtra("className");
		
		// The same private preferences file is read in initView and written after a successful
		// invite.
		sp = getSharedPreferences("classMembersInvite.xml", Context.MODE_PRIVATE);
		initView();
		initData();
	}
	@SuppressLint("NewApi")
	private void initView(){
		// per-user flag remembering that the invitation was already sent
		String key=role.getAreaAbb()+"_"+role.getUserType()+"_"+role.getUserId()+"_invited";
		isInvite=sp.getBoolean(key, false);
		
		btnBack=(ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnModify=(TextView) findViewById(R.id.txt_modify);
		
		scrollView = (ScrollView) findViewById(R.id.scorll_view);
		
		notinLayout=(RelativeLayout) findViewById(R.id.notin_member_layout);
		notinMemberCount=(TextView) findViewById(R.id.notin_member_count);
		
		inviteBtn = (TextView) findViewById(R.id.invite_btn);
		// The button starts hidden; onGetResult reveals it, still disabled, once a reply arrives
		// and the role check passes.
		inviteBtn.setVisibility(View.GONE);
		notinMemberListView=(NoScrollListView) findViewById(R.id.notin_member_list);
		
		memberCount=(TextView) findViewById(R.id.member_count);
		memberListView=(NoScrollListView) findViewById(R.id.member_list);
		// The same role check appears in onGetResult. Only when it passes are the modify button,
		// the invite click and the not-in section shown.
		if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId){
			btnModify.setVisibility(View.VISIBLE);
			btnModify.setOnClickListener(this);
			inviteBtn.setOnClickListener(this);
			notinLayout.setVisibility(View.VISIBLE);
			notinMemberListView.setVisibility(View.VISIBLE);
		}else{
			btnModify.setVisibility(View.GONE);
			notinLayout.setVisibility(View.GONE);
			notinMemberListView.setVisibility(View.GONE);
		}
	}
	private void initData(){
		// The progress dialog is closed in onGetResult's finally block, so every reply path closes
		// it, including exceptions.
		DialogUtil.showProgressDialog(this, "正在加载...");
		ContactsRequestApi.getInstance().getClassMembers(this, classId, this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.txt_modify) {
			// The custom layout is set after show(), because AlertDialog installs its own content
			// when it is first shown and would replace it.
			final AlertDialog dialog=new AlertDialog.Builder(mContext).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.public_no_title_multi_msg_dialog);
			TextView tv_content1=(TextView)window.findViewById(R.id.public_no_title_content1);
			TextView tv_content2=(TextView)window.findViewById(R.id.public_no_title_content2);
			TextView btn_submit=(TextView)window.findViewById(R.id.public_no_title_submit);
			LinearLayout multiBtnLayout=(LinearLayout)window.findViewById(R.id.multi_btn_layout);
			tv_content1.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_content1.setText("管理成员");
			tv_content2.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_content2.setText("请使用和教育WEB端进行管理");
			btn_submit.setText("好");
			
			// Hides the layout's multi-button row, leaving only the single confirm button.
			multiBtnLayout.setVisibility(View.GONE);
			
			btn_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
		} else if (id == R.id.invite_btn) {
			// With a null or empty not-in list, only a toast appears and no dialog opens.
			if(notinMemberList!=null&&notinMemberList.size()!=0){
			final AlertDialog inviteDialog=new AlertDialog.Builder(mContext).create();
			inviteDialog.show();
			Window inviteWindow = inviteDialog.getWindow();
			inviteWindow.setContentView(R.layout.public_msg_dialog);
			TextView inviteContent=(TextView)inviteWindow.findViewById(R.id.public_no_title_content2);
			TextView inviteCancleBtn=(TextView)inviteWindow.findViewById(R.id.public_cancle_btn);
			TextView inviteSubmitBtn=(TextView)inviteWindow.findViewById(R.id.public_submit_btn);
			// A null user name or class name becomes "", so the formatted message never contains
			// the text "null".
			String userName=(role!=null && role.getUsername()!=null)?role.getUsername():"";
			String classname=className==null?"":className;
			
			inviteContent.setMovementMethod(ScrollingMovementMethod.getInstance());
			inviteContent.setText(String.format(getResources().getString(R.string.classinfo_invit_msg), userName,classname));
			
			// Cancel re-enables the button in three steps: it restores the listener, sets the blue
			// background and makes the button clickable. The same steps are used wherever the
			// button is enabled.
			inviteCancleBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					inviteDialog.dismiss();
					inviteBtn.setOnClickListener(ClassMembersListActivity.this);
					inviteBtn.setBackgroundResource(R.color.public_blue_solid_text_btn);
					inviteBtn.setClickable(true);
				}
			});
			
			inviteSubmitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The button is disabled before the request so repeated taps cannot send
					// duplicate invites; onGetResult re-enables it if the server reports a failure
					// state.
					inviteBtn.setOnClickListener(null);
					inviteBtn.setBackgroundResource(R.color.public_gray_soild_text_btn);
					inviteBtn.setClickable(false);
					// Builds a comma-separated id list and skips null beans. For example, ids 11
					// and 12 give "11,12," and then "11,12" once the trailing comma is cut.
					String userIds="";
					for(ClassMemberBean bean:notinMemberList){
						if(bean!=null)
						userIds+=bean.getUserId()+",";
					}
					String ids=userIds.endsWith(",")?userIds.substring(0, userIds.length()-1):userIds;
					ContactsRequestApi.getInstance().inviteUser(ClassMembersListActivity.this, ids, ClassMembersListActivity.this);
					inviteDialog.dismiss();
				}
			});
			}else{
				UIUtil.showToast(mContext, "没有可邀请的对象");
			}
		}
	}
	@Override
	public void onGetResult(String tag, String apiCode, JSONObject json,
			int status) {
		try {
			// The first reply of either kind reveals the button in its disabled state; whether it
			// becomes enabled is decided further down.
			if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId&&inviteBtn.getVisibility()==View.GONE){
				inviteBtn.setVisibility(View.VISIBLE);
				inviteBtn.setOnClickListener(null);
				inviteBtn.setBackgroundResource(R.color.public_gray_soild_text_btn);
				inviteBtn.setClickable(false);
			}
			// A status of 1 is treated here as the failure signal, the same as a null body, so
			// nothing below runs and both lists keep their previous contents.
			if(status == 1 || json==null){
				ToastUtil.showToast( mContext,"网络连接出错，请重试...");
				return;
			}
			// The member list reply; the "100211" branch below handles the reply to inviteUser.
			if("100215".equals(apiCode)){
				// The lists are cleared before the state check, so a reply whose state is not 1
				// leaves both lists empty.
				memberList.clear();
				notinMemberList.clear();
				JSONArray array;
				JSONArray notinArray;
				// A state other than 1 shows the server's msg, and no adapters are built. A
				// missing msg makes getString throw, and the outer catch handles it.
				if(json.getInt("state")!=1
						&& json.getString("msg")!=null){
					ToastUtil.showToast(
							mContext,
							json.getString("msg"));
				}else{
					if(json.has("items")){
						array=(JSONArray) json.get("items");
						for(int i=0;i<array.length();i++){
							// An element that is not an object throws ClassCastException, and the
							// outer catch handles it.
							JSONObject itemObject=(JSONObject) array.get(i);
							ClassMemberBean classMemberBean=new ClassMemberBean();
							// Each field is copied only if present; absent fields keep the bean's
							// defaults.
							if(itemObject.has("userId")){
								classMemberBean.setUserId(itemObject.getLong("userId"));
							}
							if(itemObject.has("userName")){
								classMemberBean.setUserName(itemObject.getString("userName"));
							}
							if(itemObject.has("userThumb")){
								classMemberBean.setUserThumb(itemObject.getString("userThumb"));
							}
							if(itemObject.has("userType")){
								classMemberBean.setUserType(itemObject.getInt("userType"));
							}
							memberList.add(classMemberBean);
						}
					}
					if(json.has("notInItems")){
						notinArray=(JSONArray) json.get("notInItems");
						for(int i=0;i<notinArray.length();i++){
							JSONObject itemObject=(JSONObject) notinArray.get(i);
							ClassMemberBean classMemberBean=new ClassMemberBean();
							if(itemObject.has("userId")){
								classMemberBean.setUserId(itemObject.getLong("userId"));
							}
							if(itemObject.has("userName")){
								classMemberBean.setUserName(itemObject.getString("userName"));
							}
							if(itemObject.has("userThumb")){
								classMemberBean.setUserThumb(itemObject.getString("userThumb"));
							}
							if(itemObject.has("userType")){
								classMemberBean.setUserType(itemObject.getInt("userType"));
							}
							notinMemberList.add(classMemberBean);
						}
					}
					
					if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId){
						// Each reply creates new adapters, and each adapter is given the TextView
						// that shows its count.
						membersListAdapter = new ClassMembersListAdapter(this, classId,memberList,memberCount);
						memberListView.setAdapter(membersListAdapter);
						notinMembersListAdapter = new ClassMembersListAdapter(this, classId,notinMemberList,notinMemberCount);
						notinMemberListView.setAdapter(notinMembersListAdapter);
						memberCount.setText(String.format(getResources().getString(R.string.classinfo_in_members_count), memberList.size()));
						notinMemberCount.setText(String.format(getResources().getString(R.string.classinfo_notin_members_count), notinMemberList.size()));
					}else{
						// Other roles see one merged list with not-in members appended. For
						// example, 20 members and 3 not-in members give one list of 23, and the
						// count shows 23.
						memberList.addAll(notinMemberList);
						membersListAdapter = new ClassMembersListAdapter(this, classId,memberList,memberCount);
						memberListView.setAdapter(membersListAdapter);
						memberCount.setText(String.format(getResources().getString(R.string.classinfo_members_count), memberList.size()));
					}
					// Scrolls back to the top because the list contents have just been replaced.
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
				 
				 if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId){
					 // The button is enabled only when there are not-in members and no invite flag
					 // was stored when the screen was created.
					 if(notinMemberList!=null&&notinMemberList.size()!=0&&!isInvite){
						inviteBtn.setOnClickListener(this);
						inviteBtn.setBackgroundResource(R.color.public_blue_solid_text_btn);
						inviteBtn.setClickable(true);
					}else{
						inviteBtn.setOnClickListener(null);
						inviteBtn.setBackgroundResource(R.color.public_gray_soild_text_btn);
						inviteBtn.setClickable(false);
					}
				}
			}else if("100211".equals(apiCode)){
				// On failure the button is re-enabled so the invite can be retried.
				if(json.getInt("state")!=1){
					ToastUtil.showToast(mContext,
							json.getString("msg"));
					inviteBtn.setOnClickListener(this);
					inviteBtn.setBackgroundResource(R.color.public_blue_solid_text_btn);
					inviteBtn.setClickable(true);
				}else{
					ToastUtil.showToast(mContext,
							"邀请成功");
					// Builds the same key as initView. commit writes the flag synchronously, so a
					// later visit to this screen reads it as true.
					String key=role.getAreaAbb()+"_"+role.getUserType()+"_"+role.getUserId()+"_invited";
					SharedPreferences.Editor editor=sp.edit();
					editor.putBoolean(key, true);
					editor.commit();
				}
			}
			
		} catch (Exception e) {
			ToastUtil.showToast(mContext,"网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			DialogUtil.closeProgressDialog();
		}
	}
}
