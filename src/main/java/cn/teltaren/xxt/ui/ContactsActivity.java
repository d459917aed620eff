/*
 * Shows the user's contact groups in an expandable list and lets the user find contacts by initial
 * and select them singly, by group or all at once. The selection is published to ShareData when
 * the screen pauses or finishes. Contacts come from a ContactsBean cached in ContactsDBHelper.
 * When the cache lacks contacts or groups, they come instead from a network request whose parsed
 * or gzipped reply arrives in the callbacks. Loading is staged through mHandler: message 8
 * assembles the bean according to the launching intent's extras, queryContacts builds the groups
 * through IMThreadManager, and message 1 builds the adapter. checkContactsList and
 * checkContactsIdList hold the selected contacts and their defineid strings and are changed
 * together.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.GroupContactsAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.OnlineStatusBean;
import cn.teltaren.xxt.bean.OnlineStatusList;
import cn.teltaren.xxt.bean.ShareBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import cn.teltaren.xxt.view.CharacterParser;
import cn.torsalio.im.utils.IMThreadManager;

import com.c.b;

import contacts.cn.qtone.xxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three callback interfaces so that the requests it starts, all given this, can
 * hand their JSON, gzipped and ContactsBean replies straight back to it.
 */
public class ContactsActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack,IApiCallBack2,IContactsApiCallBack{

	/**
	 * Created in onCreate before initView because the search adapter built there receives it; it
	 * is bound to the main thread, so list rebuilding and popups sent through it run there.
	 */
	Handler mHandler;
	Context mContext;
	GroupContactsAdapter contactsAdapter;
	SearchEditText contacts_search_edit;
	ContactSearchAdapter searchAdapter;
	private ListView search_listview;
	LinearLayout search_layout,contacts_layout;
	CharacterParser characterParser;
	/**
	 * Read from the "groupType" extra: 0 shows all contacts grouped, while a positive value loads
	 * only that type's groups from the database and discards any earlier selection.
	 */
	int groupType;
	int userid;
	AnimatedExpandableListView  contactsListView;
	ArrayList<ContactsGroups> contactsList;

    /**
     * Total contacts in the loaded bean; updateCheckLayout ticks the select-all box when the
     * selection size equals it.
     */
    int allSize = 0;
    List<ContactsInformation> searchList = null;
    /**
     * Selected contact objects; checkContactsIdList holds the same contacts' defineid values as
     * strings for id lookups, so the selection paths add to and remove from both lists.
     */
    List<ContactsInformation>   checkContactsList;
    List<String>   checkContactsIdList;
    /**
     * Ids of groups whose every member is selected, kept by updateCheckList and updateCheckGroups
     * and published by back().
     */
    List<String>   check_groups;
    /**
     * 已选通讯录中集合
     */
    private List<ContactsGroups> checkgroups2;
    PopupWindow moreMenuPopu;
    /**
     * Holds the "isaddgroup" extra; on the finish button in notification mode, "3" rejects a
     * selection containing any contact of type 1.
     */
    String fromType;
    boolean isaddgroup = false;
    private String groupname = "";
    /**
     * With the default "1", leaving through clearnGroup discards the selection; any other value
     * from the extras keeps it, and onPause's back() then publishes it.
     */
    private String iscanceldata = "1";

