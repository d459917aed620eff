/*
 * Lets the user pick contacts and name a discussion group, then asks the server to create it. The
 * add button opens ContactsActivity with request code 100. onActivityResult then reads the chosen
 * contacts from the ShareData singleton into listContacts and contactSize and shows them in the
 * grid. The confirm button checks the name and the count, shows a progress dialog and calls
 * newGroup. A "10022" reply builds the group, stores it through ContactsDBHelper, opens a chat
 * screen chosen by package name and finishes. For some packages it also asks for a contacts
 * update: a zipped reply is unpacked on a worker thread and stored, and the contacts callback
 * posts message 2 to refresh the cached group list.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.HorizontalListViewAdapter;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.torsalio.im.utils.IMThreadManager;

import contacts.cn.qtone.xxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 创建讨论组页面
 * 
 * @类名 CreateDiscussionGroupActivity.java
 */
public class CreateDiscussionGroupActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, IApiCallBack2,IContactsApiCallBack {
	
	private EditText	  disc_name_ed;				/** 群组名字输入框 **/
	private TextView	  sure_txview;				/** 确定按钮 **/
	
	private TextView	  check_cantacts_count;		/** 显示 你选中了<class ***>人 字样's **/
	private GridView	  contacts_gridView;		/** 选中的 人员头像 gridview**/
	private Button		  add_contacts_btn;			/** 添加联系人按钮**/
	
	/**
	 * Filled only by onActivityResult from ShareData; later handed to newGroup, the grid adapter
	 * and the database insert.
	 */
	private List<ContactsInformation> listContacts;
	/**
	 * Stays 0 until contacts come back from the picker, and creation is refused while it is 0.
	 */
	private int contactSize;
	
	private ContactsGroups groups; 
	private final static int BUFFER = 1024;
	private String mToDayString;
	private SharedPreferences isupdatecontacts;
	
