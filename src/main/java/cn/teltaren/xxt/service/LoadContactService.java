/*
 * Checks, shortly after creation, whether the stored contact book is missing or belongs to another
 * user than the signed-in role. If so, it requests the contacts from the server and re-reads the
 * stored group details once the answer comes back. onCreate posts initData to a Handler, and
 * initData decides whether refreshContacts is needed. refreshContacts sends the request with this
 * service as callback, and onGetResult then calls queryContacts, which also empties contactsList
 * first.
 */
package cn.teltaren.xxt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更新通讯录数据
 */
@Deprecated
public class LoadContactService extends Service implements IContactsApiCallBack{
	
	private Context mContext;
	
	/**
	 * 通讯录记录
	 */
	private List<ContactsGroupDetails> contactsList = new ArrayList<ContactsGroupDetails>();

	private int userid;
	
	private String dt;
	
	private int items = -1;

	private List<ChatMessage> msglist;

	public static int notificationFlag = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = this;
		
		// Even with a zero delay, posting defers initData until onCreate has returned and the main
		// thread takes the next message.
		new Handler().postDelayed(new Runnable(){   
			@Override
			public void run() {
				initData();

			}
		}, 0); 
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final void initData(){
		try {
			ContactsDBHelper contactsDBHelper=ContactsDBHelper.getInstance(mContext);
			ContactsBean contacts = contactsDBHelper.queryContacts();
			userid = BaseApplication.getRole().getUserId();
			// A refresh is needed when nothing is stored, when contacts or groups are null, or
			// when the stored owner differs from the current user; for example stored user 5 and
			// signed-in user 7 triggers a request.
			if(null==contacts||null==contacts.getContacts()||null==contacts.getGroups()||contacts.getUserId()!=userid){
				refreshContacts();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	private void refreshContacts() {
		contactsList.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10021");
		map.put("type", "1");
		// Passing this service as the callback routes the server reply into onGetResult.
		ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
	}
	
    private void queryContacts() {
    	contactsList.clear();
        try {
        	ContactsDBHelper contactsDBHelper=ContactsDBHelper.getInstance(mContext);
        	contactsDBHelper.queryDetails();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
	@Override
	public void onGetResult(String tag, ContactsBean obj, int state) {
		
		// Runs for any tag and state, so the stored details are re-read whether or not the request
		// succeeded.
		queryContacts();
	}
	
}
