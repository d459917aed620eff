/*
 * Shows a chat group's members in a grid and lets the user rename the group, add or remove
 * members, leave it, or delete its chat history. onCreate reads the intent extras and requests the
 * member list. Every server reply comes back through onGetResult, which branches on the
 * return-type string and updates the local databases and the views. Each member-list reply is
 * copied into ContactsInformation records kept in oldUsers. When the user comes back from the
 * contact picker, onResume compares the list shared through ShareData with that snapshot to build
 * addUsers and delUsers for a modify request.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.GroupInfoAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.GroupUserList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 群组信息
 */
public class GroupDetailActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IApiCallBack {
	TextView title;
	private ImageView back;
	private GridView gridview;
	private Bundle bundle;
	GroupInfoAdapter adapter;
	/**
	 * Set to 1 when the current user's id equals the group creator, otherwise left at 0; handed to
	 * the adapter when message 2 is handled.
	 */
	int isMyCread;
	private TextView exit_group;
	
	private TextView mclearview;
	private TextView groupName;
	ContactsGroups groups;
	private SharedPreferences isupdatecontacts;
	GroupUserList mlist;

	private Handler mHandler;
	List<GroupUser> userList;
	ContactsGroups tempgroups;
	/**
	 * Becomes 1 once the add tile is tapped; from then on every onResume recomputes the member
	 * diff.
	 */
	int isAdd;
	private List<ContactsInformation> contactsInfList;
	List<ContactsInformation> addUsers=new ArrayList<ContactsInformation>();//添加的
	List<ContactsInformation> delUsers=new ArrayList<ContactsInformation>();//减去的
	/**
	 * Refilled on every member-list reply; it is the baseline that onResume compares against.
	 */
	List<ContactsInformation> oldUsers=new ArrayList<ContactsInformation>();//存过去的
	String groupname="";
	/**
	 * True from ModifyGroupName until the 10023 reply arrives, so that reply is handled as a
	 * rename and not as a membership change.
	 */
	private boolean ismodifygroupname=false;
	/**
	 * Member count as text, shown in the title as "name(count人)".
	 */
	String groupnumbers;
	Context mContext;
	Dialog mDialog;

