/*
 * Shows the signed-in user's address book as a list of group rows: teachers, parents, merged group
 * chats, public accounts and type 24. A search box swaps in a flat list of matching contacts and
 * groups. Data is read from the local ContactsDBHelper store when it holds the current user's
 * contacts. Otherwise, or on refresh, a gzip-compressed JSON payload is requested, then unpacked,
 * stored and re-read by doParseContactData. Network callbacks and mHandler messages drive the
 * screen: 1 renders the list, 4 and 5 end an update with failure or success, and 6 rebuilds from
 * the database. Checks on pkName choose the layout, the refresh control and whether an animated
 * update banner is used, and iscanclick blocks clicks while that banner's update runs.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ContactAdapter;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import cn.teltaren.xxt.view.HighlightImageView;

import com.c.b;
import com.c.c;

import contacts.cn.qtone.xxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 通讯录（分组显示列表）
 * 
 */

public class GroupContactsActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack,IApiCallBack2, IContactsApiCallBack {
	private ImageView btn_back;// 返回按钮
	private HighlightImageView title_refresh_view;// 刷新按钮

	private TextView btnRefresh;// 刷新按钮

	ListView contacts_listview_show;
	PullToRefreshListView contacts_pullTorefreshlistview;
	ContactAdapter contactAdapter;
	/**
	 * Chunk size, in bytes, used when reading the gunzipped contact payload in doParseContactData.
	 */
	private final static int BUFFER = 1024;
	
	SearchEditText contacts_search_edit;
	ListView search_listview;
	//适配器
	ContactSearchAdapter searchAdapter;

	//用于保存数据
	List<ContactsGroupDetails> contactsList = new ArrayList<ContactsGroupDetails>();
	/**
	 * Current user's id, assigned in loadData and sent with every contact request; it stays 0
	 * until loadData has run.
	 */
	int userid;
	/**
	 * Number of 3-second re-checks already made by the onResume timer while
	 * Contacts_Utils.isloadcontact is 2; reset to 0 when that timer stops.
	 */
	int count = 0;
	/**
	 * Search results: contact rows from the database plus group rows converted into
	 * ContactsInformation, rebuilt on every search run.
	 */
	List<ContactsInformation> searchList = new ArrayList<ContactsInformation>();
	List<ContactsGroups> groupsearchList = new ArrayList<ContactsGroups>();
	PopupWindow moreMenuPopu;
	private List<ContactsGroups> mcontactsgrouplist;
	private List<DisableGroups> mDisableGroupslist;
	LinearLayout mjx_update_contacts_linear_id;
	TextView mjx_contacts_title1_id;
	private TextView mjx_contacts_title2_id;
	private TextView mjx_update_contacts_button_id;
	private AnimationDrawable mImgAnim;
	private ImageView mjx_contacts_anim_imageview_id;

	View listTopLine;

	/**
	 * Row counters used by preparedContactsDataFromDB, incremented once per matching row; for the
	 * first three, a value still at -1 after counting means no row of that type exists and a
	 * placeholder is inserted.
	 */
	private int isexitgrouplaoshi = -1;
	private int isexitgroupjiazhang = -1;
	private int isexitgroupqunzu = -1;
	private int isexitgroupjiawei = -1;

