/*
 * Fetches the whole help question list from the server in one request, lets the user filter it by
 * typing in the search box, and opens a question's detail screen on tap. onCreate builds the
 * views, starts the load and registers a local broadcast receiver, and onGetResult then fills
 * mDatalist and the adapter from the response. callBackOnTextChangeListener filters mDatalist into
 * mSearchDataList and swaps the adapter contents, so search does nothing until a load has
 * succeeded. The receiver shows a marker on the message icon when a stored message-type flag reads
 * 20, and tapping that icon sets the flag back to 0.
 */
package cn.teltaren.xxt.ui.customservice.GZ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.GZCoustomQuestionBean;
import cn.teltaren.xxt.bean.GZQuestionBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.ClearEditText;
import cn.teltaren.xxt.view.HighlightImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 自定义问题分类列表管理
 */
public class GZCustomQuestionMainActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack,ClearEditText.CallBackOnFocusChangeListener{

	private ListView mListView;
	private TextView mTitle;
	private ImageView mBackIv;
	private GZCoustomQuestionBean mQuestionBean;
	private List<GZQuestionBean> mDatalist;
	QuestionItemAdapter mAdapter;
	/**
	 * Paging is fixed at page 1 with size 500, so the list is requested in a single call and there
	 * is no load-more.
	 */
	private int pageId = 1, pageSize = 500;
	private ClearEditText mClearEdit;
	private TextView mTvNodata,mTvChangjianwenti;
	private TextView mCancelTv;
	private List<GZQuestionBean> mSearchDataList;
	/**
	 * Registered in onCreate and unregistered in onDestroy; onDestroy checks for null before
	 * unregistering.
	 */
	private MessageChangeReceiver smsBroadCastReceiver;
	private HighlightImageView mRightMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzcustom_question_main);
		initView();
		loadData("");
		smsBroadCastReceiver = new MessageChangeReceiver();
		// Only the MESSAGETIP action is received, and only through the local broadcast manager.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(smsBroadCastReceiver, new IntentFilter(ModuleBroadcastAction.MESSAGETIP));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBroadCastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(smsBroadCastReceiver);
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.custom_question_list);
		mClearEdit = (ClearEditText) findViewById(R.id.et_search);
		mCancelTv=(TextView) findViewById(R.id.tv_cancel);
		mTvNodata=(TextView) findViewById(R.id.tv_nodata);
		mTvChangjianwenti=(TextView) findViewById(R.id.tv_changjianwenti);
		mTitle = (TextView) findViewById(R.id.custom_question_list_title);
		mBackIv = (ImageView) findViewById(R.id.custom_question_list_btn_back);
		mRightMsg=(HighlightImageView) findViewById(R.id.iv_right_msg_title);

		mClearEdit
		.setCallBackOnFocusChangeListener(GZCustomQuestionMainActivity.this);
		findViewById(R.id.tv_right_msg_title).setOnClickListener(this);
		findViewById(R.id.btn_creat_question).setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		
		mTitle.setText("帮助反馈");
		mAdapter = new QuestionItemAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The plain ListView has no header, so the tapped position maps straight to the
				// adapter item; GZCustomQuestionMsgActivity opens the same detail screen with
				// questionType 2 instead of 1.
				GZQuestionBean question = mAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("questionId", question.getId());
				bundle.putInt("questionType", 1);
				IntentProjectUtil.startActivityByActionName(GZCustomQuestionMainActivity.this, IntentStaticString.GZCustomQuestionDetailsActivity, bundle);
			}
		});
	}

	private void loadData(String replyContent) {
		// Both branches of onGetResult close this dialog.
		DialogUtil.showProgressDialog(mContext, "正在加载数据...");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageId", pageId);
		map.put("pageSize", pageSize);
		// Passing this activity as the callback routes the response into onGetResult.
		SettingApi.getInstance().getCustomQuestionCommonHelpList(mContext, map, replyContent, this);
	}

	@Override
	public void callBackOnFocusChangeListener(boolean hasFocus) {
		//获取焦点
		if (hasFocus) {
			mCancelTv.setVisibility(View.VISIBLE);
		}else {
			mCancelTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void callBackOnTextChangeListener(String content) {
		// mDatalist stays null until a successful load, so any text typed earlier is ignored.
		if (mDatalist!=null) {
			// A new list on every call keeps results from building up across keystrokes.
			mSearchDataList=new ArrayList<GZQuestionBean>();
			if (TextUtils.isEmpty(content)) {
                // Empty text restores the full loaded list and hides the no-data label.
                mAdapter.clear();
                mAdapter.appendToList(mDatalist);
                mSearchDataList.clear();
                mTvNodata.setVisibility(View.GONE);
                mTvChangjianwenti.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
			}else {
				// A one-character query changes nothing, so the previous list stays on screen;
				// filtering starts at the second character.
				if (content.length()>=2) {
					for (GZQuestionBean question : mDatalist) {
						// Matching is a case-sensitive substring test on each question's content.
						if (question.getContent().contains(content)) {
						   mSearchDataList.add(question);
						}
					}
					
					mAdapter.clear();
					mAdapter.appendToList(mSearchDataList);
					// With no matches the list and its heading are hidden and only the no-data
					// label shows.
					if (mSearchDataList.size()==0) {
						mTvNodata.setVisibility(View.VISIBLE);
						mTvChangjianwenti.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}else {
						mTvNodata.setVisibility(View.GONE);
						mTvChangjianwenti.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	class QuestionItemAdapter extends XXTWrapBaseAdapter<GZQuestionBean> {
		private LayoutInflater layoutInflater;

		public QuestionItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup p) {
			ViewHolder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.customquestion_item, p,
						false);
				holder = new ViewHolder();

				holder.tvNum = (TextView) view.findViewById(R.id.tv_item_num);
				holder.tvContent = (TextView) view
						.findViewById(R.id.tv_item_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Numbers follow the current adapter order, so in a filtered list the second match
			// shows 2 whatever its place in the full list.
			holder.tvNum.setText((position+1)+"、");
			GZQuestionBean question = getItem(position);
			holder.tvContent.setText(question.getContent());
			return view;
		}

		public class ViewHolder {
			TextView tvNum, tvContent;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.custom_question_list_btn_back) {
			onBackPressed();
		} else if (id == R.id.tv_cancel) {
			// Empties the search text and hides the cancel button at once instead of waiting for
			// the focus change.
			mClearEdit.setText("");
			mCancelTv.setVisibility(View.GONE);
		} else if (id == R.id.tv_right_msg_title) {
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GZCustomQuestionMsgActivity);
			// After the flag is reset to 0, the receiver shows the marker again only when the flag
			// is stored as 20.
			mRightMsg.setVisibility(View.GONE);
			AppPreferences.getInstance().saveQZMsgType("gzkefuzixun", 0);
		} else if (id == R.id.btn_creat_question) {
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GZCustomQuestionCreatOrBackActivity);
		}
	}

	@Override
	public void onGetResult(String classType, String tipMessage,
			JSONObject strJSON, int resultCode) {
		DialogUtil.closeProgressDialog();
		// A resultCode of 1 is handled as the failure case and shows the no-network toast; any
		// other code goes on to parse.
		if (resultCode != 1) {
			try {
				// Both tipMessage "11001" and state 1 are required, otherwise the list stays as it
				// was; a missing state key makes getInt throw the JSONException caught below.
				if (tipMessage.equals("11001") && strJSON.getInt("state") == 1) {
					mQuestionBean = JsonUtil.parseObject(strJSON.toString(),
							GZCoustomQuestionBean.class);
					if (mQuestionBean!=null&&mQuestionBean.getList()!=null) {
						mDatalist=mQuestionBean.getList();
						// The adapter is appended to without being cleared first, since loadData
						// runs only from onCreate.
						mAdapter.appendToList(mDatalist);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_no_network);
		}
	}
	

	public class MessageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
				int msgType = AppPreferences.getInstance().getQZMsgType("gzkefuzixun");
				// Only the value 20 shows the marker; this receiver never hides it.
				if (msgType==20) {
					mRightMsg.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
