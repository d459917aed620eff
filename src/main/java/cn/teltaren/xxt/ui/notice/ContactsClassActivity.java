/*
 * Lets the user pick classes from the list the server returns and keeps the picks in a shared
 * ClassList for other screens. init asks SettingApi for the class list; onGetResult parses it into
 * mClassList and posts GET_PERSONAL_INFORMATION, whose handler restores earlier picks from
 * ShareData by id, sets up the title buttons and binds the adapter. Picks change through the
 * check-all header, search results and updateCheckGroups, which all edit checkClassList and then
 * refresh the count bar through updateCheckLayout. On every pause back() writes a non-empty
 * selection to ShareData or clears it; cancel and the system back key empty the selection first.
 */
package cn.teltaren.xxt.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.notice.adapter.GroupContactsAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CharacterParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import notice.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title buttons and the check-all box, and as the API
 * callback for the class-list request.
 */
public class ContactsClassActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {

	/**
	 * Only GET_PERSONAL_INFORMATION triggers work in the handler; the START_SEARCH and
	 * UPDATE_UI_SEARCH branches do nothing.
	 */
	private static final int GET_PERSONAL_INFORMATION = 1;
	private static final int START_SEARCH = 2;
	private static final int UPDATE_UI_SEARCH = 7; // 搜索

	/**
	 * Running total of contacts over all groups, added to each time the list message is handled.
	 */
	int allSize = 0;

	AnimatedExpandableListView contactsListView;
	GroupContactsAdapter contactsAdapter;
	GroupContactsAdapter searchAdapter;
	ContactsGroups groups;
	/**
	 * Holds the same ClassItem objects as mClassList, so a flag set on an item here is also what
	 * the main adapter shows.
	 */
	ClassList checkClassList;
	TextView check_contacts_countTv;
	ArrayList<ContactsGroups> contactsList;
	/**
	 * Read from the "formIdentify" extra, or 1 when the intent has no extras; above 0 the cancel
	 * and finish buttons show, and 1 lets search-result clicks toggle classes.
	 */
	int formeIdentify;
	/**
	 * Stays 0 unless assembleContacts reads a "groupType" extra; 0 is the mode that adds the
	 * check-all header.
	 */
	int groupType;
	ImageButton backImageview;
	Handler mHandler;
	LinearLayout search_layout, contacts_layout;
	RelativeLayout add_horizon_layout;
	SearchEditText contacts_search_edit;
	List<ClassItem> searchList = null;
	PopupWindow moreMenuPopu;
	private Context mContext;
	private CharacterParser characterParser;
	private int userid;
	ImageButton title_cancel_view;
	Button title_finish_view;
	private AnimatedExpandableListView search_listview;
	private boolean isaddgroup = false;
	private TextView contacts_name;
	private String groupname = "";
	CheckBox check_all_check;
	/**
	 * Null until onGetResult parses a server response.
	 */
	ClassList mClassList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android only accepts window features requested
		// before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_class_activity);
		// Created before init and initView because the search adapter receives this handler and
		// the API callback posts to it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == GET_PERSONAL_INFORMATION) {
					// The check-all box exists only inside this list header, so check_all_check
					// stays null in other modes.
					if (groupType == 0) {
						View view = getLayoutInflater().inflate(
								R.layout.check_all_layout, null);
						check_all_check = (CheckBox) view
								.findViewById(R.id.check_all_check);
						contactsListView.addHeaderView(view);
						check_all_check.setVisibility(View.VISIBLE);
						check_all_check.setOnClickListener(ContactsClassActivity.this);
					}
					contacts_search_edit.setVisibility(View.VISIBLE);
					if (formeIdentify > 0) {
						title_cancel_view.setVisibility(View.VISIBLE);
						title_finish_view.setVisibility(View.VISIBLE);
						// A selection that already exists keeps the bottom bar visible. Otherwise
						// an empty ClassList is created so the later add/remove calls have a list
						// to work on.
						// The stored selection is matched by id to this list's items, so they show checked.
						if (checkClassList == null && ShareData.getInstance().getClassList() != null) {
							checkClassList = new ClassList();
							for (ClassItem stored : ShareData.getInstance().getClassList().getItems()) {
								for (ClassItem mClass : mClassList.getItems()) {
									if (mClass.getId() == stored.getId()) {
										mClass.CheckGroup(true);
										checkClassList.getItems().add(mClass);
									}
								}
							}
						}
						if (checkClassList != null&&checkClassList.getItems().size()>0) {
							add_horizon_layout.setVisibility(View.VISIBLE);
							if (groups != null && groups.getContactsGroupsList() != null) {
								check_contacts_countTv.setText("已选择（"+ groups.getContactsGroupsList().size() + "）班");
							}
						}else {
							checkClassList = new ClassList();
							add_horizon_layout.setVisibility(View.GONE);
						}
					} else {
						backImageview.setVisibility(View.VISIBLE);
					}
					