    /**
     * Overwritten from the "istongzhi" extra; "1" makes the finish button enforce a 300-contact
     * cap and finish only with a non-empty selection.
     */
    String istongzhi = "0";
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.contacts_activity);
		characterParser = CharacterParser.getInstance();
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				
				switch (msg.what) {
				case 0:
					ContactsInformation contact = (ContactsInformation)msg.obj;
					// Appends the contact in msg.obj to the selection and refreshes the count bar;
					// this class never sends what 0 itself, while both adapters are handed
					// mHandler.
					checkContactsList.add(contact);
					updateCheckLayout();
					break;
				case 1:
					//加载通讯录
					try {
						DialogUtil.closeProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Groups holding a contact whose defineid is already selected, as after a
					// refresh, are passed to updateCheckGroups before the adapter is rebuilt.
					if(contactsList!=null && contactsList.size() > 0){
						for(ContactsGroups groups : contactsList){
							if(groups !=null){
								List<ContactsInformation>  currentList = groups.getContactsGroupsList();
								if(currentList!=null && currentList.size() > 0){
									for(ContactsInformation contacts : currentList){
										if(contacts!=null && checkContactsIdList!=null&&checkContactsIdList.size()>0){
											if(checkContactsIdList.contains(""+contacts.getDefineid())){
												updateCheckGroups(groups);
											}
										}
									}
								}
							}
						}
						
						// The adapter is created only when contactsList is non-empty. Until then
						// contactsAdapter stays null, and the child click listener dereferences it.
						contactsAdapter = new GroupContactsAdapter(ContactsActivity.this, formeIdentify, mHandler);
						contactsAdapter.setPkName(pkName);
						contactsAdapter.setUserType(role.getUserType());
						contactsAdapter.setData(contactsList);
						contactsListView.setAdapter(contactsAdapter);
					}
					break;
				case 2:
					if(msg.obj instanceof ContactsInformation){
						// The adapter's share tap: fetch the invite text for this contact, then 100720 opens the SMS app.
						mtempContactsInformation = (ContactsInformation)msg.obj;
						HomeRequestApi.getInstance().ShareContent(mContext, ContactsActivity.this, mtempContactsInformation.getId(), mtempContactsInformation.getType());
						break;
					}
					// Reached when loadData sends message 2 without an object: the results are
					// replaced with searchList without an intermediate redraw, then redrawn once.
					searchAdapter.clearNoRefresh();
					searchAdapter.appendToList(searchList);
					searchAdapter.notifyDataSetChanged();
					break;
				case 6:
					//更新选单
					if(msg !=null){
						ContactsInformation contacts = (ContactsInformation)msg.obj;
						if(contacts!=null){
							// Only contacts of type 0 get the call popup; taps on other types do
							// nothing here.
							if(contacts.getType() == 0){
								//初始化菜单
								initMorePopuMenu(contacts);
							}
						}
					}
					break;

				case 8:
					
					// Uses the contactsBean field, which init, onGetResult and AsynLoadContacts
					// set before sending message 8.
					assembleContacts(contactsBean);
					break;
				default:
					break;
				}
			}
			
		};
		initView();
		
		init();
	}
    private void init(){
    	try {
    		checkContactsList = new ArrayList<ContactsInformation>();
    		checkContactsIdList = new ArrayList<String>();
    		check_groups = new ArrayList<String>();
    		checkgroups2  = new ArrayList<ContactsGroups>(); 
    		
    		// The cached bean picks the path: with contacts and groups present it is assembled via
    		// message 8, otherwise refreshContacts asks the server, and that reply also ends in
    		// message 8.
    		contactsBean  = ContactsDBHelper.getInstance(mContext).queryContacts();
    		userid = role.getUserId();
    		
    		if(contactsBean!= null && contactsBean.getContacts()!=null && contactsBean.getGroups()!=null){
    			// The Runnable only sends message 8, so the assembly itself still runs on the main
    			// thread in handleMessage.
    			b.a().b(new Runnable() {
    				@Override
    				public void run() {
    					
    					Message message = new Message();
    					message.what = 8;
    					mHandler.sendMessage(message);
    				}
    			});
    			
    		}else{
    			refreshContacts();
    		}
    		
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}	
    }
    
    
    private  void refreshContacts(){
    	// The same cmd and type map goes to contactsMobile for one package name and to
    	// contactsMobile2 for every other, both with this as the callback.
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("cmd", "10021");
    	map.put("type","1");
    	if(pkName.equals("cn.teltaren.xxt.guangdong")){
    		ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
    	}else{
	    	ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
    	}
    }
    
    private void back(){
    	// Publishes the selected contacts wrapped in one ContactsGroups, the fully selected group
    	// ids, the checked groups and the count; an empty selection clears ShareData instead. It
    	// runs on every onPause, so it also runs after each finish() call.
    	if(checkContactsList!=null && checkContactsList.size() > 0){
    		ContactsGroups groups = new ContactsGroups();
    		groups.setContactsGroupsList(checkContactsList);
    		
    		ShareData.getInstance().setContactsGroups(groups);
    		ShareData.getInstance().setCheck_groups(check_groups);
    		ShareData.getInstance().setCheckedContactsGroups(checkgroups2);
    		ShareData.getInstance().setCheckedContactsCount(checkContactsList.size());
    		
    	}else{
    		ShareData.getInstance().cleanGroup();
    	}
		// Reset to -1 on the exit paths through back() and the title back button, and when group
		// mode loads.
		Contacts_Utils.isqunfasms =-1;
    }


    @Override
    protected void onPause() {
    	super.onPause();
    	back();
    }
    
   
    
	private void initView() {
		//初始化内容
		mContext = this;
		// 0 is browse mode, where a child tap opens the call popup; a nonzero "formIdentify"
		// extra, read in assembleContacts, turns child taps into selection toggles.
		formeIdentify = 0;
		DialogUtil.closeProgressDialog();
		// Stays up until message 1 closes it, or until onGetResult closes it for JSON replies.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		backImageview = (ImageButton) findViewById(R.id.back);
		backImageview.setOnClickListener(this);
		contacts_name = (TextView) findViewById(R.id.contacts_name);
		title_cancel_view = (ImageButton)findViewById(R.id.title_cancel_view);
		title_cancel_view.setOnClickListener(this);
		title_finish_view = (Button)findViewById(R.id.title_finish_view);
		title_finish_view.setOnClickListener(this);
		add_horizon_layout = (RelativeLayout)findViewById(R.id.add_horizon_layout);
		search_listview = (ListView) findViewById(R.id.search_listview);
		// Receives formeIdentify while it is still 0, so a different value read later in
		// assembleContacts does not reach this adapter.
		searchAdapter = new ContactSearchAdapter(this, mHandler,pkName,formeIdentify,role.getUserType());
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
				// Tapping a result hides the keyboard, returns to the grouped list and clears the
				// query; clearing the text then fires onTextChanged with empty text, which sets
				// the same visibility again.
				search_layout.setVisibility(View.GONE);
				contacts_layout.setVisibility(View.VISIBLE);
				contacts_search_edit.setText("");
				contacts_name.setVisibility(View.VISIBLE);
			}
		});
		
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		contacts_layout = (LinearLayout)findViewById(R.id.contacts_layout);
		//通讯录搜索输入
		contacts_search_edit = (SearchEditText)findViewById(R.id.contacts_search_edit);
		
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
	     .hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0); 
		
		contacts_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Every change with non-empty text shows the results pane and reruns the search;
				// empty text brings the grouped list back.
				if (contacts_search_edit.getText().toString().length() > 0) {
					search_layout.setVisibility(View.VISIBLE);
					contacts_layout.setVisibility(View.GONE);
					loadData(contacts_search_edit.getText().toString());
				} else {
					search_layout.setVisibility(View.GONE);
					contacts_layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			private void loadData(final String prefix) {
				if(!TextUtils.isEmpty(prefix)){
					List<ContactsInformation>   list = new ArrayList<ContactsInformation>();
					if(contactsList != null && contactsList.size() > 0){
						for(ContactsGroups groups : contactsList){
							if(groups!=null){
								List<ContactsInformation>  contactsInformationList = groups.getContactsGroupsList();
								if(contactsInformationList!=null && contactsInformationList.size() > 0){
									for(ContactsInformation contactsInformation: contactsInformationList){
										if(contactsInformation !=null){
											// The whole query must equal getInitial(); a query
											// that only starts or partly matches an initial finds
											// nothing.
											if(prefix.equals(contactsInformation.getInitial())){//判断是否包含
												// Contacts already selected by id are flagged
												// checked before being listed; every matching
												// contact is listed either way.
												if(checkContactsIdList!=null && checkContactsIdList.size() > 0){
													if(checkContactsIdList.contains(""+contactsInformation.getDefineid())){
														contactsInformation.setCheck(true);
														list.add(contactsInformation);
													}else{
														list.add(contactsInformation);
													}
												}else{
													list.add(contactsInformation);
												}
												
											}
										}
										
									}
								}
							}
						}
						// Results are published only when contactsList has groups; otherwise the
						// previous searchList stays on screen.
						searchList = list;
						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message);
					}
				}
			}
		});
		// Both lists start empty so the group-click and search code can run before loading
		// completes.
		contactsList = new ArrayList<ContactsGroups>();
		searchList = new ArrayList<ContactsInformation>();
		check_contacts_countTv = (TextView)findViewById(R.id.check_contacts_countTv);
		check_all_check = (CheckBox)findViewById(R.id.check_all_check);
		check_all_check.setOnClickListener(this);
		contactsListView =(AnimatedExpandableListView)findViewById(R.id.contacts_expandaList_view);
		contactsListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The click is consumed by returning true so the list's own toggle does not also
				// run; the animated calls do the expand or collapse instead.
				if (contactsList != null && contactsList.size() > 0) {
					if(contactsListView.isGroupExpanded(groupPosition)){
						contactsListView.collapseGroupWithAnimation(groupPosition);
					}else{
						contactsListView.expandGroupWithAnimation(groupPosition);
					}
				}
				return true;
			}
		});
		
		contactsListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				
			}
		});
		
		contactsListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// formeIdentify decides the tap: nonzero toggles this child in the selection, zero
				// sends message 6 for the call popup.
				final ContactsInformation   child = (ContactsInformation) contactsAdapter
						.getChild(groupPosition, childPosition);
				if(formeIdentify != 0){
					updateCheckList(contactsAdapter.getGroup(groupPosition), child);
					return true;
				}
				Message message = new Message();
				message.what=6;
				message.obj = child;
				mHandler.sendMessage(message);
				
				return true;
			}
		});	
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through clearnGroup and never calls super, so by default it
		// discards the selection.
		clearnGroup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.check_all_check) {
			//全选
			if(isChecked){
				isChecked = false;
				checkContactsList.clear();
				checkContactsIdList.clear();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(ContactsGroups groups : contactsList){
							if(groups!=null){
								groups.setCheckGroup(false);
								List<ContactsInformation>  contactsInformationList = groups.getContactsGroupsList();
								if(contactsInformationList!=null && contactsInformationList.size() > 0){
									for(ContactsInformation information : contactsInformationList){
										if(information!=null){
											information.setCheck(false);
										}
									}
								}
							}
						}
						updateCheckLayout();
					}
				});
			}else{
				isChecked = true;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(ContactsGroups groups : contactsList){
							groups.setCheckGroup(true);
							List<ContactsInformation>  contactsInformationList = groups.getContactsGroupsList();
							if(contactsInformationList!=null && contactsInformationList.size() > 0){
								for(ContactsInformation information : contactsInformationList){
									information.setCheck(true);
									// contains() keeps repeated select-all from duplicating
									// entries: with 2 of 10 contacts already listed, only the
									// other 8 are added.
									if(checkContactsList!=null && !checkContactsList.contains(information)){
										checkContactsList.add(information);
										checkContactsIdList.add(""+information.getDefineid());
										
									}
								}
							}
						}
						updateCheckLayout();
					}
				});
			}
		} else if (id == R.id.back) {
			//返回
			Contacts_Utils.isqunfasms =-1;
			this.finish();
		} else if (id == R.id.contacts_refresh) {
			//联系人刷新
			contactsList.clear();
			refreshContacts();
		} else if (id == R.id.title_finish_view) {

			
			if (istongzhi != null && istongzhi.equals("1")) {
				//点对点通知
				if (freeusercount() > 300) {
					Toast.makeText(mContext, "单选人数超过可选范围", Toast.LENGTH_LONG)
							.show();
				} else {// 跳转发布界面
					setResult(Activity.RESULT_OK, null);
					// With an empty selection the result is set but the screen stays open.
					if (checkContactsList != null && checkContactsList.size() > 0) {
						
						if("3".equals(fromType)){
							int teachernum = 0;
							// The loop stops at the first contact of type 1, so teachernum is only
							// ever 0 or 1.
							for(int i = 0; i < checkContactsList.size(); i++)
							{
								if (checkContactsList.get(i).getType() == 1)
								{
									teachernum++;
									break;
								}								
							}
							
							if (teachernum == 1)
							{
								Toast.makeText(mContext, "老师不能给老师拨打CTD电话，请重新选择!", Toast.LENGTH_LONG).show();
								return;
							}
							back();
							this.finish();
							return;
						}
						back();
						this.finish();
					}
				}
			} else {
				// Outside notification mode, any selection, including none, is accepted.
				setResult(Activity.RESULT_OK, null);
				back();
				this.finish();
			}
		} else if (id == R.id.title_cancel_view) {
			//清空选项
			clearnGroup(); 
		}
	}
	private int freeusercount() {
		int count = 0;
		if (checkContactsList != null) {

			count = checkContactsList.size();
		}
		return count;
	}
	
	private void clearnGroup(){
		// The selection and ShareData are wiped only when iscanceldata is "1"; finish() then leads
		// to onPause, whose back() publishes whatever the lists still hold.
		if(iscanceldata!=null && iscanceldata.equals("1")){
			checkContactsIdList.clear();
			checkContactsList.clear();
			ShareData.getInstance().cleanGroup();
		}
		Contacts_Utils.ISGETCONTACTSDATA="0";
		this.finish();
	}
	/**
	 * Publishes the selection via back(); when the "isaddgroup" extra is "1" it then sends
	 * newGroup with groupname and the published contacts, whose reply comes back to onGetResult.
	 * Otherwise it sets RESULT_OK and finishes.
	 */
	private void CreateGroup() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("isaddgroup").equals("1")) {
				back();
				
				groups = ShareData.getInstance().getContactsGroups();
				if (groups != null) {
					StringBuffer strlist = new StringBuffer();
					listContacts = groups.getContactsGroupsList();
					for (ContactsInformation contacts : listContacts) {
						strlist.append(contacts.getName()
								+ "、");
					}
					strlist.append(role.getUsername());
					ContactsRequestApi.getInstance().newGroup(this,
							groupname, listContacts, this);
				}
			} else {
				setResult(Activity.RESULT_OK, null);
				back();
				this.finish();
			}
		} else {
			setResult(Activity.RESULT_OK, null);
			back();
			this.finish();
		}
	}
	
	@Override
	public void onGetResult(String requestId, ContactsBean json,
			int responseCode) {
		// Stores the parsed bean in the shared field and lets message 8 assemble it on the main
		// thread.
		contactsBean = json;
		Message message = new Message();
		message.what =8;
		mHandler.sendMessage(message);
	
	}
	
	public void updateCheckList(ContactsGroups groups,final ContactsInformation contactsInformation){
    	// The string form of defineid is the key kept in checkContactsIdList.
    	String contactsId =""+ contactsInformation.getDefineid()+"";
    	if(contactsInformation.isCheck()){
    		contactsInformation.setCheck(false);
    		ContactsInformation cis = contactsInformation;
			// The list may hold a different object with the same defineid, so the entry to remove
			// is found by id; when none matches, the tapped object itself is removed.
			if( checkContactsIdList.contains(contactsId)){
				for(ContactsInformation contacts : checkContactsList){
					contactsId = contactsId+"";
					String ddd =""+ contacts.getDefineid();
					if(contactsId.equals(ddd)){
						cis = contacts;
						break;
					}
				}
			}
			checkContactsList.remove(cis);
			checkContactsIdList.remove(contactsId);  	
			
    	}else{
    		checkContactsList.add(contactsInformation);
			checkContactsIdList.add(contactsId);
			contactsInformation.setCheck(true);
    	}
		List<ContactsInformation>  currentInformationList = groups.getContactsGroupsList();
		// Counts the selected contacts that belong to this group. Example: a 3-member group with
		// all 3 selected is checked and its id added to check_groups, and deselecting one gives 2
		// of 3 and removes it. An empty group counts as fully selected, since 0 equals 0.
		int  checkCount =0;
		int currentListSize = currentInformationList.size();
		if(currentListSize > 0){
			for(ContactsInformation contacts : checkContactsList){
				if(currentInformationList.contains(contacts)){
					checkCount++;
				}
			}
		}
		if(currentListSize == checkCount){
			groups.setCheckGroup(true);
			if(!check_groups.contains(groups.getId())){
				check_groups.add(groups.getId());
			}
		}else{
			check_groups.remove(groups.getId());
			groups.setCheckGroup(false);
		}
		updateCheckLayout();
    }
	
	/**
	 * Shows the selection bar, ticks or clears the select-all box, updates the count text and
	 * redraws the grouped list once its adapter exists; does nothing while the selection list is
	 * null.
	 */
	final void updateCheckLayout(){
		if(checkContactsList != null){
    		if(add_horizon_layout.getVisibility()==View.GONE){
    			add_horizon_layout.setVisibility(View.VISIBLE);
    		}
			int count = checkContactsList.size();
			if(allSize == count){
				check_all_check.setChecked(true);
			}else{
				check_all_check.setChecked(false);
			}
			check_contacts_countTv.setText("已选择（"+count+"）人");
			if(contactsAdapter != null){
				contactsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Toggles a whole group from its isCheckGroup flag. Selecting adds the group id, adds the
	 * group to checkgroups2 unless one with the same id is there, and flags every member; a member
	 * already selected by id is removed and re-added, so its id stays listed once. Deselecting
	 * clears the flags and removes each member found by id.
	 */
	public void updateCheckGroups(ContactsGroups groups1){
		boolean isChecked = false;
		List<ContactsInformation>  contactsInformationList = groups1.getContactsGroupsList();
		if(!groups1.isCheckGroup()){
			//当前没有被选中
			if(!check_groups.contains(groups1.getId())){
				check_groups.add(groups1.getId());
			}
			for(int i=0;i<checkgroups2.size();i++){
				if (checkgroups2.get(i).getId().equals(groups1.getId())) {
					isChecked = true;
					break;
				}
			}
			if(!isChecked){
				checkgroups2.add(groups1);
			}
			groups1.setCheckGroup(true);
			
			for(ContactsInformation information : contactsInformationList){
				information.setCheck(true);
				ContactsInformation cis = information;
				String contactsId =""+ information.getDefineid()+"";
				if( checkContactsIdList.contains(contactsId)){
					for(ContactsInformation contacts : checkContactsList){
						String ddd = "" +contacts.getDefineid();
						if(contactsId.equals(ddd)){
							cis = contacts;
							break;
						}
					}
					checkContactsList.remove(cis);
					checkContactsIdList.remove(contactsId);   	
				}else{
					cis = information;
				}

				if(!checkContactsList.contains(cis)){//没有被选中
					checkContactsList.add(cis);
					checkContactsIdList.add(contactsId);
				}
			}
		}else{
			groups1.setCheckGroup(false);
			check_groups.remove(groups1.getId());
			checkgroups2.remove(groups1);
			for(ContactsInformation information : contactsInformationList){
				information.setCheck(false);
				ContactsInformation cis = information;
				String contactsId =""+ information.getDefineid()+"";
				if( checkContactsIdList.contains(contactsId)){
					for(ContactsInformation contacts : checkContactsList){
						String ddd = ""+contacts.getDefineid();
						if(contactsId.equals( ddd)){
							cis = contacts;
						}
					}
					checkContactsList.remove(cis);
					checkContactsIdList.remove(contactsId);   	
					
				}
			}
		}
		updateCheckLayout();
	}
	

	/**
	 * Hands the grouping to IMThreadManager; the Runnable sends message 1 even when the bean is
	 * incomplete or an exception occurs, so the progress dialog is closed either way.
	 */
	private  void queryContacts(final ContactsBean contactsBean){
		IMThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					if(contactsBean!= null && contactsBean.getContacts()!=null && contactsBean.getGroups()!=null){
						allSize = contactsBean.getContacts().size();
						contactsList = contactsBean.getGroups();
						// each group lists the contacts whose groupIds name it
						for (ContactsGroups groups : contactsList) {
							ArrayList<ContactsInformation> members = new ArrayList<ContactsInformation>();
							for (ContactsInformation contacts : contactsBean.getContacts()) {
								// Commas are added on both sides so ids match whole: for groupIds
								// "3,12", group 12 finds ",12," inside ",3,12,", while group 2
								// looks for ",2," and does not match.
								if (("," + contacts.getGroupIds() + ",").contains("," + groups.getId() + ",")) {
									members.add(contacts);
								}
							}
							groups.setContactsGroupsList(members);
						}
						if(contactsList!=null){
                    		// Collections.sort uses the natural order of ContactsGroups, so the
                    		// groups must be Comparable.
                    		Collections.sort(contactsList);
                    	}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what =1;
				mHandler.sendMessage(message);
			}
		});
		
	}
	
	final void assembleContacts(ContactsBean contactsBean) {
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// contactsList is cleared before loading so the new groups replace the old ones.
			contactsList.clear();
			groupType = bundle.getInt("groupType", 0);
			fromType  = bundle.getString("isaddgroup");
			istongzhi = bundle.getString("istongzhi");
			
			if(bundle.containsKey("iscanceldata")){
				iscanceldata = bundle.getString("iscanceldata");
			}
			if (groupType == 0) { //获取联系人
				formeIdentify = bundle.getInt("formIdentify");
				queryContacts(contactsBean);
				
            } else if(groupType > 0){
            	checkContactsIdList.clear();
				checkContactsList.clear();
				ShareData.getInstance().cleanGroup();
 	    		// Group mode discards any earlier selection and records a checked count of 1 in
 	    		// ShareData.
 	    		ShareData.getInstance().setCheckedContactsCount(1);
            	Contacts_Utils.isqunfasms=-1;
            	
           	try {
				// Loaded directly in handleMessage, unlike queryContacts; on SQLException the
				// cleared list remains, so message 1 builds no adapter.
				contactsList = (ArrayList<ContactsGroups>) ContactsDBHelper.getInstance(mContext).queryGroups(groupType);
			} catch (SQLException e) {
				e.printStackTrace();
			}
           	Message message = new Message();
			message.what=1;
			mHandler.sendMessage(message);
			}
			
		} else {
			// Without extras, message 1 runs with whatever contactsList holds, normally the empty
			// list created in initView.
			Message message = new Message();
			message.what=1;
			mHandler.sendMessage(message);
		}
	}

	private List<ContactsInformation> listContacts;
	private ContactsGroups groups;

	
	@Override
	public void onGetResult(String tag, String method, JSONObject json,
			int errorCode) {
		DialogUtil.closeProgressDialog();
		// errorCode 0 means the request completed; the reply's state must then be 1 for
		// method-specific handling, otherwise the server message is toasted with the method and
		// state.
		if (errorCode == 0) {
			try {
				int state = json.getInt("state");
				if(state == 1){
					if("10022".equals(method)){
						//显示dialog
						DialogUtil.showProgressDialog(mContext, "正在创建群组...");
						// isaddgroup is set and the contacts are reloaded, so the new group shows
						// once the reload reaches message 1.
						isaddgroup = true;
						refreshContacts();
					}else if("100211".equals(method)){
						Toast.makeText(mContext, "短信邀请成功", Toast.LENGTH_LONG).show();
					}else if("100720".equals(method)){
						//短信分享数据
						ShareBean shareBean = JsonUtil.parseObject(json.toString(), ShareBean.class);
						if(shareBean!=null){
							Intent smsIntent = new Intent(Intent.ACTION_VIEW);
							smsIntent.putExtra("address", mtempContactsInformation.getPhone());
							smsIntent.putExtra("sms_body",shareBean.getContent() + "\n" + shareBean.getUrl());
							smsIntent.setType("vnd.android-dir/mms-sms");
							startActivity(smsIntent);
						}
					}else if("100221".equals(method)){
						ToastUtil.showToast(mContext, json.getString("msg"));
					}else if("100222".equals(method)){
						//刷新在线状态
						OnlineStatusList onlineStatusList = JsonUtil.parseObject(json.toString(), OnlineStatusList.class);
						List<OnlineStatusBean>  onlineStatusBeans = onlineStatusList.getItems();
						if(onlineStatusBeans!=null && onlineStatusBeans.size()!=0){
			 	   	 		for(ContactsGroups groups : contactsList){
		 	  	 				List<ContactsInformation> members = groups.getContactsGroupsList();
			 	  	 			if(groups!=null && members!=null){
			 	  	 				for(ContactsInformation contactsInformation : members){
			 	  	 					for(OnlineStatusBean onlineStatusBean : onlineStatusBeans){
			 	  	 						// Each status userId is compared with each contact's
			 	  	 						// id, so the work grows with contacts times statuses.
			 	  	 						if(onlineStatusBean.getUserId() == contactsInformation.getId()){
			 	  	 							contactsInformation.setOnlineStatus(onlineStatusBean.getStatus());
			 	  	 						}
			 	  	 					}
			 	  	 				}
			 	  	 			}
			 	  	 		}
							contactsAdapter.notifyDataSetChanged();
				 	 	}
						
					}
				}else{
					//返回错误类型
					ToastUtil.showToast(mContext, method + " Error Code:" + state + " " + json.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			//请求失败
			ToastUtil.showToast(mContext, R.string.toast_request_fail);
		}

	}
	
	/**
	 * Set by message 2 and read when the share-content reply arrives in onGetResult.
	 */
	ContactsInformation mtempContactsInformation;

	 final void initMorePopuMenu(final ContactsInformation sbean){
		 // A new popup is created on every call and shown at the bottom centre over ll_layout;
		 // moreMenuPopu just points to the latest one.
		 moreMenuPopu = new CallCtdPopuWindow(this, sbean);
		 moreMenuPopu.showAtLocation((View) findViewById(R.id.ll_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
     }

	@Override
	public void onGetResultZip(String tag, String method, byte[] datas,
			int responseCode) {

		// A responseCode of 1 or a null payload is ignored; otherwise decoding is handed to
		// AsynLoadContacts.
		if (responseCode != 1) {
			if(datas!=null){
				AsynLoadContacts(datas, responseCode); 
			}
		}
	}
	
	
	private void AsynLoadContacts(final byte[] result, final int responseCode) {
		IMThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				// Decompression and parsing run inside the IMThreadManager Runnable; the result
				// lands in the contactsBean field and message 8 assembles it on the main thread.
				contactsBean = analyticalContactsJson(unzip(result, pkName));
		    	Message message = new Message();
		    	message.what =8;
		    	mHandler.sendMessage(message);
		    	
			}
		});
		
	}

			//解压返回的通讯录数据（ContactsActivityMsgnotify、GroupAndOneListActivity、ContactsRequestApi 也用）
			public static String unzip(byte[] data, String pkName) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
					// The gzip stream is read in 1024-byte chunks and decoded as UTF-8; these two
					// packages then DES3-decode it, as GroupContactsActivity does. Any failure
					// yields null.
					byte[] buffer = new byte[BUFFER];
					int count;
					while ((count = in.read(buffer, 0, BUFFER)) != -1) {
						out.write(buffer, 0, count);
					}
					in.close();
					String info = new String(out.toByteArray(), "UTF-8");
					return pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei") ? CustomDES3Util.decode(info) : info;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
	
	
	/**
	 * Returns null when parsing throws; the full content is logged only after a successful parse.
	 */
	static ContactsBean analyticalContactsJson(String content) {
		ContactsBean contactsBean = null;
		try {
			contactsBean = JsonUtil.parseObject(
					content, ContactsBean.class);
			LogUtil.showLog("ContactsActivity", "通讯录数据=="+content);
		} catch (Exception e) {
			contactsBean = null;
		}
		return contactsBean;
	}
	
	/**
	 * Chunk size for each read in unzip.
	 */
	private static final int	BUFFER		= 1024;
	ImageButton backImageview;
	TextView contacts_name;
	TextView check_contacts_countTv;
	CheckBox   check_all_check;
	RelativeLayout add_horizon_layout;
	ImageButton title_cancel_view;
	Button title_finish_view;
	int formeIdentify;
	boolean isChecked=false;
	/**
	 * Written by init, onGetResult and the AsynLoadContacts Runnable, then read by message 8 on
	 * the main thread.
	 */
	ContactsBean contactsBean;
	ContactsBean bean;

}
