/*
 * Loads the contact list, groups it by pkName, groupType and fromType, and lets the user check
 * single contacts, whole groups or everything, then writes the choice back to ShareData. onCreate
 * runs initPara, initView and init in that order. init copies the previously checked groups from
 * ShareData, keeps only those of matching type and starts a Task that reads contacts from
 * ContactsDBHelper. If the database has nothing, mHandler's REFRESH_CONTACTS case requests them
 * over the network, and both onGetResultZip and the ContactsBean onGetResult end in
 * assembleContacts on a Task. assembleContacts fills allContactsGroupsList, restores check marks
 * through checkedHelper and posts UPDATE_CONTACTS_LIST_VIEW, which builds a new adapter on the
 * handler's thread; search, list clicks and the select-all box all change state through
 * checkedHelper and then call updateCheckLayout.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.PinyinAndNumComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.adapter.ContactSearchAdapter;
import cn.teltaren.xxt.adapter.GroupContactsAdapterMsgnotify;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.utils.CheckedContactsGroupsHelper;
import cn.teltaren.xxt.utils.QueryContactsGroupsHelper;
import cn.teltaren.xxt.view.CharacterParser;
import cn.torsalio.im.utils.IMThreadManager;

import com.c.b;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to ContactsRequestApi as both listener and callback, so the result methods further
 * down receive the replies to the requests it makes.
 */
public class ContactsActivityMsgnotify extends XXTBaseActivity implements View.OnClickListener, IApiCallBack,IApiCallBack2,IContactsApiCallBack {

	/**
	 * Set in initView and used later by the loading Task, the requests and the toasts.
	 */
	Context mContext;
	private ImageButton contacts_chose_back;// 返回按钮
	private Button contacts_chose_confirm;// 确定选择

	private TextView contacts_name;// 标题头名称

	SearchEditText contacts_search_edit;
	TextView contacts_search_hint_text_view;
	private View contacts_search_layout;


	LinearLayout search_layout;
	LinearLayout contacts_layout;

	private  ListView search_listview;

	/**
	 * Holds the hits of the latest search in the order handed to searchAdapter; the search item
	 * click reads it by position, so the two must stay in step.
	 */
	List<ContactsInformation> searchList = null;
	private CharacterParser characterParser;
	
	ContactsBean bean;


	CheckedContactsGroupsHelper checkedHelper;

	GroupContactsAdapterMsgnotify contactsAdapter;

	AnimatedExpandableListView contactsListView;

	ContactSearchAdapter searchAdapter;

	private TextView check_contacts_countTv;
	private RelativeLayout add_horizon_layout;
	ArrayList<ContactsGroups> allContactsGroupsList;

	/**
	 * Sum of getCount over all groups, added up in assembleContacts; updateCheckLayout compares it
	 * with the helper's checked total to decide the select-all state.
	 */
	private int allContactsCount = 0;
	CheckBox check_all_check;
	/**
	 * Upper limit on individually chosen receivers, checked on confirm only for fromType 1 outside
	 * the four named package names.
	 */
	private static final int CONTACTS_CHOSE_COUNT_MAX = 300;
	private TextView msg_point_count_text_view;
	int userid;
	/**
	 * Read from the Intent. The code distinguishes 1, 2 and 20, and 20 is compared as contact type
	 * 2 in init and assembleContacts; -1 stays when no extra is given.
	 */
	int groupType = -1;
	/**
	 * Also read from the Intent; the values 1, 2 and 3 choose the title, the group filters and the
	 * confirm check.
	 */
	private int fromType = 1;
	/**
	 * Matches every character that is not an ASCII letter, so it strips spaces, digits and symbols
	 * from pinyin before sorting.
	 */
	private String regularStr = "[^a-zA-Z]";
	/**
	 * Created on the thread that constructs the activity, so both cases run there even when
	 * assembleContacts sends from a Task. Each UPDATE_CONTACTS_LIST_VIEW replaces contactsAdapter
	 * with a fresh one, which resets the list and expands every group again.
	 */
	Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CONTACTS_LIST_VIEW:
				DialogUtil.closeProgressDialog();
				contactsAdapter = new GroupContactsAdapterMsgnotify(ContactsActivityMsgnotify.this, mHandler, groupType);
				contactsAdapter.setPkName(pkName);
				contactsAdapter.setUserType(role.getUserType());
				contactsAdapter.setData(allContactsGroupsList);
				// updateCheckLayout calls contactsAdapter.notifyDataSetChanged, so it has to come
				// after the new adapter is assigned above.
				updateCheckLayout();
				contactsListView.setAdapter(contactsAdapter);
				contactsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// All groups are expanded; the group click listener in initView consumes header
				// clicks, so they stay open.
				for (int i = 0; i < allContactsGroupsList.size(); i++) {
					contactsListView.expandGroup(i);
				}