	private ImageView jxFloorBg;
	private ImageView jxFloorBg2;

	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_contacts_activity);
		mContext = GroupContactsActivity.this;
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		DialogUtil.setDialogCancelable(false);
		initView();
	}

	/**
	 * Opens a CallCtdPopuWindow for one contact, anchored at the bottom center of the ll_layout
	 * view; dismiss closes the window created here, so it needs this method to have run first.
	 */
	private void initMorePopuMenu(ContactsInformation details) {
		moreMenuPopu = new CallCtdPopuWindow(GroupContactsActivity.this, details);
		moreMenuPopu.showAtLocation((View) findViewById(R.id.ll_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void dismiss() {
		moreMenuPopu.dismiss();
	}

	private void initView() {
		title_refresh_view = (HighlightImageView) findViewById(R.id.title_refresh_view);
		title_refresh_view.setOnClickListener(this);
		// Only these five packages, called the banner packages below, get the animated update
		// banner; mImgAnim and the banner views must be set here because showViews, hideViews and
		// showUpdateErrorView use them directly.
		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
			if (pkName.equals("com.kuaike.app")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.jiangxi_xxt_fresh);
			} else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.zhejiang_xxt_fresh);
			} else if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.zhejiangputuo_xxt_fresh);
			} else if (pkName.equals("teltaren.xxt.gz")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.gz_xxt_fresh);
			} else if (pkName.equals("cn.teltaren.xxt")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.fj_xxt_fresh);
			} else if (pkName.equals("cn.teltaren.xxt.hebei")) {
				mImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.jiangxi_xxt_fresh);
			}
			
			jxFloorBg = (ImageView) findViewById(R.id.jx_contact_list_floor_bg);
			jxFloorBg2 = (ImageView) findViewById(R.id.jx_contact_list_floor_bg2);
			mjx_update_contacts_linear_id = (LinearLayout) findViewById(R.id.jx_update_contacts_linear_id);
			mjx_contacts_anim_imageview_id = (ImageView) findViewById(R.id.jx_contacts_anim_imageview_id);
			mjx_contacts_title1_id = (TextView) findViewById(R.id.jx_contacts_title1_id);
			mjx_contacts_title2_id = (TextView) findViewById(R.id.jx_contacts_title2_id);
			mjx_update_contacts_button_id = (TextView) findViewById(R.id.jx_update_contacts_button_id);

			mjx_update_contacts_linear_id.setVisibility(View.VISIBLE);
			mjx_update_contacts_button_id.setOnClickListener(this);

			mjx_contacts_anim_imageview_id.setImageDrawable(mImgAnim);

			// Puts the banner into its idle state before first use: tags set to 1 so the next tap
			// starts an update, animation stopped and status texts hidden.
			hideViews();

			if (pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
				jxFloorBg.setVisibility(View.GONE);
				mjx_update_contacts_button_id.setVisibility(View.GONE);
			}

			if (pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
				jxFloorBg.setVisibility(View.GONE);
				if (pkName.equals("cn.teltaren.xxt")) {
					jxFloorBg2.setVisibility(View.GONE);
				} else {
					jxFloorBg2.setVisibility(View.VISIBLE);
				}
				
			}

			if(pkName.equals("teltaren.xxt.gz")){
				mjx_update_contacts_button_id.setText("刷新通讯录");
			}
			if(pkName.equals("cn.teltaren.xxt")){
				mjx_update_contacts_button_id.setText("更新通讯录");
			}
		}
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// formeIndex from the launching Intent decides for two packages whether the back button
		// shows; it stays 0 when the Intent has no extras.
		int formeIndex = 0;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			formeIndex = extras.getInt("formeIndex");
		}

		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			// For guangdong, the back button is hidden only for user type 1.
			if (role.getUserType() == 1) {
				btn_back.setVisibility(View.GONE);
			} else {
				btn_back.setVisibility(View.VISIBLE);
			}
		} else if (pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz")) {
			if (formeIndex == 1) {
				btn_back.setVisibility(View.VISIBLE);
			} else {
				btn_back.setVisibility(View.GONE);
			}
		} else if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt")) {
			btn_back.setVisibility(View.GONE);
		}

		listTopLine = findViewById(R.id.listTopLine);
		btnRefresh = (TextView) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);

		if (pkName.equals("cn.teltaren.xxt")) {
			title_refresh_view.setVisibility(View.GONE);
		} else if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			btnRefresh.setVisibility(View.VISIBLE);
			title_refresh_view.setVisibility(View.GONE);

		}
		if (pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz")) {
			title_refresh_view.setVisibility(View.GONE);
		}

		contacts_pullTorefreshlistview = (PullToRefreshListView) findViewById(R.id.contacts_listview);
		// Banner packages refresh through their update controls, so pull-to-refresh is disabled
		// for them; the other packages can pull from the top of the list.
		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
			contacts_pullTorefreshlistview.setMode(Mode.DISABLED);
		} else {
			contacts_pullTorefreshlistview.setMode(Mode.PULL_FROM_START);
		}
		contacts_listview_show = contacts_pullTorefreshlistview.getRefreshableView();
		contacts_pullTorefreshlistview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cmd", "10021");
				map.put("type", "1");
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, GroupContactsActivity.this);
				} else if (pkName.equals("cn.teltaren.xxt")) {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, GroupContactsActivity.this);
				} else {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, GroupContactsActivity.this);
				}
			}
		});

		// The adapter is first bound to the still-empty contactsList; mHandler message 1 later
		// binds a fresh adapter once the list is filled.
		contactAdapter = new ContactAdapter(mContext, contactsList);
		contactAdapter.setPkName(pkName);
		contacts_listview_show.setAdapter(contactAdapter);

		contacts_listview_show.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a banner update is running (iscanclick is 0), these four packages refuse
				// navigation and show a wait toast instead.
				if (iscanclick == 0
						&& (pkName.equals("com.kuaike.app")
								|| pkName.equals("cn.teltaren.xxt.android.teacher")
								|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName
									.equals("teltaren.xxt.gz"))) {
					Toast.makeText(mContext, "正在加载通讯录，请稍后！", Toast.LENGTH_LONG).show();
					return;
				}

				// Clicked positions are one greater than the matching contactsList index, so
				// position 1 selects contactsList.get(0).
				ContactsGroupDetails detial = contactsList.get(position - 1);
				// Group type picks the target screen: 1 (teachers) and 2 (parents) open
				// ContactsActivity, 20 and 21 (the merged chat row) and 24 open a discussion-group
				// screen, and 22 opens PublicAccountActivity; any other type does nothing. isempty
				// tells the target when the row's member count is 0.
				int isrole = detial.getGroupType();
				// 老师
				if (isrole == 1) {
					Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupType", isrole);

					if (detial.getGroupNumber() == 0) {
						bundle.putBoolean("isempty", true);
					} else {
						bundle.putBoolean("isempty", false);
					}

					intent.putExtras(bundle);
					startActivity(intent);

				} else if (isrole == 2) {
					// 家长
					Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupType", isrole);
					if (detial.getGroupNumber() == 0) {
						bundle.putBoolean("isempty", true);
					} else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (isrole == 21 || isrole == 20) {
					// 群组
					Intent intent = null;
					if ("com.kuaike.app".equals(pkName)) {
						intent = new Intent(getApplicationContext(), JxDiscussionGroupActivity.class);
					} else {
						intent = new Intent(getApplicationContext(), DiscussionGroupActivity.class);
					}

					Bundle bundle = new Bundle();
					bundle.putInt("groupType", isrole);

					if (detial.getGroupNumber() == 0) {
						bundle.putBoolean("isempty", true);
					} else {
						bundle.putBoolean("isempty", false);
					}

					intent.putExtras(bundle);
					startActivity(intent);
				} else if (isrole == 22) {
					if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
						// Records a statistics event for one package before opening the public
						// account list.
						StatisticalUtil.setStatisticaldata("008000");
					}
					
					Intent intent = new Intent(getApplicationContext(), PublicAccountActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupType", 22);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (isrole == 24) {
					Intent intent = null;
					if ("com.kuaike.app".equals(pkName)) {
						intent = new Intent(getApplicationContext(), JxDiscussionGroupActivity.class);
					} else {
						intent = new Intent(getApplicationContext(), DiscussionGroupActivity.class);
					}

					Bundle bundle = new Bundle();
					bundle.putInt("groupType", isrole);

					if (detial.getGroupNumber() == 0) {
						bundle.putBoolean("isempty", true);
					} else {
						bundle.putBoolean("isempty", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		initSearchView();
	}

	private void initSearchView() {
		search_listview = (ListView) findViewById(R.id.contacts_search_listview);
		// mHandler is handed to the search adapter; mHandler handles message 3, whose obj must be
		// a ContactsInformation.
		searchAdapter = new ContactSearchAdapter(this,mHandler,pkName,0,role.getUserType());
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long index) {
				
				if (iscanclick == 0
						&& (pkName.equals("com.kuaike.app")
								|| pkName.equals("cn.teltaren.xxt.android.teacher")
								|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName
									.equals("teltaren.xxt.gz"))) {
					Toast.makeText(mContext, "正在加载通讯录，请稍后！", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Group rows built in searchRunnable carry type 20 or 21 and the group id, so they
				// open the chat screen by action name with a ContactsGroups rebuilt from those
				// fields; failures there are only logged. Every other row opens
				// ContactsDetailsActivity with index 1 and type "2".
				ContactsInformation cntct = (ContactsInformation) searchAdapter.getItem(position);
				if(cntct.getType()==21||cntct.getType()==20){
					try{
						ContactsGroups group =new ContactsGroups();
						group.setName(cntct.getName());
						group.setId(cntct.getGroupIds());
						group.setType(cntct.getType());
						Bundle bundle = new Bundle();
						bundle.putSerializable("groups", group);
						IntentProjectUtil.startActivityByActionName(GroupContactsActivity.this,
								IntentStaticString.ChatActivityStr, bundle);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					Intent intent = new Intent(GroupContactsActivity.this,
							ContactsDetailsActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("userdetais", cntct); 
				    bundle.putInt("index", 1);
				    bundle.putString("type", 2+"");
				    intent.putExtras(bundle);
				    startActivity(intent);
				}
			}
		});

		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit1);

		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			contacts_search_edit.setHint(R.string.contact_hint_txt_2);
		} else {
			contacts_search_edit.setHint(R.string.contact_hint_txt_1);
		}

		// Hides the soft keyboard when the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// This check covers all five banner packages, one more than the click handlers, so
				// typing is blocked during a banner update for each of them.
				if (iscanclick == 0
						&& (pkName.equals("cn.teltaren.xxt") || pkName.equals("com.kuaike.app")
								|| pkName.equals("cn.teltaren.xxt.android.teacher")
								|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz"))) {
					Toast.makeText(mContext, "正在加载通讯录，请稍后！", Toast.LENGTH_LONG).show();
					return;
				}

				// Removing any pending search before posting keeps at most one search queued; the
				// runnable reads the box text when it runs, not the text at this keystroke.
				mHandler.removeCallbacks(searchRunnable);
				mHandler.post(searchRunnable);
			}
		});
	}

	/**
	 * 从数据库中加载数据，本地没有当前用户的数据时从网络请求
	 */
	private void loadData() {
		try {
			ContactsBean cb = ContactsDBHelper.getInstance(mContext).queryContacts();
			userid = BaseApplication.getRole().getUserId();
			// Cached data is used only when the stored bean has contacts and groups and belongs to
			// the user now signed in; a different user's cache, or none, triggers a network
			// request.
			if (cb != null && cb.getContacts() != null && cb.getGroups() != null && cb.getUserId() == userid) {
				preparedContactsDataFromDB();
			} else {
				requestContactData();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen shows the loading dialog again, which message 1 closes
		// after onResume reloads, and re-enables clicks.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		iscanclick = 1;
	}

	/**
	 * 当没有跟新的时候就加载本地数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// After returning, these two packages show the title refresh icon in its idle state (tag
		// 1) and hide the banner row.
		if (iscanclick == 1
				&& (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher"))) {
			title_refresh_view.setVisibility(View.VISIBLE);
			title_refresh_view.setTag(1);
			mjx_update_contacts_linear_id.setVisibility(View.GONE);
		}

		// While the shared flag is 2, the timer re-checks every 3000 ms and gives up after 20
		// re-posts, about 60 seconds, then forces the flag to 1 and reads the database. Example:
		// if the flag clears between 6 and 9 seconds, runs at 0, 3 and 6 s each add one to count,
		// and the run at 9 s builds the list and resets count to 0.
		if (Contacts_Utils.isloadcontact == 2) {
			mHandler.postDelayed(new Runnable() {// 定时器
				@Override
				public void run() {
					if (Contacts_Utils.isloadcontact == 2 && count < 20) {
						count++;
						mHandler.postDelayed(this, 3000);
					} else {
						count = 0;
						Contacts_Utils.isloadcontact = 1;
						preparedContactsDataFromDB();
					}
				}
			}, 0);
		} else {
			loadData();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen re-enables clicks, so an update that was running does not keep the
		// list blocked after returning.
		iscanclick = 1;
	}

	/**
	 * 从本地数据库加载通讯录数据。
	 */
	final void preparedContactsDataFromDB() {
		// Rebuilds contactsList from the stored group details; the finally block always posts
		// message 1, even after the early return on a null query or a SQLException, so the dialog
		// closes and the adapter is refreshed.
		contactsList.clear();
		ContactsGroupDetails detail = null;
		isexitgrouplaoshi = -1;
		isexitgroupjiazhang = -1;
		isexitgroupqunzu = -1;
		try {

			// 分别读 老师 和 家长
			int groupnumber = 0;

			List<ContactsGroupDetails> cgdList = ContactsDBHelper.getInstance(mContext).queryDetails();

			if (cgdList == null) {
				return;
			}

			// 群组类的分组合并为一项，人数累加，沿用最后一个群组分组
			for (ContactsGroupDetails cgd : cgdList) {
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					if (cgd.getGroupType() == 20) {
						continue;
					} else if (cgd.getGroupType() == 21) {
						groupnumber += cgd.getGroupNumber();
						detail = cgd;
					} else {
						contactsList.add(cgd);
					}
				} else {

					if (cgd.getGroupType() == 20 || cgd.getGroupType() == 21) {
						groupnumber += cgd.getGroupNumber();
						detail = cgd;
					} else {
						contactsList.add(cgd);
					}
				}
			}

			if (detail != null) {
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					detail.setGroupName("讨论组");
				} else {
					detail.setGroupName("群聊");
				}
				detail.setGroupNumber(groupnumber);
				contactsList.add(detail);
			}

			// Counts rows per type after merging; 20 and 21 both count as the chat group, except
			// for guangdong, where only 21 counts.
			for (ContactsGroupDetails cgd : contactsList) {
				if (cgd.getGroupType() == 1) {
					isexitgrouplaoshi++;
				} else if (cgd.getGroupType() == 2) {
					isexitgroupjiazhang++;
				} else if (cgd.getGroupType() == 21 || cgd.getGroupType() == 20) {
					if (pkName.equals("cn.teltaren.xxt.guangdong")) {
						if (cgd.getGroupType() == 21) {
							isexitgroupqunzu++;
						}
					} else {
						isexitgroupqunzu++;
					}
				} else if (cgd.getGroupType() == 24) {
					isexitgroupjiawei++;
				}
			}

			// Placeholders with 0 members fill in missing teacher, parent and chat rows. Each
			// insert index is in range: the teacher step guarantees one row before inserting at 1,
			// and both earlier steps guarantee two rows before inserting at 2. The final sort
			// decides the real order.
			if (isexitgrouplaoshi == -1) {
				ContactsGroupDetails grouplaoshi = new ContactsGroupDetails();
				grouplaoshi.setGroupName("老师");
				grouplaoshi.setGroupNumber(0);
				grouplaoshi.setGroupType(1);
				contactsList.add(0, grouplaoshi);
			}

			if (isexitgroupjiazhang == -1) {
				ContactsGroupDetails groupjiazhang = new ContactsGroupDetails();
				groupjiazhang.setGroupName("家长");
				groupjiazhang.setGroupNumber(0);
				groupjiazhang.setGroupType(2);
				contactsList.add(1, groupjiazhang);
			}

			if (isexitgroupqunzu == -1) {
				ContactsGroupDetails groupqunzu = new ContactsGroupDetails();
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					groupqunzu.setGroupName("讨论组");
				} else {
					groupqunzu.setGroupName("群聊");
				}
				groupqunzu.setGroupNumber(0);
				groupqunzu.setGroupType(21);
				contactsList.add(2, groupqunzu);
			}

			// Three packages always show a public-account row of type 22, adding one without a
			// member count when the database had none.
			if (pkName.equals("cn.teltaren.xxt") || pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
				int mIsExitGongZhongHao = 0;// 判断公众号的角色类型时候存在 0 表示不存在
				for (int i = 0; i < contactsList.size(); i++) {
					if (contactsList.get(i).getGroupType() == 22) {
						mIsExitGongZhongHao++;
					}
				}
				// 如果不存在公众号 则 显示
				if (mIsExitGongZhongHao == 0) {
					ContactsGroupDetails gongzhonghaogroup = new ContactsGroupDetails();
					gongzhonghaogroup.setGroupName("公众号");
					gongzhonghaogroup.setGroupType(22);
					contactsList.add(gongzhonghaogroup);
				}
			}

			// For guangdong, if the application-wide disabled list contains type 21, the first
			// type 21 row is removed; the break right after remove stops iterating over the
			// changed list.
			if (pkName.equals("cn.teltaren.xxt.guangdong")) {
				mDisableGroupslist = BaseApplication.getmDisableGroupslist();
				if (mDisableGroupslist != null && mDisableGroupslist.size() > 0) {
					boolean is = false;
					for (DisableGroups disableGroups : mDisableGroupslist) {
						if (disableGroups.getType() == 21) {
							is = true;
							break;
						}
					}
					if (is) {
						for (ContactsGroupDetails groupDetails : contactsList) {
							if (groupDetails.getGroupType() == 21) {
								contactsList.remove(groupDetails);
								break;
							}
						}
					}
				}
			}

			if (contactsList != null) {
				// Orders rows by ascending group type, e.g. types 21, 1, 22, 2 become 1, 2, 21,
				// 22, so teachers come first and the public account follows the chat row.
				Collections.sort(contactsList,
						new Comparator<ContactsGroupDetails>() {

							@Override
							public int compare(ContactsGroupDetails lhs,ContactsGroupDetails rhs) {
								if (lhs.getGroupType() > rhs.getGroupType()) {
									return 1;
								} else {
									return -1;
								}
							}
						});
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Banner state: updatecount picks the rotating status text, iscancelupdate 1 makes
	 * onGetResultZip discard a cancelled reply, iscanclick 0 blocks list clicks and typing during
	 * an update, and isrunnable stops updatetextrun from re-posting itself.
	 */
	int updatecount = 0;
	int iscancelupdate = 0;
	int iscanclick = 1;
	boolean isrunnable = true;
	/**
	 * Changes the status text every 3000 ms while isrunnable is true. At updatecount 0 it repeats
	 * the text showViews already set, counts 1 and 2 give new texts, and 3 or more keep the last
	 * one.
	 */
	private Runnable updatetextrun = new Runnable() {

		@Override
		public void run() {

			if (isrunnable) {
				if (updatecount == 0) {
					mjx_contacts_title1_id.setText("正在专心致志地为您更新通讯录");
				} else if (updatecount == 1) {
					mjx_contacts_title1_id.setText("正在埋头苦干为您更新通讯录");
				} else if (updatecount == 2) {
					mjx_contacts_title1_id.setText("正在拼尽全力为您更新通讯录");
				} else if (updatecount >= 3) {
					mjx_contacts_title1_id.setText("正在歇斯底里地为您更新通讯录");
				}
				updatecount++;

				mHandler.postDelayed(this, 3000);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_refresh_view || id == R.id.btn_refresh) {
			// These two packages use the title refresh icon as the banner's start and cancel
			// toggle, showing the banner only while updating.
			if (pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
				if (v.getTag().toString().equals("1")) {
					mjx_update_contacts_linear_id.setVisibility(View.VISIBLE);
					iscancelupdate = 0;
					iscanclick = 0;
					mjx_update_contacts_button_id.setTag(2);
					title_refresh_view.setTag(2);
					title_refresh_view.setVisibility(View.GONE);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("cmd", "10021");
					map.put("type", "1");
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, this);
					showViews();
				} else {
					iscancelupdate = 1;
					iscanclick = 1;
					hideViews();
				}
			} else {
				// Other packages show the loading dialog and request once; guangdong uses
				// contactsMobile and the rest contactsMobile2, all with command 10021 and type 1.
				DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cmd", "10021");
				map.put("type", "1");
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					ContactsRequestApi.getInstance().contactsMobile(map, userid,
							mContext, this);
				} else if (pkName.equals("cn.teltaren.xxt")) {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, this);
				} else {
					ContactsRequestApi.getInstance().contactsMobile2(map, userid,
							mContext, this);
				}

			}

		} else if (id == R.id.jx_update_contacts_button_id) {
			if (v.getTag().toString().equals("1")) {
				iscancelupdate = 0;
				iscanclick = 0;
				mjx_update_contacts_button_id.setTag(2);
				title_refresh_view.setTag(2);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cmd", "10021");
				map.put("type", "1");
				ContactsRequestApi.getInstance().contactsMobile2(map, userid,
						mContext, this);
				showViews();
			} else {
				iscancelupdate = 1;
				iscanclick = 1;
				hideViews();
			}
		} else if (id == R.id.btn_back) {
			// Cancels requests made for this activity before finishing.
			ContactsRequestApi.getInstance().CancelRequest(this);
			finish();
			this.onDestroy();
		}

	}

	/**
	 * Puts the banner into its running state: re-enables updatetextrun, starts the animation and
	 * schedules the first text change 3 s later. The two title-icon packages hide the button with
	 * INVISIBLE, which keeps its space, since the icon is their cancel control.
	 */
	private void showViews() {
		isrunnable = true;
		mjx_contacts_anim_imageview_id.setVisibility(View.VISIBLE);
		mjx_contacts_anim_imageview_id.setImageDrawable(mImgAnim);
		mjx_contacts_title1_id.setVisibility(View.VISIBLE);
		mjx_contacts_title2_id.setVisibility(View.VISIBLE);
		mjx_contacts_title1_id.setText("正在专心致志地为您更新通讯录");
		mjx_contacts_title2_id.setText("(Wi-Fi环境下更新，更省流量哦)");
		mjx_update_contacts_button_id.setText("取消");
		if(pkName.equals("teltaren.xxt.gz")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg2);
		}else if(pkName.equals("cn.teltaren.xxt")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg4);
		}
		else if(pkName.equals("com.kuaike.app")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg3);
		}
		mImgAnim.start();
		mHandler.postDelayed(updatetextrun, 3000);
		if(pkName.equals("cn.teltaren.xxt.android.teacher")|| pkName.equals("cn.teltaren.xxt.zhejiang")){
			mjx_update_contacts_button_id.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the banner to idle after any showViews. It stops the animation, removes the pending
	 * updatetextrun so it stops re-posting, resets both tags to 1 and re-enables clicks.
	 */
	final void hideViews() {

		updatecount = 0;
		iscanclick = 1;
		mImgAnim.stop();
		isrunnable = false;
		mHandler.removeCallbacks(updatetextrun);
		mjx_contacts_anim_imageview_id.setVisibility(View.GONE);
		mjx_contacts_title1_id.setVisibility(View.GONE);
		mjx_contacts_title2_id.setVisibility(View.GONE);
		mjx_update_contacts_button_id.setTag(1);
		title_refresh_view.setTag(1);
		if(pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")){
			title_refresh_view.setVisibility(View.GONE);
		}else{
			title_refresh_view.setVisibility(View.VISIBLE);
		}
		if (pkName.equals("teltaren.xxt.gz")) {
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg2);
			mjx_update_contacts_button_id.setText("刷新通讯录");
		}else if(pkName.equals("cn.teltaren.xxt")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg4);
			mjx_update_contacts_button_id.setText("刷新通讯录");
		} else if (pkName.equals("com.kuaike.app")) {
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg3);
			mjx_update_contacts_button_id.setText("请刷新通讯录");
		} else {
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg2);
			mjx_update_contacts_button_id.setText("请刷新通讯录");
		}
		if(pkName.equals("cn.teltaren.xxt.android.teacher")|| pkName.equals("cn.teltaren.xxt.zhejiang")){
			mjx_update_contacts_button_id.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the failure state after an update fails: the animation stops and is replaced by an
	 * error image, and the button is relabelled to retry with tag 1 so the next tap starts again.
	 * The title icon gets tag 2, except for the two title-icon packages, which get tag 1 and
	 * regain clicks.
	 */
	final void showUpdateErrorView() {
		
		updatecount = 0;
		mImgAnim.stop();
		isrunnable = false;
		mHandler.removeCallbacks(updatetextrun);
		mjx_contacts_anim_imageview_id.setVisibility(View.VISIBLE);
		mjx_contacts_title1_id.setVisibility(View.VISIBLE);
		mjx_contacts_title1_id.setText("哎呀!网络不好,差点就成功了!");
		mjx_contacts_title2_id.setVisibility(View.GONE);
		mjx_update_contacts_button_id.setText("再试一次");
		mjx_update_contacts_button_id.setTag(1);
		title_refresh_view.setTag(2);
		if(pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz")){
			title_refresh_view.setVisibility(View.GONE);
		}else{
			title_refresh_view.setVisibility(View.VISIBLE);
		}
		if(pkName.equals("teltaren.xxt.gz")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg2);
		}else if(pkName.equals("com.kuaike.app")){
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg3);
		}else if (pkName.equals("cn.teltaren.xxt")) {
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg4);
		}else{
			mjx_update_contacts_button_id.setBackgroundResource(R.drawable.updatecontact_button_bg2);
		}
		mjx_contacts_anim_imageview_id.setImageResource(R.drawable.update_contacts_error_bg);
		if (pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
			title_refresh_view.setTag(1);
			iscancelupdate = 0;
			iscanclick = 1;
		}
	}
	

	/**
	 * Handler owned by the activity. Message 1 binds a new adapter over contactsList, 3 sends
	 * MsgRequest for the contact in msg.obj, 4 shows the failure banner or a toast, 5 reports
	 * success and returns the banner to idle, and 6 reloads the cached group list and rebuilds
	 * contactsList.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				DialogUtil.closeProgressDialog();
				listTopLine.setVisibility(View.VISIBLE);
				contactAdapter = new ContactAdapter(mContext, contactsList);
				contacts_listview_show.setAdapter(contactAdapter);
				contactAdapter.setPkName(pkName);
				contactAdapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				
				ContactsInformation details = (ContactsInformation)msg.obj;
				
				// Only these three packages act on message 3; elsewhere it is ignored.
				if (pkName.equals("com.kuaike.app") 
						|| pkName.equals("cn.ixmera.xxt.shandong")
						||  pkName.equals("cn.teltaren.xxt.hebei")
						) {
					ContactsRequestApi.getInstance().MsgRequest(mContext, details.getId(), GroupContactsActivity.this);
				}

			} else if (msg.what == 4) {
				// As in onGetResultZip: only the packages with the update banner have its error view.
				if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.android.teacher")
						|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
					showUpdateErrorView();
				} else {
					Toast.makeText(mContext, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 5) {
				Toast.makeText(mContext, "通讯录更新成功！", Toast.LENGTH_LONG).show();
				iscancelupdate = 0;
				hideViews();
			} else if (msg.what == 6) {
				try {
					BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(mContext)
							.querygroup3());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				preparedContactsDataFromDB();
			}
		}
	};
	
	/**
	 * Runs a search for the current box text. Empty text restores the grouped list and, for banner
	 * packages, the banner row; other text puts the result list in their place. Both queries run
	 * with the text even when it is empty.
	 */
	Runnable searchRunnable = new  Runnable() {
		@Override
		public void run() {
			String condition = contacts_search_edit.getText().toString().trim();
			if(condition.equals("")){
				search_listview.setVisibility(View.GONE);
				contacts_pullTorefreshlistview.setVisibility(View.VISIBLE);
				if (pkName.equals("cn.teltaren.xxt")|| pkName.equals("com.kuaike.app")|| pkName.equals("cn.teltaren.xxt.android.teacher")	|| pkName.equals("cn.teltaren.xxt.zhejiang")|| pkName.equals("teltaren.xxt.gz")) {
					mjx_update_contacts_linear_id.setVisibility(View.VISIBLE);
				}
			}else{
				if(!search_listview.isShown()){
					search_listview.setVisibility(View.VISIBLE);
				}
				if(contacts_pullTorefreshlistview.isShown()){
					contacts_pullTorefreshlistview.setVisibility(View.GONE);
					
					if (pkName.equals("cn.teltaren.xxt")
							|| pkName.equals("com.kuaike.app")
							|| pkName.equals("cn.teltaren.xxt.android.teacher")
							|| pkName.equals("cn.teltaren.xxt.zhejiang")
							|| pkName.equals("teltaren.xxt.gz")) {
						mjx_update_contacts_linear_id.setVisibility(View.GONE);
					}
				}
			}
			// The adapter is cleared before querying, so when nothing matches, the early return
			// below leaves the result list empty, and the finally block still invalidates it.
			searchList.clear();
			searchAdapter.clear();
			groupsearchList.clear();
			try {
				int isrole =0;
				searchList = ContactsDBHelper.getInstance(mContext).queryInfromation2(condition);
				groupsearchList = ContactsDBHelper.getInstance(mContext).querygroup2(condition);

				// Each matching group becomes a ContactsInformation row, with the group id in
				// groupIds, the member count in studentId and the thumb in both avatar fields, so
				// the click handler can rebuild a ContactsGroups from it.
				if(groupsearchList!=null&&groupsearchList.size()>0){
					for(ContactsGroups details:groupsearchList) {
		                 ContactsInformation groupRow = new ContactsInformation();
		                 groupRow.setName("" + details.getName());
		                 groupRow.setGroupIds("" + details.getId());
		                 groupRow.setAvatar(details.getThumb());
		                 groupRow.setType(details.getType());
		                 groupRow.setStudentId(details.getCount());
		                 groupRow.setAvatarThumb(""+details.getThumb());
		                 searchList.add(groupRow);
					}
				}
				if(searchList==null||searchList.size()<=0){
					return;
				}
				 // Types are compared as strings, so the order is textual: types 2, 10 and 21 sort
				 // as 10, 2, 21.
				 Collections.sort(searchList, new Comparator<ContactsInformation>() {

                        @Override
                        public int compare(ContactsInformation lhs, ContactsInformation rhs) {
                            String lhsType = "" + lhs.getType();
                            String rhsType = "" + rhs.getType();
                            int flag = lhsType.compareTo(rhsType);
                            if (flag > 0) {
                                return 1;
                            } else if (flag < 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                  });
				
				 // Marks the first row of each run of equal types to show a section header; isrole
				 // starts at 0, so the first row is always marked. Example: types 1, 1, 21 give
				 // true, false, true.
				 for(ContactsInformation info : searchList){
	                    if(isrole == 0){
	                        info.setShowSort(true);
	                    }else if(isrole != info.getType()){
	                        info.setShowSort(true);
	                    }else{
	                        info.setShowSort(false);
	                    }
	                    isrole = info.getType();
	                }
	            searchAdapter.appendToList(searchList);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				searchAdapter.notifyDataSetInvalidated();
			}
		}

	};

	@Override
	public void onGetResult(String flag, ContactsBean bean, int errorCode) {
		if (errorCode == -1) {
			preparedContactsDataFromDB();
		} else {
			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this)
						.querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			preparedContactsDataFromDB();
		}
	}

	@Override
	public void onGetResultZip(String flag, String url, byte[] resultZip, int errorCode) {
		// Always closes the dialog and ends any pull animation first, even when the reply is then
		// discarded because the user cancelled the update.
		DialogUtil.closeProgressDialog();
		contacts_pullTorefreshlistview.onRefreshComplete();
		if (iscancelupdate == 1) {
			iscanclick = 1;
			return;
		}
		// Only a zero errorCode with a payload is parsed; on failure, banner packages switch the
		// banner to its error view and the rest get a toast.
		if (errorCode == 0 && resultZip != null) {
			parseContactData(resultZip, errorCode);
		} else {
			if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.android.teacher")
					|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
				showUpdateErrorView();
			} else {
				Toast.makeText(mContext, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	}

     /**
      * Wraps the parsing in a task named parseContactDataTask whose doTask calls
      * doParseContactData with the same bytes; that method reports back through mHandler messages.
      */
     private void parseContactData(final byte[] resultZip, final int errorCode) {
        b.a().b(new c<Object>("parseContactDataTask") {
    				@Override
    				public void doTask(Object obj) {
                        doParseContactData(resultZip,errorCode);
    				}
		  });  
    }
     
	 /**
	  * Decompresses, optionally decodes, parses and stores a contact payload. It posts 5 on
	  * success for banner packages, 6 when the insert result is not 1, and 4 on a decode error, a
	  * bad payload or a non-1 state. Setting isloadcontact to 1 first lets any onResume timer stop
	  * waiting on its next check.
	  */
	 final void doParseContactData(byte[] resultZip, int errorCode) {
			Contacts_Utils.isloadcontact = 1;
			try {
				GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(resultZip));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] data = new byte[BUFFER];
				int count = -1;
				// Reads the gzip stream in BUFFER-sized chunks until read returns -1, writing only
				// the count bytes each read returned; a 2500-byte payload may arrive as 1024, 1024
				// and 452.
				while ((count = gunzip.read(data, 0, BUFFER)) != -1) {
					bytes.write(data, 0, count);

				}

				byte[] result = bytes.toByteArray();
				bytes.close();
				gunzip.close();

				// Bytes become text with the platform default charset.
				String info = new String(result);

				// For two packages the payload is DES3-encoded and decoded here; any failure sets
				// info to null, and a general exception also posts message 4.
				if (pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")) {
					try {
						info = CustomDES3Util.decode(info);
					} catch (UnsupportedEncodingException e) {
						info = null;
						e.printStackTrace();
					} catch (Exception e) {
						info = null;
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4;// 跟新通讯录错误
						mHandler.sendMessage(msg);
					}
				}

				ContactsBean bn = analyticalContactsJson(info);
				if (bn != null) {
					// State 1 marks a usable reply; the bean is tagged with userid so loadData
					// recognises it next time as this user's cache.
					if (bn.getState() == 1) {
						try {
							bn.setUserId(userid);
							int flag = ContactsDBHelper.getInstance(mContext).insetContactsBean(bn);
							// An insert result other than 1 posts message 6, which refreshes the
							// group cache and rebuilds the list from whatever the database holds.
							if (flag != 1) {
								Message msg = new Message();
								msg.what = 6;// 存储数据失败
								mHandler.sendMessage(msg);
							}

							if (pkName.equals("com.kuaike.app")
									|| pkName.equals("cn.teltaren.xxt.android.teacher")
									|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt")) {
								Message msg = new Message();
								msg.what = 5;// 跟新通讯录成功
								mHandler.sendMessage(msg);
							}
						} catch (SQLException e) {
							e.printStackTrace();
							// A storage failure posts message 4 for four of the banner packages.
							if (pkName.equals("com.kuaike.app")
									|| pkName.equals("cn.teltaren.xxt.android.teacher")
									|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz")) {
								Message msg = new Message();
								msg.what = 4;// 跟新通讯录错误
								mHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = 4;// 跟新通讯录错误
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 4;// 跟新通讯录错误
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Any other failure, such as a broken gzip stream, shows the error banner for four
				// packages; the rest close the dialog and post message 6 to show the stored data.
				if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.android.teacher")
						|| pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("teltaren.xxt.gz")) {
					Message msg = new Message();
					msg.what = 4;// 跟新通讯录错误
					mHandler.sendMessage(msg);
				} else {
					DialogUtil.closeProgressDialog();

					Message msg = new Message();
					msg.what = 6;
					mHandler.sendMessage(msg);
				}
			}
	}
	 
	/**
	 * Returns null instead of throwing when the JSON cannot be mapped to ContactsBean, so callers
	 * treat a bad payload as an error; the full payload is logged only after a successful parse.
	 */
	private static ContactsBean analyticalContactsJson(String info) {
		ContactsBean bn = null;
		try {
			bn = JsonUtil.parseObject(info, ContactsBean.class);
			LogUtil.showLog("GroupContactsActivity", "通讯录数据==" + info);
		} catch (Exception e) {
			bn = null;
		}
		return bn;
	}

	/**
	 * 请求联系人数据
	 */
	private void requestContactData() {
		// Empties the list before asking the server; guangdong uses contactsMobile and the rest
		// contactsMobile2, and the zip reply arrives in onGetResultZip.
		contactsList.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10021");
		map.put("type", "1");
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			ContactsRequestApi.getInstance().contactsMobile(map, userid, mContext, this);
		} else {
			ContactsRequestApi.getInstance().contactsMobile2(map, userid, mContext, this);
		}
	}

	@Override
	public void onGetResult(String flag, String message, JSONObject jsonObject, int errorCode) {
		try {
			if (errorCode == 1) {// 请求失败
			} else {
				if (jsonObject != null) {
					switch (jsonObject.getInt("cmd")) {
					case 100211:// 短信邀请
						Toast.makeText(mContext, "短信邀请成功", Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cancels this activity's pending contact requests when the back key is released, then
		// lets the default handling run, which closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				ContactsRequestApi.getInstance().CancelRequest(this);
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
