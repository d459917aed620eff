/*
 * Shows one notification's detail screen for a teacher, built either from a serialized bean in the
 * launching intent or from a server lookup by notifyId. onCreate reads msgNotifyType first.
 * initView then wires the header, pull-to-refresh and reply editor. initPara either requests the
 * detail, whose answer reaches onGetResult under code 1001011, or calls initParamByNotifyListBean
 * directly, which copies the bean into fields, starts getData and inflates the content views.
 * Every server answer returns through onGetResult, which dispatches on the response code to fill
 * the reply list, append unconfirmed receivers, or update the reply and confirm buttons. Shared
 * fields such as msgId, msgNotifyDt, importantLevel, pageIndex and isGettingData must be set
 * before getData runs.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.AudioAdapter;
import cn.teltaren.xxt.adapter.NetworkImageViewAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.bean.NotifyHuiFuList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.bean.NotifyPersonList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.msgnotify.adapter.ParentMsgNotifyListAdapterViewHolder;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyUnconfirmListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.android.volley.toolbox.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师查看通知详细信息界面
 * 
 * @projectName msgnotify
 * @packageName cn.teltaren.xxt.msgnotify.ui
 */
@SuppressLint("ResourceAsColor")
public class TeacherMsgNotifyDetailActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {

	private final String TAG = TeacherMsgNotifyDetailActivity.class.getSimpleName();
	/**
	 * UI
	 */
	private NetworkImageViewAdapter imageAdapter;

	private String[] imageArray;
	/**
	 * What values handled by mhandler; the handler is passed to
	 * TeacherMsgNotifyUnconfirmListAdapter, and msg.obj is expected to be the NotifyPersonBean of
	 * the tapped row.
	 */
	public static final int MSG_NOTIFY_SEND_MESSAGE = 1;
	public static final int MSG_NOTIFY_PHONE_CALL = 2;
	/**
	 * Replies from the most recent reply-list response, sorted newest first; each non-empty
	 * response replaces the whole content rather than appending.
	 */
	ArrayList<NotifyHuiFuBean> mNotifyHuiFuBeanlist = new ArrayList<NotifyHuiFuBean>();
	/**
	 * The unconfirmed-receiver list, shared by reference with the unconfirmed adapter, so every
	 * change here must be followed by notifyDataSetChanged; pages are appended unless pullflag is
	 * 1.
	 */
	private ArrayList<NotifyPersonBean> mNotifyPersonBeanlist = new ArrayList<NotifyPersonBean>();
	private PullToRefreshScrollView mRefreshListView;
	// 紧急通知 列表显示
	private TeacherMsgNotifyUnconfirmListAdapter mTeacherMsgNotifyUnconfirmListAdapter;
	// 一般通知:回复列表
	private TextView mmsg_notify_reply_count;
	private View msg_notify_reply_divide_view, parent_msg_notify_list_share,
			mmsg_notify_title_view;
	private LinearLayout mmsg_notify_unconfirmed_view, mcontentlinearlayout,
			mmsg_notify_reply_view, mmsg_notify_reply_list_view,
			mmsg_notify_my_reply_edit_layout;

	// 紧急通知:未确认数量
	private TextView mteacher_msg_notify_unconfirmed_count;
	private View msg_notify_unconfirmed_divide_view;

	// 通知内容
	private TextView mteacher_msg_notify_title,
			mteacher_msg_notify_content, mteacher_msg_notify_sender_info,
			mmsg_notify_send_time, mmsg_notify_receiver_account_view;

	private LinearLayout mteacher_msg_notify_reply_list_view,
			mmsg_notify_my_reply_layout;
	private TextView mmsg_notify_my_reply_btn, mmsg_notify_reply_list_ctrl_btn,
			mmsg_notify_my_confirm_btn;

	private ImageView mbackview, content_divide_view_teacher;
	private EditText medittext;
	private Button mreply_btn_send;
	private Intent mintent;
	NotifyListBean mNotifyListBean;
	private NoScrollListView murgent_msg_notify_unconfirmed_list_view;
	/**
	 * msgNotifyType selects the layout variant (1 shows the teacher's own reply/confirm controls,
	 * 2 enables reply and unconfirmed lists, 4 adds the scheduled-send cancel bar); showReplyCount
	 * is reset to 6 or 3 from importantLevel.
	 */
	private int msgNotifyType = 1, importantLevel = 1, showReplyCount = 6;
	Context mContext;
	private boolean isNotifyReplyListExtend = false;
	ContactsDBHelper mContactsDBHelper;
	private String msgNotifyDt;
	/**
	 * Stays -1 until the bean's msgId parses; every reply, confirm and list request sends this
	 * value.
	 */
	private int msgId = -1;
	private String notifyId = "";
	/**
	 * Set to 2 by pull-to-refresh to mean "load the next page"; getData treats any other value as
	 * a fresh load that resets pageIndex.
	 */
	int pullflag = -1;
	private int receiverCount = 0;
	/**
	 * Number of receivers who have not responded, used both for the unconfirmed label and as the
	 * total that decides when paging is finished.
	 */
	private int notResponsed = 0;
	private int notiType = 1;
	// ListView分页
	private static final int PAGE_SIZE = 10;
	/**
	 * Count of unconfirmed pages already received; requests ask for page pageIndex+1, so pages are
	 * 1-based on the wire.
	 */
	private int pageIndex = 0;
	/**
	 * Guards getData against overlapping requests; onGetResult clears it on every callback,
	 * success or failure.
	 */
	private boolean isGettingData = false;
	List<Image> imageList = new ArrayList<Image>();
	private List<Audio> audioList = new ArrayList<Audio>();
	private NoScrollGridView image_gridview, audio_gridview;
	private AudioAdapter audioAdapter;
	private LinearLayout linear_empty;

	/**
	 * 回复内容
	 */
	private String notifyReplyContent;