				break;
			case REFRESH_CONTACTS:
				refreshContacts();
				break;
			default:
				break;
			}
		}
	};
	private static final int UPDATE_CONTACTS_LIST_VIEW = 1;
	private static final int REFRESH_CONTACTS = 2;
	/**
	 * Working list of checked groups copied from ShareData in init; it is passed to
	 * checkedHelper's constructor and written back to ShareData on confirm.
	 */
	List<ContactsGroups> checkGroups;

	/**
	 * Runs 50 ms after the last text change. An empty query hides the results and restores the
	 * grouped list; otherwise every group index is searched through contactsAdapter and the hits
	 * replace the groups on screen.
	 */
	Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {

			String query = contacts_search_edit.getText().toString();
			if (null == query || TextUtils.isEmpty(query)){
				contacts_search_layout.setVisibility(View.VISIBLE);
				// The hint is hidden first and shown again only for package names outside the four
				// checked below; for those four it stays hidden whatever groupType is.
				contacts_search_hint_text_view.setVisibility(View.GONE);
				search_layout.setVisibility(View.GONE);
				search_listview.setVisibility(View.GONE);
				if (!"cn.teltaren.xxt.guangdong".equals(pkName) && !"cn.teltaren.xxt.android.teacher".equals(pkName)
						&& !"cn.teltaren.xxt.zhejiang".equals(pkName) && !"com.kuaike.app".equals(pkName) ) {
					contacts_search_hint_text_view.setVisibility(View.VISIBLE);
				}
				else if(groupType == 20) {
					contacts_search_hint_text_view.setVisibility(View.GONE);

				} else if(groupType == 1) {
					contacts_search_hint_text_view.setVisibility(View.GONE);

				}
				contacts_layout.setVisibility(View.VISIBLE);
				return;
			}
			// Relies on contactsAdapter.search per group index, so the search needs the adapter
			// built by UPDATE_CONTACTS_LIST_VIEW and group indexes that match
			// allContactsGroupsList.
			int size = allContactsGroupsList.size();
			searchList.clear();
			for (int i = 0; i < size; i++) {
				Collections.addAll(searchList, contactsAdapter.search(i, query));
			}
			// Clearing without refresh and then appending lets one notifyDataSetChanged redraw the
			// list once.
			searchAdapter.clearNoRefresh();
			searchAdapter.appendToList(searchList);
			searchAdapter.notifyDataSetChanged();
			if (null != query)
				search_listview.setTag(query.trim());
			search_layout.setVisibility(View.VISIBLE);
			search_listview.setVisibility(View.VISIBLE);
			contacts_layout.setVisibility(View.GONE);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initPara must set groupType and fromType before initView picks the title
		// and search layout, and initView sets mContext and the views before init starts the
		// loading Task that uses them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_activity_msgnotify);
		initPara();
		initView();
		init();


	}


	private void initPara() {
		// Without extras the defaults groupType -1 and fromType 1 stay in force.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey("groupType")) {
				groupType = data.getInt("groupType");
			}
			if (data.containsKey("fromType")) {
				fromType = data.getInt("fromType");
			}
		}
		searchList = new ArrayList<ContactsInformation>();
		userid = role.getUserId();
	}

	private void init() {
		this.characterParser = CharacterParser.getInstance();
		checkGroups = new ArrayList<ContactsGroups>();
		// Copied into a new list, so the removals below leave ShareData's own list untouched until
		// confirm.
		checkGroups.addAll(ShareData.getInstance().getCheckedContactsGroups());
		int size = checkGroups.size();
		if (fromType == 1) {
			// Walks backwards so a removal does not shift elements still to be visited. In the
			// guangdong build only groups of exactly groupType stay; in the other three named
			// builds groupType 20 is compared as 2; elsewhere groups of type 1 and 2 stay.
			// Example: with groupType 20 in the zhejiang build, a checked group of type 2 is kept
			// and one of type 1 is dropped.
			for (int i =size -1; i >= 0; i--) {
				ContactsGroups group = checkGroups.get(i);
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (group.getType() != groupType)
						checkGroups.remove(group);
				}
				else if ("com.kuaike.app".equals(pkName) ||"cn.teltaren.xxt.android.teacher".equals(pkName)
						|| "cn.teltaren.xxt.zhejiang".equals(pkName)) {
					int groupType2 = groupType;
					if(groupType == 20) {
						groupType2 = 2;
					}
					if (group.getType() != groupType2)
						checkGroups.remove(group);
				} else {
					if (group.getType() != 2 && group.getType() != 1)
						checkGroups.remove(group);
				}
			}
		}
		else if (fromType == 2) {
		}
		else if (fromType == 3) {

		}
		// Built from the filtered list, so later counts start from the kept groups only.
		checkedHelper = new CheckedContactsGroupsHelper(checkGroups);
		Task task = new Task("assembleContactsTask") {
			@Override
			protected boolean onRun(Task task) throws Exception {
				// An empty database, or a bean without data, makes the task send REFRESH_CONTACTS
				// and return false, so contacts come from the network instead.
				ContactsBean bean =  ContactsDBHelper.getInstance(mContext).queryContacts();
				if (null == bean || null== bean.getData()) {
					mHandler.sendEmptyMessage(REFRESH_CONTACTS);
					return false;
				}
				assembleContacts(bean);
				return true;
			}
		};
		b.a().b(task);
		// Only the guangdong build in groupType 1 asks for the SMS counts; the JSONObject
		// onGetResult shows them when apiName is 100212.
		if(groupType == 1 && "cn.teltaren.xxt.guangdong".equals(pkName)) {
			//获取点对点信息
			ContactsRequestApi.getInstance().getLimitSmsCount(this, this);
		}

	}

	/**
	 * Sends cmd 10021 with type 1 for the current userid; the guangdong build calls contactsMobile
	 * and every other build contactsMobile2, both with this activity as callback.
	 */
	final void refreshContacts() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10021");
		params.put("type", "1");
		if(pkName.equals("cn.teltaren.xxt.guangdong")) {
			ContactsRequestApi.getInstance().contactsMobile(params, userid, mContext, this);
		}else {
			ContactsRequestApi.getInstance().contactsMobile2(params, userid, mContext, this);
		}
	}



	/**
	 * Publishes the selection: checked groups, the helper's checked total and the select-all flag.
	 * When checkGroups is null, ShareData is cleared and both counts are reset to zero instead.
	 */
	private void setCheckcontactsGroups() {
		if (checkGroups != null) {
			ShareData.getInstance().setCheckedContactsGroups(checkGroups);
			ShareData.getInstance().setCheckedContactsCount(checkedHelper.getAllCheckedContactsCount());
			ShareData.getInstance().setAllContactsChecked(isChecked);
		} else {
			ShareData.getInstance().cleanGroup();
			checkedHelper.setAllCheckedContactsCount(0);
			ShareData.getInstance().setCheckedContactsCount(0);
			ShareData.getInstance().setAllContactsChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		mContext = this;
		// The dialog stays up until UPDATE_CONTACTS_LIST_VIEW or a failed load closes it.
		DialogUtil.showProgressDialog(mContext, "正在加载通讯录...");
		contacts_chose_back = (ImageButton) findViewById(R.id.contacts_chose_back);
		contacts_chose_back.setOnClickListener(this);
		contacts_name = (TextView) findViewById(R.id.contacts_name);
		// For fromType 1 in the four named builds the title follows groupType 20, 2 or 1, and any
		// other groupType keeps the layout's title; other builds get a fixed title, and fromType 2
		// and 3 both show the contacts title.
		if (fromType == 1) {
			if("cn.teltaren.xxt.guangdong".equals(pkName)||"cn.teltaren.xxt.android.teacher".equals(pkName)
					||"cn.teltaren.xxt.zhejiang".equals(pkName)||"com.kuaike.app".equals(pkName)) {
				if (groupType == 20) {
					contacts_name.setText(R.string.msg_notify_send_to_class);
				} else if (groupType == 2) {
					contacts_name.setText(R.string.msg_notify_send_to_person);
				} else if (groupType == 1) {
					contacts_name.setText(R.string.msg_notify_send_to_teacher);
				}
			}
			else
			contacts_name.setText("选择接收对象");


		} else if (fromType == 2) {
			contacts_name.setText("通讯录");
		} else if (fromType == 3) {
			contacts_name.setText("通讯录");
		}
		contacts_chose_confirm = (Button) findViewById(R.id.contacts_chose_confirm);
		contacts_chose_confirm.setOnClickListener(this);

		search_listview = (ListView) findViewById(R.id.search_listview);
		searchAdapter = new ContactSearchAdapter(this,mHandler,pkName,1,role.getUserType());
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position maps into searchList because searchAdapter was filled from
						// that list in the same order.
						ContactsInformation info = searchList.get(position);
						// Captured before updateCheckList flips the contact, so it holds the new
						// state to copy onto the grouped list.
						boolean isChecked = info.isCheck() ? false : true;
						// A null group is passed because a search hit carries only the contact.
						updateCheckList(null, info);
						// In each group only the first contact with the same phone is updated; the
						// inner loop stops on that same object. Example: a contact listed in two
						// classes is marked in both groups.
						for (ContactsGroups contactsGroups : allContactsGroupsList) {
							int size = contactsGroups.getContactsGroupsList().size();
							for (int i = 0; i < size; i++) {
								ContactsInformation one = contactsGroups
										.getContactsGroupsList().get(i);
								if (one.getPhone().equals(info.getPhone())) {
									for (ContactsInformation two : contactsGroups
											.getContactsGroupsList()) {
										if (one == two) {
											if (isChecked) {
												two.setCheck(true);
											} else {
												two.setCheck(false);
											}
											break;
										}
									}
									break;
								}
							}
						}
						updateCheckLayout();
						// Rebuilds the adapter so the grouped list shows the new marks once the
						// search is cleared.
						mHandler.obtainMessage(UPDATE_CONTACTS_LIST_VIEW).sendToTarget();
					}
				});
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		contacts_layout = (LinearLayout) findViewById(R.id.contacts_layout);

		contacts_search_layout = findViewById(R.id.contacts_search_layout);
		msg_point_count_text_view = (TextView) findViewById(R.id.msg_point_count_text_view);
		contacts_search_edit = (SearchEditText) findViewById(R.id.contacts_search_edit);
		contacts_search_hint_text_view = (TextView) findViewById(R.id.contacts_search_hint_text_view);
		//点对点和发送提醒
		if ("cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName)|| "cn.teltaren.xxt.zhejiang".equals(pkName) || "com.kuaike.app".equals(pkName) ) {
			// 发送给班级的时候隐藏查询框
			if(groupType == 20) {
				contacts_search_layout.setVisibility(View.GONE);
				msg_point_count_text_view.setVisibility(View.GONE);
			}else if(groupType == 1) {
				contacts_search_layout.setVisibility(View.VISIBLE);
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					msg_point_count_text_view.setVisibility(View.VISIBLE);
					updateMsgPointCountTextView(0,-1);
				}
			}else {
				contacts_search_layout.setVisibility(View.VISIBLE);
				msg_point_count_text_view.setVisibility(View.GONE);
			}
		} else {
			contacts_search_edit.setVisibility(View.VISIBLE);
		}



		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each change cancels the pending search and schedules a new one 50 ms later, so
				// fast typing runs a single search after the pause.
				search_listview.setTag(null);
				mHandler.removeCallbacks(searchRunnable);
				mHandler.postDelayed(searchRunnable, 50);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		add_horizon_layout = (RelativeLayout) findViewById(R.id.add_horizon_layout);
		add_horizon_layout.setVisibility(View.VISIBLE);
		check_contacts_countTv = (TextView) findViewById(R.id.check_contacts_countTv);
		check_all_check = (CheckBox) findViewById(R.id.check_all_check);
		check_all_check.setOnClickListener(this);


		contactsListView = (AnimatedExpandableListView) findViewById(R.id.contacts_expandaList_view);
		// Returning true consumes the header click, so groups cannot be collapsed.
		contactsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});

		contactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				ContactsGroups contactsGroups = allContactsGroupsList
						.get(groupPosition);
				ContactsInformation contactsInformation = contactsGroups
						.getContactsGroupsList().get(childPosition);
				// Toggles one contact with its group known, unlike the search path.
				updateCheckList(contactsGroups, contactsInformation);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.check_all_check) {
			// isChecked is the state from the last updateCheckLayout: when every contact is
			// checked, each checked group is removed; otherwise each unchecked group is added. The
			// work is posted to mHandler and ends with updateCheckLayout.
			if (isChecked) {
				// 取消全选
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ContactsGroups contactsGroups : allContactsGroupsList) {
							if (contactsGroups.isCheckGroup()) {
								checkedHelper.removeFromCheckedGroups(contactsGroups);
							}
						}
						updateCheckLayout();
					}
				});
			} else {
				// 全选
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ContactsGroups contactsGroups : allContactsGroupsList) {
							if (!contactsGroups.isCheckGroup()) {
								checkedHelper.insertInCheckedGroups(contactsGroups);
							}
						}
						updateCheckLayout();
					}
				});
			}
		} else if (id == R.id.contacts_chose_back) {// 返回按钮
			finish();
		} else if (id == R.id.contacts_chose_confirm) {
			// Only fromType 1 outside the four named builds has a limit; there more than 300
			// individually chosen receivers stops the confirm with a toast, and nothing is saved.
			if (fromType == 1) {
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {

				}else if("cn.teltaren.xxt.android.teacher".equals(pkName)||"cn.teltaren.xxt.zhejiang".equals(pkName)||"com.kuaike.app".equals(pkName)){

				} else {
					// 点对点 选择收件人，和 发送提醒 选择收件人总数
					if (getDisperseReceiverCount() > CONTACTS_CHOSE_COUNT_MAX) {
						Toast.makeText(mContext, "单选人数已超出限制", Toast.LENGTH_LONG).show();
						return;
					}
				}
			} else if (fromType == 2) {

			} else if (fromType == 3) {
			}
			// The selection is written to ShareData before finishing, so the caller reads the
			// new state.
			setResult(RESULT_OK, null);
			setCheckcontactsGroups();
			finish();
		}
	}

	// 点对点和发送提醒的选择总数，单选人总数
	private int getDisperseReceiverCount() {
		// Groups checked as a whole are skipped; only contacts checked one by one count. Example:
		// 5 and 3 contacts picked singly in two groups plus one whole class checked give 8.
		int count = 0;
		for (ContactsGroups group : checkGroups) {
			if (!group.isCheckGroup()) {
				count += group.getCheckedContactsCount();
			}
		}
		return count;
	}


	/**
	 * Mirrors the select-all checkbox and is read by the select-all click to choose between
	 * clearing and filling.
	 */
	boolean isChecked = false;

	final void updateCheckLayout() {
		// Example: 40 contacts with 40 checked gives true; an empty list, where 0 equals 0, gives
		// false, so select-all is not shown as checked.
		if (allContactsCount == checkedHelper.getAllCheckedContactsCount() && allContactsCount != 0) {
			isChecked = true;
		} else
			isChecked = false;
		// ======设置选择总数和全选=============>
		check_all_check.setChecked(isChecked);
		check_contacts_countTvSetText();
		contactsAdapter.notifyDataSetChanged();
	}


	public void updateCheckList(ContactsGroups contactsGroups,
								ContactsInformation contactsInformation) {

		// ======设置那个子条目选中,那个为未选中=============>
		// ======如果此时此条目被选中
		if (contactsInformation.isCheck()) {
			// ======那么就让此条目未选中，然后在checkContactsList集合中移除此条目=============>
			checkedHelper.removeFromCheckedGroups(contactsGroups,
					contactsInformation);
		} else if (contactsInformation.isCheck() == false) {
			// ======此条目若未被选中，则设置为选中状态，然后在checkContactsList集合中添加此条目=============>
			checkedHelper.insertInCheckedGroups(contactsGroups,
					contactsInformation);
		}
		updateCheckLayout();
	}

	public void updateCheckGroups(ContactsGroups contactsGroups) {

		// Toggles a whole group the same way as a single contact, then refreshes the counters.
		if (contactsGroups.isCheckGroup()) {
			// ======如果此时此条目被选中,那么就让此条目未选中，然后在checkContactsList集合中中移除此条目=============>
			checkedHelper.removeFromCheckedGroups(contactsGroups);
		} else {
			// ======如果此条目未被选中，则设置为选中状态，然后在checkContactsList集合中添加此条目=============>
			checkedHelper.insertInCheckedGroups(contactsGroups);
		}
		updateCheckLayout();
	}

	final void assembleContacts(ContactsBean data) {

		// Class mode 20 filters contacts as type 2 for the non-guangdong builds; the guangdong
		// filter receives groupType itself.
		int contactsType = groupType;
		if(groupType == 20) {
			contactsType = 2;
		}

		// fromType 1 outside the named builds and fromType 3 list type 2 groups followed by type 1
		// groups. In fromType 2, type 1 groups are added for the teacher and zhejiang builds only
		// when the user type is 2, and always for the remaining package name checked there.
		if (fromType == 1) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotifyGD(groupType));
			} else if("com.kuaike.app".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(contactsType));

			}else if ("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotifyZJ(contactsType));

			}
			else {

				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
				allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1)));

			}
		}

		else if (fromType == 2) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
			}
			else if ("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
				if(role.getUserType() ==2) {
					allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(
							data, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(1)));
				}
			}
			else if ("cn.teltaren.xxt".equals(pkName)) {
				allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(2));
				allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(
						data, mContext, new QueryContactsGroupsHelper.FilterInterfaceCTD(1)));
			}

		} else if (fromType == 3) {
			allContactsGroupsList = QueryContactsGroupsHelper.queryContactsGroups(
					data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(2));
			allContactsGroupsList.addAll(QueryContactsGroupsHelper.queryContactsGroups(
					data, mContext, new QueryContactsGroupsHelper.FilterInterfaceMsgNotify(1)));
		}
		// Must run before the sum below: outside guangdong class mode it resets each group's count
		// to its list size, which the sum then uses.
		updateCheckedStatus(allContactsGroupsList, groupType, checkedHelper);
		for (ContactsGroups groups : allContactsGroupsList) {
			allContactsCount+= groups.getCount();
		}
		for (ContactsGroups groups : allContactsGroupsList) {
			List<ContactsInformation> contactsList = groups.getContactsGroupsList();
			for (ContactsInformation information : contactsList) {
				// Pinyin with every non-letter removed; e.g. a result of "li si2" is stored as
				// "lisi", so the comparator sees letters only.
				String pinyin = characterParser.getSelling(information.getName()).replaceAll(regularStr, "");
				information.setPinyin(pinyin);
			}
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(contactsList, new PinyinAndNumComparator());
		}
		// Sent rather than applied directly because the adapter and views are built in the
		// handler.
		Message message = new Message();
		message.what = UPDATE_CONTACTS_LIST_VIEW;
		mHandler.sendMessage(message);
	}


	/**
	 * Restores check marks from the helper and recomputes per-group counts; the helper's checked
	 * total is only increased here, never reset.
	 */
	private void updateCheckedStatus(ArrayList<ContactsGroups> allContactsGroupsList0, int groupType,
									 CheckedContactsGroupsHelper helper) {
		for (ContactsGroups contactsGroups : allContactsGroupsList0) {
			List<ContactsInformation> contactsList = contactsGroups.getContactsGroupsList();
			int checkContactsCount = 0;
			for (ContactsInformation contactsInformation : contactsList) {
				// Example: a group of 40 with 3 contacts found in the helper gets count 40 and
				// checked count 3, and adds 3 to the helper's total.
				if (helper.isInCheckedGroups(contactsInformation)) {
					// ======如果选中列表中有此联系人，就标记选中=============>
					contactsInformation.setCheck(true);
					checkContactsCount++;
				} else {
					contactsInformation.setCheck(false);
				}
			}
			if (helper.isInCheckedGroups(contactsGroups)) {
				contactsGroups.setCheckGroup(true);
			}else {
				contactsGroups.setCheckGroup(false);
			}
			// 点对点人数的选择，发送给班级时，点中整组的时候childCount变为0，单独处理
			if (groupType == 20 && "cn.teltaren.xxt.guangdong".equals(BaseApplication.getShareData().getConfigRead().getPkName())) {
				if (contactsGroups.isCheckGroup()) {
					contactsGroups.setCheckedContactsCount(contactsGroups.getCount());
					int checkedContactsCount = helper.getAllCheckedContactsCount();
					helper.setAllCheckedContactsCount(checkedContactsCount + contactsGroups.getCount());
				}
				else {
					contactsGroups.setCheckedContactsCount(0);
				}
			}
			else {
				contactsGroups.setCount(contactsList.size());
				contactsGroups.setCheckedContactsCount(checkContactsCount);
				helper.setAllCheckedContactsCount(helper.getAllCheckedContactsCount() + checkContactsCount);
			}
		}
	}


	@Override
	public void onGetResultZip(String classType, String apiName, byte[] jsonBytes,
							   int resultCode) {
		// Any resultCode other than 1 with a non-null payload is unpacked; otherwise nothing
		// happens and the progress dialog stays open.
		if (resultCode != 1 && jsonBytes != null) {
			AsynLoadContacts(jsonBytes, resultCode);
		}
	}


	private static final int BUFFER = 1024;

	private void AsynLoadContacts(final byte[] jsonBytes, final int resultCode) {

		IMThreadManager.getInstance().start(new Runnable() {
			public void run() {
				// The gzip payload is unpacked and decoded as ContactsActivity does it. Parsing happens
				// on an IM thread, and assembling the list happens on a separate task.
				String json = ContactsActivity.unzip(jsonBytes, pkName);
				bean = analyticalContactsJson(json);
				if (bean != null)
					bean.setType("1");

				// A null bean or a state other than 1 closes the dialog and shows a failure toast
				// through mHandler, because this code does not run in the handler.
				if (bean != null && bean.getState() == 1) {

					Task task = new Task("assembleContactsTask") {
						@Override
						protected boolean onRun(Task task) {
							assembleContacts(bean);
							return true;
						}
					};
					b.a().b(task);
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.closeProgressDialog();
							ToastUtil.showToast(mContext,"获取数据失败!");
						}
					});
				}
			}
		});
	}

	/**
	 * Returns null when parsing throws, so callers treat the data as missing; on success the whole
	 * JSON is written to the log.
	 */
	static ContactsBean analyticalContactsJson(String json) {
		ContactsBean bean = null;
		try {
			bean = JsonUtil.parseObject(json, ContactsBean.class);
			LogUtil.showLog(ContactsActivityMsgnotify.class.getSimpleName(), "通讯录数据=="+json);
		} catch (Exception e1) {
		}
		return bean;
	}

	final void check_contacts_countTvSetText() {
		// In class mode of the four named builds the counter shows checked groups as classes;
		// otherwise it shows checked people.
		if (("cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName)|| "cn.teltaren.xxt.zhejiang".equals(pkName)||"com.kuaike.app".equals(pkName))  && groupType == 20 ) {
			check_contacts_countTv.setText("已选择（" + checkedHelper.getAllCheckedGroupsCount() + "）个班");
		} else {
			check_contacts_countTv.setText("已选择（" + checkedHelper.getAllCheckedContactsCount() + "）人");
		}
	}



	@Override
	public void onGetResult(String apiName, ContactsBean data, int resultCode) {
		// A resultCode other than 1 marks contacts as loaded, sends the member-count broadcast
		// through the local broadcast manager, reloads BaseApplication's group list from the
		// database and assembles the data on a Task. A SQLException there is printed and assembly
		// still goes ahead.
		if (resultCode != 1) {
			Contacts_Utils.isloadcontact = 1;
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(ContactsActivityMsgnotify.this).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Task task = new Task("assembleContactsTask") {
				@Override
				protected boolean onRun(Task task) {
					assembleContacts(data);
					return true;
				}
			};
			b.a().b(task);
		}
	}

	@Override
	public void onGetResult(String action, String apiName, JSONObject servicedata, int statusCode) {
		// Only statusCode 0 is read: state 1 with apiName 100212 updates the SMS counts, another
		// state shows its code and msg, and a missing key shows a request-failure toast. Any other
		// statusCode shows a fetch-failure toast.
		if (statusCode == 0){
			JSONObject data = servicedata;
			try {
				int state = data.getInt("state");
				if (state != 1) {
					ToastUtil.showToast(mContext, apiName + " Error Code:"
							+ state + " " + data.getString("msg"));
				} else if ("100212".equals(apiName)){
					int outsideSchoolSMS = data.getInt("outsideSchoolSMS");
					int otherOperatorSMS = data.getInt("otherOperatorSMS");
					updateMsgPointCountTextView(outsideSchoolSMS,otherOperatorSMS);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}
		}else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * A negative second count, as in the first call with -1, shows only the outside-school line.
	 * Each number is located with indexOf in the formatted text and colored red; e.g. 12 gives a
	 * span of length 2 starting where "12" first appears.
	 */
	private void updateMsgPointCountTextView(int outsideSchoolSMS, int otherOperatorSMS) {
		String tag1 = outsideSchoolSMS + "";
		String tag2 = otherOperatorSMS + "";
		String outsideSchoolPointCountString = String.format(getResources().getString(R.string.outside_school_point_count_string), tag1);
		String otherOperatorPointCountString = String.format(getResources().getString(R.string.other_operator_point_count_string),tag2);
		//广东通不显示其他运营商
		if (otherOperatorSMS < 0){
			//高亮显示校外点对点数量
			int index1 = outsideSchoolPointCountString.indexOf(tag1);
			int length1 = tag1.length();
			int end1 = index1 + length1;
			SpannableStringBuilder builder = new SpannableStringBuilder(outsideSchoolPointCountString);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, index1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(builder);
		}else {
			//高亮显示校外点对点数量和公网点对点数量
			String pointCountString = outsideSchoolPointCountString + otherOperatorPointCountString;
			int index1 = pointCountString.indexOf(tag1);
			int length1 = tag1.length();
			int end1 = index1 + length1;
			// The second search starts after the first number, so equal counts such as 5 and 5
			// color two different places.
			int index2 = pointCountString.indexOf(tag2,end1);
			int length2 = tag2.length();
			int end2 = index2 + length2;
			SpannableStringBuilder builder = new SpannableStringBuilder(pointCountString);
			builder.setSpan(new ForegroundColorSpan(Color.RED), index1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.RED), index2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msg_point_count_text_view.setText(builder);
		}
	}
}