					// A new adapter is built each time this message arrives, and it is filled from
					// mClassList; contactsList only feeds the sort and letter flags below.
					contactsAdapter = new GroupContactsAdapter(ContactsClassActivity.this, formeIdentify, mHandler);
					contactsAdapter.setPkName(pkName);
					// Without a role the adapter is given user type 1.
					if(role != null){
						contactsAdapter.setUserType(role.getUserType());
					}else {
						contactsAdapter.setUserType(1);
					}

					// String.compareTo orders by UTF-16 code units, so names sort by character
					// code, not by pinyin.
					Collections.sort(contactsList,
							new Comparator<ContactsGroups>() {

								@Override
								public int compare(ContactsGroups lhs,
										ContactsGroups rhs) {
									return lhs.getName().compareTo(rhs.getName());
								}
							});

					// Mark the first contact of each sort letter so the letter header is shown
					for (ContactsGroups cg : contactsList) {
						List<ContactsInformation> contactsGroupsList = cg.getContactsGroupsList();
						allSize += contactsGroupsList.size();
						String letter = "";
						for (ContactsInformation ci : contactsGroupsList) {
							// letter starts as "" and only takes non-null sorts, so contacts
							// sorted A, A, B get flags true, false, true; a contact whose sort is
							// null keeps its old flag and does not change letter.
							if (letter != null && ci.getContactSort() != null) {
								if (letter.equals("")) {
									ci.setShowSort(true);
								} else if (!letter.equals(ci.getContactSort())) {
									ci.setShowSort(true);
								} else {
									ci.setShowSort(false);
								}
								letter = ci.getContactSort();
							}
						}
					}
					contactsAdapter.setData(mClassList);