	int userid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_discussion_group_layout);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		sure_txview = (TextView)findViewById(R.id.sure_txview);
		sure_txview.setOnClickListener(this);
		
		disc_name_ed = (EditText)findViewById(R.id.disc_name_ed);
		
		add_contacts_btn = (Button)findViewById(R.id.add_contacts_btn);
		add_contacts_btn.setOnClickListener(this);
		
		check_cantacts_count = (TextView)findViewById(R.id.check_cantacts_count);
		userid = role.getUserId();
		
		contacts_gridView = (GridView)findViewById(R.id.contacts_gridView);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 返回
			case 100:
				if(resultCode == RESULT_OK) {
					// The picker hands its selection back through the ShareData singleton, not
					// through the result Intent, so data is not read here.
					groups = ShareData.getInstance().getContactsGroups();
					
					if(groups != null) {
						// 保留本次操作更改数据
						listContacts = groups.getContactsGroupsList();

						if (listContacts != null) {
							
							contactSize = listContacts.size();
							
							// For example, three chosen contacts show "你选中了『3』人".
							check_cantacts_count.setText("你选中了『" + listContacts.size() + "』人");
							HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(CreateDiscussionGroupActivity.this, listContacts);
							contacts_gridView.setAdapter(horizontalListViewAdapter);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	private void refreshContacts() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "10021");
        map.put("type", "1");
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
        	ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
		} else if (pkName.equals("cn.teltaren.xxt")) {
			ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
		} else {
			ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
		}
    }
	
	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_contacts_btn) {
			// The static flag and the bundle extras are set before the picker starts, so
			// ContactsActivity sees them on launch.
			Contacts_Utils.ISGETCONTACTSDATA = "1";
			Bundle bundle = new Bundle();
			bundle.putString("isaddgroup", "1");
			bundle.putString("iscanceldata", "0");
			bundle.putInt("formIdentify", 1);
			Intent intent = new Intent(CreateDiscussionGroupActivity.this, ContactsActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		} else if (id == R.id.sure_txview) {
			// Trimming means a name of only spaces counts as empty and hits the "请输入群组名字" toast.
			groupName = disc_name_ed.getText().toString().trim();
			if (groupName != null && groupName.length() > 0 &&  contactSize > 0) {
				DialogUtil.showProgressDialog(this, "正在创建群组...");
				ContactsRequestApi.getInstance().newGroup(this, groupName, listContacts, this);
			} else {
				// When both the name and the contacts are missing, the missing-contacts toast wins
				// because it is tested first.
				if(contactSize < 1) {
					ToastUtil.showToast(getApplicationContext(), "请添加联系人");
				} else {
					ToastUtil.showToast(getApplicationContext(), "请输入群组名字");
				}
			}
		}
		
	}
	
	private String groupName = "";
	
	/**
	 * errorcode 1 is treated as failure and any other value as success, the same convention the
	 * other callbacks in this class use.
	 */
	@Override
	public void onGetResult(String serverUrl, String cmd, JSONObject jsonObj, int errorcode) {
		// On failure or an empty reply the dialog must be closed here, since only the success
		// branch for "10022" closes it later.
		if(errorcode == 1 || jsonObj == null) {
			DialogUtil.closeProgressDialog();
		}
		if(errorcode != 1) {
			if(jsonObj != null) {
				if(cmd.equals("10022")) {
					String groupId="";
					try {
						ContactsGroups newGroup = new ContactsGroups();
						if(jsonObj.has("groupId")) {
							// groupId stays an empty string if the reply has no "groupId" key, and
							// that empty id is still stored.
							groupId=jsonObj.getString("groupId");
						}
						newGroup.setName(groupName);
						newGroup.setId(groupId);
						// The type is 21 for both the ContactsGroups object and the "grouptype"
						// map entry, so the object and the database row agree.
						newGroup.setType(21);
						newGroup.setCreater(role.getUserId());
						if(jsonObj.has("jid")) {
							newGroup.setJid(jsonObj.getString("jid"));
						}
						
						HashMap<String, Object> newGroupMap = new HashMap<String, Object>();
						newGroupMap.put("groupid", groupId);
						newGroupMap.put("groupName", groupName);
						newGroupMap.put("grouptype", 21);
						newGroupMap.put("count", listContacts.size());
						newGroupMap.put("createType", 1);
						newGroupMap.put("isCheckGroup", 0);
						newGroupMap.put("creater", role.getUserId());
						if(jsonObj.has("jid")) {
							newGroupMap.put("jid", ""+jsonObj.getString("jid"));
						} else {
							newGroupMap.put("jid", "/group" + role.getAreaAbb()+ "/" + groupId);
						}
						// The row is written before the chat screen opens, so that screen can read
						// the new group from the database.
						ContactsDBHelper.getInstance(mContext).insertGroup(newGroupMap, listContacts, groupId);
						
						// These three packages open the GD communication screen and all others
						// open the generic chat screen; both get the same serialized group.
						if(pkName.equals("cn.teltaren.xxt.guangdong") 
								|| pkName.equals("cn.teltaren.xxt.android.teacher")
								|| pkName.equals("cn.teltaren.xxt.zhejiang")) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", newGroup);
							IntentProjectUtil.startActivityByActionName(CreateDiscussionGroupActivity.this, IntentStaticString.GDCommunicationActivityStr, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", newGroup);
							IntentProjectUtil.startActivityByActionName(CreateDiscussionGroupActivity.this,IntentStaticString.ChatActivityStr,bundle);
						}
						// Only these two packages start the contacts update whose replies come
						// back through onGetResultZip and the ContactsBean callback.
						if (pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")) {
							checkIsUpdateContacts();
						}
		                // Clears the selection held in ShareData so the next visit to the picker
		                // starts empty.
		                ShareData.getInstance().cleanGroup();
		                DialogUtil.closeProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// In finally, so the screen closes even if parsing or the database insert
						// throws, after the chat screen has been started.
						finish();
					}
				} else if("100224".equals(cmd)){
					// Depends on checkIsUpdateContacts having already set isupdatecontacts and
					// mToDayString.
					SharedPreferences.Editor editor = isupdatecontacts.edit();
					editor.putString("datestring", mToDayString);
					editor.commit();
				}
			}
		}
	}
	
	private void checkIsUpdateContacts() {
		// Only the first eight characters are kept, so the "hh:mm:ss" part never reaches
		// mToDayString, which holds just the yyyyMMdd date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
		mToDayString = simpleDateFormat.format(new Date());
		mToDayString = mToDayString.substring(0, 8);
		// Builds the preference file name from user id and user type, e.g. user 42 of type 1 uses
		// "42_1_isupdatecontacts.xml".
		isupdatecontacts = getSharedPreferences(BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_"+"isupdatecontacts.xml", MODE_PRIVATE);
		isupdatecontacts.getString("datestring", "19700101");
		ContactsRequestApi.getInstance().FirstUpdateContacts(this, this);
	}
	
	ContactsBean bean;
	
	/**
	 * Any parse exception is swallowed and null is returned; the caller then puts an empty
	 * ContactsBean in its place.
	 */
	static ContactsBean analyticalContactsJson(String json) {
        ContactsBean bean = null;
        try {
            bean = JsonUtil.parseObject(json, ContactsBean.class);
        } catch (Exception e) {
        }
        return bean;
    }
	
	@Override
	public void onGetResultZip(String serverUrl, String cmd, byte[] bs, int errorcode) {
		// Only a successful reply with a non-null body is unpacked; failures are dropped silently.
		if (errorcode != 1) {
			if (bs != null) {
				AsynLoadContacts(bs, errorcode);
			}
		}
	}
	
	    /**
	     * Gunzips the body on a thread run by IMThreadManager, so the database write stays off the
	     * main thread.
	     */
	    private void AsynLoadContacts(final byte[] bs, final int itemid) {
           IMThreadManager.getInstance().start(new Thread() {
	            @Override
	            public void run() {
	                 try {
	                     GZIPInputStream gzipInputStream = new GZIPInputStream(
	                            new ByteArrayInputStream(bs));
	                         ByteArrayOutputStream out = new ByteArrayOutputStream();
	                         byte[] buffer = new byte[BUFFER];
	                    int n = 0;
	                         // Reads in BUFFER-sized (1024 byte) chunks until read returns -1,
	                         // appending only the n bytes each read filled.
	                         while ((n = gzipInputStream.read(buffer, 0, BUFFER)) != -1) {
	                             out.write(buffer, 0, n);
	                         }
	                         byte[] imagebyte = out.toByteArray();
	                         out.close();
	                         gzipInputStream.close();
	                         // new String(byte[]) decodes with the platform default charset.
	                         String es = new String(imagebyte);
	                         bean = analyticalContactsJson(es);
	                         if (bean == null) {
	                             bean = new ContactsBean();
	                         } else {
	                        	 try {
			                    	ContactsBean temp = bean;
			                    	// temp and bean are the same object, so this sets the user id
			                    	// on the bean that is inserted next.
			                    	temp.setUserId(userid);
			                    	long result = ContactsDBHelper.getInstance(mContext).insetContactsBean(bean);
			                    	if(result!=1){
			                    	    
			                    	} else {
			                    		
			                    	}
			                    	// The message is posted through mHandler because this code
			                    	// runs on the worker thread, not the main thread.
			                    	Message msg = new Message();
			                    	msg.what = 8;
			                    	mHandler.sendMessage(msg);
			                    } catch (SQLException e) {
					                e.printStackTrace();
			                    }
	                         }
	                     } catch (Exception e) {
	    	                 e.printStackTrace();
	    	             }
	    	         }
	    	     });
	        }
	/**
	 * Built as a field initializer with no Looper argument, so it binds to the thread that
	 * constructs the activity and handles messages there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DialogUtil.closeProgressDialog();
				// Message 1 closes the dialog and ends the screen.
				finish();
			}else if (msg.what == 2) {
				DialogUtil.closeProgressDialog();
				// Message 2 marks contacts as loaded, broadcasts locally to update member counts,
				// and reloads cached groups from the database into BaseApplication.
				Contacts_Utils.isloadcontact = 1;
				Intent intent = new Intent();
		        intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
		        UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent); // 发送广播更新群成员总人数
				try {
					List<ContactsGroups> cglist = ContactsDBHelper.getInstance(mContext).querygroup3();
	        		BaseApplication.setMcontactsgrouplist(cglist);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onGetResult(String mthod, ContactsBean bean, int errorcode) {
		// Posts to mHandler and does not touch the UI directly, since this callback may arrive off
		// the main thread.
		if (errorcode!=1) {
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);	
		}
	}
	
}