	/**
	 * Volley
	 */
	@SuppressWarnings("static-access")
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teacher_send_msg_notify_details);
		mContext = this;
		mintent = getIntent();
		Bundle mbBundle = mintent.getExtras();
		// msgNotifyType must be known before initView, because initView chooses the title text and
		// the pull mode from it.
		if (mbBundle != null)
			msgNotifyType = mbBundle.getInt("msgNotifyType", 1);
		
		initView();
		initPara(mbBundle);

	}

	private void initPara(Bundle mbBundle) {
		// Without a serialized bean the screen is loaded by id; a missing or empty notifyId
		// returns at once, leaving only the header and an empty scroll view.
		if (!mbBundle.containsKey("bean")) {
			notifyId = mbBundle.getString("notifyId");
			if (notifyId == null||"".equals(notifyId)) {
				return;
			}
			msgNotifyDt = mbBundle.getString("notiDt");
			DialogUtil.showProgressDialog(mContext, "正在查询");
			// The answer arrives in onGetResult under code 1001011, which parses a NotifyListBean
			// and continues with initParamByNotifyListBean.
			MsgNotifyRequestApi.getInstance().getMsgNotifyDetailById(mContext,
					notifyId,msgNotifyDt, this);

		} else {
			mNotifyListBean = (NotifyListBean) mintent
					.getSerializableExtra("bean");
			initParamByNotifyListBean(mNotifyListBean);
		}

	}

	/**
	 * Copies the bean into the fields that getData and the view builders read, then requests data
	 * and inflates the content. A non-numeric msgId or notResponsed (for example "abc") shows a
	 * toast and returns before getData and inflation, so nothing below the header appears; if only
	 * notResponsed fails, msgId is already set but the media lists are not filled.
	 */
	private void initParamByNotifyListBean(NotifyListBean bean) {
		mNotifyListBean = bean;
		if (mNotifyListBean == null) {
			ToastUtil.showToast(mContext, "数据异常NotifyListBean为空！");
			LogUtil.e(this, "mNotifyListBean ERR!");
			finish();
			return;
		} else {
			try {
				msgId = Integer.parseInt(mNotifyListBean.getMsgId());
				notResponsed = Integer.parseInt(mNotifyListBean.getNotResponsed());
				if (mNotifyListBean.getImages() != null) {
					imageList.addAll(mNotifyListBean.getImages());
				}
				if (mNotifyListBean.getAudios() != null) {
					audioList.addAll(mNotifyListBean.getAudios());
				}
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "通知数据异常！");
				return;
			}
			msgNotifyDt = mNotifyListBean.getDt();
			importantLevel = mNotifyListBean.getImportant();
			receiverCount = mNotifyListBean.getReceiverCount();
			notiType = mNotifyListBean.getNotiType();
			try {
				// On failure the helper stays null; the reply-row click checks for null before
				// querying contacts.
				mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
			} catch (SQLException e) {
				ToastUtil.showToast(mContext,
						R.string.msg_notify_get_contact_db_error);
				e.printStackTrace();
			}
			// getData only sends requests; the content views it later touches are created by
			// initContentLinearLayout right after, before any response is handled.
			getData();

			initContentLinearLayout();
		}
		
	}

	/*
	 * 初始化试图数据
	 */
	private void initView() {
		if (msgNotifyType == 4) {
			((TextView) findViewById(R.id.msg_notify_details_title))
					.setText("待发通知详情");
		}
		// 返回试图
		mbackview = (ImageView) findViewById(R.id.msg_notify_list_back_btn);
		mbackview.setOnClickListener(this);
		parent_msg_notify_list_share = findViewById(R.id.parent_msg_notify_list_share);
		// Sharing is offered only in the "cn.teltaren.xxt.guangdong" package, and only when the user
		// type is not 1.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)&&role.getUserType()!=1) {
			parent_msg_notify_list_share.setOnClickListener(this);
			parent_msg_notify_list_share.setVisibility(View.VISIBLE);
		} else {
			parent_msg_notify_list_share.setVisibility(View.GONE);
		}

		mRefreshListView = (PullToRefreshScrollView) findViewById(R.id.msg_notify_detail_refresh_view);
		// Only type 2 loads paged data in getData, so pulling from the end is offered only there;
		// other types disable pulling entirely.
		if(msgNotifyType == 2)
		{
			mRefreshListView.setMode(Mode.PULL_FROM_END);
		}else{
			mRefreshListView.setMode(Mode.DISABLED);
		}
		mRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Marks this call as load-more, so getData skips the reply-list reload and
						// only requests the next unconfirmed page.
						pullflag = 2;
						getData();
					}
				});

		// 回复编辑框初始化
		mmsg_notify_my_reply_edit_layout = (LinearLayout) findViewById(R.id.msg_notify_my_reply_edit_layout);
		// The reply editor stays hidden until the reply button is pressed; the back key hides it
		// again before leaving the screen.
		mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
		medittext = (EditText) findViewById(R.id.reply_edit);
		mreply_btn_send = (Button) findViewById(R.id.reply_btn_send);
		mreply_btn_send.setOnClickListener(this);

	}
	
	
	/**
	 * 初始化可视 布局数据
	 */
	private void initContentLinearLayout() {

		// The content layout is inflated with no parent and appended to the scroll view's inner
		// view, so each call adds one more copy below what is there.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.teacher_send_msg_notify_content_layout, null);
		mRefreshListView.getRefreshableView().addView(mcontentlinearlayout);
		// 初始化 控件
		initMsgNotifyMainView();
		initMsgNotifyReplyView();
		initMsgNotifyUnconfirmedView();
	}

	/**
	 * 初始化教师通知内容的主view
	 */
	@SuppressWarnings("deprecation")
	private void initMsgNotifyMainView() {

		linear_empty = (LinearLayout) mcontentlinearlayout.findViewById(R.id.empty_data_root_layout);
		// 点击 得到下一界面的详细数据
		mmsg_notify_title_view = mcontentlinearlayout
				.findViewById(R.id.msg_notify_title_view);
		mmsg_notify_title_view.setOnClickListener(this);
		// 内容标题
		mteacher_msg_notify_title = (TextView) mcontentlinearlayout
				.findViewById(R.id.teacher_msg_notify_title);
		// 内容
		mteacher_msg_notify_content = (TextView) mcontentlinearlayout
				.findViewById(R.id.teacher_msg_notify_content);
		mteacher_msg_notify_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CopyDialog();
				// Returning false leaves the long click unconsumed while still opening the copy
				// dialog.
				return false;
			}
		});
		
		image_gridview = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.image_gridview);
		audio_gridview = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.audio_gridview);

		imageAdapter = new NetworkImageViewAdapter(imageList, mContext);
		image_gridview.setAdapter(imageAdapter);
		// Images are shown only when the bean carried at least one; imageArray holds their
		// original URLs in list order.
		if (imageList.size() > 0) {
			imageArray = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				imageArray[i] = imageList.get(i).getOriginal();
			}
			image_gridview.setVisibility(View.VISIBLE);
		} else {
			image_gridview.setVisibility(View.GONE);
		}

		image_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// URLs are rebuilt from imageList at click time, and the tapped position is passed
				// as the starting index of the image pager.
				String[] imgs = new String[imageList.size()];
				for (int i = 0; i < imageList.size(); i++) {
					imgs[i] = imageList.get(i).getOriginal();
				}
				IntentProjectUtil.startActivityByActionNameStringValue(
						(Activity) mContext,
						IntentStaticString.ImagePagerActivityStr,
						"image_index", position, "image_urls", imgs);

			}
		});

		audioAdapter = new AudioAdapter(getApplication(), audioList,
				false);
		audio_gridview.setAdapter(audioAdapter);
		if (audioList.size() <= 0) {
			audio_gridview.setVisibility(View.GONE);
		} else {
			audio_gridview.setVisibility(View.VISIBLE);
		}

		// 发送人签名
		mteacher_msg_notify_sender_info = (TextView) mcontentlinearlayout
				.findViewById(R.id.teacher_msg_notify_sender_info);
		// 发送时间
		mmsg_notify_send_time = (TextView) mcontentlinearlayout
				.findViewById(R.id.teacher_msg_notify_sender_time);
		// 消息接收人数/未确认
		mmsg_notify_receiver_account_view = (TextView) mcontentlinearlayout
				.findViewById(R.id.msg_notify_receiver_account_view);

		content_divide_view_teacher = (ImageView) mcontentlinearlayout
				.findViewById(R.id.content_divide_view_teacher);

		/**
		 * 数据填充
		 */
		// 标题
		mteacher_msg_notify_title.setText(mNotifyListBean.getTitle());
		// 内容
		if (!TextUtils.isEmpty(mNotifyListBean.getContent())&&mNotifyListBean.getContent()!=null) {
			// Eight leading spaces act as a first-line indent; empty content hides the text view
			// instead.
			mteacher_msg_notify_content.setText("        "
					+ mNotifyListBean.getContent());
		}else{
			mteacher_msg_notify_content.setVisibility(View.GONE);
		}

		// 签名
		mteacher_msg_notify_sender_info.setText(mNotifyListBean.getSign());
		// A non-numeric dt shows a toast and leaves time at -1, which is still handed to the date
		// formatter.
		long time = -1;
		try {
			time = Long.parseLong(mNotifyListBean.getDt());
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}

		mmsg_notify_send_time.setText(DateUtil
				.getModularizationDateForMsgNotice(time));

		/**
		 * 我的回复
		 */
		mmsg_notify_my_reply_layout = (LinearLayout) mcontentlinearlayout
				.findViewById(R.id.msg_notify_my_reply_layout);
        // 教师通知列表的回复
		if (msgNotifyType == 1) {
			// Type 1 is the teacher viewing a notice as a receiver: own reply and confirm controls
			// are shown, and the receiver count and arrow are hidden.
			mmsg_notify_my_reply_layout.setVisibility(View.VISIBLE);
			mteacher_msg_notify_reply_list_view = (LinearLayout) mcontentlinearlayout
					.findViewById(R.id.msg_notify_my_reply_list_view);

			mmsg_notify_my_reply_btn = (TextView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_my_reply_btn);
			mmsg_notify_my_reply_btn.setOnClickListener(this);
			mmsg_notify_my_confirm_btn = (TextView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_my_confirm_btn);
			mmsg_notify_my_confirm_btn.setOnClickListener(this);

			// 重要
			if (importantLevel == 1) {
				mmsg_notify_my_confirm_btn.setVisibility(View.GONE);
				showReplyCount = 6;
			} else {
				mmsg_notify_my_confirm_btn.setVisibility(View.VISIBLE);
				updateConfirmButton(mmsg_notify_my_confirm_btn,
						mNotifyListBean.getIsResponsed());
				showReplyCount = 3;
			}

			if (mNotifyListBean.getResponseItems() != null
					&& mNotifyListBean.getResponseItems().size() > 0) {
				// Existing own replies are each drawn with the reply prefix, the divider is
				// indented by dimen_40, and the reply button is greyed and disabled so a second
				// reply cannot be started.
				mteacher_msg_notify_reply_list_view.removeAllViews();
				mteacher_msg_notify_reply_list_view
						.setVisibility(View.VISIBLE);
				for (int i = 0; i < mNotifyListBean.getResponseItems().size(); i++) {
					mteacher_msg_notify_reply_list_view
							.addView(ParentMsgNotifyListAdapterViewHolder
									.createView(
											mContext.getResources().getString(
													R.string.msg_notify_my_reply_prefix)
													+ mNotifyListBean
															.getResponseItems()
															.get(i).getContent(),
											mContext));
				}

				content_divide_view_teacher.setPadding(mContext
						.getResources().getDimensionPixelOffset(
								R.dimen.dimen_40), 0, 0, 0);
				updateReplyButton(mmsg_notify_my_reply_btn, true);
				mmsg_notify_my_reply_btn.setEnabled(false);
			} else {
				content_divide_view_teacher.setPadding(0, 0, 0, 0);
				updateReplyButton(mmsg_notify_my_reply_btn, false);
				mmsg_notify_my_reply_btn.setEnabled(true);
			}

			mmsg_notify_receiver_account_view.setVisibility(View.GONE);
			mcontentlinearlayout.findViewById(R.id.right_arrows_id)
					.setVisibility(View.GONE);
		//教师监测
		} else {
			mmsg_notify_my_reply_layout.setVisibility(View.GONE);
			// Other types show "received by N" from the bean's receiver count, and the arrow hints
			// that the title row opens the receiver detail screen.
			mmsg_notify_receiver_account_view
					.setText(String
							.format(getResources()
									.getString(
											R.string.msg_notice_receiver_account_string),
									mNotifyListBean.getReceiverCount()));
			mcontentlinearlayout.findViewById(R.id.right_arrows_id)
					.setVisibility(View.VISIBLE);
		}
		// 查看待发通知详情 为4
		if (msgNotifyType == 4) {
			// Type 4 is a scheduled notice: the send time is shown and the cancel button opens a
			// confirmation dialog.
			mcontentlinearlayout.findViewById(R.id.cancel_msg_notify_layout)
					.setVisibility(View.VISIBLE);
			((TextView) mcontentlinearlayout
					.findViewById(R.id.send_msg_notify_time)).setText(DateUtil
					.getYyMmDdHH(mNotifyListBean.getNotifyTimeSpan()));
			mcontentlinearlayout.findViewById(R.id.cancle_msg_notify_bt)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancleMsgNotifyPopwindow(TeacherMsgNotifyDetailActivity.this);
						}
					});
		}
	}

	/**
	 * 初始化回复详细信息的view
	 */
	private void initMsgNotifyReplyView() {

		mmsg_notify_reply_view = (LinearLayout) mcontentlinearlayout
				.findViewById(R.id.msg_notify_reply_view);
		// 教师专业版有 列表 为2   通知列表  为1
		if (msgNotifyType != 2) {
			mmsg_notify_reply_view.setVisibility(View.GONE);
		} else {
			mmsg_notify_reply_count = (TextView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_reply_count);
			msg_notify_reply_divide_view = mcontentlinearlayout
					.findViewById(R.id.msg_notify_reply_divide_view);
			mmsg_notify_reply_list_ctrl_btn = (TextView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_reply_list_ctrl_btn);
			mmsg_notify_reply_list_ctrl_btn.setOnClickListener(this);

			mmsg_notify_reply_list_view = (LinearLayout) mcontentlinearlayout
					.findViewById(R.id.msg_notify_reply_list_view);
		}
	}

	/**
	 * 初始化回复详情列表视图
	 * 
	 * void
	 */
	private View getMsgNotifyReplyListView(int index) {
		// Builds one reply row for the given index, or returns null when the index is outside
		// mNotifyHuiFuBeanlist.
		View person = null;
		if (index >= 0 && index < mNotifyHuiFuBeanlist.size()) {
			NotifyHuiFuBean mbean = mNotifyHuiFuBeanlist.get(index);
			person = getLayoutInflater().inflate(R.layout.msg_notify_list_item,
					null);
			TextView msg_notify_reply_content = (TextView) person
					.findViewById(R.id.msg_notify_reply_content);
			TextView msg_notify_reply_time = (TextView) person
					.findViewById(R.id.msg_notify_reply_time);
			TextView msg_notify_reply_user_name = (TextView) person
					.findViewById(R.id.msg_notify_reply_user_name);
			CircleImageView msg_notify_reply_user_head_view = (CircleImageView) person
					.findViewById(R.id.msg_notify_reply_user_head_view);
			View msg_notify_reply_divide_view = person
					.findViewById(R.id.msg_notify_reply_divide_view);

			// The last row hides its divider so the list does not end with a separator.
			if (index == mNotifyHuiFuBeanlist.size() - 1) {
				msg_notify_reply_divide_view.setVisibility(View.GONE);
			} else {
				msg_notify_reply_divide_view.setVisibility(View.VISIBLE);
			}
			String dt = mbean.getDt();
			// An unparsable reply time is silently shown as time -1.
			long time = -1;
			try {
				time = Long.parseLong(dt);
			} catch (Exception e) {
			}

			msg_notify_reply_time.setText(DateUtil
					.getModularizationDateForMsgNotice(time));
			msg_notify_reply_content.setText(mbean.getContent());
			msg_notify_reply_user_name.setText(mbean
					.getUser());
			if (mbean.getUserThumb() != null) {
				// Avatars load only when the thumbnail is a URL, through the shared Volley image
				// loader.
				if (UIUtil.isUrl(mbean.getUserThumb())) {
					msg_notify_reply_user_head_view.setImageUrl(mbean.getUserThumb(), mmimageLoader);
				}
			}
			// The row index is stored as the view tag so the click listener can find its bean; it
			// is checked again against the list size because the list can be replaced later.
			person.setTag(index);

			person.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int mindex = (Integer) v.getTag();
					if (mindex >= 0 && mindex < mNotifyHuiFuBeanlist.size()) {
						String userId=mNotifyHuiFuBeanlist.get(mindex).getUserId();
						if (mContactsDBHelper != null) {
							// The replier is looked up in the local contacts database by userId
							// and the result, possibly null, is passed to the contact detail
							// screen with index 1 and type "2".
							ContactsInformation mContactsInformation = mContactsDBHelper
									.queryOneInfromation(userId);
							Bundle mb = new Bundle();
							mb.putSerializable("userdetais", mContactsInformation);
							mb.putInt("index", 1);
							mb.putString("type", "2");
							IntentProjectUtil.startActivityByActionName(TeacherMsgNotifyDetailActivity.this ,IntentStaticString.ContactsDetailsActivityStr, mb);
						} else {
							ToastUtil
							.showToast(
									mContext,
									R.string.msg_notify_get_contact_db_error);
						}
					}
				}
			});
		}
		return person;
	}

	/**
	 * 初始化未确认的主视图
	 * 
	 * void
	 */
	private void initMsgNotifyUnconfirmedView() {

		mmsg_notify_unconfirmed_view = (LinearLayout) mcontentlinearlayout
				.findViewById(R.id.msg_notify_unconfirmed_view);
		// 重要为2  其他不显示
		if (msgNotifyType != 2) {
			mmsg_notify_unconfirmed_view.setVisibility(View.GONE);
		} else if (importantLevel == 2) {
			mmsg_notify_unconfirmed_view.setVisibility(View.VISIBLE);
			mteacher_msg_notify_unconfirmed_count = (TextView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_unconfirmed_count);
			msg_notify_unconfirmed_divide_view = mcontentlinearlayout
					.findViewById(R.id.msg_notify_unconfirmed_divide_view);
			//通知类型: 1、表示是：通知（图文） 2、表示是：监测（文字）
			String texts ;
			// notiType 1 picks the parent-facing wording for the unconfirmed count, any other
			// value the teacher-facing wording; both format notResponsed.
			if(notiType == 1)
			{
				texts = String.format(
						getResources()
								.getString(
										R.string.unconfirmed_account_string_parent),
						notResponsed);
			}else{
				texts = String
				.format(getResources()
						.getString(
								R.string.unconfirmed_account_string_teacher),
						notResponsed);
			}
			mteacher_msg_notify_unconfirmed_count.setText(texts);

			// The divider under the count is shown only when someone is still unconfirmed.
			if (notResponsed != 0) {
				msg_notify_unconfirmed_divide_view.setVisibility(View.VISIBLE);
			} else {
				msg_notify_unconfirmed_divide_view.setVisibility(View.GONE);
			}

			murgent_msg_notify_unconfirmed_list_view = (NoScrollListView) mcontentlinearlayout
					.findViewById(R.id.msg_notify_unconfirm_list_view);

			// The adapter shares mNotifyPersonBeanlist and posts chat or call requests to
			// mhandler.
			mTeacherMsgNotifyUnconfirmListAdapter = new TeacherMsgNotifyUnconfirmListAdapter(
					mContext, mNotifyPersonBeanlist, mhandler);

			murgent_msg_notify_unconfirmed_list_view
					.setAdapter(mTeacherMsgNotifyUnconfirmListAdapter);

		} else {
			mmsg_notify_unconfirmed_view.setVisibility(View.GONE);
		}

	}

	/**
	 * 回复button触发事件
	 * 
	 * @param btn
	 * @param isGray
	 *            void
	 */
	private void updateReplyButton(TextView btn, boolean isGray) {
		// isGray true sets grey text, the grey icon and disables the button; false restores the
		// theme colour and icon and enables it. The icon goes on the left via compound drawables.
		Drawable mdrawable;
		if (isGray) {
			btn.setTextColor(mContext.getResources()
					.getColor(R.color.text_gray));
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.notice_reply_gray);
			btn.setEnabled(false);
		} else {
			btn.setTextColor(mContext.getResources()
					.getColor(R.color.app_theme_color1));
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.notice_reply);
			btn.setEnabled(true);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(
				mdrawable, null, null, null);
		btn.requestLayout();
		btn.invalidate();
	}

	/**
	 * 设置确认的button属性,button触发事件
	 * 
	 * @param btn
	 * @param confirmState
	 *            void
	 */
	private void updateConfirmButton(TextView btn,
			int confirmState) {
		// confirmState 1 means already confirmed: grey text, confirmed label and icon, disabled.
		// Any other value shows the confirm label and icon but does not change the enabled state.
		Drawable mdrawable;
		// 0未确认
		if (confirmState == 1) {
			btn.setTextColor(mContext.getResources()
					.getColor(R.color.text_gray));
			btn.setText(mContext.getResources()
					.getString(R.string.msg_notify_confirmed));
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.notice_confirmed);
			btn.setEnabled(false);
		} else {
			btn
					.setTextColor(mContext.getResources().getColor(
							R.color.msg_notify_confirm_text_color));
			btn.setText(mContext.getResources()
					.getString(R.string.msg_notify_confirm));
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.notice_confirm);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(
				mdrawable, null, null, null);
		btn.requestLayout();
		btn.invalidate();
	}

	/**
	 * Runs on the thread that created the activity; both cases turn the tapped person into a
	 * ContactsInformation and pass it to the shared chat or phone handler.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_NOTIFY_SEND_MESSAGE: {
				NotifyPersonBean mNotifyPersonBean = (NotifyPersonBean) msg.obj;
				ContactsInformation simpleContactsInformation = getContactsInformation(mNotifyPersonBean);

				
				ChatButtonOnClickListener.chatBtOnClickCallBack(
						TeacherMsgNotifyDetailActivity.this,
						simpleContactsInformation);
				
				break;
			}

			case MSG_NOTIFY_PHONE_CALL: {
				NotifyPersonBean mNotifyPerson = (NotifyPersonBean) msg.obj;
				ContactsInformation simpleContactsInformation = getContactsInformation(mNotifyPerson);
				
				
				PhoneButtonOnClickListener.phoneBtOnClickCallBack(
						TeacherMsgNotifyDetailActivity.this,
						simpleContactsInformation);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 得到本地数据库的好友信息,防止通讯录中未收录该好友时,联系方式无法显示
	 * 
	 * @param NotifyPersonBean
	 *            mNotifyPersonBean
	 * @return ContactsInformation
	 */
	final ContactsInformation getContactsInformation(
			NotifyPersonBean mNotifyPersonBean) {
		// Starts from the server's person data; a non-numeric userId skips both setId and setType
		// because they share one try block, leaving their defaults.
		ContactsInformation mContactsInformation = new ContactsInformation();
		try {
			mContactsInformation.setId(Long.parseLong(mNotifyPersonBean
					.getUserId()));
			mContactsInformation
					.setType(Integer.parseInt(mNotifyPersonBean.getUserType()));
		} catch (Exception e) {
		}

		mContactsInformation.setName(mNotifyPersonBean.getUser());
		mContactsInformation.setAvatarThumb(mNotifyPersonBean.getUserThumb());
		mContactsInformation.setPhone(mNotifyPersonBean.getPhone());
		// The local contacts lookup applies only to the "cn.teltaren.xxt.android.teacher" and
		// "cn.teltaren.xxt.zhejiang" packages. Other packages use the server data as it is.
		if(!"cn.teltaren.xxt.android.teacher".equals(pkName)&&!"cn.teltaren.xxt.zhejiang".equals(pkName)){
			return mContactsInformation;
		}
		// / 如果当前用户在本地数据库中还有相应的数据
		// 查询发送人信息数据库数据
		ContactsInformation simpleContactsInformation = mContactsDBHelper.queryOneInfromation(mNotifyPersonBean.getUserId());
		if (simpleContactsInformation != null) {
			mContactsInformation = simpleContactsInformation;
		}

		return mContactsInformation;
	}

	/**
	 * 重新设置紧急的通知
	 * 
	 * @param void
	 */
	private void updateNotifyUnconfirmList() {
		mTeacherMsgNotifyUnconfirmListAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新 回复Reply的List
	 * 
	 * void
	 */
	private void updateNotifyReplyListView() {
		// Draws at most three rows: the loop stops at min(count, showReplyCount), and reaching
		// index 3 shows the "more" button and returns. With count 5 and showReplyCount 6, rows 0–2
		// are added, then the button appears. With count 3, the button stays hidden and all three
		// rows show. With count 0, old rows stay.
		int count = mNotifyHuiFuBeanlist.size();

		if (count > 0) {
			mmsg_notify_reply_list_view.removeAllViews();
			if (count <= showReplyCount) {
				mmsg_notify_reply_list_ctrl_btn.setVisibility(View.GONE);
			} else {
				mmsg_notify_reply_list_ctrl_btn.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < count && i < showReplyCount; i++) {
				if (i > 2) {
					mmsg_notify_reply_list_ctrl_btn.setVisibility(View.VISIBLE);
					return;
				}
				View view = getMsgNotifyReplyListView(i);
				mmsg_notify_reply_list_view.addView(view);
			}
		}
	}

	/**
	 * 获取回复数据接口.
	 */
	final void getData() {
		// Only type 2 fetches, and never while a request is pending.
		if (msgNotifyType == 2&&!isGettingData) {
			isGettingData = true;
			if(pullflag==2)// 加载更多时判断数据是否加载完成
			{
				// Load-more stops once every unconfirmed receiver has been paged in. With
				// notResponsed 25 and PAGE_SIZE 10: pageIndex 2 gives 5, so page 3 is requested;
				// pageIndex 3 gives -5, so a "complete" toast is shown and the guard is released.
				if(notResponsed-pageIndex*PAGE_SIZE<=0)
				{
					ToastUtil.showToast(mContext, R.string.load_data_complete_hint);
					mRefreshListView.onRefreshComplete();
					isGettingData =false;
					return ;
				}
			}else{
				// A fresh load restarts paging and reloads the first 10 replies.
				pageIndex = 0;
				MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this,msgId,msgNotifyDt, 1, PAGE_SIZE, "0", this);
			}
			
			// Importance 2 also pages the unconfirmed receivers; on a fresh load this asks for
			// page 1 because pageIndex was just reset.
			if (importantLevel == 2) {
				MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this,msgId,2, msgNotifyDt,pageIndex+1,PAGE_SIZE,this);
			}
		}
	}

	/**
	 * 请求服务器数据接口 过程中以及最终结果以及解析
	 */
	@Override
	public void onGetResult(String sign, String code, JSONObject json,
			int status) {
		// These steps run before any result check, so a failed or empty response still ends the
		// refresh animation, closes the progress dialog and allows the next getData.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		isGettingData = false;
		// status 0 means the transport succeeded; the body's state must then be 1 for the
		// code-specific handling below.
		if (status == 0) {// 请求成功
			try {
				int state = json.getInt("state");

				if (state == 1) {
					if ("100106".equals(code)) {
						NotifyHuiFuList mReplyListBean = JsonUtil
								.parseObject(json.toString(), NotifyHuiFuList.class);
						List<NotifyHuiFuBean> list = mReplyListBean.getItems();

						// A missing or empty list returns here, so the count label, empty view and
						// previously drawn replies keep their earlier state.
						if (list == null || list.isEmpty()) {
							return;
						}
						int count = list.size();
						mmsg_notify_reply_count.setText(getReplyCountString(count));
						if(count <=0)
						{
							msg_notify_reply_divide_view.setVisibility(View.GONE);
							linear_empty.setVisibility(View.VISIBLE);
						}else{
							msg_notify_reply_divide_view.setVisibility(View.VISIBLE);
							linear_empty.setVisibility(View.GONE);
						}

						// Sorted newest first by DateComparator, then copied into the shared list
						// that getMsgNotifyReplyListView reads by index.
						Collections.sort(list, new DateComparator());

						mNotifyHuiFuBeanlist.clear();
						mNotifyHuiFuBeanlist.addAll(list);

						// 更新View
						updateNotifyReplyListView();
					} else if ("100107".equals(code)) {

						NotifyPersonList mUnSureListBean = JsonUtil
								.parseObject(json.toString(),
										NotifyPersonList.class);

						List<NotifyPersonBean> list = mUnSureListBean
								.getItems();

						if (list == null || list.isEmpty()) {
							return;
						}

						// A pullflag of 1 would start the list over; the values set in the shown
						// code (-1 and 2) both append, so pages accumulate.
						if(pullflag==1)
						{
							 mNotifyPersonBeanlist.clear();
						}
						 for (int i = 0; i < list.size(); i++) {
	                           NotifyPersonBean mNotifyPerson = list.get(i);
	                           /**
	                            * 查询本地通讯录表中数据
	                            */
							ContactsInformation simpleContactsInformation = mContactsDBHelper.queryOneInfromation(mNotifyPerson.getUserId());
							if (simpleContactsInformation != null) {
								mNotifyPerson.setPhone(simpleContactsInformation
										.getPhone());
								mNotifyPerson.setUser(simpleContactsInformation
										.getName());
								mNotifyPerson.setUserThumb(simpleContactsInformation.getAvatarThumb());
								
							}
						}
						mNotifyPersonBeanlist.addAll(list);
						// pageIndex advances only after a non-empty page, so an empty page leaves
						// the next request asking for the same page again.
						pageIndex++;
						// 更新未确认 监测列表数据
						updateNotifyUnconfirmList();
					} else if ("100108".equals(code)) {

						// Reply accepted: the editor is cleared, the notice counts as confirmed,
						// replying is locked, and the sent text saved in notifyReplyContent is
						// appended under the reply prefix. setNeedRefresh makes the caller reload
						// on return.
						ToastUtil.myToastShow(mContext,
								R.string.msg_notify_reply_sucess);
						medittext.setText("");
						// 已经对此通知回复
						// 不能再次回复
						updateConfirmButton(mmsg_notify_my_confirm_btn, 1);
						updateReplyButton(mmsg_notify_my_reply_btn, true);
						mmsg_notify_my_reply_btn.setEnabled(false);

						mteacher_msg_notify_reply_list_view
								.addView(ParentMsgNotifyListAdapterViewHolder
										.createView(mContext.getResources()
												.getString(
														R.string.msg_notify_my_reply_prefix)
												+ notifyReplyContent, mContext));
						mteacher_msg_notify_reply_list_view
								.setVisibility(View.VISIBLE);
						content_divide_view_teacher.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
						setNeedRefresh();

					} else if ("100109".equals(code)) {
						// Confirm accepted: the button switches to its confirmed, disabled state
						// and the caller is told to refresh.
						ToastUtil.myToastShow(mContext,
								R.string.msg_notify_confirm_sucess);
						updateConfirmButton(mmsg_notify_my_confirm_btn, 1);
						setNeedRefresh();
					} else if("1001010".equals(code))
					{    //取消消息通知
						//返回此界面强制刷新
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					} else if("1001011".equals(code))
					{
						// Answer to the by-id lookup from initPara; it continues the normal
						// bean-driven setup.
						mNotifyListBean = JsonUtil.parseObject(json.toString(), NotifyListBean.class);
						initParamByNotifyListBean(mNotifyListBean);
					}
				} else if (state == 4) {
				} else {
					if ("com.kuaike.app".equals(pkName) && state == 102) {
						ToastUtil.showToast(mContext, json.getString("msg"));
					} else {
						ToastUtil.showToast(mContext, json.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Only JSON errors are caught here; the progress dialog and refresh were already
				// closed above.
				ToastUtil.showToast(mContext,
						R.string.toast_parsing_data_exception);

			}
		} else {
			// Transport failure shows a generic toast; isGettingData was already released so a
			// retry can proceed.
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}

	}

	/**
	 * 设置是否需要返回后刷新页面，当用户对提醒进行回复或者确认的时候需要刷新
	 * @void
	 */
	private void setNeedRefresh() {
		// Read when leaving through the back button or back key; only then is RESULT_OK returned
		// to the caller.
		needRefresh = true;
	}
	
	private boolean needRefresh = false;
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Taps that BtnClickUtils classifies as fast double clicks are dropped for every button
		// handled here.
		if (!BtnClickUtils.isFastDoubleClick()) {
			int id = v.getId();
			if (id == R.id.msg_notify_list_back_btn) {
				// Leaving cancels outstanding requests for this context so no callback touches a
				// finished activity, then reports RESULT_OK only if a reply or confirm succeeded.
				MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
				DialogUtil.closeProgressDialog();
				if(needRefresh)
				{
					setResult(Activity.RESULT_OK, getIntent());
				}
				finish();
			} else if (id == R.id.parent_msg_notify_list_share) {
				// For one specific pkName the share screen opens only when the user-level filter
				// passes; other builds open it directly with the same extras.
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
						Intent mIntent = new Intent(mContext,
								FavoriteDialogActivity.class);
						mIntent.putExtra("id", mNotifyListBean.getMsgId());
						mIntent.putExtra("type", 2);
						mIntent.putExtra("title", mNotifyListBean.getTitle());
						mIntent.putExtra("content",
								mNotifyListBean.getContent());
						mContext.startActivity(mIntent);
					}
				} else {
					Intent mIntent = new Intent(mContext,
							FavoriteDialogActivity.class);
					mIntent.putExtra("id", mNotifyListBean.getMsgId());
					mIntent.putExtra("type", 2);
					mIntent.putExtra("title", mNotifyListBean.getTitle());
					mIntent.putExtra("content", mNotifyListBean.getContent());
					mContext.startActivity(mIntent);
				}
			} else if (id == R.id.msg_notify_title_view) {
				// Type 1 has no receiver detail; other types open it with the bean and type,
				// sliding in from the left.
				if (mNotifyListBean != null && msgNotifyType != 1) {// 教师通知 列表
					Intent mIntent = new Intent(this,
							ReceiverDetailInfoActivity.class);
					mIntent.putExtra("msgNotifyListBean", mNotifyListBean);
					mIntent.putExtra("msgNotifyType", msgNotifyType);
					startActivity(mIntent);

					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			// ===================消息通知:教师回复===================//
			} else if (id == R.id.msg_notify_my_reply_btn) {
				// Opening the editor for that pkName also depends on the user-level filter;
				// otherwise the editor opens, takes focus and shows the keyboard.
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
						mmsg_notify_my_reply_edit_layout
								.setVisibility(View.VISIBLE);
						medittext.setFocusable(true);
						medittext.requestFocus();
						KeyboardUtility.showkeyboard(medittext, this);
					}
				} else {
					mmsg_notify_my_reply_edit_layout.setVisibility(View.VISIBLE);
					medittext.setFocusable(true);
					medittext.requestFocus();
					KeyboardUtility.showkeyboard(medittext, this);
				}
			} else if (id == R.id.msg_notify_my_confirm_btn) {
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					if (UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
						// The outcome arrives in onGetResult under code 100109.
						MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext, msgId,msgNotifyDt, this);
					}
				} else {
					MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext, msgId,msgNotifyDt, this);
				}
			} else if (id == R.id.reply_btn_send) {
				// The trimmed text is kept in notifyReplyContent so the 100108 success branch can
				// show exactly what was sent. Empty text or a StringUtil.calculateLength above 250
				// is rejected with a toast and nothing is sent.
				notifyReplyContent = medittext.getText().toString().trim();
				if (StringUtil.isEmpty(notifyReplyContent)) {
					ToastUtil.showToast(mContext, "回复内容不能为空！");
				} else if (StringUtil.calculateLength(notifyReplyContent)>250) {
					ToastUtil.showToast(mContext, "通知内容超过250个字！");
				} else {
					KeyboardUtility.closeKeyboard((Activity) mContext);
					mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
					MsgNotifyRequestApi.getInstance().ReplyMsgNotifyList(mContext,msgId, notifyReplyContent,msgNotifyDt,this);
					DialogUtil.showProgressDialog(this, "正在发送...");
				}
			} else if (id == R.id.msg_notify_reply_list_ctrl_btn) {// 更多
				// The "more" button opens the full reply list for this notice with the same bean
				// and type.
				if (mNotifyListBean != null) {
					Intent mIntent = new Intent(this,
							MsgNotifyReplyDetailActivity.class);
					mIntent.putExtra("msgNotifyListBean", mNotifyListBean);
					mIntent.putExtra("msgNotifyType", msgNotifyType);
					startActivity(mIntent);

					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				}
			}
		}
	}

	/**
	 * 获取回复的条数
	 * 
	 * @param count
	 * @return String
	 */
	private String getReplyCountString(int count) {
		// Zero or negative counts give the fixed "no replies yet" text; positive counts are
		// formatted into the reply-count string.
		String re = "暂未有回复";
		if (count > 0) {
			re = String.format(
					getResources().getString(
							R.string.notict_reply_account_string), count);
		}
		return re;
	}

	/**
	 * 按照创建时间的 逆序排序
	 */
	private class DateComparator implements Comparator<NotifyHuiFuBean> {

		@Override
		public int compare(NotifyHuiFuBean lhs, NotifyHuiFuBean rhs) {
			long dt1 = Long.parseLong(lhs.getDt());
			long dt2 = Long.parseLong(rhs.getDt());
			// With dt1 100 and dt2 200 this returns 1, placing rhs, the newer reply, first; equal
			// times compare as 0.
			return dt1 < dt2 ? 1 : (dt1 == dt2 ? 0 : -1);
		}

	}

	/**
	 * 覆写返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the editor open, back only closes it and is consumed; otherwise requests are
			// cancelled, the result is set when needed, and super handles the back key normally.
			if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {
				mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
				return true;
			} else {
				MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
				DialogUtil.closeProgressDialog();
				if(needRefresh)
				{
					setResult(Activity.RESULT_OK, getIntent());
				}
			}
		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any audio the adapter is playing so it does not continue after the screen is gone.
		if (audioAdapter != null) {
			audioAdapter.stopPlayAudio();
		}
	}

	/**
	 * 复制通知的内容
	 */
	@SuppressLint("NewApi")
	final void CopyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int id) {
				int sdkVersion = android.os.Build.VERSION.SDK_INT;
				// Above Honeycomb the content-package ClipboardManager is used, otherwise the
				// older text-package one; both copy the raw content without the eight-space
				// indent.
				if (sdkVersion > android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(mNotifyListBean.getContent());
					Toast.makeText(mContext, "通知内容成功复制到粘贴板",
							Toast.LENGTH_SHORT).show();
				} else if (sdkVersion <= android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(mNotifyListBean.getContent());
					Toast.makeText(mContext, "通知内容成功复制到粘贴板",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.create().show();
	}

	final void cancleMsgNotifyPopwindow(Context context) {
		// The dialog is shown before its window content is replaced, so the custom exit-dialog
		// layout takes the place of the default alert layout.
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.show();
		Window window = alert.getWindow();
		// 设置布局
		window.setContentView(R.layout.public_exit_dialog);
		TextView mdialogtext = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView mdialogcancel = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView mdialogconfirm = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView mdialogtitle = (TextView) window
				.findViewById(R.id.public_exit_tile);
		mdialogtitle.setVisibility(View.VISIBLE);
		mdialogtext.setMovementMethod(ScrollingMovementMethod.getInstance());
		mdialogtext.setText("确定取消定时通知？");
		mdialogconfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// This local string shadows the int msgId field; the cancel request uses the
				// bean's own id text.
				String msgId = mNotifyListBean.getMsgId();
				DialogUtil.showProgressDialog(TeacherMsgNotifyDetailActivity.this, "正在取消...");
				// The result arrives in onGetResult under code 1001010, which returns RESULT_OK
				// and finishes this activity.
				MsgNotifyRequestApi.getInstance().CancelWaitToSendMsgNotify(TeacherMsgNotifyDetailActivity.this, msgId,TeacherMsgNotifyDetailActivity.this);

			}
		});
		mdialogconfirm.setText("确定");
		mdialogcancel.setText("取消");
		mdialogcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

	}
}
