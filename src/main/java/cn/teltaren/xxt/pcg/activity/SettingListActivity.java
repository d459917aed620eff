/*
 * Lets the user tick which parents of the current class are committee members and saves the
 * changes in two requests. On create it asks for the class's parents, and the parsed list is given
 * first-letter sort keys, sorted, marked with section headers and snapshotted into mListOriginal.
 * Taps flip each parent's committee flag, and the search box filters the same parent objects.
 * Confirming first sends the parents newly ticked; when that succeeds it sends the parents newly
 * unticked, with currentOperation telling the two replies apart. A failed save is retried once,
 * and success either opens the committee group chat or just closes the screen.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.bean.ClassParent;
import cn.teltaren.xxt.bean.ClassParentList;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.pcg.adapter.SettingListViewAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class SettingListActivity extends XXTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, IApiCallBack {

	/**
	 * Compared with the "from" intent extra to choose what a successful save does next.
	 */
	public static final int FROM_ENTRY_ACTIVITY = 0;
	public static final int FROM_PARENT_COMMITEE_DETAIL_TEACHER_ACTIVITY = 1;
	private static final String ADD_OPERATION = "add";
	private static final String DELETE_OPERATION = "delete";

	List<ClassParent> mList;
	List<ClassParent> mTempList;//搜索结果集合
	/**
	 * Committee flags as first loaded, index-aligned with the sorted mList; getMemberAdd and
	 * getMemberDelete compare each current flag with the entry at the same index.
	 */
	private List<Integer> mListOriginal;

	SettingListViewAdapter mAdapter;
	private TextView tvOk; //设置完成

	private TextView tvBack; //返回按钮

	private TextView tvStatictis; // 统计选定数量

	private ClassParentList mClassParentList; //此班级下的家长集合管理类
	private long mClassId;  //传到网络请求 classId参数

	private static CharacterParser characterParser; // 汉字转拼音
	private SearchEditText contacts_search_edit;  //搜索框

	// intent from
	private int from;
	private boolean addFinish = false; //添加任务是否完成
	private boolean deleteFinsih = false;  //删除任务是否完成

	/**
	 * Set to ADD_OPERATION or DELETE_OPERATION while a save runs, so onGetResult knows which of
	 * the two steps just answered.
	 */
	private String currentOperation = ""; //当前的操作
	/**
	 * With retryTimeLimit 1, the first failed save reruns setData once and a second failure only
	 * shows a network toast.
	 */
	private int retryTime = 0;
	private int retryTimeLimit = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_commitee_setting_list);
		role = BaseApplication.getRole();

		// Defaults to -1, which matches neither FROM_ constant, so a successful save then leaves
		// this screen open.
		from = getIntent().getIntExtra("from", -1);

		//初始化三个集合
		mList = new ArrayList<ClassParent>();
		mListOriginal = new ArrayList<Integer>();
		mTempList = new ArrayList<ClassParent>();

		characterParser = CharacterParser.getInstance();

		ListView lv = (ListView) findViewById(R.id.lvContact);
		tvOk = (TextView) findViewById(R.id.tvOk);
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvStatictis = (TextView) findViewById(R.id.tvStatictis);
		tvOk.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		mAdapter = new SettingListViewAdapter(mContext);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		contacts_search_edit = (SearchEditText) findViewById(R.id.etSearchContact);
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contacts_search_edit.getWindowToken(), 0);
		// 设置搜索框的监听
		contacts_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Case-sensitive prefix match on name or phone, e.g. key "13" keeps parents whose
				// phone starts with 13. mTempList holds the same objects as mList, so toggling a
				// filtered row also changes mList. An empty key restores the full list.
				String key = s.toString();
				if (key.length() > 0) {
					mTempList.clear();
					for (int i = 0; i < mList.size(); i++) {
						ClassParent tpc = mList.get(i);
						String contactName = tpc.getUserName();
						String contactPhone = tpc.getPhone();
						if (contactName.startsWith(key) || contactPhone.startsWith(key)) {
							mTempList.add(tpc);
						}
					}
					mAdapter.setData(mTempList); //自己服务的adapter
					mAdapter.notifyDataSetChanged();
				} else {
					mTempList.clear();
					mAdapter.setData(mList); //自己服务的adapter
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//初始化数据
		mClassId = role.getClassId();
		loadData(mClassId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvOk) {
			//设置
			setData();
		} else if (id == R.id.tvBack) {
			//back按钮等同于放弃设置
			this.finish();
		}
	}

	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject result, int errorCode) {
		if (errorCode == 0) {
			if ("100153".equals(cmd)) {
				// The parsed items replace mList; when there are none, mList keeps its current
				// contents.
				mClassParentList = JsonUtil.parseObject(result.toString(), ClassParentList.class);
				if (mClassParentList.getItems() == null) {
					closeDialog();
					return;
				}
				mList = mClassParentList.getItems();
				//设置character标志 //根据拼写排序(定义)
				generateSortCharacter(mList);
				Collections.sort(mList, new SortByUserName());
				//设置是否显示字母的标志显示
				setShowSort(mList);
				//保存原始的填充值
				keepOriginalState(mList);
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				setStatictis();

			} else if ("100152".equals(cmd)) {
				// The add step succeeded, so the delete step follows, passing 2 with the ids that
				// were unticked.
				if (currentOperation.equals(ADD_OPERATION)) {
					//增加成功->删除
					currentOperation = DELETE_OPERATION;
					ParentCommiteeGroupRequestApi.getInstance().setParentCommittee(SettingListActivity.this, mClassId, 2,
							getMemberDelete(), this);

				} else if (currentOperation.equals(DELETE_OPERATION)) {
					//增加成功->删除成功
					if (from == FROM_ENTRY_ACTIVITY) {
						// Builds the committee group from the role's committee id and jid, type
						// 24, named after the class, and hands it to CommunicationActivity.
						ContactsGroups group = new ContactsGroups();
						group.setClassId(role.getCommitteeId());
						group.setId(String.valueOf(role.getCommitteeId()));
						group.setJid(role.getCommitteeJid());
						group.setType(24);
						group.setName(role.getClassName() + "家委群");

						Intent intent = new Intent(mContext, CommunicationActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("groups", group);
						intent.putExtras(b);
						startActivity(intent);
						SettingListActivity.this.finish();
						ToastUtil.showToast(mContext, "设置成功");
					} else if (from == FROM_PARENT_COMMITEE_DETAIL_TEACHER_ACTIVITY) {
						SettingListActivity.this.finish(); //其实是回到父类（家委详情页）
						ToastUtil.showToast(mContext, "设置成功");
					}

					// Ticked members in mList plus one.
					BaseApplication.setJiaweiquncount(countCommittee() + 1); //家委群在群列表吧其算进去～
				}

			}

		} else {
			//请求失败
			if ("100152".equals(cmd)) {
				// Resets to ADD_OPERATION so the retry resends both steps from the start.
				if (retryTimeLimit > retryTime) { //未达到最大试错次数
					retryTime++;
					currentOperation = ADD_OPERATION;
					setData();
				} else {
					ToastUtil.showToast(mContext, "请检查网络状况");
				}

			}
		}
		closeDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty mTempList is taken to mean no filter is active, so the position indexes mList;
		// otherwise it indexes the filtered rows.
		if (mTempList.size() == 0) {//原有的
			ClassParent item = mList.get(position);
			//选中与非选中的处理，显示就是取反
			if (item.getIsCommitteeman() == 0) {
				item.setIsCommitteeman(1);
			} else {
				item.setIsCommitteeman(0);
			}
			//刷新适配器
			mAdapter.setData(mList); //自己服务的adapter
			mAdapter.notifyDataSetChanged();
		} else {
			ClassParent item = mTempList.get(position);
			//选中与非选中的处理，显示就是取反
			if (item.getIsCommitteeman() == 0) {
				item.setIsCommitteeman(1);
			} else {
				item.setIsCommitteeman(0);
			}
			//刷新适配器
			mAdapter.setData(mTempList); //自己服务的adapter
			mAdapter.notifyDataSetChanged();
		}
		setStatictis();
	}

	/**
	 * 加载数据
	 * */
	private void loadData(long classId) {
		showDialog("正在加载数据。。。");
		ParentCommiteeGroupRequestApi.getInstance().getClassParents(SettingListActivity.this, classId, this);
	}

	/**
	 * 设置数据
	 * */
	private void setData() {
		// Starts only the add step, passing 1 with the newly ticked ids; the delete step is
		// chained from onGetResult.
		if (mList != null) {
			if (mList.size() == 0) {
				ToastUtil.showToast(mContext, "当前无可设置的家委");
			} else {
				currentOperation = ADD_OPERATION;
				showDialog("正在设置家委。。。");
				ParentCommiteeGroupRequestApi.getInstance().setParentCommittee(SettingListActivity.this, mClassId, 1,
						getMemberAdd(), this);
			}
		} else {
			ToastUtil.showToast(mContext, "当前无可设置的家委");
		}
	}

	/**
	 * 生成排序的标识
	 * */
	private void generateSortCharacter(List<ClassParent> list) {
		// Key is the uppercased first letter of the name's pinyin, e.g. "zhangsan" gives "Z";
		// digits are kept, other characters and empty pinyin give "#", and parents with empty
		// names are skipped.
		for (ClassParent parent : list) {
			String userName = parent.getUserName();

			if (parent == null || TextUtils.isEmpty(userName)) {
				continue;
			}
			// 转换成全拼
			String pinyin = characterParser.getSelling(userName);
			if (pinyin == null || pinyin.length() <= 0) {
				parent.setContactSort("#");
				continue;
			}
			// 截取字符串 取第一个字符，并将其转换为大写用于排序
			String sort = pinyin.substring(0, 1).toUpperCase();
			if (sort.matches("[A-Z]")) { // 正则表达式匹配（匹配A-Z单字符串）
				parent.setContactSort(sort.toUpperCase());
			} else if (sort.matches("[0-9]")) { //数字
				parent.setContactSort(sort.toUpperCase());
			} else {
				parent.setContactSort("#");//其他字符
			}
		}
	}

	/**
	 * 设置是否显示首字母的标记
	 * */
	private void setShowSort(List<ClassParent> list) {
		// Marks only the first item of each run of equal keys, e.g. keys A, A, B give true, false,
		// true, so the list must already be sorted.
		String preKey = "";
		for (int i = 0; i < list.size(); i++) {
			ClassParent tpc = list.get(i);
			String key = tpc.getContactSort();
			if (!key.equals(preKey)) {
				tpc.setShowSort(true);
				preKey = key;
			} else {
				tpc.setShowSort(false);
			}
		}
	}

	/**
	 * 获得要设置的数据
	 * */
	private String getMemberAdd() {
		// Collects user ids whose flag went from not 1 to 1 since loading, comma-joined; ids 5 and
		// 9 return "5,9,".
		String result = "";

		for (int i = 0; i < mList.size(); i++) {
			int after = mList.get(i).getIsCommitteeman();
			int before = mListOriginal.get(i);
			if (before != after && after == 1) { //原本没设置，现在设置了
				result += mList.get(i).getUserId() + ",";
			}
		}
		if (result.length() > 0) {
			result.substring(0, result.length() - 3);
		}
		return result;
	}

	/**
	 * 获得要删除的数据
	 * */
	private String getMemberDelete() {
		// Mirror of getMemberAdd for flags that changed and are now 0.
		String result = "";

		for (int i = 0; i < mList.size(); i++) {
			int after = mList.get(i).getIsCommitteeman();
			int before = mListOriginal.get(i);
			if (before != after && after == 0) { //原本设置了，现在没设置了
				result += mList.get(i).getUserId() + ",";
			}
		}
		if (result.length() > 0) {
			result.substring(0, result.length() - 3);
		}
		return result;
	}

	/**
	 * Compares only the sort keys; Collections.sort is stable, so parents sharing a letter keep
	 * their server order.
	 */
	class SortByUserName implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			ClassParent p1 = (ClassParent) o1;
			ClassParent p2 = (ClassParent) o2;
			return p1.getContactSort().compareTo(p2.getContactSort());
		}
	}

	/**
	 * Counts over the full mList, so parents hidden by the search still count.
	 */
	private int countCommittee() {
		int result = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getIsCommitteeman() == 1) {
				result++;
			}
		}
		return result;
	}

	/**
	 * 填充值
	 * */
	private void keepOriginalState(List<ClassParent> list) {
		// Appends one flag per item in list order, matching mList's indices only when called once
		// after sorting.
		for (int i = 0; i < list.size(); i++) {
			mListOriginal.add(list.get(i).getIsCommitteeman());
		}
	}

	/**
	 * 设置统计的内容
	 * */
	private void setStatictis() {
		// Shows the ticked count, e.g. "已选(3人)".
		if (mList == null) {
			tvStatictis.setText("");
		} else {
			tvStatictis.setText("已选(" + countCommittee() + "人)");
		}
	}

}
