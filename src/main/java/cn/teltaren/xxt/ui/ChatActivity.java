/*
 * A chat screen for one conversation, either with a single contact or with a group, that loads its
 * history from the local message database and sends text, images and recorded voice. A Handler
 * built in onCreate drives the flow by message code: 3 and 4 post the current groupsBean to the
 * message API (person and group), 2 refreshes the list after a send attempt, and 5 rebinds the
 * adapter to a freshly queried chatList. Image and audio sends first upload the file, and only
 * then queue code 3 or 4 with the returned URLs. The groupsBean field holds the message in flight
 * and is shared by every send path and callback. A local MESSAGETIP receiver reloads the history,
 * and unread counts are reset when the screen opens and when it pauses.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioRecordUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ChatListAdapter;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.listener.RecordListener;
import cn.teltaren.xxt.utils.MsgIntentUtil;
import cn.teltaren.xxt.view.HighlightImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录界面
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends XXTBaseActivity implements RecordListener,
		TextWatcher, OnClickListener {
	/** 相册 **/
	private static final byte OPEN_ALBUM = 0x03;
	/** 拍照 **/
	private static final byte OPEN_CAMERA = 0x04;
	private ImageView back;
	/**
	 * Set from the "personContacts" extra. When it is non-null, finished uploads continue through
	 * code 3 rather than 4, and its avatar thumb is copied into stored messages.
	 */
	ContactsInformation personContacts;
	private ContactsGroups contactsGroups;
	/**
	 * The message currently being sent or resent. Builders, upload callbacks and handler codes 2,
	 * 3 and 4 all read and write this one field, so a new send replaces whatever message was
	 * pending.
	 */
	SendGroupsMsgBean groupsBean;
	Context mContext;
	private ImageView contactsDetail;
	private TextView btn_group_detail, title;
	ScrollView chat_scrollayout;
	TextView nodata_chatMsg;
	PullToRefreshListView mPullList;
	ListView listView;
	private ImageView btnAddEmoji1;
	private HighlightImageView btnAddPic1;
	private ImageView btnChatRecordIcon;
	private ImageView btnAddPic2;
	private ImageView btnMsgText;
	private EditText editText;
	private Button btnSend;
	private LinearLayout audio_buttom_layout;
	LinearLayout image_layout;
	/** 选择图片和拍照 **/
	private ImageView chat_btn_image, take_photo;
	/** 音频按钮 **/
	private Button btnChatRecord;
	RelativeLayout viewPager_Relativelayout;
	private ViewPager viewpager;
	private List<GridView> mLists;
	private ArrayList<View> dots;
	private ChatViewPagerAdapter adapter;
	/**
	 * Holds the history rows as plain Objects that are later cast to SendGroupsMsgBean. Background
	 * queries replace the whole list, and each send appends to it.
	 */
	List<Object> chatList;
	ChatListAdapter chatAdapter;
	AudioRecordUtil mAudioUtility;
	private ViewSwitcher vs;
	private View mRecAudioDialog;
	private ImageView mRecAudioDialogImg;
	private TextView mRecAudioDialogTxt;
	private AnimationDrawable mRecAudioImgAnim, mAudioBtnSmallLeft,
			mAudioBtnAnimRight;
	private Toast mRecAudioShortToast;
	private File mRecordFile;
	/**
	 * Set on the first ACTION_DOWN and cleared on UP or CANCEL, so holding the button starts only
	 * one recording.
	 */
	boolean isAudioBtnTouch = false;
	/** Intent参数 **/
	private Intent mIntent;
	private String name = "";
	private File mPicFile;
	private String imagePath = null;
	/**
	 * Stored in milliseconds. onRecordStop multiplies the recorder's seconds by 1000, and the
	 * senders divide by 1000 again, so a 7 s clip is stored as 7000 and sent as 7.
	 */
	int mRecordTime;
	/**
	 * Together with oldPosition and number, this is emoji-panel paging state. It is handed to
	 * ChatPublicUtil and read back from it in onCreate.
	 */
	private String possition;
	/**
	 * The peer's id, or the group's id, as set in initData. It is the key for the history query,
	 * for the unread reset and for outgoing personal messages.
	 */
	String receiverId = "";
	/**
	 * The peer or group type, passed with receiverId to the queries and copied into outgoing
	 * messages as the receiver type.
	 */
	int type = 0;
	private int oldPosition = 0;
	private int number = 0;
	// 是否群聊
	boolean isGroup;
	Role role;
	Handler mHandler;
	String sendContent;
	PopupWindow operationPopupWindow;
	/**
	 * The chatList index of the row that was long-pressed, already shifted by the list header. It
	 * is -1 when the header itself was pressed.
	 */
	int operationPosition;
	private MessageChangeReceiver smsBroadCastReceiver;
	// 拍照的临时文件
	private ArrayList<File> detelefile = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_chat_activity);
		mContext = this;
		// The notification is cancelled only when the "id" extra is exactly 0. If the extra is
		// missing, the default -1 skips the cancel.
		if(getIntent().getIntExtra("id", -1)==0){
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(getIntent().getIntExtra("id", 0));
		}
			// Registers the MESSAGETIP receiver before any data loads. It is unregistered in
			// onDestroy.
			registerReceiver();
		// Created on the UI thread, so every handler code runs on the main thread even when a
		// network or AsyncTask thread posts it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Every code first shows the list and hides the empty hint. Codes 2 and 5 may hide
				// the list again when the adapter is empty.
				mPullList.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				nodata_chatMsg.setVisibility(View.GONE);
				// 发送内容
				if (msg.what == 1) {
					sendChatMessage();
				}
				// 发送后的操作
				if (msg.what == 2) {
					// count takes the bean's sending state after the attempt. Only state 1 counts
					// as success, and any other state (2 text, 3 image, 4 audio) shows the
					// no-network toast.
					int count;
					// 群组
					if (isGroup) {
						chatAdapter.appendToTopList(groupsBean);
						count = groupsBean.getIsSending();
						groupsBean.setIsSending(count);
					} else {
						chatAdapter.appendToTopList(groupsBean);
						count = groupsBean.getIsSending();
					}
					chatAdapter.notifyDataSetChanged();

					// getCount is reused both as the emptiness test and as the position to scroll
					// to. setSelection(count) lands on the last row.
					int mPosition = chatAdapter.getCount();

					if (mPosition <= 0) {
						nodata_chatMsg.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

					listView.setSelection(mPosition);

					if (count != 1) {
						Toast.makeText(getApplicationContext(), getResources()
								.getString(R.string.toast_no_network), 1000)
								.show();
					}
				}
				// 发送请求
				if (msg.what == 3) {
					// Posts a personal message. When the reply's state is 1, the callback fills in
					// the receipt fields, stores the bean and broadcasts MESSAGEDBCHANGET.
					// Otherwise it marks the bean 2 (text failed).
					MsgRequestApi.getInstance().msgSendImmediate(ChatActivity.this, groupsBean,
							new IApiCallBack() {

								@Override
								public void onGetResult(String requestTag, String requestUrl,
										JSONObject response, int flag) {
									LogUtil.showLog("ChatActivity","消息response=="+response);
									try {
										if (response.getInt("state") == 1) {
											if (groupsBean.getAudios() != null
													&& groupsBean.getAudios()
															.size() > 0) {
												// The attachment label replaces the content so that
												// stored rows show a text placeholder. The audio
												// duration is turned back into seconds, for example
												// 7000 ms to 7.
												groupsBean
														.getAudios()
														.get(0)
														.setDuration(
																mRecordTime / 1000);
												groupsBean
														.setContent("[音频]");
											} else if (groupsBean.getImages() != null
													&& groupsBean.getImages()
															.size() > 0) {
												groupsBean
														.setContent("[图片]");
											}
											groupsBean.setIsSending(1);
											groupsBean.setMsgId(response
													.getString("msgId"));
											// Before the bean is stored, the receiver fields take
											// the logged-in role, and the sender fields take the
											// peer's receiverId, type, name and avatar.
											groupsBean.setReceiverId(String.valueOf(role
													.getUserId()));
											groupsBean.setReceiverType(String
													.valueOf(role
															.getUserType()));// 发给谁
											groupsBean
													.setRecevierName(role.getUsername());// 发给谁
											groupsBean.setSenderType(type);
											// A receiverId that is not numeric throws here. The
											// outer catch then marks the bean 2, so the row shows
											// as failed.
											groupsBean.setSenderId(Long
													.parseLong(receiverId));
											groupsBean
													.setSenderThumb(personContacts == null ? null : personContacts
															.getAvatarThumb());
											groupsBean.setSenderName(String.valueOf(name));
											try {
												MsgDBHelper
														.getInstance()
														.insertSendGroupsMsg(
																groupsBean);
											} catch (Exception e) {
												LogUtil.showLog(
														"ChatActivity",
														"插入数据库发送异常==");
												e.printStackTrace();
											}

											sendContent = "";
											Intent mIntent = new Intent();
											mIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
										
											UIUtil.getLocalBroadcastManager(
													mContext.getApplicationContext()).sendBroadcast(
												mIntent);
										} else {
											groupsBean.setIsSending(2);
										}
									} catch (Exception e) {
										groupsBean.setIsSending(2);
										LogUtil.showLog("ChatActivity"
												, "服务器返回数据异常=="+response);
										e.printStackTrace();
									}finally{
										// Code 2 is always posted, whether the send succeeded, was
										// refused or threw, so the list and the toast check run
										// once for each attempt.
										Message msg = new Message();
										msg.what = 2;
										mHandler.sendMessage(msg);
									}
								}
							});
				} else if (msg.what == 4) {
					// The group variant of code 3. It leaves the sender fields as built by
					// getSendGroupBean. On an exception it only toasts and logs, leaving the
					// sending state as it was.
					MsgRequestApi.getInstance().msgSendImmediate(ChatActivity.this, groupsBean,
							new IApiCallBack() {

								@Override
								public void onGetResult(String requestTag, String requestUrl,
										JSONObject response, int flag) {
									try {
										if (response.getInt("state") == 1) {
											if (groupsBean.getAudios() != null
													&& groupsBean.getAudios()
															.size() > 0) {
												groupsBean
														.getAudios()
														.get(0)
														.setDuration(
																mRecordTime / 1000);
												groupsBean
														.setContent("[音频]");
											} else if (groupsBean.getImages() != null
													&& groupsBean.getImages()
															.size() > 0) {
												groupsBean
														.setContent("[图片]");
											}
											groupsBean.setIsSending(1);
											groupsBean.setMsgId(response
													.getString("msgId"));
											groupsBean.setReceiverId(String.valueOf(role
													.getUserId()));
											groupsBean
													.setRecevierName(role
															.getUsername());// 发给谁
											try {
												MsgDBHelper
														.getInstance()
														.insertSendGroupsMsg(
																groupsBean);
											} catch (Exception e) {
												LogUtil.showLog(
														"ChatActivity",
														"插入数据库发送异常==");
												e.printStackTrace();
											}

											Intent mIntent = new Intent();
											mIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
											UIUtil.getLocalBroadcastManager(
													mContext.getApplicationContext()).sendBroadcast(
													mIntent);

											sendContent = "";
										} else {
											groupsBean.setIsSending(2);
										}
									} catch (Exception e) {
										Toast.makeText(
												getApplicationContext(),
												"链接网络失败", 1000).show();
										LogUtil.showLog("ChatActivity"
												, "服务器返回数据异常=="+response);
										e.printStackTrace();
									}finally{
										Message msg = new Message();
										msg.what = 2;
										mHandler.sendMessage(msg);
									}
								}

							});
				} else if (msg.what == 5) {
					// A new adapter is built around the freshly queried chatList every time, so
					// any previous adapter is discarded. This code also closes the progress dialog
					// opened by chatMessageDate.
					chatAdapter = new ChatListAdapter(mContext, chatList, null);
					listView.setAdapter(chatAdapter);
					chatAdapter.setUserUrl(role.getAvatarThumb());
					listView.setSelection(chatAdapter.getCount());
					if (chatAdapter.getCount() <= 0) {
						listView.setVisibility(View.GONE);
						mPullList.setVisibility(View.GONE);
						nodata_chatMsg.setVisibility(View.VISIBLE);
					}
					DialogUtil.closeProgressDialog();
				}
				else if (msg.what == 8) {
					// Resets the unread count and hands the current chatList to the existing
					// adapter, then scrolls to the end.
					chatAdapter.getCount();
					ChangeUnReadSumMsg();
					chatAdapter.setList(chatList);
					chatAdapter.notifyDataSetChanged();
					int mPosition = chatAdapter.getCount();
					listView.setSelection(mPosition);

				}
				super.handleMessage(msg);
			}
		};
		
		// editText must be found before the emoji grid is built, because ChatPublicUtil wires the
		// grid to it. The values it returns are read back, and initView then uses mLists and
		// oldPosition for the pager.
		editText = (EditText) findViewById(R.id.chat_edit);
		/** 初始化表情 **/
		ChatPublicUtil chatPublicUtil = new ChatPublicUtil();
		chatPublicUtil.initGridView(this, editText, mLists, number,
				oldPosition, possition);
		editText = chatPublicUtil.getEditText();
		mLists = chatPublicUtil.getmLists();
		number = chatPublicUtil.getNumber();
		oldPosition = chatPublicUtil.getOldPosition();
		possition = chatPublicUtil.getPossition();
		// This order matters. initView sets mIntent and finds the views, initViewListener needs
		// those views, initAnim creates btnChatRecord, and initData reads mIntent and mPullList.
		initView();
		initViewListener();
		initAnim();
		initData();
	}
 

	/**
	 * 删除图片缓存文件
	 */
	final void deletetempfile() {
		// Deletes every cached image recorded by uploadImage. The list is never cleared, so later
		// calls try the same files again.
		for (File file : detelefile)
			file.delete();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text shows the send button in place of the microphone icon. Clearing the box swaps
		// them back.
		if (s.length() > 0) {
			btnChatRecordIcon.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		} else {
			btnChatRecordIcon.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*** 语音 ***/
	@Override
	public void onRecordPrepare() {
		// The first recorder callback shows the overlay with a static frame. onRecordStart then
		// swaps in the animation.
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
	}

	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();

	}

	@Override
	public void onRecordStop(String filename, int duration) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The recorder reports only a file name, which is resolved against the audio cache path. A
		// missing file counts as a failed recording and clears mRecordFile.
		mRecordFile = new File(FileManager.getAudioCachePath(ChatActivity.this)
				+ File.separator + filename);
		if (mRecordFile.exists()) {
			mRecordTime = duration * 1000;
			uploadAudio(mRecordFile, mRecordTime);
		} else {
			UIUtil.showToast(this.getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}
	}

	@Override
	public void onRecordError() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();
	}

	private void intiRecToast(int resId) {
		// A fresh toast is built on every call. The image is always the too-short icon, and only
		// the text changes with resId.
		View view = LayoutInflater.from(ChatActivity.this).inflate(
				R.layout.chat_record_audio_dialog, null);
		ImageView imgText = (ImageView) view
				.findViewById(R.id.record_audio_dialog_img);
		TextView mTextView = (TextView) view
				.findViewById(R.id.record_audio_dialog_txt);
		imgText.setImageResource(R.drawable.record_audio_too_short);
		mTextView.setText(resId);
		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(view);
	}

	@Override
	public void onRecordTooShort() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_too_short);
		mRecAudioShortToast.show();
	}

	@Override
	public void onPlayStart() {
		// The left playing animation is set on the back ImageView and started. The adapter is
		// refreshed so the rows redraw their playing state.
		back.setImageDrawable(mAudioBtnSmallLeft);
		mAudioBtnSmallLeft.start();
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayCompletion() {
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
		chatAdapter.notifyDataSetChanged();
	}

	/*** 点击事件 ***/
	@Override
	public void onClick(View v) {

		// Dispatches by view id for every control wired in initViewListener and initData.
		int id = v.getId();
		if (id == R.id.btn_back) {
			KeyboardUtility.closeKeyboard(ChatActivity.this);
			ChatActivity.this.setResult(RESULT_OK);
			finish();
		// 群组事件
		} else if (id == R.id.btn_group_detail) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("groups", contactsGroups);
			MsgIntentUtil.startActivity(this, GroupDetailActivity.class, bundle);
		} else if (id == R.id.btn_chat_add_audio) {
		
			// When pkName is "cn.teltaren.xxt.guangdong", the audio, image and send actions go
			// through UserLevelFilterUtil first, and nothing happens if it refuses.
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
				return;
			}
				KeyboardUtility.closeKeyboard(this);
				btnChatRecord.setVisibility(View.VISIBLE);
				if (image_layout.getVisibility() == View.VISIBLE) {
					image_layout.setVisibility(View.GONE);
				}
				// showNext is called only when the audio layout was hidden, which keeps the
				// ViewSwitcher in step with that layout's visibility. The image branch does the
				// same in reverse.
				if (audio_buttom_layout.getVisibility() == View.GONE) {
					audio_buttom_layout.setVisibility(View.VISIBLE);
					vs.showNext();
				}
				if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
					viewPager_Relativelayout.setVisibility(View.GONE);
				}

		} else if (id == R.id.btn_chat_add_image1 || id == R.id.btn_chat_add_image2) {
		if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
				return;
			}
			KeyboardUtility.closeKeyboard(this);
			viewPager_Relativelayout.setVisibility(View.GONE);
			if (image_layout.getVisibility() == View.VISIBLE) {
				image_layout.setVisibility(View.GONE);
			} else {
				image_layout.setVisibility(View.VISIBLE);
			}
			if (audio_buttom_layout.getVisibility() == View.VISIBLE) {
				audio_buttom_layout.setVisibility(View.GONE);
				vs.showNext();
			}
		} else if (id == R.id.btn_chat_add_emoji1) {
			KeyboardUtility.closeKeyboard(this);
			image_layout.setVisibility(View.GONE);
			viewPager_Relativelayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_chat_add_txt) {
			KeyboardUtility.closeKeyboard(this);
			/** 设置录音按钮不可见 **/
			btnChatRecord.setVisibility(View.GONE);
			// Flips the switcher back to the text input after the record button is hidden.
			vs.showNext();
		} else if (id == R.id.chat_btn_send) {
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
				return;
			}else{
				sendContent = editText.getText().toString();
				// An empty text shows a toast and clears the box. Text that passes the
				// sensitive-word check goes to the group or the personal builder.
				if (!StringUtil.isEmpty(sendContent)) {
				{
					if (((BaseApplication) getApplication()).isContainSensitive(
							back, sendContent)) {
						return;
					}
					if (isGroup) {
						sendGroupsMsgBean();
					} else {
						sendChatMessage();
					}
				}
			} else {
				ToastUtil.showToast(mContext, R.string.can_not_send_empty_content);
				editText.setText("");
			}}
			
		/** 获取图片 **/
		} else if (id == R.id.chat_btn_image) {
			// Both pickers open PreviewPopup for a result, and onActivityResult handles the two
			// request codes the same way.
			Intent galleryIntent = new Intent(ChatActivity.this,
					PreviewPopup.class);
			galleryIntent.putExtra("openMethod", "album");
			startActivityForResult(galleryIntent, OPEN_ALBUM);
		/** 拍照 **/
		} else if (id == R.id.take_photo) {
			Intent intent = new Intent(ChatActivity.this, PreviewPopup.class);
			intent.putExtra("openMethod", "camera");
			startActivityForResult(intent, OPEN_CAMERA);
		}
	}

	/*** 初始化 ***/
	private void initView() {
		// The launch intent is kept in mIntent for initData. SendBroadUpdate later overwrites this
		// field.
		mIntent = getIntent();
		mContext = this;
		back = (ImageView) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.tv_title);
		chat_scrollayout = (ScrollView) findViewById(R.id.chat_scrollayout);

		nodata_chatMsg = (TextView) findViewById(R.id.nodata_chatMsg);
	// For the Guangdong package, the empty-history hint is replaced with a note that the peer
	// receives messages in the app.
	if("cn.teltaren.xxt.guangdong".equals(pkName)){
			nodata_chatMsg.setText("对方将在APP内收到您的聊天消息");
		}
		contactsDetail = (ImageView) findViewById(R.id.btn_contacts_detail);
		contactsDetail.setVisibility(View.GONE);
		btn_group_detail = (TextView) findViewById(R.id.btn_group_detail);
		mPullList = (PullToRefreshListView) findViewById(R.id.chat_listview);
		btnAddEmoji1 = (ImageView) findViewById(R.id.btn_chat_add_emoji1);
		btnAddPic1 = (HighlightImageView) findViewById(R.id.btn_chat_add_image1);
		btnChatRecordIcon = (ImageView) findViewById(R.id.btn_chat_add_audio);
		btnSend = (Button) findViewById(R.id.chat_btn_send);
		btnAddPic2 = (ImageView) findViewById(R.id.btn_chat_add_image2);
		btnMsgText = (ImageView) findViewById(R.id.btn_chat_add_txt);
		audio_buttom_layout = (LinearLayout) findViewById(R.id.audio_buttom_layout);
		vs = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image);
		take_photo = (ImageView) findViewById(R.id.take_photo);
		viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		editText.addTextChangedListener(this);
		// mLists must already be filled by ChatPublicUtil, since the pager adapter is built from
		// it.
		adapter = new ChatViewPagerAdapter(this, mLists);
		viewpager.setAdapter(adapter);
		// Four page dots are passed with the starting oldPosition to MyOnPageChanger, which tracks
		// the selected page.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		viewpager
				.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));
	}

	private void initViewListener() {
		back.setOnClickListener(this);
		contactsDetail.setOnClickListener(this);
		btnAddEmoji1.setOnClickListener(this);
		btnAddPic1.setOnClickListener(this);
		btnChatRecordIcon.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnAddPic2.setOnClickListener(this);
		btnMsgText.setOnClickListener(this);
		chat_btn_image.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		/** 监听editText **/
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input closes the emoji and image panels. The scroll is posted so
				// that it runs after the resulting relayout. Returning false lets the EditText
				// still take focus.
				if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
					viewPager_Relativelayout.setVisibility(View.GONE);
				}
				if (image_layout.getVisibility() == View.VISIBLE) {
					image_layout.setVisibility(View.GONE);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						chat_scrollayout.scrollTo(0,
								chat_scrollayout.getHeight());
					}
				});
				return false;
			}
		});
	}

	private void initAnim() {
		// The recorder reports back through this activity's RecordListener methods.
		mAudioUtility = new AudioRecordUtil(this,this);
		/** 录音动画 **/
		mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_record_audio_dialog_anim);
		/** 播放动画 **/
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		/** 播放外部音频 **/
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);
		/** 初始录音弹出提示控件 **/
		mRecAudioDialog = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		/** 初始化统一的录音提示浮动 **/
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mRecAudioDialog, lp);
		/** 录音录制 **/
		btnChatRecord = (Button) findViewById(R.id.btn_chat_record);
		btnChatRecord.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the masked action is checked, so pointer events fall through. UP and CANCEL
				// both end the recording, so a drag off the button still stops it. Returning false
				// leaves the button's own touch handling intact.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!isAudioBtnTouch) {
						mAudioUtility.recordAudioBegin();
						isAudioBtnTouch = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;
					break;
				}
				return false;
			}
		});
	}

	private void initData() {
		listView = mPullList.getRefreshableView();
		// Touching the list closes the keyboard and any open panel, and does not consume the
		// event.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtility.closeKeyboard(ChatActivity.this);
				if (image_layout.getVisibility() == View.VISIBLE) {
					image_layout.setVisibility(View.GONE);
				}
				if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
					viewPager_Relativelayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				// The pull-to-refresh list has a header row, so the position is shifted by one. A
				// long press on the header gives -1, which the copy action rejects.
				showOperationPanle(view, position - 1);
				return true;
			}
		});
		chatList = new ArrayList<Object>();
		role = BaseApplication.getRole();
		// The screen opens in one of three ways, checked in order: a contact, a stored chat
		// message, or a group.
		Bundle mBundle = mIntent.getExtras();
		if (mBundle != null) {
			personContacts = (ContactsInformation) mBundle
					.getSerializable("personContacts");
			ChatMessage chatMessage = (ChatMessage) mBundle
					.getSerializable("chatMessage");
			contactsGroups = (ContactsGroups) mBundle.getSerializable("groups");
			if (personContacts != null) {
				isGroup = false;
				receiverId = String.valueOf(personContacts.getId());
				type = personContacts.getType();
				name = personContacts.getName();
			} else if (chatMessage != null) {
				isGroup = false;
				// A msgType of "0" is a message this user sent, so the peer is its receiver.
				// Otherwise the peer is its sender.
				if ("0".equals(chatMessage.getMsgType())) {
					receiverId = String.valueOf(chatMessage.getReceiverId());
					name = chatMessage.getReceiverName();
				} else {
					receiverId = String.valueOf(chatMessage.getSenderId());
					name = chatMessage.getSenderName();
				}
				// The null test comes last but is still reached, because "".equals(null) and
				// "null".equals(null) are both false. A null, empty or "null" group id means a
				// one-to-one chat.
				if ("".equals(chatMessage.getGroupId())
						|| "null".equals(chatMessage.getGroupId())
						|| chatMessage.getGroupId() == null) {
					// The peer's type, as with the id above: the receiver's on a message this user
					// sent, else the sender's.
					type = "0".equals(chatMessage.getMsgType()) ? Integer.parseInt(chatMessage
							.getReceiverType()) : chatMessage.getSenderType();
				} else {
					// For a group message, a ContactsGroups is rebuilt from the message fields, so
					// the group-detail button and getSendGroupBean have one to use.
					contactsGroups = new ContactsGroups();
					isGroup = true;
					receiverId = chatMessage.getGroupId();
					name = chatMessage.getGroupName();
					type = chatMessage.getGroupType();
					contactsGroups.setName(name);
					contactsGroups.setId(receiverId);
					contactsGroups.setType(type);
					btn_group_detail.setVisibility(View.VISIBLE);
					btn_group_detail.setOnClickListener(this);
				}

			} else if (contactsGroups != null) {
				isGroup = true;
				receiverId = contactsGroups.getId();
				name = contactsGroups.getName();
				type = contactsGroups.getType();
				LogUtil.showLog("ChatActivity"
						, "=receiverId="+receiverId+"name"+name+"type"+type);
				btn_group_detail.setVisibility(View.VISIBLE);
				btn_group_detail.setOnClickListener(this);
			}
			// The name is stored in a static field, and onResume sets the title from that field
			// rather than from name.
			Contacts_Utils.groupname = name;
			title.setText(name);

			// History loads only when extras exist. SendBroadUpdate's MESSAGETIP broadcast also
			// reaches this activity's receiver, which queries the history again.
			chatMessageDate();
			SendBroadUpdate();
		}
	}

	/** 消息广播 **/
	public class MessageChangeReceiver extends BroadcastReceiver {
		/**
		 * Ignores broadcasts carrying homeworkchange=true. For MESSAGETIP it resets the unread
		 * count, requeries on a background thread, then posts code 5 (or code 2 on failure), and
		 * finally broadcasts MESSAGEDBCHANGET.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.showLog("ChatActivity","接收到广播");
			boolean homeworkread = intent.getBooleanExtra("homeworkchange",
					false);
			if (!homeworkread) {

				if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
					ChangeUnReadSumMsg();
					new AsyncTask() {
						@Override
						protected Object doInBackground(Object... params) {
							Message msg = mHandler.obtainMessage();
							try {
								// 判断是不是群聊
								if (isGroup) {
									// chatList is reassigned from the background thread. The
									// adapter only sees the new list when code 5 rebuilds it on
									// the main thread.
									chatList = MsgDBHelper.getInstance()
											.queryOrdinaryMsg(receiverId, type,
													1);
								} else {
									chatList = MsgDBHelper.getInstance()
											.queryOrdinaryMsg(receiverId, type,
													0);
								}
								msg.what = 5;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 2;
							} finally {
								mHandler.sendMessage(msg);
							}
							return null;
						}
					}.execute();
					// 发送同步消息
					Intent mIntent = new Intent();
					mIntent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
					UIUtil.getLocalBroadcastManager(
							mContext.getApplicationContext()).sendBroadcast(
							mIntent);
				}
			}
		}
	}

	private void chatMessageDate() {
		// Shows a progress dialog, then queries off the main thread. Handler code 5 closes the
		// dialog. If the query throws, code 2 is posted instead of 5.
		DialogUtil.showProgressDialog(mContext,
				"正在加载聊天记录,请稍候...");
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				Message msg = mHandler.obtainMessage();
				try {
					if (isGroup) {
						chatList = MsgDBHelper.getInstance()
								.queryOrdinaryMsg(receiverId, type, 1);
					} else {
						chatList = MsgDBHelper.getInstance()
								.queryOrdinaryMsg(receiverId, type, 0);
					}
					msg.what = 5;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2;
				} finally {
					mHandler.sendMessage(msg);
				}
				return null;
			}
		}.execute();

	}
 

	/**
	 * 发送更新
	 */
	private void SendBroadUpdate() {
		// 发送同步消息
		try {
			// Groups reset unread counts by group id with mode 3. Personal chats pass the user id
			// and the peer id with mode 1. Exceptions are only printed.
			if (isGroup) {
				MsgDBHelper.getInstance().updateUnReadSumMsg2("", "",
						receiverId, "", 3);
			} else {
				MsgDBHelper.getInstance().updateUnReadSumMsg2(
						String.valueOf(role.getUserId()), receiverId, "", "", 1);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Replaces the launch intent held in mIntent with a MESSAGETIP broadcast marked
		// HasDateChange.
		mIntent = new Intent();
		mIntent.putExtra("HasDateChange", true);
		mIntent.setAction(ModuleBroadcastAction.MESSAGETIP);
		UIUtil.getLocalBroadcastManager(
				mContext.getApplicationContext()).sendBroadcast(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can change Contacts_Utils.groupname, and that change shows up here on
		// return.
		title.setText(Contacts_Utils.groupname);
		// 聊天删除
		if (Contacts_Utils.IS_DELETEGROUPMSG == 1) {
			Contacts_Utils.IS_DELETEGROUPMSG = 0;
			chatMessageDate();
		}
		// 群聊退出
		if (Contacts_Utils.isexit) {
			Contacts_Utils.isexit = false;
			finish();
		}
	}

	final void showOperationPanle(View parent, int clickedPosition) {
		// The popup is built once and reused. Only operationPosition changes between presses, so
		// the single click listener always copies the latest row.
		operationPosition = clickedPosition;
		if (operationPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popwin = inflater.inflate(R.layout.copy_popup, null);
			TextView tv_popupwindow_hongDaLog = (TextView) popwin
					.findViewById(R.id.popup_copy);
			tv_popupwindow_hongDaLog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (operationPosition < 0) {
						Toast.makeText(ChatActivity.this, "标题没可复制的文字",
								Toast.LENGTH_LONG).show();
					} else {
						// chatList rows are cast to SendGroupsMsgBean, and only their text content
						// is copied.
						String text = ((SendGroupsMsgBean) chatList
								.get(operationPosition)).getContent();

						if (TextUtils.isEmpty(text)) {
							ToastUtil.showToast(mContext, "没有可复杂的内容");
						} else {
							StringUtil.copy(text, mContext);
							ToastUtil.showToast(mContext, "成功复制到粘贴板");
						}

						operationPopupWindow.dismiss();
					}
				}
			});
			// The width is half the screen. For a 1080-pixel screen it is 540, so x = 540 − 270 =
			// 270, which centres the popup over a row that starts at the left edge.
			operationPopupWindow = new PopupWindow(popwin, screenWidth / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			// A background drawable is set because PopupWindow needs one for touches outside it,
			// or the back key, to dismiss it.
			BitmapDrawable back = new BitmapDrawable();
			operationPopupWindow.setBackgroundDrawable(back);
		}
		int x, y;
		x = screenWidth / 2 - (operationPopupWindow.getWidth() / 2);
		// A negative y lifts the popup above the drop-down spot, by the row height plus the
		// popup's reported height.
		y = -(parent.getHeight() + operationPopupWindow.getHeight());
		operationPopupWindow.showAsDropDown(parent, x, y);

	}

	/*** 结果返回 ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album and camera results are handled alike. resultCode is not read, and a null data
		// intent counts as a cancel.
		switch (requestCode) {
		case OPEN_ALBUM:
		case OPEN_CAMERA:
			if (data != null) {
				/** 获取图片数据 **/
				imagePath = data.getStringExtra("imagePath");
				mPicFile = new File(imagePath);
				if (mPicFile != null && mPicFile.exists()) {
					// The picked file is decoded downsampled within 400×600 and then re-saved by
					// uploadImage. A null bitmap shows a retry toast.
					Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(
							imagePath, 400, 600);
					if (bitmap != null) {
						uploadImage(bitmap);
					} else {
						Toast.makeText(this, "添加图片失败，请重试", Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				Toast.makeText(this, "您取消了添加图片", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the unread count each time the screen leaves the foreground, so messages that
		// arrived while it was visible are not counted.
		ChangeUnReadSumMsg();
	}

	final void ChangeUnReadSumMsg() {
		// Does the same database reset as SendBroadUpdate, without the broadcast.
		try {
			if (isGroup) {
				MsgDBHelper.getInstance().updateUnReadSumMsg2("", "",
						receiverId, "", 3);
			} else {
				MsgDBHelper.getInstance().updateUnReadSumMsg2(
						String.valueOf(role.getUserId()), receiverId, "", "", 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭消息广播
	 */
	@Override
	public void onDestroy() {
		// Unregisters the local receiver, removes the overlay added in initAnim and stops any
		// audio playback.
		super.onDestroy();
		if (smsBroadCastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					smsBroadCastReceiver);
		}
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.removeView(mRecAudioDialog);

		if (mAudioUtility != null) {
			mAudioUtility.stopPlayAudio();
		}
	}

	/**
	 * 重发消息
	 */
	public void againSendTextMessage(SendGroupsMsgBean msg) {

		// Re-sends a failed message by its saved state: 2 re-posts the text (code 3 or 4), 3
		// re-uploads the image and 4 re-uploads the audio.
		int Sending = msg.getIsSending();
		// The failed bean becomes groupsBean and moves to the end of chatList. It takes the
		// current receiverId and shows state 1 while the resend runs.
		groupsBean = msg;
		chatList.remove(msg);
		groupsBean.setReceiverId(receiverId);
		groupsBean.setIsSending(1);
		chatList.add(groupsBean);
		chatAdapter.appendToTopList(groupsBean);
		chatAdapter.notifyDataSetChanged();

		if (Sending == 2) {

			Message message = new Message();
			message.what = isGroup ? 4 : 3;
			mHandler.sendMessage(message);
		} else if (Sending == 3) {
			sendImageFile();
		} else if (Sending == 4) {
			sendAudiosFile();
		}
	}

	/** 群发 **/
	private void sendGroupsMsgBean() {
		// A text longer than 250 characters only shows a toast and stays in the box. For example,
		// 251 characters are not sent.
		groupsBean = getSendGroupBean();
		sendContent = editText.getText().toString();
		if (!StringUtil.isEmpty(sendContent)&&sendContent.length()>250) {
			UIUtil.showToast(mContext, "消息不能超过250字符！");
		}else{
		groupsBean.setReceiverType(String.valueOf(type));
		/** 按附件确定消息类型 **/
		if (groupsBean.getAudios().size() > 0) {
			groupsBean.setMessageType(3);
		} else if (groupsBean.getImages().size() > 0) {
			groupsBean.setMessageType(2);
		} else {
			groupsBean.setMessageType(1);
		}
		// sendType 3 marks a group send, while the personal builder uses 1. State 0 shows the row
		// as pending until the handler's code 4 posts it.
		groupsBean.setSendType(3);
		groupsBean.setIsReaded(1);
		groupsBean.setMsgType("0");
		groupsBean.setIsSending(0);
		chatList.add(groupsBean);
		chatAdapter.appendToTopList(groupsBean);
		chatAdapter.notifyDataSetChanged();
		image_layout.setVisibility(View.GONE);
		listView.setSelection(chatAdapter.getCount());
		Message msg = new Message();
		msg.what = 4;
		mHandler.sendMessage(msg);
		editText.setText("");}
	}

	/** 个人 **/
	final void sendChatMessage() {
		// Also reached through handler code 1. It follows the group path but posts code 3, and it
		// guards against a null chatList or adapter before appending.
		groupsBean = getSendMsgBean();
		sendContent = groupsBean.getContent();
		if (!StringUtil.isEmpty(sendContent)&&sendContent.length()>250) {
			UIUtil.showToast(mContext, "消息不能超过250字符！");
		}else{
		if (chatList == null) {
			chatList = new ArrayList<Object>();
		}
		chatList.add(groupsBean);
		if (chatAdapter != null) {
			chatAdapter.appendToTopList(groupsBean);

			chatAdapter.notifyDataSetChanged();
		}
		image_layout.setVisibility(View.GONE);
		listView.setSelection(chatAdapter.getCount());
		Message msg = new Message();
		msg.what = 3;
		mHandler.sendMessage(msg);
		editText.setText("");}
	}

	/** 初始化群组 **/
	private SendGroupsMsgBean getSendGroupBean() {
		// Requires contactsGroups, which initData sets on both group paths. It reads the role
		// fresh from BaseApplication rather than using the role field.
		Role role = BaseApplication.getRole();
		SendGroupsMsgBean SendGroupsMsgBean = new SendGroupsMsgBean();
		SendGroupsMsgBean.setGroupType(type);
		SendGroupsMsgBean.setGropuId(contactsGroups.getId());// GropuId
		SendGroupsMsgBean.setContent(editText.getText().toString());
		SendGroupsMsgBean.setDt(System.currentTimeMillis());// 当前时间
		// 开启MQTT时群发的来信方ID为0
		if (Contacts_Utils.ISOPENMQTT) {
			SendGroupsMsgBean.setReceiverId("0");
		} else {
			SendGroupsMsgBean.setReceiverId(contactsGroups.getId());
		}

		SendGroupsMsgBean.setSenderId(role.getUserId());// 发件人ID
		SendGroupsMsgBean.setSenderType(role.getUserType());
		SendGroupsMsgBean.setSenderThumb(role.getAvatarThumb());
		SendGroupsMsgBean.setGroupName(contactsGroups.getName());// 群名称
		SendGroupsMsgBean.setSenderName(role.getUsername());// 发件人名称
		SendGroupsMsgBean.setRecevierName(contactsGroups.getName());// 来信方Name
		SendGroupsMsgBean.setIsReaded(1);
		SendGroupsMsgBean.setIsSending(0);
		ArrayList<Image> images = new ArrayList<Image>();
		SendGroupsMsgBean.setImages(images);
		ArrayList<Audio> audios = new ArrayList<Audio>();
		SendGroupsMsgBean.setAudios(audios);
		SendGroupsMsgBean.setSchoolId(role.getSchoolId());
		return SendGroupsMsgBean;
	}

	/** 个人 **/
	private SendGroupsMsgBean getSendMsgBean() {
		// Assigns the groupsBean field as well as returning the bean, so callers that reassign
		// groupsBean get the same object.
		groupsBean = new SendGroupsMsgBean();

		// Group id "0" and group type 0 mark a personal message.
		groupsBean.setGropuId("0");
		groupsBean.setContent(editText.getText().toString());
		groupsBean.setReceiverId(receiverId);
		groupsBean.setReceiverType(String.valueOf(type));
		// The peer name is taken from the field set in initData for every way the screen opens.
		groupsBean.setRecevierName(String.valueOf(name));// 收件人Name
		groupsBean.setDt(System.currentTimeMillis());

		// 加入角色信息
		groupsBean.setSenderType(role.getUserType());
		groupsBean.setSenderId(role.getUserId());
		groupsBean.setSenderThumb(role.getAvatarThumb());
		groupsBean.setSenderName(role.getUsername());
		groupsBean.setIsReaded(1);
		groupsBean.setGropuId("0");
		groupsBean.setGroupType(0);
		ArrayList<Image> images = new ArrayList<Image>();
		groupsBean.setImages(images);
		ArrayList<Audio> audios = new ArrayList<Audio>();
		groupsBean.setAudios(audios);
		// Both attachment lists were just set empty, so a bean fresh from here is always type 1.
		// Callers that attach media set the type again.
		if (groupsBean.getAudios() != null && groupsBean.getAudios().size() > 0) {
			groupsBean.setMessageType(3);
		} else if (groupsBean.getAudios() != null
				&& groupsBean.getImages().size() > 0) {
			groupsBean.setMessageType(2);
		} else {
			groupsBean.setMessageType(1);
		}
		groupsBean.setSendType(1);
		groupsBean.setMsgType("0");
		groupsBean.setIsSending(0);
		groupsBean.setSchoolId(role.getSchoolId());
		return groupsBean;
	}

	/** 发送图片 **/
	private void sendImageFile() {
		// Uploads the first image of groupsBean. The server module comes from pkName, and a
		// package not listed leaves it as an empty string.
		final String fn = groupsBean.getImages().get(0).getFilePath();
		String module="";
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			module="msgpic";	
		}else if(pkName.equals("cn.teltaren.xxt")){
			module="msg";	
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){
			module="msg";	
		}else if(pkName.equals("teltaren.xxt.gz")){
			module="image/msg";	
		}else if(pkName.equals("com.kuaike.app")||pkName.equals("cn.ixmera.xxt.shandong")||pkName.equals("cn.teltaren.xxt.hebei")){
			module="msg";
		}
		ImageSendRequestApi.getInstance().imageSendMobileForGd(this, URLHelper.SENDIMAGE_URL,
				module,
				role.getAreaAbb(), "" + role.getUserId(), ""
						+ role.getUserType(), new File(fn),
				new IApiCallBack() {

					@Override
					public void onGetResult(String requestTag,
							String requestUrl, JSONObject response, int flag) {
						LogUtil.showLog("ChatActivity","图片请求数据=="+response);
						
						// When flag is 1, or the response is null, the image is marked failed (3)
						// and code 2 is queued.
						if (flag == 1 || null == response) {
							groupsBean.setIsSending(3);
							mHandler.sendEmptyMessage(2);
							return;
						}
						Message msg = new Message();
						try {
							int state = response.getInt("state");
							Image image = new Image();
							// On state 1, the local path is kept and the server's original and
							// thumb URLs are added. The message is then posted with code 3 or 4,
							// and the cached temp files are deleted.
							if (state == 1) {
								String thumb = response.getString("thumb");
								
								image.setOriginal(response.getString("original"));
								image.setFilePath(fn);
								image.setThumb(thumb);
								List<Image> list = new ArrayList<Image>();
								list.add(image);
								groupsBean.setImages(list);
								if (personContacts != null) {
									msg.what = 3;
								} else {
									msg.what = 4;
								}
								
								deletetempfile();
								
							} else {
							
								// State 3 marks an image failure, so againSendTextMessage uploads
								// the file again instead of reposting text.
								groupsBean
										.setIsSending(3);
								msg.what = 2;
							}
						} catch (JSONException e) {
							groupsBean.setIsSending(3);
							msg.what = 2;
							LogUtil.showLog("ChatActivity"
									, "发送图片出现异常=="+response);
							e.printStackTrace();
						}finally{
							mHandler.sendMessage(msg);
						}

					}
				});
	}

	/** 发送语音 **/
	private void sendAudiosFile() {
		// The upload URL adds the area, user id and user type as path parts. For user 42 of type
		// 2, it ends in "audio/<area>/42/2".
		final String path = groupsBean.getAudios().get(0).getFilePath();
		VoiceSendRequestApi.getInstance().audioSendMobile(this,
				URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb() + "/"
						+ role.getUserId() + "/" + role.getUserType(),
				new File(path), new IApiCallBack() {

					@Override
					public void onGetResult(String requestTag,
							String requestUrl, JSONObject response, int flag) {
						LogUtil.showLog("ChatActivity","语音请求返回数据=="+response);
						if (flag == 1 || null == response) {
							// State 4 marks an audio failure, so a resend uploads the recording
							// again.
							groupsBean.setIsSending(4);
							mHandler.sendEmptyMessage(2);
							return;
						}
						Message msg = new Message();
						try {
							int state = response.getInt("state");
							Audio audio = new Audio();
							if (state == 1) {
								 audio.setUrl(response.getString("audio"));
								audio.setFilePath(path);
								// The stored duration comes from mRecordTime, which was set for
								// the latest recording.
								audio.setDuration(mRecordTime / 1000);
								List<Audio> list = new ArrayList<Audio>();
								list.add(audio);
								groupsBean.setAudios(list);
								if (personContacts != null) {
									msg.what = 3;
								} else {
									msg.what = 4;
								}

							} else {
								groupsBean
										.setIsSending(4);
								msg.what = 2;
							}
						} catch (JSONException e) {
							groupsBean.setIsSending(4);
							msg.what = 2;
							LogUtil.showLog("ChatActivity"
									, "语音出现异常=="+response);
							e.printStackTrace();
						}finally{
							mHandler.sendMessage(msg);
						}
					}
				});

	}

	private void uploadImage(Bitmap bitmap) {
		// The file is named by the current time with a .jpg suffix under the image cache. It is
		// recorded in detelefile so that a later successful upload deletes it.
		String imgFileName = DateUtil.getCurrentTime() + ".jpg";
		String fn = FileManager.getImageCachePath(ChatActivity.this)
				+ File.separator + imgFileName;
		try {
			ImageUtil.saveBitmapToFile(bitmap, fn);
			File file = new File(fn);
			detelefile.add(file);
		} catch (Exception e) {
			e.printStackTrace();
			// If saving fails, nothing is sent and no toast is shown.
			return;
		}
		// Both branches show the row at once with state 1, then call sendImageFile, which reads
		// the image path back from groupsBean.
		if (isGroup) {
			groupsBean = getSendGroupBean();
			Image image = new Image();
			image.setFilePath(fn);
			List<Image> list = new ArrayList<Image>();
			list.add(image);
			groupsBean.setImages(list);
			groupsBean.setContent(sendContent);
			// For groups the receiver id comes from getSendGroupBean, either the group id or "0"
			// under MQTT.
			groupsBean.setReceiverId(groupsBean.getReceiverId());// 群组的ID
			groupsBean.setReceiverType(String.valueOf(type));
			// 加入时间
			groupsBean.setDt(System.currentTimeMillis());
			groupsBean.setSendType(3);
			groupsBean.setSenderId(role.getUserId());
			groupsBean.setMsgType("0");
			groupsBean.setMessageType(2);
			groupsBean.setIsSending(1);
			ArrayList<Audio> audios = new ArrayList<Audio>();
			groupsBean.setAudios(audios);
			chatList.add(groupsBean);
			chatAdapter.appendToTopList(groupsBean);
			chatAdapter.notifyDataSetChanged();

			listView.setSelection(chatList.size());
			sendImageFile();
		} else {// 个人消息
			groupsBean = getSendMsgBean();
			groupsBean.setIsSending(1);
			Image image = new Image();
			image.setFilePath(fn);
			List<Image> list = new ArrayList<Image>();
			list.add(image);
			groupsBean.setImages(list);
			groupsBean.setMessageType(2);
			chatList.add(groupsBean);
			chatAdapter.appendToTopList(groupsBean);

			chatAdapter.notifyDataSetChanged();

			listView.setSelection(chatList.size());
			sendImageFile();
		}
	}

	/**
	 * duration arrives in milliseconds and is stored in seconds, so 5000 becomes 5. The bean is
	 * added to chatList before sendAudiosFile reads its path.
	 */
	private void uploadAudio(File file, int duration) {
		if (isGroup) {
			groupsBean = getSendGroupBean();
			Audio audio = new Audio();
			audio.setDuration(duration / 1000);
			audio.setFilePath(file.getAbsolutePath());
			List<Audio> audios = new ArrayList<Audio>(1);
			audios.add(audio);
			groupsBean.setAudios(audios);

			ArrayList<Image> images = new ArrayList<Image>();
			groupsBean.setImages(images);
			groupsBean.setContent(sendContent);
			groupsBean.setReceiverId(groupsBean.getReceiverId());// 群组的ID
			groupsBean.setReceiverType(String.valueOf(type));
			// 加入时间
			groupsBean.setDt(System.currentTimeMillis());
			groupsBean.setSendType(3);
			groupsBean.setSenderId(role.getUserId());
			groupsBean.setMsgType("0");
			groupsBean.setMessageType(3);
			groupsBean.setIsSending(1);
			groupsBean.setImages(images);
			groupsBean.setAudios(audios);
			chatList.add(groupsBean);
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatList.size());
			sendAudiosFile();
		} else {
			groupsBean = getSendMsgBean();
			groupsBean.setIsSending(1);
			Audio audio = new Audio();
			audio.setDuration(duration / 1000);
			audio.setFilePath(file.getAbsolutePath());
			List<Audio> audios = new ArrayList<Audio>(1);
			audios.add(audio);
			groupsBean.setAudios(audios);
			groupsBean.setMessageType(3);
			chatList.add(groupsBean);
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatList.size());
			sendAudiosFile();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ChatActivity.this.setResult(RESULT_OK);
		finish();
	}
	
	private void registerReceiver() {
		// Listens only for MESSAGETIP through the local broadcast manager, so only broadcasts sent
		// inside the app reach it.
		smsBroadCastReceiver = new MessageChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(smsBroadCastReceiver, intentFilter);
	}
}