	/**
	 * Holds only the yyyyMMdd part of the current time; written under "datestring" when the 100224
	 * reply arrives.
	 */
	private String mToDayString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.groupinfo_activity);
		mContext = this;
		// Message 1 only closes the progress dialog. Message 2 is sent by onGetResult after it has
		// built mlist, tempgroups and groupnumbers, and pushes them into the title, ShareData and
		// the adapter.
		mHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {

				if (msg.what==1) {
					DialogUtil.closeProgressDialog();
				}else if (msg.what==2) {
					title.setText(groups.getName()+"("+groupnumbers+"人)");
					ShareData.getInstance().setContactsGroups(tempgroups);
					adapter.setIsMyCread(isMyCread);
					adapter.setGroupUserList(mlist);
					adapter.notifyDataSetChanged();
					DialogUtil.closeProgressDialog();
				}
			};
		};
		// initClass must run first, because initView reads bundle and gives adapter to the grid.
		initClass();
		initView();

	}

	/** 初始化View */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		
		groupName = (TextView) findViewById(R.id.textview_groupinfo_activity_groupname);
		groupName.setOnClickListener(this);
		
		exit_group=(TextView)findViewById(R.id.exit_group);
		exit_group.setOnClickListener(this);
		
		/**
		 * 清空群聊信息
		 */
		mclearview = (TextView) findViewById(R.id.textview_groupinfo_activity_cleargroup_count);
		mclearview.setOnClickListener(this);
		
		gridview=(GridView)findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setVisibility(View.VISIBLE);
		gridview.setOnItemClickListener(this);
		// Only refreshes the adapter; returning false leaves the long press unconsumed.
		gridview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		// groups comes from the "groups" extra, and most later code dereferences it.
		if(bundle!=null){
			groups=(ContactsGroups)bundle.getSerializable("groups");
			groupName.setText(groups.getName());
		}
		
			if(groups!=null){
				// Both branches set the same label; only isMyCread differs for the creator.
				if (BaseApplication.getRole().getUserId()==groups.getCreater()) {
					isMyCread=1;
					exit_group.setText("退出群组");
				}else {
					exit_group.setText("退出群组");
				}
			}
		// Type 20 is the class group, which the exit handler refuses to leave, so its exit entry
		// is hidden.
		if(groups.getType() == 20){
			exit_group.setVisibility(View.GONE);
		}
			DialogUtil.showProgressDialog(mContext, "正在加载群信息...");
			// The reply arrives in onGetResult with return type 10026.
			ContactsRequestApi.getInstance().addFriends(this,groups.getId(), this);
	}

	/** 初始化数据 */
	private void initClass() {
		bundle=this.getIntent().getExtras();
		adapter=new GroupInfoAdapter(mContext);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			// Clears the group held in ShareData before closing, as the back-key path does.
			ShareData.getInstance().cleanGroup();
			finish();
		}else if (id == R.id.exit_group) {
			if(groups.getType() == 20){
				Toast.makeText(mContext, "此群为班级群不能退出！", Toast.LENGTH_LONG).show();
			}else{
				// In the guangdong package, the user-level filter can stop the action before any
				// dialog is shown.
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (!UserLevelFilterUtil.userLevelFilterGD2to4(this,role)) {
						return;
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("退出后,将不再接收此群聊消息");
				// The confirm action is on the negative button; "暂不" has no listener and only
				// dismisses the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(groups!=null){
							if (BaseApplication.getRole().getUserId()==groups.getCreater()) {
								// Only the creator sets Contacts_Utils.isexit; both branches then
								// send the exit request, whose reply is 10024.
								Contacts_Utils.isexit=true;
								editGroup(0);
							}else {
								editGroup(0);
							}
						}
					}
				});
				builder.setNeutralButton("暂不", null);
				builder.create().show();
			}
		}else if (id == R.id.textview_groupinfo_activity_cleargroup_count) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("确定是否删除本群的所有聊天记录！");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Deletes the local messages, then raises the shared flags and closes. If
						// the delete throws, the page stays open and the flags are left unchanged.
						MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
						Contacts_Utils.isexit=true;
						Contacts_Utils.IS_DELETEGROUPMSG = 1;
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNeutralButton("暂不", null);
			builder.create().show();
		}else if (id == R.id.textview_groupinfo_activity_groupname) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to4(this,role)) {
					return;
				}
			}
		// Renaming is offered only to the creator and never for type 20 groups.
		if (BaseApplication.getRole().getUserId() == groups.getCreater()) {
			if(groups.getType() != 20){
				ModifyGroupNameDialog();
			}

		}
    }
	}
	/**
	 * Type 0 sends an exit request (reply 10024). Type 1 sends the current name with the diff
	 * lists (reply 10023). Any other value sends nothing.
	 */
	final void editGroup(int type) {
		if (type==0) {
			ContactsRequestApi.getInstance().exitGroup(this,String.valueOf(groups.getId()), this);
		}else if (type==1) {
			ContactsRequestApi.getInstance().modifyGroup(this, String.valueOf(groups.getId()), groups.getName(), delUsers, addUsers, this);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Members match when both id and type are equal. Example: if oldUsers is {A,B} and the
		// picker returns {B,C}, then delUsers becomes {A} and addUsers becomes {C}.
		if (isAdd==1) {
			delUsers.clear();
			addUsers.clear();
			ContactsGroups groups=ShareData.getInstance().getContactsGroups();
			if (groups!=null) {
				List<ContactsInformation> contactslist=groups.getContactsGroupsList();
				if (contactslist!=null&&contactslist.size()!=0) {
					for (ContactsInformation oldInfo : oldUsers) {
						boolean isdel=false;
						for (ContactsInformation newInfo : contactslist) {
							if (oldInfo.getId()==newInfo.getId()&&oldInfo.getType()==newInfo.getType()) {
								isdel=true;
								break;
							}
						}
						if (!isdel) {
							delUsers.add(oldInfo);
						}
					}
					for (ContactsInformation newInfo : contactslist) {
						boolean isadd=false;
						
						for (ContactsInformation oldInfo : oldUsers) {
							if (oldInfo.getId()==newInfo.getId()&&oldInfo.getType()==newInfo.getType()) {
								isadd=true;
								break;
							}
						}
						if (!isadd) {
							addUsers.add(newInfo);
						}
					}
				}else {
					// An empty or missing selection puts the last snapshot back into ShareData.
					// Because both diff lists were cleared above, no request is sent.
					tempgroups=new ContactsGroups();
					tempgroups.setContactsGroupsList(contactsInfList);
					ShareData.getInstance().setContactsGroups(tempgroups);
				}
			}else {
				tempgroups=new ContactsGroups();
				tempgroups.setContactsGroupsList(contactsInfList);
				ShareData.getInstance().setContactsGroups(tempgroups);
			}
			// ISGETCONTACTSDATA is set to "1" when the add tile is tapped. Resetting it to "0"
			// means each trip to the picker sends at most one modify request.
			if ((addUsers.size()>0||delUsers.size()>0)&&Contacts_Utils.ISGETCONTACTSDATA.equals("1")) {
				Contacts_Utils.ISGETCONTACTSDATA="0";
				editGroup(1);
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts only on the key release, so the group is cleared once before normal back handling
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP ) {
			ShareData.getInstance().cleanGroup();
			}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onGetResult(String RequestType, String ReturnType,
			JSONObject content, int code) {
		// A null body only closes the progress dialog, whatever the return type.
		if (content==null) {
			DialogUtil.closeProgressDialog();
		}else if("10026".equals(ReturnType)){//加载群组成员
			// mlist is stored even when parsing yields null; the views are refreshed only when
			// users are present.
			GroupUserList list=JsonUtil.parseObject(content.toString(), GroupUserList.class);
			mlist=list;
			if (list!=null) {
				if (list.getUsers()!=null) {
					groupnumbers=String.valueOf(list.getUsers().size());
					userList=list.getUsers();
					tempgroups=new ContactsGroups();
					oldUsers.clear();
					contactsInfList=new ArrayList<ContactsInformation>();
					// Each member becomes a record with its id, its type, and its id as text for
					// defineid. The same record is placed in both lists.
					for (GroupUser info : userList) {
						ContactsInformation information=new ContactsInformation();
						information.setId(info.getId());
						information.setType(info.getType());
						information.setDefineid(String.valueOf(info.getId()));
						contactsInfList.add(information);
						oldUsers.add(information);
					}
					tempgroups.setContactsGroupsList(contactsInfList);
					 // The view update is routed through the handler.
					 mHandler.sendEmptyMessage(2);
				}
			}
			// The zhejiang and teacher packages also re-sync the contact book after loading
			// members.
			if (pkName.equals("cn.teltaren.xxt.zhejiang")|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
				checkIsUpdateContacts();	// 重新获取通讯录
			}
		}else if ("10024".equals(ReturnType)) {//退出群组
			DialogUtil.closeProgressDialog();
			try {
				// Removes the group and its messages locally, then returns RESULT_OK and closes.
				// If this throws, the page stays open.
				int re=ContactsDBHelper.getInstance(mContext).deleteGroups(groups);
				MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
				LogUtil.showLog("GroupDetailActivity",""+re);
				Contacts_Utils.isexit=true;
				this.setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pkName.equals("cn.teltaren.xxt.zhejiang")|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
				checkIsUpdateContacts();	// 重新获取通讯录
			}
		}else if ("100224".equals(ReturnType)) {//获取更新
			// Reply to the contact refresh: saves the date computed in checkIsUpdateContacts as
			// the last update day.
			DialogUtil.closeProgressDialog();
			SharedPreferences.Editor edit=isupdatecontacts.edit();
			edit.putString("datestring", mToDayString);
    		edit.commit();
		}else if ("10023".equals(ReturnType)) {
			DialogUtil.closeProgressDialog();
			// Membership branch: the stored count is old plus added minus removed. For example, 5
			// old members with 2 added and 1 removed gives "6".
			if (!ismodifygroupname) {
				DialogUtil.showProgressDialog(mContext, "正在更新群信息...");
				try {
					int add=0;
					int del=0;
					if (addUsers!=null || addUsers.size()>0) {
						add=addUsers.size();
					}
					if (delUsers!=null || delUsers.size()>0) {
						del=delUsers.size();
					}
					ContactsDBHelper.getInstance(mContext).UpdateGroups(groups, String.valueOf(add+oldUsers.size()-del),addUsers,delUsers);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// If an exit was flagged, clears messages and closes. Otherwise it reloads
				// members, which produces a new 10026 reply and resets oldUsers.
				if (Contacts_Utils.isexit) {
					try {
						MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}else {
					ContactsRequestApi.getInstance().addFriends(this,groups.getId(), this);
				}
			}else {
				// Rename branch: updates both views, the shared name, the group object and the
				// database, then clears groupname.
				ismodifygroupname=false;
				groupName.setText(groupname);
				title.setText(groupname+"("+groupnumbers+"人)");
				Contacts_Utils.groupname=groupname;
				groups.setName(groupname);
				try {
					ContactsDBHelper.getInstance(mContext).modifyGroups(String.valueOf(groups.getId()), groupname);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				groupname="";
			}
		}

	}

	/** 记录当天日期并刷新通讯录 **/
	private void checkIsUpdateContacts(){
		// Only the first 8 characters, the yyyyMMdd part, are kept. The preferences file is named
		// per user id and user type.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd hh:mm:ss");
		mToDayString  = sdf.format(new Date());//当天
		mToDayString=mToDayString.substring(0, 8);
		isupdatecontacts = getSharedPreferences( BaseApplication.getRole().getUserId() +"_"+BaseApplication.getRole().getUserType() + "_isupdatecontacts.xml", Context.MODE_PRIVATE);//保存上次更新通讯录的日期
		isupdatecontacts.getString("datestring", "19700101");
		// The reply to this request arrives as 100224.
		ContactsRequestApi.getInstance().FirstUpdateContacts(this,this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes userList directly, so the grid's items must stay in the same order as
		// userList.
		GroupUser groupUser = userList.get(position);
		// The member named "xxtAdd" is the add tile, not a real user.
		if (groupUser.getName() != null && groupUser.getName().equals("xxtAdd")) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to4(this,role)) {
					return;
				}
			}
			
			// These flags make onResume diff the picker's result and send one modify request on
			// return.
			isAdd=1;
			Contacts_Utils.ISGETCONTACTSDATA="1";
			Bundle bundle=new Bundle();
			bundle.putString("isaddgroup", "1");
			bundle.putString("iscanceldata", "0");
			bundle.putInt("formIdentify", 1);
			IntentProjectUtil.startActivityByActionName(this,IntentStaticString.ContactsActivity,bundle);
		} else {
			// 查看个人具体信息
			if("com.kuaike.app".equals(pkName)){
				long id_userId = groupUser.getId();
				ContactsInformation info = null;
				try {
					info = ContactsDBHelper.getInstance(this).queryOneInfromation(id_userId + "");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (info != null) {
					Bundle args = new Bundle();
					args.putSerializable("userdetais", info);
					args.putInt("index", 1);
					args.putString("type", "2");
					IntentProjectUtil.startActivityByActionName(GroupDetailActivity.this,
							IntentStaticString.ContactsDetailsActivityStr, args);
				}else{
					// Used when the member is not in the local contacts. It falls back to "此用户" if
					// the member has no name.
					String userName = "此用户";
					if(groupUser.getName() != null && !"".equals(groupUser.getName())){
						userName = groupUser.getName();
					}
					String strformat = mContext.getResources().getString(R.string.can_not_read_userinfo);
					String toastCon = String.format(strformat, userName);
					ToastUtil.showToast(mContext, toastCon);
				}
			}
		}
	
	}
	/**
	 * The dialog is shown before its layout is set and is prefilled with the current name. A blank
	 * or whitespace-only name is rejected with a toast.
	 */
	public void ModifyGroupNameDialog()
	{
		mDialog = new Dialog(this);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setTitle("修改群组名称");
		mDialog.show();
		mDialog.setContentView(R.layout.modifygroupname_layout);
		final EditText text = (EditText)mDialog.findViewById(R.id.modifygroupname_edit);
		text.setText(groupName.getText().toString());
		Button cancelButton = (Button)mDialog.findViewById(R.id.modifygroupedit_cancel);
		Button okButton = (Button)mDialog.findViewById(R.id.modifygroupedit_ok);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(text.getEditableText().toString().trim().length() == 0)
				{
					UIUtil.showToast(mContext, "群组名称不能为空");
				}
				else
				{
					groupname=text.getEditableText().toString().trim();
					mDialog.dismiss();
					ModifyGroupName();
				}
			}
		});
	}
	/**
	 * The flag is set before the request so the 10023 reply takes the rename branch; null lists
	 * mean no membership change.
	 */
	final void ModifyGroupName() {
		ismodifygroupname=true;
		ContactsRequestApi.getInstance().modifyGroup(this, String.valueOf(groups.getId()), groupname, null, null, this);
	}
}
