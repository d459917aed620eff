/*
 * Shows one of two lists: short messages from the local message database (outbox or inbox), or
 * topic messages when the launching intent carries type "istudy". Every resume calls showHistory,
 * which rebuilds the list from the database. The issend field picks the box and the type field
 * picks the branch. Tapping a topic leads to either an installed app or a web page, sometimes
 * through a network call that finishes in onGetResult. For that reason POSITION, url and title are
 * stored in fields before the request is sent, so the callback can read them.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.adapter.IStudyMsgListAdapter;
import cn.teltaren.xxt.adapter.ShowMsgAdapter;
import cn.teltaren.xxt.bean.ClassBean;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

import com.chinaMobile.MobileAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class ShowMsgAndSmsActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {
	private BaseApplication application;
	private MsgDBHelper msgDBHelper = null;
	private List<SendGroupsMsgBean> list;
	private SwipeListView msg_listview;
	private TextView nodata_text;
	private LinearLayout nodata_layout;
	private Context context;
	List<IStudyMessBean> istudyList;
	String type;
	IStudyMsgListAdapter istudyAdapter;
	List<SendGroupsMsgBean> msgList;
	/**
	 * Index of the last tapped topic. onGetResult reads it after the login request returns, so it
	 * must be set before gotoStudy runs.
	 */
	int POSITION;
	/**
	 * These three launch values are reassigned in onGetResult before each app launch.
	 */
	private String istudyType = "";
	private String pakagename = "com.istudy.school.add";
	private String startActivity = "com.istudy.activity.XXTLuanch";
	private String token;
	/**
	 * Cleared and refilled on every class-list response.
	 */
	private List<ClassItem> classlist = new ArrayList<ClassItem>();
	/**
	 * title and url are set by gotoWebView and gotoStudy and read later by onGetResult, which
	 * builds the browser intent after the class list arrives.
	 */
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_msg_layout);
		context = this;
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata_text = (TextView) findViewById(R.id.nodata_text);
		application = (BaseApplication) this.getApplicationContext();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		ImageView create_msgBtn = (ImageView) findViewById(R.id.create_msgBtn);
		create_msgBtn.setOnClickListener(this);
		RadioButton recDot = (RadioButton) findViewById(R.id.sendMsg);
		RadioButton readdot = (RadioButton) findViewById(R.id.readMsg);
		// For the four listed package names, the tab radio buttons drop their default check
		// drawable and use left and right segment backgrounds instead.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)
				|| "teltaren.xxt.gz".equals(pkName)
				|| "cn.teltaren.xxt.zhejiang".equals(pkName)
				|| "cn.teltaren.xxt.android.teacher".equals(pkName)) {
			recDot.setButtonDrawable(null);
			recDot.setBackgroundResource(R.drawable.gd_home_left_rb);
			readdot.setButtonDrawable(null);
			readdot.setBackgroundResource(R.drawable.gd_home_right_rb);
		}
		findViewById(R.id.readMsg).setOnClickListener(this);
		msg_listview = (SwipeListView) findViewById(R.id.msg_listview);

		msg_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// In the topic branch the item is marked read, saved and redrawn, and a MESSAGETIP
				// broadcast is sent. The finally block makes gotoStudy run even if the database
				// update throws.
				if (type != null && type.equals("istudy")) {
					POSITION = position;
					final IStudyMessBean bean = istudyList.get(position);
					bean.setIsRead(1);
					try {
						MsgDBHelper.getInstance().upIstudyMsg(bean);
						istudyAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setAction(ModuleBroadcastAction.MESSAGETIP);
						UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						gotoStudy(bean);
					}
				} else {
					// In the message branch the item is marked read in memory, and the database
					// unread count is updated by its send type. The broadcast carries
					// HasDateChange so listeners know the data changed.
					SendGroupsMsgBean msg = msgList.get(position);
					msg.setIsReaded(1);
					try {
						MsgDBHelper.getInstance().updateUnReadSumMsg3(msg.getSendType());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Intent intent = new Intent();
					intent.putExtra("HasDateChange", true);
					intent.setAction(ModuleBroadcastAction.MESSAGETIP);
					UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
					Intent historyIntent = new Intent(ShowMsgAndSmsActivity.this, MsgAndSmsHistoryActivity.class);
					// The history screen is keyed on the other party. The inbox (2) passes the
					// sender's name and id, and the outbox (1) passes the receiver's.
					if (issend == 2) {
						historyIntent.putExtra("name", msgList.get(position).getSenderName());
						historyIntent.putExtra("receiverId", String.valueOf(msgList.get(position).getSenderId()));
					} else {
						if (issend == 1) {
							historyIntent.putExtra("name", msgList.get(position).getRecevierName());
							historyIntent.putExtra("receiverId", String.valueOf(msgList.get(position).getReceiverId()));
						}
					}
					historyIntent.putExtra("usertype", msgList.get(position).getReceiverType());
					historyIntent.putExtra("issend", issend);
					ShowMsgAndSmsActivity.this.startActivity(historyIntent);
				}
			}

		});
		RadioGroup changeLoginGroup = (RadioGroup) findViewById(R.id.teacher_layout);
		findViewById(R.id.sendMsg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the inbox (issend 2) and reloads the list at once.
				issend = 2;
				showHistory();
			}
		});
		findViewById(R.id.readMsg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				issend = 1;// 发送
				showHistory();
			}
		});
		// Teachers (user type 1) get the inbox/outbox tabs and the create button. Other users see
		// only the plain title.
		if (role.getUserType() == 1) {// 判断老师
			changeLoginGroup.setVisibility(View.VISIBLE);
			title_text.setVisibility(View.GONE);
			create_msgBtn.setVisibility(View.VISIBLE);
		} else {
			create_msgBtn.setVisibility(View.GONE);

			changeLoginGroup.setVisibility(View.GONE);
			title_text.setVisibility(View.VISIBLE);
		}

		Intent intent = getIntent();

		// The "istudy" type overrides the role-based visibility set above. This runs in onCreate,
		// before the first showHistory in onResume, so the first load already uses the right
		// branch.
		if (intent != null) {
			type = intent.getStringExtra("type");
			if (type != null) {
				if (type.equals("istudy")) {
					title_text.setVisibility(View.VISIBLE);
					title_text.setText("热门话题");
					changeLoginGroup.setVisibility(View.GONE);
					create_msgBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Records a statistic and then takes one of two paths, depending on whether the app package is
	 * installed. Installed with content type 3: the H5 URL plus the user id goes to gotoWebView.
	 * Installed with any other type: cpLogin starts a login whose reply launches the app. Not
	 * installed: the URL depends on the content type. For example, type 2 with content id 57 gives
	 * iStudyUrl + "xxtCircle/postdetailforplus.html?postId=57". For a type other than 1, 2 or 3,
	 * url is not reassigned here.
	 */
	final void gotoStudy(IStudyMessBean bean) {
		if (IntentUtil.haveInstallApp(this, "com.istudy.school.add")) {
			sendMessage("message_app_xiaoyuan_plus", "2", 1, "2", "1");
			CountUtil.onEvent(this, "message_app_xiaoyuan_plus");
			if (bean.getContentType() == 3) {
				url = bean.getH5Url() + "?xxtId=" + BaseApplication.getRole().getUserId();
				gotoWebView(url, bean);
			} else {

				cpLogin();
			}
		} else {
			sendMessage("message_h5_xiaoyuan_plus", "2", 1, "2", "1");
			CountUtil.onEvent(this, "message_h5_xiaoyuan_plus");
			if (bean.getContentType() == 1) {
				url = role.getiStudyUrl() + "xxtCircle/postlist.html" + "?circleId=" + bean.getContentId();
			} else if (bean.getContentType() == 2) {
				url = role.getiStudyUrl() + "xxtCircle/postdetailforplus.html" + "?postId=" + bean.getContentId();
			} else if (bean.getContentType() == 3) {

				url = bean.getH5Url() + "?xxtId=" + BaseApplication.getRole().getUserId();
			}
			gotoWebView(url, bean);
		}

	}

	@Override
	protected void sendMessage(String key, String oprId, int count, String stringExt1, String stringExt2) {
		// Statistics are reported only for the "cn.teltaren.xxt.guangdong" package. The boolean
		// passed to the request is true only when role is null, and the results are ignored.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
						StatisticsActivity.tid, oprId, "1", key, count, stringExt1, stringExt2,
						new IApiCallBack() {

							@Override
							public void onGetResult(String request, String errorString, JSONObject obj,
									int flag) {

							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
						StatisticsActivity.tid, oprId, "1", key, count, stringExt1, stringExt2,
						new IApiCallBack() {

							@Override
							public void onGetResult(String request, String errorString, JSONObject obj,
									int flag) {

							}
						});
			}
		}
	}

	/**
	 * Index of the topic whose title the copy popup copies. A negative value means there is
	 * nothing to copy.
	 */
	int operationPosition;
	PopupWindow operationPopupWindow;

	/**
	 * The popup is built on the first call and reused afterwards; only the stored position
	 * changes. Its width is half the screen and its height is wrap-content (-2).
	 */
	private void showOperationPanle(View anchorView, int subLayoutWidth) {
		operationPosition = subLayoutWidth;
		if (operationPopupWindow == null) {
			LayoutInflater m_inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View operationView = m_inflater.inflate(R.layout.copy_popup, null);
			TextView copyButton = (TextView) operationView.findViewById(R.id.popup_copy);
			copyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (operationPosition < 0) {
						Toast.makeText(ShowMsgAndSmsActivity.this, "标题没可复制的文字", Toast.LENGTH_LONG).show();
					} else {
						String title = istudyList.get(operationPosition).getBTitle();
						if (TextUtils.isEmpty(title)) {
							ToastUtil.showToast(mContext, "没有可复杂的内容");
						} else {
							StringUtil.copy(title, mContext);
							ToastUtil.showToast(mContext, "成功复制到粘贴板");
						}
						// The popup is dismissed only after a copy attempt. In the
						// negative-position branch it stays open after the toast.
						operationPopupWindow.dismiss();
					}
				}
			});

			operationPopupWindow = new PopupWindow(operationView, screenWidth / 2, -2);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			// A background drawable is set along with outside-touchable, so touches outside the
			// popup can dismiss it.
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Moves the popup right by half the screen less half its own width. For example, a
		// 1080-pixel screen with a 540-pixel popup gives an x offset of -270 + 540 = 270.
		int xOffInPixels = -operationPopupWindow.getWidth() / 2 + screenWidth / 2;
		int yOffInPixels = -operationPopupWindow.getHeight() - anchorView.getHeight();
		operationPopupWindow.showAsDropDown(anchorView, xOffInPixels, yOffInPixels);
	}

	/**
	 * Shows a cancellable progress dialog and requests the class list with this activity as the
	 * callback. The reply is handled by the 20005 branch of onGetResult, which closes the dialog.
	 */
	private void loadClassGroup() {
		DialogUtil.showProgressDialog(ShowMsgAndSmsActivity.this, "获取班级列表中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		SettingApi.getInstance().getClassList(this, this);
	}

	/**
	 * For content type 3 the intent built here is not started. loadClassGroup is called instead,
	 * and the callback builds a new intent from the stored url and title, adding the class list.
	 */
	protected void gotoWebView(String url, IStudyMessBean bean) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", bean.getATitle());
		title = bean.getATitle();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bean.getContentType() == 3) {
			loadClassGroup();
		} else {
			startActivity(intent);
		}
	}

	private void cpLogin() {
		// Requests a one-time entry with code "21". The reply reaches the non-20005 branch of
		// onGetResult, which reads the token.
		FoundRequestApi.getInstance().AppOnceEnter(ShowMsgAndSmsActivity.this, "21", this);
	}

	final void showHistory() {
		try {
			// Topic branch: drops entries with isRead 2, sorts the rest by creation date with the
			// newest first, and keeps at most 10. For example, 14 remaining entries become the 10
			// newest.
			if (type != null && type.equals("istudy")) {
				istudyList = MsgDBHelper.getInstance().queryIstudyMsg(role.getUserId());
				if (istudyList != null && istudyList.size() > 0) {
					for (Iterator iterator = istudyList.iterator(); iterator.hasNext();) {
						IStudyMessBean student = (IStudyMessBean) iterator.next();
						if (student.getIsRead() == 2) {
							iterator.remove();
						}
					}
					Collections.sort(istudyList, new Comparator<IStudyMessBean>() {

						@Override
						public int compare(IStudyMessBean lhs, IStudyMessBean rhs) {
							return rhs.getDateCreate() > lhs.getDateCreate() ? 1
									: (rhs.getDateCreate() < lhs.getDateCreate() ? -1 : 0);
						}
					});
					List<IStudyMessBean> tmpList = new ArrayList<IStudyMessBean>();
					if (istudyList.size() > 10) {
						for (int i = 0; i < 10; i++) {
							tmpList.add(istudyList.get(i));
						}
						istudyList = tmpList;
					}
					istudyAdapter = new IStudyMsgListAdapter(getApplicationContext(), istudyList, msg_listview);
					msg_listview.setAdapter(istudyAdapter);
					istudyAdapter.notifyDataSetChanged();
					msg_listview.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					nodata_text.setVisibility(View.GONE);
				} else {
					// This empty state hides the list view; the branch above shows it again when
					// a later refresh of the topic branch finds data.
					msg_listview.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
					nodata_text.setVisibility(View.VISIBLE);
					nodata_text.setText("您暂时还没有数据哦");
				}
			} else {
				// Outbox (1) and inbox (2) come from different queries. Both branches of the copy
				// loop below add every row, so msgList is a full copy of list.
				msgDBHelper = MsgDBHelper.getInstance();
				if (issend == 1) {
					// 发件箱
					list = msgDBHelper.getMsmList(role.getUserId(), 4);
				} else {
					// 收件箱
					list = msgDBHelper.getReceiveList(role.getUserId(), 4, 1);
				}

				if (list != null && list.size() > 0) {
					msgList = new ArrayList<SendGroupsMsgBean>();
					for (SendGroupsMsgBean msg : list) {
						if (issend == 1) {
							// 发件箱
							msgList.add(msg);
						} else {
							msgList.add(msg);
						}
					}

					// Orders messages by dt, newest first. A compares greater than B when B's dt
					// is larger, which puts B earlier.
					Collections.sort(msgList, new Comparator<SendGroupsMsgBean>() {
						@Override
						public int compare(SendGroupsMsgBean order1, SendGroupsMsgBean order2) {
							return (order2.getDt() > order1.getDt() ? 1
									: (order2.getDt() < order1.getDt() ? -1 : 0));
						}
					});
					ShowMsgAdapter showMsgAdapter = new ShowMsgAdapter(ShowMsgAndSmsActivity.this, msgList,
							issend, msg_listview);
					msg_listview.setAdapter(showMsgAdapter);
					msg_listview.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					nodata_text.setVisibility(View.GONE);
				} else {
					msg_listview.setVisibility(View.GONE);
					nodata_text.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.VISIBLE);

					if (issend == 2) {
						nodata_text.setText("还没收到新短信");
					} else {
						nodata_text.setText("还没有发过短信哦！\n请点击右上角加号去尝试吧");
					}
					msg_listview.setVisibility(View.GONE);
					// Removing the adapter keeps rows from a previous box off screen when the
					// current box is empty.
					msg_listview.setAdapter(null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
		// Reloading on every resume picks up changes made in the history and send screens and
		// updates read states.
		showHistory();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.create_msgBtn) {
			// One package opens its create screen by action name. All others start
			// SendMsgAndSmsActivity directly.
			if ("cn.teltaren.xxt".equals(pkName)) {// 福建项目单独跳转路径
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.TeacherCreateMsgNotifyActivityFJ);
			} else {
				Intent intent = new Intent(ShowMsgAndSmsActivity.this, SendMsgAndSmsActivity.class);
				ShowMsgAndSmsActivity.this.startActivity((intent));
			}
		}
	}

	/**
	 * Read by the item-click handler to choose the other party, and passed to ShowMsgAdapter and
	 * to the history screen.
	 */
	int issend = 2;// 1 是发件箱，2 是收件箱

	@Override
	public void onGetResult(String request, String errorString, JSONObject object, int cmd) {
		// Only flag 0 is handled. The reply's own "cmd" field then tells the class-list response
		// (20005) apart from the login response.
		if (cmd == 0) {
			try {
				int backCMD = object.getInt("cmd");
				if (backCMD == 20005) {
					DialogUtil.closeProgressDialog();
					if (classlist != null) {
						classlist.clear();
					}
					// Each class is mapped to a ClassBean holding only its id and name. The list
					// is then serialized to JSON and passed to the browser as "allClass", together
					// with the url and title stored earlier.
					ClassList classll = JsonUtil.parseObject(object.toString(), ClassList.class);
					List<ClassItem> list = classll.getItems();
					for (ClassItem classs : list) {
						classlist.add(classs);
					}
					List<ClassBean> allClass = new ArrayList<ClassBean>();
					for (ClassItem clas : classlist) {
						int classId = clas.getId();
						String className = clas.getName();
						ClassBean bean = new ClassBean();
						bean.setClassId(classId);
						bean.setClassName(className);
						allClass.add(bean);
					}
					String allClassSJson = JsonUtil.toJSONString(allClass);
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("type", 1);
					intent.putExtra("title", title);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("allClass", allClassSJson);
					startActivity(intent);
				} else {
					DialogUtil.closeProgressDialog();
					// Any reply other than 20005 is parsed as a login response for the topic at
					// POSITION. Content type 1 launches with type "8" and any other type with "9";
					// the package and activity are the same in both cases. An empty token means no
					// app is launched.
					StudyCpAppLoginResponse response = JsonUtil.parseObject(object.toString(),
							StudyCpAppLoginResponse.class);
					IStudyMessBean bean = istudyList.get(POSITION);
					if (bean.getContentType() == 1) {
						istudyType = "8";
						pakagename = "com.istudy.school.add";
						startActivity = "com.istudy.activity.XXTLuanch";
					} else {
						istudyType = "9";
						pakagename = "com.istudy.school.add";
						startActivity = "com.istudy.activity.XXTLuanch";
					}
					token = response.getToken();
					// 跳转
					if (!TextUtils.isEmpty(token)) {
						IntentUtil.startAPPType(context, pakagename, startActivity, 1, istudyType, token,
								bean.getContentId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