					contactsListView.setAdapter(contactsAdapter);
					DialogUtil.closeProgressDialog();

				} else if (msg.what == START_SEARCH) {

				} else if (msg.what == UPDATE_UI_SEARCH) {

				}
				super.handleMessage(msg);
			}
		};
		
		init();
		initView();

	}

	private void init() {
		// Bundle.getInt returns 0 when the key is absent, so a bundle without "formIdentify" gives
		// mode 0, not 1.
		Bundle bundle = ContactsClassActivity.this.getIntent().getExtras();
		if (bundle != null) {
			formeIdentify = bundle.getInt("formIdentify");
		} else {
			formeIdentify = 1;
		}
		// The response arrives in onGetResult, which drives the rest of the screen setup.
		SettingApi.getInstance().getClassList(ContactsClassActivity.this, this);
	}

	private void refreshContacts() {

	}

	/**
	 * Called from onPause, so however the screen is left, ShareData ends up matching
	 * checkClassList at that moment, and isqunfasms is reset to -1.
	 */
	private void back() {
		if (checkClassList != null && checkClassList.getItems().size() > 0) {
				ShareData.getInstance().setClassList(checkClassList);
		}else{
			ShareData.getInstance().cleanClassList(); 
		}
		Contacts_Utils.isqunfasms = -1;
	}
	@Override
	protected void onPause() {
		super.onPause();
		back();
	}
	private void initView() {
		mContext = this;
		// Shown before the views are looked up; onGetResult and the list handler close it.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		characterParser = CharacterParser.getInstance();
		backImageview = (ImageButton) findViewById(R.id.back);
		backImageview.setOnClickListener(this);
		contacts_name = (TextView) findViewById(R.id.contacts_name);
		title_cancel_view = (ImageButton) findViewById(R.id.title_cancel_view);
		title_cancel_view.setOnClickListener(this);
		title_finish_view = (Button) findViewById(R.id.title_finish_view);
		title_finish_view.setOnClickListener(this);
		add_horizon_layout = (RelativeLayout) findViewById(R.id.add_horizon_layout);
		search_listview = (AnimatedExpandableListView) findViewById(R.id.search_listview);
		// Built once here and refilled by the search watcher on each text change.
		searchAdapter = new GroupContactsAdapter(this, formeIdentify, mHandler);
		// Returning true consumes group taps, so tapping a group header does not expand or
		// collapse it.
		search_listview
				.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks toggle the tapped item and add it to or remove it from checkClassList,
				// then the count is refreshed from that list.
				if(formeIdentify == 1){
					ClassItem groups = searchList.get(position);
					updateCheckGroups(groups);
					searchAdapter.notifyDataSetChanged();
				}else if(formeIdentify == 0){
					
				}
			}
		});
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		contacts_layout = (LinearLayout) findViewById(R.id.contacts_layout);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			String searchStr = null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rebuilds the results from scratch: searchList and the adapter are
				// emptied first, so earlier matches never stay on screen.
				searchStr = s.toString().trim();
				if (searchList != null) {
					searchList.clear();
				} else {
					searchList = new ArrayList<ClassItem>();
				}
				if (searchAdapter != null) {
					searchAdapter.clear();
				}
				// Blank text after trimming brings back the full list; otherwise classes with
				// non-null names are kept by case-sensitive substring match, e.g. "三" keeps
				// "初三(2)班".
				if (searchStr.isEmpty()) {
					contacts_layout.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);
				} else if (!searchStr.isEmpty()) {
					contacts_layout.setVisibility(View.GONE);
					search_layout.setVisibility(View.VISIBLE);
					if(mClassList != null && mClassList.getItems().size()>0){
						for (ClassItem c : mClassList.getItems()) 
							if (c.getName() != null) {
								if (c.getName().indexOf(searchStr) != -1) {
									searchList.add(c);
								}
							}
						
					}
					searchAdapter.setPkName(pkName);
					if(role != null){
						searchAdapter.setUserType(role.getUserType());
					}else {
						searchAdapter.setUserType(1);
					}
					// The new ClassList wraps searchList itself, so the adapter shares the list
					// that the next edit clears.
					ClassList groupList = new ClassList();
					groupList.setItems(searchList);
					searchAdapter.setData(groupList);
					searchAdapter.notifyDataSetInvalidated();
				}
			}
		});
		// The handler sorts contactsList without a null check, so it starts as an empty list here.
		contactsList = new ArrayList<ContactsGroups>();
		searchList = new ArrayList<ClassItem>();

		check_contacts_countTv = (TextView) findViewById(R.id.check_contacts_countTv);

		contactsListView = (AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);

		// As in the search list, consuming group taps keeps every group in its current expanded
		// state.
		contactsListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		// Returning false leaves child taps to the list's default handling.
		contactsListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						contactsAdapter.getGroup(groupPosition);
						contactsAdapter.getChild(groupPosition, childPosition);
						if (formeIdentify == 0) {
						}
						return false;
					}
				});

	}

	/**
	 * The system back key discards the selection, while the back button only finishes and lets
	 * onPause save it.
	 */
	@Override
	public void onBackPressed() {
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
			if(mClassList != null&&mClassList.getItems().size()>0){
				// isChecked records the header box's last state: a tap while it is set unflags
				// every class and empties checkClassList, any other tap selects all classes.
				if (isChecked) {
					isChecked = false;
					if (checkClassList != null&&checkClassList.getItems().size() > 0) {
						checkClassList.getItems().clear();
					} else {
						checkClassList = new ClassList();
					}
					for (ClassItem mClass : mClassList.getItems()) {
						mClass.CheckGroup(false);
						checkClassList.getItems().remove(mClass);
					}
					updateCheckLayout();
				}else {
					isChecked = true;
					// Posted to the handler so the list is filled after the click finishes.
					// An empty checkClassList is created here if none exists yet.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(checkClassList == null){
								checkClassList = new ClassList();
							}
							if(checkClassList.getItems().size()>0){
								checkClassList.getItems().clear();
							}
							for (ClassItem mClass : mClassList.getItems()) {
								mClass.CheckGroup(true);
								checkClassList.getItems().add(mClass);
							}
							updateCheckLayout();
						}
					});
				}
			}
		} else if (id == R.id.back) {// 返回
			// Finishes without clearing, so the back() run by onPause keeps the current selection
			// in ShareData.
			Contacts_Utils.isqunfasms = -1;
			finish();
		} else if (id == R.id.title_finish_view) {
			// The result carries no data; the selection reaches ShareData through back() just
			// before finishing.
			setResult(Activity.RESULT_OK, null);
			back();
			finish();
		} else if (id == R.id.title_cancel_view) {
			clearnGroup();
		}
	}

	boolean isChecked = false;
	/**
	 * Empties the selection and the shared copy before finishing; the back() that onPause then
	 * runs finds an empty list and clears ShareData again.
	 */
	private void clearnGroup(){
		if (checkClassList != null) {
			if(checkClassList.getItems().size() > 0){
				checkClassList.getItems().clear();
			}
		}
		ShareData.getInstance().cleanClassList();
		finish();
	}
	public void updateCheckList(ContactsGroups groups,ContactsInformation people) {
		
	}

	/**
	 * Syncs the bottom bar and the header box with checkClassList: the box is checked only when
	 * every class is selected, so 2 of 3 leaves it unchecked and the text reads 已选择（2）班. Expects
	 * mClassList and check_all_check to exist, as in the groupType 0 flow.
	 */
	final void updateCheckLayout() {
		if (checkClassList != null) {
			if (add_horizon_layout.getVisibility() == View.GONE) {
				add_horizon_layout.setVisibility(View.VISIBLE);
			}
			int size = checkClassList.getItems().size();
			if(mClassList.getItems().size()==size){
				check_all_check.setChecked(true);
			}else {
				check_all_check.setChecked(false);
			}
			check_contacts_countTv.setText("已选择（" + size + "）班");
			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles one class: its flag flips, and the contains checks keep checkClassList free of
	 * duplicates. Nothing happens while mClassList is null.
	 */
	public void updateCheckGroups(ClassItem groups) {
		if(mClassList !=null){
			if(checkClassList == null){
				checkClassList = new ClassList();
			}
			if(groups.isCheckGroup()){
				groups.CheckGroup(false);
				if(checkClassList.getItems().contains(groups)){
					checkClassList.getItems().remove(groups);
				}
			}else {
				groups.CheckGroup(true);
				if(!checkClassList.getItems().contains(groups)){
					checkClassList.getItems().add(groups);
				}
			}
			updateCheckLayout();
		}
	}
	

	private void queryContacts(final ContactsBean contactsbean) {
	}


	/**
	 * Fills contactsList by mode, then posts the same message onGetResult posts: groupType 0 goes
	 * through queryContacts and sets isqunfasms to 1, while 1 and 2 title the screen 老师 or 家长 and
	 * load groups from ContactsDBHelper. The message is sent even without extras.
	 */
	private void assembleContacts(final ContactsBean contactsbean) {
		Bundle bundles = ContactsClassActivity.this.getIntent().getExtras();
		if (bundles != null) {
			contactsList.clear();
			groupType = bundles.getInt("groupType", 0);
			if (groupType == 0) {
				queryContacts(contactsbean);
				formeIdentify = bundles.getInt("formIdentify");
				Contacts_Utils.isqunfasms = 1;
			} else if (groupType > 0) {
				Contacts_Utils.isqunfasms = -1;
				if (groupType == 1) {
					contacts_name.setText("老师");
				} else if (groupType == 2) {
					contacts_name.setText("家长");
				}
				try {
					contactsList = (ArrayList<ContactsGroups>) ContactsDBHelper
							.getInstance(mContext).queryGroups(groupType);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		Message msg = new Message();
		msg.what = GET_PERSONAL_INFORMATION;
		mHandler.sendMessage(msg);
	}
		/**
		 * Only method "50001" is handled; its JSON becomes mClassList and each class name is
		 * appended to Contacts_Utils.suodaibanji with a trailing comma, e.g. classes A and B give
		 * "A,B,".
		 */
		@Override
	public void onGetResult(String url, String method, JSONObject jsonObject,
			int status) {
		// Status 1 is treated as failure and only dismisses the progress dialog.
		if(status != 1){
			if(method.equals("50001")){
					Contacts_Utils.suodaibanji = new StringBuffer();
					mClassList = JsonUtil.parseObject(jsonObject.toString(), ClassList.class);
					if(mClassList != null && mClassList.getItems() != null){
						for (ClassItem mClass : mClassList.getItems()) {
							Contacts_Utils.suodaibanji.append(mClass.getName()+",");
						}
						DialogUtil.closeProgressDialog();
						Message msg = new Message();
						msg.what = GET_PERSONAL_INFORMATION;
						mHandler.sendMessage(msg);
					}else if (check_all_check != null) {
						check_all_check.setVisibility(View.GONE);
					}
			}
		}else {
			DialogUtil.closeProgressDialog();
		}
	}

}
