/*
 * Renders a chat-style message list in which each SendGroupsMsgBean becomes one of sixteen row
 * layouts: left and right text, audio and picture bubbles, plus card rows for activity, recipe,
 * shared document, shared photo, class feed, vote, welcome, homework, shown homework and teacher
 * notice messages. getView picks the layout with getItemViewType, inflates a row or reuses the
 * recycled one, and fills a view holder with findViewById; bindData then dispatches to the
 * BindData method for that layout. The current row's holder passes between these steps through
 * static fields, so getView must set them before bindData runs. Card buttons carry their bean as a
 * tag and share one MessageListener that opens a screen by message type. Audio rows toggle
 * playback through one AudioUtility whose listener drives the play animation, and picture taps
 * open a full-screen dialog or an image pager.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ExtBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.ViewHolderActivity;
import cn.teltaren.xxt.bean.ViewHolderAudioLeft;
import cn.teltaren.xxt.bean.ViewHolderAudioRight;
import cn.teltaren.xxt.bean.ViewHolderClassDynamic;
import cn.teltaren.xxt.bean.ViewHolderHomeWork;
import cn.teltaren.xxt.bean.ViewHolderMsgNotify;
import cn.teltaren.xxt.bean.ViewHolderPicLeft;
import cn.teltaren.xxt.bean.ViewHolderPicRight;
import cn.teltaren.xxt.bean.ViewHolderRecipes;
import cn.teltaren.xxt.bean.ViewHolderShareDoc;
import cn.teltaren.xxt.bean.ViewHolderSharePic;
import cn.teltaren.xxt.bean.ViewHolderShowHomeWork;
import cn.teltaren.xxt.bean.ViewHolderTextLeft;
import cn.teltaren.xxt.bean.ViewHolderTextRight;
import cn.teltaren.xxt.bean.ViewHolderVote;
import cn.teltaren.xxt.bean.ViewHolderWelcome;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.listener.ChatAudioStatusGDListener;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

/**
 * Implements ImageLoadingListener so that showImageView can pass the adapter itself to the image
 * loader; of its callbacks only onLoadingComplete acts, resizing the picture bubble to the loaded
 * bitmap.
 */
public class GroupChatListAdapter extends XXTWrapBaseAdapter<SendGroupsMsgBean> implements ImageLoadingListener {

	/**
	 * Used for inflation, resources and starting screens; the click handlers cast it to Activity
	 * and the image grid listener casts it to CommunicationActivity, so the adapter expects to be
	 * created with such an activity.
	 */
	Context mContext;

	/** 列表布局类型 **/
	public static final int VALUE_TEXT_LEFT = 0;
	/**
	 * Each view type constant is also the index into VIEW_TYPE and LAYOUT_ID. A new type needs a
	 * constant one past the last, a layout at the same array position, and cases in getView,
	 * findViewById and bindData. getViewTypeCount returns VIEW_TYPE.length, which must stay larger
	 * than every value getItemViewType returns.
	 */
	public static final int VALUE_TEXT_RIGHT = 1;
	public static final int VALUE_AUDIO_LEFT = 2;
	public static final int VALUE_AUDIO_RIGHT = 3;
	public static final int VALUE_PIC_LEFT = 4;
	public static final int VALUE_PIC_RIGHT = 5;
	public static final int VALUE_ACTIVITY = 6;
	public static final int VALUE_RECIPES = 7;
	public static final int VALUE_SHARE_DOC = 8;
	public static final int VALUE_SHARE_PIC = 9;
	public static final int VALUE_CLASS_DYNAMIC = 10;
	public static final int VALUE_VOTE = 11;
	public static final int VALUE_WELCOME = 12;
	public static final int VALUE_HOMEWORK = 13;
	public static final int VALUE_SHOWHOMEWORK = 14;
	public static final int VALUE_MSGNOTIFY = 15;
	/** 列表布局类型存储 **/
	private static final int VIEW_TYPE[] = { VALUE_TEXT_LEFT, VALUE_TEXT_RIGHT, VALUE_AUDIO_LEFT, VALUE_AUDIO_RIGHT, VALUE_PIC_LEFT, VALUE_PIC_RIGHT, VALUE_ACTIVITY, VALUE_RECIPES,
			VALUE_SHARE_DOC, VALUE_SHARE_PIC, VALUE_CLASS_DYNAMIC, VALUE_VOTE, VALUE_WELCOME, VALUE_HOMEWORK, VALUE_SHOWHOMEWORK, VALUE_MSGNOTIFY };

	/** 列表布局 **/
	private static final int LAYOUT_ID[] = { R.layout.list_view_item_text_left, R.layout.list_view_item_text_right, R.layout.list_view_item_audio_left, R.layout.list_view_item_audio_right,
			R.layout.list_view_item_pic_left, R.layout.list_view_item_pic_right, R.layout.list_view_item_activity, R.layout.list_view_item_recipes, R.layout.list_view_item_share_doc,
			R.layout.list_view_item_share_pic, R.layout.list_view_item_class_dynamic, R.layout.list_view_item_vote, R.layout.list_view_item_welcome, R.layout.list_view_item_homework,
			R.layout.list_view_item_showhomework, R.layout.list_view_item_msgnotify };

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * Avatar display options from ImageUtil, shared by every avatar load in the bind methods.
	 */
	private DisplayImageOptions options;
	private ChatAudioStatusGDListener chatAudioStatusGDListener;// 音频播放监听

	/**
	 * Holders for the row being built. They are static, so all adapter instances share them.
	 * getView clears all of them and sets only the one matching the current type, and the BindData
	 * method for that type reads it straight afterwards; a BindData method reached without getView
	 * setting its holder would meet a null holder.
	 */
	private static ViewHolderTextLeft viewHolderTextLeft = null;
	private static ViewHolderTextRight viewHolderTextRight = null;
	private static ViewHolderAudioLeft viewHolderAudioLeft = null;
	private static ViewHolderAudioRight viewHolderAudioRight = null;
	private static ViewHolderPicLeft viewHolderPicLeft = null;
	private static ViewHolderPicRight viewHolderPicRight = null;
	private static ViewHolderActivity viewHolderActivity = null;
	private static ViewHolderSharePic viewHolderSharePic = null;
	private static ViewHolderVote viewHolderVote = null;
	private static ViewHolderShareDoc viewHolderShareDoc = null;
	private static ViewHolderRecipes viewHolderRecipes = null;
	private static ViewHolderClassDynamic viewHolderClassDynamic = null;
	private static ViewHolderWelcome viewHolderWelcome = null;

	private static ViewHolderHomeWork viewHolderHomework = null;
	private static ViewHolderShowHomeWork viewHolderShowHomeWork = null;
	private static ViewHolderMsgNotify viewHolderMsgNotify = null;

	/**
	 * Plays one clip at a time; getAudioOnPlay reports the clip in progress, which playAudio and
	 * stopPlayAudio test before acting.
	 */
	private AudioUtility mAudioUtility;

	/**
	 * 帧动画
	 */
	private AnimationDrawable mAudioBtnAnimRight;
	private AnimationDrawable mAudioBtnAnimLeft;

	/**
	 * Audio bubble width bounds in pixels used by setAudioWidth: the maximum is half the screen
	 * width given to the constructor, the minimum is the dimen_45 resource.
	 */
	private int mAudioMaxWidth;
	private int mAudioMinWidth;

	/**
	 * Shared ImageLoader singleton used for avatars and picture thumbnails.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Everything built here is reused for every row, so all rows share one audio player, one
	 * play-status listener and one pair of animations.
	 */
	public GroupChatListAdapter(Context context, int screenWidth) {
		mContext = context;
		// 得到视图容器(将XML转化为view对象)
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得布局管理器
		// 加载显示图片属性
		options = ImageUtil.getAvatarDisplayImageOptions2();

		// The listener and AudioUtility refer to each other: the listener is created first so it
		// can be handed to AudioUtility, then it receives the utility back through
		// setAudioUtility.
		chatAudioStatusGDListener = new ChatAudioStatusGDListener(mContext);
		mAudioUtility = new AudioUtility(mContext, chatAudioStatusGDListener);
		chatAudioStatusGDListener.setAudioUtility(mAudioUtility);

		// Animations are loaded once and reused; playAudio hands one of them to the listener
		// together with the tapped play icon.
		mAudioBtnAnimLeft = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.chat_audio_playing_right_anim);
		mAudioBtnAnimRight = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.chat_audio_playing_left_anim);
		// Half the given screen width: a 1080-pixel screen gives a widest bubble of 540 pixels.
		mAudioMaxWidth = screenWidth / 2;
		mAudioMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimen_45);
		// Built here because the field, declared near the end of the class, has no initializer;
		// every card button in every row shares this one instance.
		mMessageListener = new MessageListener();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendGroupsMsgBean item = getItem(position);
		// The same value selects the layout in LAYOUT_ID, the holder below and the binder in
		// bindData.
		int msgType = getItemViewType(position);
		// 重置各类ViewHolder
		viewHolderActivity = null;
		viewHolderAudioLeft = null;
		viewHolderAudioRight = null;
		viewHolderClassDynamic = null;
		viewHolderPicLeft = null;
		viewHolderPicRight = null;
		viewHolderRecipes = null;
		viewHolderShareDoc = null;
		viewHolderSharePic = null;
		viewHolderTextLeft = null;
		viewHolderTextRight = null;
		viewHolderVote = null;
		viewHolderWelcome = null;
		viewHolderHomework = null;
		viewHolderShowHomeWork = null;
		viewHolderMsgNotify = null;
		// A fresh row is inflated from LAYOUT_ID, its holder filled once and stored as the tag.
		// Because the parent is passed as null, the row's root layout params from XML are not
		// applied at inflate time.
		if (convertView == null) {
			convertView = mInflater.inflate(LAYOUT_ID[msgType], null);
			switch (msgType) {
			// Each case creates the holder into its static field first, because findViewById
			// writes the found views into that field.
			case VALUE_TEXT_LEFT:
				viewHolderTextLeft = new ViewHolderTextLeft();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderTextLeft);
				break;
			case VALUE_TEXT_RIGHT:
				viewHolderTextRight = new ViewHolderTextRight();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderTextRight);
				break;
			case VALUE_AUDIO_LEFT:
				viewHolderAudioLeft = new ViewHolderAudioLeft();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderAudioLeft);
				break;
			case VALUE_AUDIO_RIGHT:
				viewHolderAudioRight = new ViewHolderAudioRight();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderAudioRight);
				break;
			case VALUE_PIC_LEFT:
				viewHolderPicLeft = new ViewHolderPicLeft();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderPicLeft);
				break;
			case VALUE_PIC_RIGHT:
				viewHolderPicRight = new ViewHolderPicRight();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderPicRight);
				break;
			case VALUE_ACTIVITY:
				viewHolderActivity = new ViewHolderActivity();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderActivity);
				break;
			case VALUE_RECIPES:
				viewHolderRecipes = new ViewHolderRecipes();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderRecipes);
				break;
			case VALUE_SHARE_DOC:
				viewHolderShareDoc = new ViewHolderShareDoc();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderShareDoc);
				break;
			case VALUE_SHARE_PIC:
				viewHolderSharePic = new ViewHolderSharePic();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderSharePic);
				break;
			case VALUE_CLASS_DYNAMIC:
				viewHolderClassDynamic = new ViewHolderClassDynamic();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderClassDynamic);
				break;
			case VALUE_VOTE:
				viewHolderVote = new ViewHolderVote();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderVote);
				break;
			case VALUE_WELCOME:
				viewHolderWelcome = new ViewHolderWelcome();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderWelcome);
				break;
			case VALUE_HOMEWORK:
				viewHolderHomework = new ViewHolderHomeWork();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderHomework);
				break;
			case VALUE_SHOWHOMEWORK:
				viewHolderShowHomeWork = new ViewHolderShowHomeWork();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderShowHomeWork);
				break;
			case VALUE_MSGNOTIFY:
				viewHolderMsgNotify = new ViewHolderMsgNotify();
				findViewById(msgType, convertView);
				convertView.setTag(viewHolderMsgNotify);
				break;
			}
		} else {
			// A recycled row arrives only for the same view type, since the list keeps a recycle
			// pool per getItemViewType value and getViewTypeCount is overridden; the tag cast
			// therefore meets the holder stored when that row was first inflated.
			switch (msgType) {
			case VALUE_TEXT_LEFT:
				viewHolderTextLeft = (ViewHolderTextLeft) convertView.getTag();
				break;
			case VALUE_TEXT_RIGHT:
				viewHolderTextRight = (ViewHolderTextRight) convertView.getTag();
				break;
			case VALUE_AUDIO_LEFT:
				viewHolderAudioLeft = (ViewHolderAudioLeft) convertView.getTag();
				break;
			case VALUE_AUDIO_RIGHT:
				viewHolderAudioRight = (ViewHolderAudioRight) convertView.getTag();
				break;
			case VALUE_PIC_LEFT:
				viewHolderPicLeft = (ViewHolderPicLeft) convertView.getTag();
				break;
			case VALUE_PIC_RIGHT:
				viewHolderPicRight = (ViewHolderPicRight) convertView.getTag();
				break;
			case VALUE_ACTIVITY:
				viewHolderActivity = (ViewHolderActivity) convertView.getTag();
				break;
			case VALUE_RECIPES:
				viewHolderRecipes = (ViewHolderRecipes) convertView.getTag();
				break;
			case VALUE_SHARE_DOC:
				viewHolderShareDoc = (ViewHolderShareDoc) convertView.getTag();
				break;
			case VALUE_SHARE_PIC:
				viewHolderSharePic = (ViewHolderSharePic) convertView.getTag();
				break;
			case VALUE_CLASS_DYNAMIC:
				viewHolderClassDynamic = (ViewHolderClassDynamic) convertView.getTag();
				break;
			case VALUE_VOTE:
				viewHolderVote = (ViewHolderVote) convertView.getTag();
				break;
			case VALUE_WELCOME:
				viewHolderWelcome = (ViewHolderWelcome) convertView.getTag();
				break;
			case VALUE_HOMEWORK:
				viewHolderHomework = (ViewHolderHomeWork) convertView.getTag();
				break;
			case VALUE_SHOWHOMEWORK:
				viewHolderShowHomeWork = (ViewHolderShowHomeWork) convertView.getTag();
				break;
			case VALUE_MSGNOTIFY:
				viewHolderMsgNotify = (ViewHolderMsgNotify) convertView.getTag();
				break;
			}
		}
		// 设置参数

		try {
			// Any exception while binding is printed and the row is still returned, possibly
			// showing partial content or content left from its previous use.
			bindData(position, msgType, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 根据位置返回消息类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Starts as right text. For message types 1 to 3, a msgType other than "1" or "0" keeps
		// the right-hand text layout, while any message type not listed below falls to left text.
		int viewType = VALUE_TEXT_RIGHT;
		SendGroupsMsgBean resultMsg = getItem(position);
		int messageType = resultMsg.getMessageType();// 根据消息类型判断
		String msgType = resultMsg.getMsgType();
		// messageType picks the kind of row and msgType the side: "1" gives the left layout, which
		// shows the sender's avatar and name, and "0" the right layout, which shows the current
		// user from BaseApplication.getRole(). For example messageType 3 with msgType "0" gives
		// VALUE_AUDIO_RIGHT, and messageType 20 gives VALUE_HOMEWORK whatever msgType is.
		switch (messageType) {
		case 1:
			if (msgType.equals("1")) {
				viewType = VALUE_TEXT_LEFT;
			}
			if (msgType.equals("0")) {
				viewType = VALUE_TEXT_RIGHT;
			}
			break;
		case 2:
			viewType = VALUE_TEXT_RIGHT;
			if (msgType.equals("1")) {
				viewType = VALUE_PIC_LEFT;
			}
			if (msgType.equals("0")) {
				viewType = VALUE_PIC_RIGHT;
			}
			break;
		case 3:
			if (msgType.equals("1")) {
				viewType = VALUE_AUDIO_LEFT;
			}
			if (msgType.equals("0")) {
				viewType = VALUE_AUDIO_RIGHT;
			}
			break;
		case 13:
			viewType = VALUE_ACTIVITY;// 活动通知
			break;
		case 14:
			viewType = VALUE_SHARE_DOC;// 文档分享
			break;
		case 15:
			viewType = VALUE_CLASS_DYNAMIC;// 班级动态
			break;
		case 16:
			viewType = VALUE_VOTE;// 投票
			break;
		case 17:
			viewType = VALUE_RECIPES;// 食谱
			break;
		case 18:
			viewType = VALUE_SHARE_PIC;// 班级分享的照片
			break;
		case 34:
			viewType = VALUE_WELCOME;// 系统默认创建群成功消息
			break;
		case 19:
			viewType = VALUE_MSGNOTIFY;// 老师通知消息
			break;
		case 20:
			viewType = VALUE_HOMEWORK;// 作业消息
			break;
		case 21:
			viewType = VALUE_SHOWHOMEWORK;// 展示作业消息
			break;
		default:
			viewType = VALUE_TEXT_LEFT;
			break;
		}
		// VIEW_TYPE holds 0 to 15 in order, so this returns viewType unchanged.
		return VIEW_TYPE[viewType];
	}

	/**
	 * 返回布局类型数量
	 */
	@Override
	public int getViewTypeCount() {
		// Sixteen types; the list keeps a separate pool of recycled rows for each.
		return VIEW_TYPE.length;
	}

	/**
	 * 查询ViewId
	 * 
	 * @param type
	 * @param convertView
	 */
	private void findViewById(int type, View convertView) {
		// Fills the static holder that getView has just created for this type. The left and right
		// audio layouts both use the ids civIcon, tvName, llAudio, ivPlay and tvAudioLength, each
		// looked up inside its own inflated row.
		switch (type) {
		case VALUE_TEXT_LEFT:
			viewHolderTextLeft.right_chat_time = (TextView) convertView.findViewById(R.id.msg_text_left_time_id);// 聊天时间
			viewHolderTextLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_text_left_icon_id);// 头像
			viewHolderTextLeft.tvName = (TextView) convertView.findViewById(R.id.msg_text_left_name_id);// 名字
			viewHolderTextLeft.tvText = (TextView) convertView.findViewById(R.id.msg_text_left_content_id);// 内容
			break;
		case VALUE_TEXT_RIGHT:
			viewHolderTextRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_text_right_time_id);// 聊天时间
			viewHolderTextRight.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_text_right_icon_id);// 头像
			viewHolderTextRight.tvText = (TextView) convertView.findViewById(R.id.msg_text_right_content_id);// 内容
			viewHolderTextRight.tvName = (TextView) convertView.findViewById(R.id.msg_text_right_name_id);// 名字
			viewHolderTextRight.tvTextRightSendFailed = (TextView) convertView.findViewById(R.id.tvTextRightSendFailed);// 发送失败
			viewHolderTextRight.pbTextRightSending = (ProgressBar) convertView.findViewById(R.id.pbTextRightSending);// 正在发送
			break;
		case VALUE_AUDIO_LEFT:
			viewHolderAudioLeft.left_chat_time = (TextView) convertView.findViewById(R.id.msg_audio_left_time_id);// 聊天时间
			viewHolderAudioLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);// 发送者头像
			viewHolderAudioLeft.tvName = (TextView) convertView.findViewById(R.id.tvName);// 发送者姓名
			viewHolderAudioLeft.llAudio = (LinearLayout) convertView.findViewById(R.id.llAudio);// 音频
			viewHolderAudioLeft.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);// 音频
			viewHolderAudioLeft.tvAudioLength = (TextView) convertView.findViewById(R.id.tvAudioLength);// 音频时间
			viewHolderAudioLeft.tvReaded = (TextView) convertView.findViewById(R.id.tvReaded);// 未读标记
			break;
		case VALUE_AUDIO_RIGHT:
			viewHolderAudioRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_audio_right_time_id);// 聊天时间
			viewHolderAudioRight.civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);// 发送者头像
			viewHolderAudioRight.llAudio = (LinearLayout) convertView.findViewById(R.id.llAudio);// 音频
			viewHolderAudioRight.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);// 音频
			viewHolderAudioRight.tvAudioLength = (TextView) convertView.findViewById(R.id.tvAudioLength);// 音频时间
			viewHolderAudioRight.tvName = (TextView) convertView.findViewById(R.id.msg_audio_right_name_id);// 名字
			viewHolderAudioRight.tvAudioRightSendFailed = (TextView) convertView.findViewById(R.id.tvAudioRightSendFailed);// 发送失败
			viewHolderAudioRight.pbAudioRightSending = (ProgressBar) convertView.findViewById(R.id.pbAudioRightSending);// 正在发送
			break;
		case VALUE_PIC_LEFT:
			viewHolderPicLeft.right_chat_time = (TextView) convertView.findViewById(R.id.msg_pic_left_time_id);// 聊天时间
			viewHolderPicLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_pic_left_icon_id);// 发送者头像
			viewHolderPicLeft.tvName = (TextView) convertView.findViewById(R.id.msg_pic_left_name_id);// 发送者姓名
			viewHolderPicLeft.ivPic = (ImageView) convertView.findViewById(R.id.msg_pic_left_pic_id);// 图片
			break;
		case VALUE_PIC_RIGHT:
			viewHolderPicRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_pic_right_time_id);// 聊天时间
			viewHolderPicRight.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_pic_right_icon_id);// 发送者头像
			viewHolderPicRight.ivPic = (ImageView) convertView.findViewById(R.id.msg_pic_right_pic_id);// 图片
			viewHolderPicRight.tvName = (TextView) convertView.findViewById(R.id.msg_pic_right_name_id);// 发送者姓名
			viewHolderPicRight.tvPicRightSendFailed = (TextView) convertView.findViewById(R.id.tvPicRightSendFailed);// 发送失败
			viewHolderPicRight.pbPicRightSending = (ProgressBar) convertView.findViewById(R.id.pbPicRightSending);// 正在发送
			break;
		case VALUE_ACTIVITY:
			viewHolderActivity.msg_activity_title_id = (TextView) convertView.findViewById(R.id.msg_activity_title_id);// 标题
			viewHolderActivity.msg_activity_from_id = (TextView) convertView.findViewById(R.id.msg_activity_from_id);// 从哪个学校来
			viewHolderActivity.msg_activity_button_id = (TextView) convertView.findViewById(R.id.msg_activity_button_id);// 点击查看详情
			viewHolderActivity.msg_activity_time_id = (TextView) convertView.findViewById(R.id.msg_activity_time_id);// 消息接收时间
			viewHolderActivity.msg_activity_content_id = (TextView) convertView.findViewById(R.id.msg_activity_content_id);// 消息内容
			break;
		case VALUE_RECIPES:
			viewHolderRecipes.msg_shipu_title_id = (TextView) convertView.findViewById(R.id.msg_shipu_title_id);// 标题
			viewHolderRecipes.msg_shipu_from_id = (TextView) convertView.findViewById(R.id.msg_shipu_from_id);// 从哪个学校来
			viewHolderRecipes.msg_shipui_button_id = (TextView) convertView.findViewById(R.id.msg_shipu_button_id);// 点击查看详情
			viewHolderRecipes.msg_shipu_time_id = (TextView) convertView.findViewById(R.id.msg_shipu_time_id);// 消息接收时间
			viewHolderRecipes.msg_shipu_content_id = (TextView) convertView.findViewById(R.id.msg_shipu_content_id);// 消息内容
			break;
		case VALUE_SHARE_DOC:
			viewHolderShareDoc.msg_share_title_id = (TextView) convertView.findViewById(R.id.msg_share_title_id);// 标题
			viewHolderShareDoc.msg_share_from_id = (TextView) convertView.findViewById(R.id.msg_share_from_id);// 从哪个学校来
			viewHolderShareDoc.msg_share_button_id = (TextView) convertView.findViewById(R.id.msg_share_button_id);// 点击查看详情
			viewHolderShareDoc.msg_share_time_id = (TextView) convertView.findViewById(R.id.msg_share_time_id);// 消息接收时间
			viewHolderShareDoc.msg_share_content_id = (TextView) convertView.findViewById(R.id.msg_share_content_id);// 消息内容
			break;
		case VALUE_SHARE_PIC:
			viewHolderSharePic.msg_share_pic_size_string_id = (TextView) convertView.findViewById(R.id.msg_share_pic_size_string_id);// 新照片
			viewHolderSharePic.msg_share_pic_person_id = (TextView) convertView.findViewById(R.id.msg_share_pic_person_id);// 来自哪个人
			viewHolderSharePic.msg_share_pic_content_id = (TextView) convertView.findViewById(R.id.msg_share_pic_content_id);// 内容
			viewHolderSharePic.msg_share_pic_button_id = (TextView) convertView.findViewById(R.id.msg_share_pic_button_id);// 点击查看详情
			viewHolderSharePic.msg_share_pic_time_id = (TextView) convertView.findViewById(R.id.msg_share_pic_time_id);// 消息接收时间
			viewHolderSharePic.gv = (GridView) convertView.findViewById(R.id.gv);// 四张显示的图
			break;
		case VALUE_CLASS_DYNAMIC:
			viewHolderClassDynamic.msg_banquandongtai_title_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_title_id);// 标题
			viewHolderClassDynamic.msg_banquandongtai_from_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_from_id);// 来自哪个人
			viewHolderClassDynamic.msg_banquandongtai_button_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_button_id);// 点击查看详情
			viewHolderClassDynamic.msg_banquandongtai_time_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_time_id);// 消息接收时间
			viewHolderClassDynamic.msg_banquandongtai_content_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_content_id);// 内容
			viewHolderClassDynamic.msg_banquandongtai_gv = (GridView) convertView.findViewById(R.id.msg_banquandongtai_gv_id);// 照片集
			break;
		case VALUE_VOTE:
			viewHolderVote.msg_vote_title_id = (TextView) convertView.findViewById(R.id.msg_vote_title_id);// 标题
			viewHolderVote.msg_vote_from_id = (TextView) convertView.findViewById(R.id.msg_vote_from_id);// 从哪个学校来
			viewHolderVote.msg_vote_button_id = (TextView) convertView.findViewById(R.id.msg_vote_button_id);// 点击查看详情
			viewHolderVote.msg_vote_time_id = (TextView) convertView.findViewById(R.id.msg_vote_time_id);// 消息接收时间
			viewHolderVote.msg_vote_content_id = (TextView) convertView.findViewById(R.id.msg_vote_content_id);// 消息内容
			break;
		case VALUE_WELCOME:
			viewHolderWelcome.tvWelcome = (TextView) convertView.findViewById(R.id.tvWelcome);// 欢迎语
			break;
		case VALUE_HOMEWORK:
			viewHolderHomework.msg_homework_button_id = (TextView) convertView.findViewById(R.id.msg_homework_button_id);
			viewHolderHomework.msg_homework_content_id = (TextView) convertView.findViewById(R.id.msg_homework_content_id);
			viewHolderHomework.msg_homework_from_id = (TextView) convertView.findViewById(R.id.msg_homework_from_id);
			viewHolderHomework.msg_homework_time_id = (TextView) convertView.findViewById(R.id.msg_vote_time_id);// 消息接收时间
			viewHolderHomework.msg_homework_title_id = (TextView) convertView.findViewById(R.id.msg_homework_title_id);
			break;
		case VALUE_SHOWHOMEWORK:
			viewHolderShowHomeWork.msg_showhomework_pic_button_id = (TextView) convertView.findViewById(R.id.msg_showhomework_button_id);
			viewHolderShowHomeWork.gv_showhomework = (GridView) convertView.findViewById(R.id.gv_showhomework);
			viewHolderShowHomeWork.msg_showhomework_pic_content_id = (TextView) convertView.findViewById(R.id.msg_showhomework_content_id);
			viewHolderShowHomeWork.msg_showhomework_pic_person_id = (TextView) convertView.findViewById(R.id.msg_showhomework_person_id);
			viewHolderShowHomeWork.msg_showhomework_pic_size_string_id = (TextView) convertView.findViewById(R.id.msg_showhomework_size_string_id);
			viewHolderShowHomeWork.msg_showhomework_pic_time_id = (TextView) convertView.findViewById(R.id.msg_showhomework_time_id);
			break;
		case VALUE_MSGNOTIFY:
			viewHolderMsgNotify.msg_msgnotify_button_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_button_id);
			viewHolderMsgNotify.msg_msgnotify_content_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_content_id);
			viewHolderMsgNotify.msg_msgnotify_from_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_from_id);
			viewHolderMsgNotify.msg_msgnotify_time_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_time_id);
			viewHolderMsgNotify.msg_msgnotify_title_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_title_id);
			break;

		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param position
	 * @param viewType
	 * @param resultMsg
	 */
	private void bindData(int position, int viewType, SendGroupsMsgBean resultMsg) {
		// Called only from getView after the matching holder is set; a type with no case binds
		// nothing.
		switch (viewType) {
		case VALUE_TEXT_LEFT:
			BindDataTextLeft(position, resultMsg);
			break;
		case VALUE_TEXT_RIGHT:
			BindDataTextRight(position, resultMsg);
			break;
		case VALUE_AUDIO_LEFT:
			BindDataAudioLeft(position, resultMsg);
			break;
		case VALUE_AUDIO_RIGHT:
			BindDataAudioRight(position, resultMsg);
			break;
		case VALUE_PIC_LEFT:
			BindDataPicLeft(position, resultMsg);
			break;
		case VALUE_PIC_RIGHT:
			BindDataPicRight(position, resultMsg);
			break;
		case VALUE_ACTIVITY:
			BindDataActivity(position, resultMsg);
			break;
		case VALUE_RECIPES:
			BindDataRecipes(position, resultMsg);
			break;
		case VALUE_SHARE_DOC:
			BindDataShareDoc(position, resultMsg);
			break;
		case VALUE_SHARE_PIC:
			BindDataSharePic(position, resultMsg);
			break;
		case VALUE_CLASS_DYNAMIC:
			BindDataClassDynamic(position, resultMsg);
			break;
		case VALUE_VOTE:
			BindDataVote(position, resultMsg);
			break;
		case VALUE_WELCOME:
			BindDataWelcome(position, resultMsg);
			break;
		case VALUE_HOMEWORK:
			BindDataHomeWork(position, resultMsg);
			break;
		case VALUE_SHOWHOMEWORK:
			BindDataShowHomeWork(position, resultMsg);
			break;
		case VALUE_MSGNOTIFY:
			BindDataMsgNotify(position, resultMsg);
			break;
		}
	}

	/**
	 * 绑定老师通知数据
	 */
	private void BindDataMsgNotify(int position, SendGroupsMsgBean resultMsg) {
		// The title is the fixed label "新通知"; the from line joins the sender name and the role
		// suffix, so a sender of type 2 named X reads "X (家长)".
		viewHolderMsgNotify.msg_msgnotify_title_id.setText("新通知");
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderMsgNotify.msg_msgnotify_time_id, date);
		viewHolderMsgNotify.msg_msgnotify_from_id.setText(resultMsg.getSenderName() + getRoleName(resultMsg));
		viewHolderMsgNotify.msg_msgnotify_content_id.setText(resultMsg.getContent());
		// The bean is stored as the button's tag because MessageListener reads it back from the
		// clicked view to decide which screen to open.
		viewHolderMsgNotify.msg_msgnotify_button_id.setOnClickListener(mMessageListener);
		viewHolderMsgNotify.msg_msgnotify_button_id.setTag(resultMsg);

	}

	/**
	 * 绑定作业消息
	 */
	private void BindDataHomeWork(int position, SendGroupsMsgBean resultMsg) {
		// Same card shape as the teacher notice, with the fixed title "新作业"; MessageListener
		// routes it by messageType 20.
		viewHolderHomework.msg_homework_title_id.setText("新作业");
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderHomework.msg_homework_time_id, date);// 时间
		viewHolderHomework.msg_homework_from_id.setText(resultMsg.getSenderName() + getRoleName(resultMsg));// 来自
		viewHolderHomework.msg_homework_content_id.setText(resultMsg.getContent());// 内容
		viewHolderHomework.msg_homework_button_id.setOnClickListener(mMessageListener);
		viewHolderHomework.msg_homework_button_id.setTag(resultMsg);
	}

	/**
	 * 绑定展示作业成果
	 */
	private void BindDataShowHomeWork(int position, SendGroupsMsgBean resultMsg) {
		// Thumbnails feed the grid and originals the image pager, kept at the same index so a tap
		// on grid position p opens original p.
		List<String> lstPic = new ArrayList<String>();
		List<String> lstbigPic = new ArrayList<String>();
		List<Image> msgImages = resultMsg.getImages();
		// Every image is shown here, not only the first four as in the shared photo and class feed
		// cards; with a null or empty image list none of this row's views are set.
		if (msgImages != null && msgImages.size() > 0) {
			for (int i = 0; i < msgImages.size(); i++) {
				lstPic.add(msgImages.get(i).getThumb());
				lstbigPic.add(msgImages.get(i).getOriginal());
			}
			// Sender type 1 labels the card "优秀作业" and any other type "作业成果"; the count is the
			// full image count, so six images give "作业成果 (6张)".
			if (resultMsg.getSenderType() == 1) {
				viewHolderShowHomeWork.msg_showhomework_pic_size_string_id.setText("优秀作业 (" + lstPic.size() + "张)");
			} else {
				viewHolderShowHomeWork.msg_showhomework_pic_size_string_id.setText("作业成果 (" + lstPic.size() + "张)");
			}
			viewHolderShowHomeWork.msg_showhomework_pic_content_id.setText(resultMsg.getContent());
			// The content text is set, then its view is hidden.
			viewHolderShowHomeWork.msg_showhomework_pic_content_id.setVisibility(View.GONE);
			viewHolderShowHomeWork.msg_showhomework_pic_person_id.setText("来自：" + resultMsg.getSenderName() + getRoleName(resultMsg));
			viewHolderShowHomeWork.msg_showhomework_pic_button_id.setTag(resultMsg);
			viewHolderShowHomeWork.msg_showhomework_pic_button_id.setOnClickListener(mMessageListener);
			Date date = DateUtil.getDate(resultMsg.getDt());
			showTimeView(false, viewHolderShowHomeWork.msg_showhomework_pic_time_id, date);
			SharePicGridViewAdapter adapter = new SharePicGridViewAdapter(mContext, lstPic);
			viewHolderShowHomeWork.gv_showhomework.setAdapter(adapter);
			viewHolderShowHomeWork.gv_showhomework.setOnItemClickListener(new GridViewOnItemClickListener(lstbigPic));

		}

	}

	/**
	 * 绑定班级动态
	 */
	private void BindDataClassDynamic(int position, SendGroupsMsgBean resultMsg) {
		// Time, sender and content go through the same helpers as chat rows, so showTextContent
		// turns emoji tags in the feed text into images.
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderClassDynamic.msg_banquandongtai_time_id, date);// 时间
		viewHolderClassDynamic.msg_banquandongtai_from_id.setText(resultMsg.getSenderName() + getRoleName(resultMsg));// 来自
		showTextContent(resultMsg.getContent(), viewHolderClassDynamic.msg_banquandongtai_content_id);
		viewHolderClassDynamic.msg_banquandongtai_button_id.setTag(resultMsg);
		viewHolderClassDynamic.msg_banquandongtai_button_id.setOnClickListener(mMessageListener);
		List<String> lstPic = new ArrayList<String>();
		List<String> lstBigPic = new ArrayList<String>();
		List<Image> msgImages = resultMsg.getImages();
		// With no images, the grid is given an empty adapter and no click targets.
		if (msgImages != null && msgImages.size() > 0) {
			// At most four thumbnails are shown: seven images give four entries in each list, two
			// images give two.
			if (msgImages.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					String thumb = msgImages.get(i).getThumb();
					String original = msgImages.get(i).getOriginal();
					lstPic.add(thumb);
					lstBigPic.add(original);
				}
			} else {
				for (int i = 0; i < msgImages.size(); i++) {
					String thumb = msgImages.get(i).getThumb();
					String original = msgImages.get(i).getOriginal();
					lstPic.add(thumb);
					lstBigPic.add(original);
				}
			}
			SharePicGridViewAdapter adapter = new SharePicGridViewAdapter(mContext, lstPic);
			viewHolderClassDynamic.msg_banquandongtai_gv.setAdapter(adapter);
			viewHolderClassDynamic.msg_banquandongtai_gv.setOnItemClickListener(new GridViewOnItemClickListener(lstBigPic));

		} else {
			viewHolderClassDynamic.msg_banquandongtai_gv.setAdapter(new SharePicGridViewAdapter(mContext, lstPic));
			viewHolderClassDynamic.msg_banquandongtai_gv.setOnItemClickListener(null);
		}

	}

	/**
	 * 绑定食谱数据
	 */
	private void BindDataRecipes(int position, SendGroupsMsgBean resultMsg) {
		viewHolderRecipes.msg_shipu_title_id.setText(resultMsg.getTitle());// 标题
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderRecipes.msg_shipu_time_id, date);// 时间
		viewHolderRecipes.msg_shipu_from_id.setText(resultMsg.getSenderName() + getRoleName(resultMsg));// 来自
		viewHolderRecipes.msg_shipu_content_id.setText(resultMsg.getContent());// 内容
		viewHolderRecipes.msg_shipui_button_id.setTag(resultMsg);
		viewHolderRecipes.msg_shipui_button_id.setOnClickListener(mMessageListener);
	}

	/**
	 * 绑定投票数据
	 */
	private void BindDataVote(int position, SendGroupsMsgBean resultMsg) {
		// A null title falls back to "投票消息"; an empty title stays empty.
		viewHolderVote.msg_vote_title_id.setText(resultMsg.getTitle() == null ? "投票消息" : resultMsg.getTitle());// 标题
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderVote.msg_vote_time_id, date);// 时间
		viewHolderVote.msg_vote_from_id.setText((resultMsg.getSenderName() + getRoleName(resultMsg)));// 来自
		viewHolderVote.msg_vote_content_id.setText(resultMsg.getContent());// 内容
		viewHolderVote.msg_vote_button_id.setOnClickListener(mMessageListener);
		viewHolderVote.msg_vote_button_id.setTag(resultMsg);
	}

	/**
	 * 绑定文档分享数据
	 */
	private void BindDataShareDoc(int position, SendGroupsMsgBean resultMsg) {
		viewHolderShareDoc.msg_share_title_id.setText(resultMsg.getTitle());// 标题
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderShareDoc.msg_share_time_id, date);// 时间
		// Unlike the other cards, the from line here is prefixed with "来自" without a colon.
		viewHolderShareDoc.msg_share_from_id.setText("来自" + resultMsg.getSenderName() + getRoleName(resultMsg));// 来自
		viewHolderShareDoc.msg_share_content_id.setText(resultMsg.getContent());// 内容
		viewHolderShareDoc.msg_share_button_id.setTag(resultMsg);
		viewHolderShareDoc.msg_share_button_id.setOnClickListener(mMessageListener);
	}

	/**
	 * 绑定班级分享照片数据
	 */
	private void BindDataSharePic(int position, SendGroupsMsgBean resultMsg) {
		// Thumbnails are capped at four as in the class feed, and the label counts the capped
		// list, so nine images show "新照片 (4张)".
		List<String> lstPic = new ArrayList<String>();
		List<String> lstBigPic = new ArrayList<String>();
		List<Image> msgImages = resultMsg.getImages();
		// With a null or empty image list, none of this row's views are set.
		if (msgImages != null && msgImages.size() > 0) {
			if (msgImages.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					String thumb = msgImages.get(i).getThumb();
					String original = msgImages.get(i).getOriginal();
					lstPic.add(thumb);
					lstBigPic.add(original);
				}
			} else {
				for (int i = 0; i < msgImages.size(); i++) {
					String thumb = msgImages.get(i).getThumb();
					String original = msgImages.get(i).getOriginal();
					lstPic.add(thumb);
					lstBigPic.add(original);
				}
			}
			viewHolderSharePic.msg_share_pic_size_string_id.setText("新照片 (" + lstPic.size() + "张)");
			viewHolderSharePic.msg_share_pic_content_id.setText(resultMsg.getContent());
			viewHolderSharePic.msg_share_pic_person_id.setText("来自：" + resultMsg.getSenderName() + getRoleName(resultMsg));
			viewHolderSharePic.msg_share_pic_button_id.setTag(resultMsg);
			viewHolderSharePic.msg_share_pic_button_id.setOnClickListener(mMessageListener);
			Date date = DateUtil.getDate(resultMsg.getDt());
			showTimeView(false, viewHolderSharePic.msg_share_pic_time_id, date);
			SharePicGridViewAdapter adapter = new SharePicGridViewAdapter(mContext, lstPic);
			viewHolderSharePic.gv.setAdapter(adapter);
			viewHolderSharePic.gv.setOnItemClickListener(new GridViewOnItemClickListener(lstBigPic));

		}

	}

	/**
	 * 绑定活动通知数据
	 */
	private void BindDataActivity(int position, SendGroupsMsgBean resultMsg) {
		viewHolderActivity.msg_activity_title_id.setText(resultMsg.getTitle());// 标题
		Date date = DateUtil.getDate(resultMsg.getDt());
		showTimeView(false, viewHolderActivity.msg_activity_time_id, date);// 时间
		viewHolderActivity.msg_activity_from_id.setText(resultMsg.getSenderName() + getRoleName(resultMsg));// 来自
		viewHolderActivity.msg_activity_content_id.setText(resultMsg.getContent());// 内容
		viewHolderActivity.msg_activity_button_id.setTag(resultMsg);// 标记Tag传递SendGroupsMsgBean
		viewHolderActivity.msg_activity_button_id.setOnClickListener(mMessageListener);
	}

	/**
	 * 绑定欢迎语数据
	 */
	private void BindDataWelcome(int position, SendGroupsMsgBean resultMsg) {
		// Only the group name is shown, followed by "欢迎您！".
		viewHolderWelcome.tvWelcome.setText(resultMsg.getGroupName() + "欢迎您！");
	}

	/**
	 * 绑定图片数据-右边消息
	 */
	private void BindDataPicRight(int position, SendGroupsMsgBean resultMsg) {
		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		// nearPrevious true means the message is within the interval of the previous one, so the
		// time label is hidden.
		if (nearPrevious == true) {

			viewHolderPicRight.right_chat_time.setVisibility(View.GONE);
		} else {
			// showTimeView is called with false here, so it decides only by whether the date
			// formats to a non-empty string.
			showTimeView(nearPrevious, viewHolderPicRight.right_chat_time, date);
		}
		// Name, role and avatar come from the current user's role rather than from the message,
		// since right rows show the user's own messages.
		viewHolderPicRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleNameForType(BaseApplication.getRole().getUserType()));
		imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(), viewHolderPicRight.civIcon, options);
		// Only the first image of the message is displayed.
		showImageView(resultMsg.getImages(), viewHolderPicRight.ivPic, 1);

		// isSending drives the status widgets: -1 shows the progress bar, 0 shows the failed
		// label, 1 hides both, and any other value leaves them as the recycled row had them.
		switch (resultMsg.getIsSending()) {
		case -1:
			viewHolderPicRight.pbPicRightSending.setVisibility(View.VISIBLE);
			viewHolderPicRight.tvPicRightSendFailed.setVisibility(View.GONE);
			break;
		case 0:
			viewHolderPicRight.pbPicRightSending.setVisibility(View.GONE);
			viewHolderPicRight.tvPicRightSendFailed.setVisibility(View.VISIBLE);
			viewHolderPicRight.tvPicRightSendFailed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 1:
			viewHolderPicRight.pbPicRightSending.setVisibility(View.GONE);
			viewHolderPicRight.tvPicRightSendFailed.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定语音数据-右边设备
	 */
	private void BindDataAudioRight(int position, SendGroupsMsgBean resultMsg) {
		// Stores msgType on the play icon under a resource-id key, so it stays apart from the
		// plain tag that playAudioView sets on the same view.
		viewHolderAudioRight.ivPlay.setTag(R.drawable.chat_item_audio_left_icon, resultMsg.getMsgType());
		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		if (nearPrevious == true) {
			viewHolderAudioRight.right_chat_time.setVisibility(View.GONE);
		} else {
			showTimeView(nearPrevious, viewHolderAudioRight.right_chat_time, date);
		}
		// Only the first audio is used; with no audio, the length label keeps its previous text
		// and the bubble its previous width.
		if (resultMsg.getAudios() != null && resultMsg.getAudios().size() > 0) {
			Audio audio = resultMsg.getAudios().get(0);
			// Passes null for the unread label; right-hand audio has msgType "0", and in
			// playAudioView that value takes the branch that never touches the label.
			showAudios(resultMsg, audio, viewHolderAudioRight.ivPlay, viewHolderAudioRight.llAudio, null, resultMsg.getMsgType());
			int audioLength = audio.getDuration();
			int audioTime = 0;
			// Durations from 200 up are taken as milliseconds and shown in whole seconds, smaller
			// ones as seconds: 4500 shows 4" and 12 shows 12".
			if (audioLength >= 200) {// 如果其长度大于等于200将设置成秒长度
				audioTime = audioLength / 1000;
				viewHolderAudioRight.tvAudioLength.setText(audioTime + "\"");
			} else {
				audioTime = audioLength;
				viewHolderAudioRight.tvAudioLength.setText(audioTime + "\"");
			}

			// The bubble is sized from the same seconds value shown in the label, so 4500 passes 4
			// to setAudioWidth.
			setAudioWidth(viewHolderAudioRight.llAudio, audioTime);
		}
		viewHolderAudioRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleNameForType(BaseApplication.getRole().getUserType()));
		viewHolderAudioRight.tvAudioLength.setVisibility(View.VISIBLE);
		imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(), viewHolderAudioRight.civIcon, options);
		switch (resultMsg.getIsSending()) {
		case -1:
			viewHolderAudioRight.pbAudioRightSending.setVisibility(View.VISIBLE);
			viewHolderAudioRight.tvAudioRightSendFailed.setVisibility(View.GONE);
			break;
		case 0:
			viewHolderAudioRight.pbAudioRightSending.setVisibility(View.GONE);
			viewHolderAudioRight.tvAudioRightSendFailed.setVisibility(View.VISIBLE);
			viewHolderAudioRight.tvAudioRightSendFailed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 1:
			viewHolderAudioRight.pbAudioRightSending.setVisibility(View.GONE);
			viewHolderAudioRight.tvAudioRightSendFailed.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定语音数据-育管家
	 */
	private void BindDataAudioLeft(int position, SendGroupsMsgBean resultMsg) {
		viewHolderAudioLeft.ivPlay.setTag(R.drawable.chat_item_audio_left_icon, resultMsg.getMsgType());
		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		if (nearPrevious == true) {
			viewHolderAudioLeft.left_chat_time.setVisibility(View.GONE);
		} else {
			showTimeView(nearPrevious, viewHolderAudioLeft.left_chat_time, date);
		}
		if (resultMsg.getAudios() != null && resultMsg.getAudios().size() > 0) {
			Audio audio = resultMsg.getAudios().get(0);
			showAudios(resultMsg, audio, viewHolderAudioLeft.ivPlay, viewHolderAudioLeft.llAudio, viewHolderAudioLeft.tvReaded, resultMsg.getMsgType());
			int audioLength = audio.getDuration();
			int audioTime = 0;
			if (audioLength >= 200) {// 如果其长度大于等于200将设置成秒长度
				audioTime = audioLength / 1000;
				viewHolderAudioLeft.tvAudioLength.setText(audioTime + "\"");
			} else {
				audioTime = audioLength;
				viewHolderAudioLeft.tvAudioLength.setText(audioTime + "\"");
			}
			setAudioWidth(viewHolderAudioLeft.llAudio, audioTime);
			// isreadaudio 0 means the clip has not been played and the unread mark shows;
			// playAudioView sets it to 1 and hides the mark.
			if (resultMsg.getIsreadaudio() == 0) {
				viewHolderAudioLeft.tvReaded.setVisibility(View.VISIBLE);
			} else {
				viewHolderAudioLeft.tvReaded.setVisibility(View.GONE);
			}

		}

		viewHolderAudioLeft.tvAudioLength.setVisibility(View.VISIBLE);
		viewHolderAudioLeft.tvName.setText(resultMsg.getSenderName() + getRoleName(resultMsg));
		// Left rows take the avatar and name from the message's sender, not from the current user.
		imageLoader.displayImage(resultMsg.getSenderThumb(), viewHolderAudioLeft.civIcon, options);
	}

	/**
	 * 绑定图片数据-育管家左边消息
	 */
	private void BindDataPicLeft(int position, SendGroupsMsgBean resultMsg) {

		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		if (nearPrevious == true) {
			viewHolderPicLeft.right_chat_time.setVisibility(View.GONE);
		} else {
			showTimeView(nearPrevious, viewHolderPicLeft.right_chat_time, date);
		}
		viewHolderPicLeft.tvName.setText(resultMsg.getSenderName() + getRoleName(resultMsg));
		imageLoader.displayImage(resultMsg.getSenderThumb(), viewHolderPicLeft.civIcon, options);
		// showImageView first resets the picture to the default image, so a recycled row does not
		// keep the previous picture.
		showImageView(resultMsg.getImages(), viewHolderPicLeft.ivPic, 1);
	}

	/**
	 * 绑定文本数据-老师,群组，班级，家长（左边）
	 */
	private void BindDataTextLeft(int position, SendGroupsMsgBean resultMsg) {
		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		if (nearPrevious == true) {
			viewHolderTextLeft.right_chat_time.setVisibility(View.GONE);
		} else {
			showTimeView(nearPrevious, viewHolderTextLeft.right_chat_time, date);
		}
		imageLoader.displayImage(resultMsg.getSenderThumb(), viewHolderTextLeft.civIcon, options);
		viewHolderTextLeft.tvName.setText(resultMsg.getSenderName() + getRoleName(resultMsg));
		// Text goes through showTextContent so emoji tags become images and media markers become
		// spaces.
		showTextContent(resultMsg.getContent(), viewHolderTextLeft.tvText);// 内容
	}

	/**
	 * 绑定文本数据-device右边消息
	 */
	private void BindDataTextRight(int position, SendGroupsMsgBean resultMsg) {
		// 判断如果小于两分钟 不显示时间 如果大于就显示时间
		boolean nearPrevious = isNearPreviousMessage(position, resultMsg);
		Date date = DateUtil.getDate(resultMsg.getDt());
		if (nearPrevious == true) {
			viewHolderTextRight.right_chat_time.setVisibility(View.GONE);
		} else {
			showTimeView(nearPrevious, viewHolderTextRight.right_chat_time, date);
		}
		imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(), viewHolderTextRight.civIcon, options);
		viewHolderTextRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleNameForType(BaseApplication.getRole().getUserType()));
		showTextContent(resultMsg.getContent(), viewHolderTextRight.tvText);// 内容
		switch (resultMsg.getIsSending()) {
		case -1:
			viewHolderTextRight.pbTextRightSending.setVisibility(View.VISIBLE);
			viewHolderTextRight.tvTextRightSendFailed.setVisibility(View.GONE);
			break;
		case 0:
			viewHolderTextRight.pbTextRightSending.setVisibility(View.GONE);
			viewHolderTextRight.tvTextRightSendFailed.setVisibility(View.VISIBLE);
			viewHolderTextRight.tvTextRightSendFailed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 1:
			viewHolderTextRight.pbTextRightSending.setVisibility(View.GONE);
			viewHolderTextRight.tvTextRightSendFailed.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断当前消息与上一条消息的间隔是否在两分钟内（是则不显示时间）
	 * 
	 * @param position
	 * @param resultMsg
	 */
	private boolean isNearPreviousMessage(int position, SendGroupsMsgBean resultMsg) {
		// Both times are formatted to strings with DateUtil and compared by
		// DateUtil.isIntervalTwoMinute; only the previous item's dt is copied into a new bean
		// before it is formatted.
		String currentSendTime = DateUtil.dateToString(DateUtil.getDate(resultMsg.getDt()));
		Date date = DateUtil.getDate(resultMsg.getDt());
		// The first row has no predecessor, so it returns false and its time label shows whenever
		// the date formats to a non-empty string.
		if (position > 0) {
			Object object = getItem(position - 1);
			SendGroupsMsgBean newsgbean = null;
			if (object instanceof SendGroupsMsgBean) {
				SendGroupsMsgBean rMsg = (SendGroupsMsgBean) object;
				newsgbean = new SendGroupsMsgBean();
				newsgbean.setDt(rMsg.getDt());
			}

			String preSendTime = DateUtil.dateToString(DateUtil.getDate(newsgbean.getDt()));
			return DateUtil.isIntervalTwoMinute(preSendTime, currentSendTime);

		}
		return false;
	}

	/**
	 * 显示图片
	 * 
	 * @param lImages
	 * @param iv
	 * @param type
	 */
	private void showImageView(List<Image> lImages, ImageView iv, int type) {
		// The default image is set first so that a recycled row never keeps the previous message's
		// picture while loading.
		iv.setImageResource(R.drawable.default_image);
		if (lImages != null && lImages.size() > 0) {
			Image image = lImages.get(0);
			String thumbPath = image.getThumb();
			final String showPath = image.getOriginal();
			String filePath = image.getFilePath();
			// A local file, when present, is decoded and shown at once with the view sized to it;
			// a thumbnail URL then loads over it, and onLoadingComplete resizes the view again to
			// the downloaded bitmap.
			if (!StringUtil.isEmpty(filePath)) {
				// decodeFile returns null for a missing or undecodable file, leaving only the
				// default image and any thumbnail load.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null) {
					adjustImageView(iv, bitmap);
					iv.setImageBitmap(bitmap);
				}
			}
			if (!StringUtil.isEmpty(thumbPath)) {
				imageLoader.displayImage(thumbPath, iv, this);
			}
			iv.setVisibility(View.VISIBLE);
			// A tap opens the original through the two-argument showPicByUrl, and only when the
			// original path is non-empty.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(showPath)) {
						showPicByUrl(mContext, showPath);
					}
				}
			});
			// Returning true consumes long presses so they do not reach the list row.
			iv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		} else {
			// With no image, the picture view is removed from the layout.
			iv.setVisibility(View.GONE);
		}
	}

	public void stopPlayAudio() {
		// Public so the owning screen can stop playback; nothing happens when no clip is playing.
		if (mAudioUtility.getAudioOnPlay() != null) {
			mAudioUtility.stopPlayAudio();
		}
	}

	/**
	 * 显示时间
	 * 
	 * @param nearPrevious
	 * @param tv
	 * @param time
	 */
	private void showTimeView(boolean nearPrevious, TextView tv, Date time) {
		String timeString = "";
		// nearPrevious true hides the label. Otherwise it is hidden only if the date formats to an
		// empty string.
		if (nearPrevious) {
			tv.setVisibility(View.GONE);
		} else {
			// dateToString only decides visibility; the shown text comes from
			// DateUtil.getModularizationDate.
			timeString = DateUtil.dateToString(time);
			if (StringUtil.isEmpty(timeString)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(DateUtil.getModularizationDate(time));
			}
		}
	}

	/**
	 * 显示内容
	 * 
	 * @param content
	 * @param tv
	 */
	private void showTextContent(String content, TextView tv) {
		// The emoji path runs only when content contains both "<f" and ">". Otherwise the media
		// markers become spaces and the plain text is set, and null content leaves the view
		// unchanged.
		if (content != null && content.contains("<f") && content.contains(">")) {
			tv.setText("");
			// "[音频]" and "[图片]" become one space each in the working copy format, while the tag
			// search below runs on the original content.
			String format = content.replace("[音频]", " ");// 将音频标记替换掉
			format = format.replace("[图片]", " ");// 将图片标记替换掉
			List<Object> elements = new ArrayList<Object>();
			List<String> list = new ArrayList<String>();
			// The regex only counts the tags; each loop pass consumes one tag from format and cuts
			// exactly six characters as that tag, which fits the shape "<f" plus three characters
			// plus ">".
			Pattern p = Pattern.compile("<f[\\w]*>");
			Matcher m = p.matcher(content);
			while (m.find()) {
				list.add(m.group());
			}
			for (int i = 0; i < list.size(); i++) {
				// Example: "hi<f001>there" has one tag. format does not start with "<f", so "hi"
				// is split off, then "<f001>", and because this is the last tag the rest "there"
				// is added, giving ["hi", "<f001>", "there"].
				if (format.startsWith("<f")) {
					// 作为表情图片处理
					String image = format.substring(0, 6);// 截取前6个字符
					elements.add(image);
					format = format.substring(6, format.length());
					// After a leading tag, text up to the next tag is added, or the whole
					// remainder when no further tag follows; when another tag follows at once
					// nothing is added and the next pass takes it.
					if (format.length() > 0 && !format.startsWith("<f")) {
						if (format.contains("<f") && format.contains(">")) {
							// 作为文本处理
							int startimpos = format.indexOf("<f");
							String nextString = format.substring(0, startimpos);
							elements.add(nextString);
							format = format.substring(startimpos, format.length());
						} else {
							elements.add(format);
						}

					}
				} else {
					// 作为文本处理
					int startimpos = format.indexOf("<f");
					String nextString = format.substring(0, startimpos);
					elements.add(nextString);
					// The text before the next tag is added and the tag cut off as six characters;
					// leftover text is added here only on the last tag.
					format = format.substring(startimpos, format.length());

					String endstring = format.substring(0, 6);
					elements.add(endstring);
					// 减6得到剩下的String
					format = format.substring(6, format.length());
					if (i == list.size() - 1 && format.length() > 0) {
						elements.add(format);
					}

				}
			}

			// temps stays parallel to elements: null for text pieces and the emoji result for
			// tags.
			List<Object> temps;
			temps = new ArrayList<Object>();
			for (int i = 0; i < elements.size(); i++) {
				temps.add(null);
			}
			for (int i = 0; i < elements.size(); i++) {
				if (elements.get(i).toString().startsWith("<f")) {
					// For "<f001>", removing the angle brackets gives "f001" and substring(1, 4)
					// gives the name "001" passed to emoji.getImg.
					String str = elements.get(i).toString().replace("<", "").replace(">", "");
					String imgName = str.substring(1, 4);
					temps.set(i, emoji.getImg(this.mContext, imgName));
				}
				LogUtil.showLog("mesitem", "-------->" + elements.get(i).toString());
			}

			// 表情图片处理
			for (int i = 0; i < temps.size(); i++) {
				// Tags are replaced by their emoji results while text pieces stay strings; each
				// element is then appended cast to CharSequence, so emoji.getImg's result is used
				// as one.
				if (temps.get(i) != null) {
					elements.set(i, temps.get(i));
				}
			}
			for (int i = 0; i < elements.size(); i++) {
				// The view was cleared before parsing, so these appends build the whole message in
				// order.
				tv.append((CharSequence) elements.get(i));
			}
			// When the content ends with a tag, a space is appended after the final emoji.
			String lastChar = content.substring((content.length() - 1), content.length());
			if (lastChar.equalsIgnoreCase(">")) {
				// 最后一个字符是 >
				tv.append(" ");// 添加一个空格
			}
		} else {
			if (content != null) {
				content = content.replace("[音频]", " ");// 将音频标记替换掉
				content = content.replace("[图片]", " ");// 将图片标记替换掉
				tv.setText(content);
			}
		}
	}

	/**
	 * 显示音频
	 * 
	 * @param msgbean
	 * @param audio
	 * @param playAudio
	 * @param llAudio
	 * @param tvReaded
	 * @param type
	 */
	private void showAudios(final SendGroupsMsgBean msgbean, final Audio audio, final ImageView playAudio, final LinearLayout llAudio, final TextView tvReaded, final String type) {

		// The bubble, not the icon, takes the tap; with a null audio the play icon is hidden and
		// no listener is set.
		if (audio != null) {
			llAudio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uri is read from the audio at tap time; tvReaded, the bean and type are
					// the ones captured in this bind, and a recycled row replaces the listener on
					// its next bind.
					playAudioView(tvReaded, msgbean, playAudio, type, audio.getUri());
				}

			});
			playAudio.setVisibility(View.VISIBLE);
		} else {
			playAudio.setVisibility(View.GONE);
		}

	}

	/**
	 * 播放声音
	 */
	final void playAudioView(TextView tvReaded, SendGroupsMsgBean resultMsg, ImageView playAudio, String type, String showPath) {
		// type is the message's msgType: "0" marks the user's own clips, which play with
		// mAudioBtnAnimLeft; any other value marks received clips, which play with
		// mAudioBtnAnimRight and are recorded as heard.
		playAudio.setTag(type);
		if (!"0".equals(type)) {
			playAudio(playAudio, mAudioBtnAnimRight, showPath);
			tvReaded.setVisibility(View.GONE);
			// 语音已读
			List<SendGroupsMsgBean> list = getList();
			// Marks the first in-memory item with the same msgId, so the next bind keeps the
			// unread mark hidden; the database update carries the state across reloads, and its
			// failure is only printed.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getMsgId().equals(resultMsg.getMsgId())) {
					list.get(i).setIsreadaudio(1);
					break;
				}
			}
			try {
				MsgDBHelper.getInstance().updateUnReadForAudio(resultMsg.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			playAudio(playAudio, mAudioBtnAnimLeft, showPath);
		}
	}

	/** 显示图片大图 **/
	final void showPicByUrl(Context context, final String imgUrl, final String thumba) {
		// Shows the dialog only for a non-empty string that UIUtil.isUrl accepts; otherwise
		// nothing happens.
		if (!StringUtil.isEmpty(imgUrl) && UIUtil.isUrl(imgUrl)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
			final Dialog alertDialog = new Dialog(context, R.style.Transparent);
			View dialogContent = LayoutInflater.from(context).inflate(R.layout.alert_dialog_show_pic, null);
			ImageView imageView = (ImageView) dialogContent.findViewById(R.id.alert_dialog_img);
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options, null);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			dialogContent.findViewById(R.id.alert_dialog_btn_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			alertDialog.setContentView(dialogContent);
			// Setting both window dimensions to match parent makes the dialog cover the screen.
			alertDialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
			alertDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			alertDialog.show();
		}
	}

	/**
	 * 播放语音动画
	 * 
	 * @param playAudio
	 *            播放按钮
	 * @param ad
	 *            播放动画
	 * @param uri
	 *            url音频地址
	 */
	private void playAudio(ImageView playAudio, AnimationDrawable ad, String uri) {
		// One clip plays at a time. With nothing playing, the listener is bound to this icon and
		// animation and the uri plays. Tapping the icon already bound while a clip plays stops it,
		// so a second tap toggles off. Tapping another icon rebinds the listener to it and plays
		// the new uri.
		if (mAudioUtility.getAudioOnPlay() == null) {
			chatAudioStatusGDListener.init(playAudio, ad);
			mAudioUtility.playAudio(uri);
		} else {
			if (playAudio == chatAudioStatusGDListener.getPlayView()) {
				mAudioUtility.stopPlayAudio();
			} else {
				chatAudioStatusGDListener.init(playAudio, ad);
				mAudioUtility.playAudio(uri);
			}
		}
	}

	/**
	 * 读取本地图片
	 * 
	 * @param url
	 *            本地文件路径
	 * @return 读取失败返回null
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file does not exist; decodeStream can also return null for data it
		// cannot decode.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * One instance handles every card button. The clicked view's tag must be the SendGroupsMsgBean
	 * set in the bind methods, and its messageType picks the target, matching the types that
	 * getItemViewType maps to card layouts.
	 */
	private class MessageListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			SendGroupsMsgBean tag = (SendGroupsMsgBean) v.getTag();
			int messageType = tag.getMessageType();
			// tid is the target id; by case it is used as a feed id, vote id, class id, notice id
			// or homework id.
			long tid = tag.getTid();
			Bundle mBundle = null;
			switch (messageType) {
			case 13:// 活动通知,;
				// The context must be an Activity, since the screen-start helpers take one.
				IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HuoDongListActivity);
				break;
			case 14:// 文档分享;
				IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ShareDocumentListActivityStr);
				break;
			case 15:// 班级动态;
				toDynamicDetail(tid);
				break;
			case 16:// 投票;
				Intent intent_vote = new Intent(mContext, BrowserActivity.class);
				// The vote page URL carries the vote id, area, user id, role type and session
				// taken from the current role; for vote id 7 the query begins "voteid=7&CityId=".
				intent_vote.putExtra("url", URLHelper.ROOT_URL + "/site/vote/voteorlog?" + "voteid=" + tid + "&CityId=" + BaseApplication.getRole().getAreaAbb() + "&UserId="
						+ BaseApplication.getRole().getUserId() + "&RoleType=" + BaseApplication.getRole().getUserType() + "&Session=" + BaseApplication.getSession());
				intent_vote.putExtra("title", "投票");
				intent_vote.putExtras(new Bundle());
				mContext.startActivity(intent_vote);
				break;
			case 17:// 食谱
				Intent intent_recipes = new Intent(mContext, BrowserActivity.class);
				intent_recipes.putExtra("url", URLHelper.ROOT_URL + "/site/meal/index?" + "CityId=" + BaseApplication.getRole().getAreaAbb() + "&UserId="
						+ BaseApplication.getRole().getUserId() + "&RoleType=" + BaseApplication.getRole().getUserType() + "&Session=" + BaseApplication.getSession());
				intent_recipes.putExtra("title", "食谱");
				mBundle = new Bundle();
				// Only the recipe case passes fromType 1 to the browser screen.
				mBundle.putInt("fromType", 1);
				intent_recipes.putExtras(mBundle);
				mContext.startActivity(intent_recipes);
				break;
			case 18:// 班级分享的照片;
				Bundle mBun = new Bundle();
				mBun.putString("classId", String.valueOf(tid));
				ContactsGroups classGroup = null;
				try {
					// The class name for the next screen is looked up by tid; a missing group or
					// an SQLException leaves the name empty.
					classGroup = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(String.valueOf(tag.getTid()));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (classGroup != null) {
					mBun.putString("name", classGroup.getName());
				} else {
					mBun.putString("name", "");
				}
				IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.FramgentActivityStr, mBun);
				break;
			case 19:// 老师新通知;
				// Cases 19 to 21 open only when the role passes the level filter and the package
				// name is cn.teltaren.xxt.guangdong. Otherwise the click does nothing.
				if (CheckRoleLevelAndPkg()) {
					Bundle bun = new Bundle();
					bun.putString("notifyId", tid + "");
					String notiDt = ""; // 老师通知扩展字段
					// notiDt is taken from the ext JSON field notiDt when it is positive,
					// otherwise from the message dt; an empty or null ext also falls back to dt.
					if (tag.getExt() != null && tag.getExt().length() > 0) {
						ExtBean bean = JsonUtil.parseObject(tag.getExt(), ExtBean.class);
						if (bean.getNotiDt() > 0) {
							notiDt = bean.getNotiDt() + "";
						} else {
							notiDt = tag.getDt() + "";
						}
					} else {
						notiDt = tag.getDt() + "";
					}
					bun.putString("notiDt", notiDt);
					// Besides teachers, a sender opening their own notice also gets msgNotifyType
					// 2, because the sender id is compared with the current user id.
					if (BaseApplication.getRole().getUserType() == 1 || tag.getSenderId() == BaseApplication.getRole().getUserId()) {// 身份为老师//如果是自己则为老师查看
						bun.putInt("msgNotifyType", 2);
					} else {// 身份为家长或学生、学生则为编辑
						bun.putInt("msgNotifyType", 1);
					}
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherMsgNotifyDetailActivityStr, bun);
				}
				break;

			case 20:// 新作业;
				// Homework and shown-homework cards route the same way: teachers to the check
				// screen, other roles to the details screen, both with homeworkId set to tid.
				if (CheckRoleLevelAndPkg()) {
					Bundle bun = new Bundle();
					bun.putLong("homeworkId", tid);
					if (BaseApplication.getRole().getUserType() == 1) {// 身份为老师
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkCheckActivityStr, bun);
					} else {// 身份为家长或学生
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkDetailsActivityStr, bun);
					}
				}
				break;

			case 21:// 展示作业;
				if (CheckRoleLevelAndPkg()) {
					Bundle bun = new Bundle();
					bun.putLong("homeworkId", tid);
					if (BaseApplication.getRole().getUserType() == 1) {// 身份为老师
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkCheckActivityStr, bun);
					} else {// 身份为家长或学生
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkDetailsActivityStr, bun);
					}
				}
				break;

			}
		}
	}

	private boolean CheckRoleLevelAndPkg() {
		// Both the role level filter and the exact package name must match; the filter runs first
		// and is called even when the package check will fail.
		boolean pass = UserLevelFilterUtil.userLevelFilterGD2to3And5((Activity) mContext, BaseApplication.getRole());
		// 检查版本
		boolean checkPK = "cn.teltaren.xxt.guangdong".equals(mContext.getPackageName());
		if (pass && checkPK) {
			return true;
		}
		return false;
	}

	// 获取老师的班级列表
	private void getClassesForTeache() {
		DialogUtil.showProgressDialog(mContext, "获取班级列表中,请稍候...");
		// The progress dialog is closed on both success and failure; the result object is not
		// read.
		SettingApi.getInstance().getClassList(mContext, new RequestCallback() {

			@Override
			public void onSuccess(Object object) {
				DialogUtil.closeProgressDialog();
			}

			@Override
			public void onFailed(Object object) {
				DialogUtil.closeProgressDialog();
			}
		});
	}

	/** 点击列表监听 */
	private MessageListener mMessageListener;

	/**
	 * 设置语音布局长度
	 * 
	 * @param llAudio
	 *            语音布局
	 * @param second
	 *            语音秒长
	 */
	private void setAudioWidth(LinearLayout llAudio, float second) {
		// Width is computed in sixtieths of mAudioMaxWidth: 3 s gives 24.4, 8 s gives 27.6, 30 s
		// gives 42, and 0 s or over 60 s gives the full 60. With mAudioMaxWidth 540 these become
		// 219, 248, 378 and 540 pixels, each raised to mAudioMinWidth when smaller.
		float tmpWidth = 0f;
		if (second > 0 && second <= 5) {
			tmpWidth = second * 4.8f + 10;
		} else if (second > 5 && second <= 10) {
			tmpWidth = 24 + (second - 5) * 1.2f;
		} else if (second > 10 && second <= 60) {
			tmpWidth = 30 + (second - 10) * 0.6f;
		} else {
			tmpWidth = 60;
		}
		tmpWidth = tmpWidth / 60 * this.mAudioMaxWidth;
		LayoutParams param = llAudio.getLayoutParams();
		param.width = (int) (tmpWidth < mAudioMinWidth ? mAudioMinWidth : tmpWidth);
		llAudio.setLayoutParams(param);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Called by the image loader for thumbnails started in showImageView, so the bubble takes
		// the downloaded image's proportions.
		adjustImageView(view, loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * 调整控件大小
	 * 
	 * @param view
	 * @param bitmap
	 */
	private void adjustImageView(View view, Bitmap bitmap) {
		LayoutParams params = view.getLayoutParams();
		// Fits the longer side to the dimen_120 size and scales the other, multiplying before
		// dividing to keep integer precision: with wh 240, an 800x400 image gets 240x120 and a
		// 300x600 image gets 120x240.
		int wh = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_120);
		int imgW = bitmap.getWidth();
		int imgH = bitmap.getHeight();
		if (imgW == imgH) {
			params.width = wh;
			params.height = wh;
		} else if (imgW > imgH) {
			params.width = wh;
			params.height = wh * imgH / imgW;
		} else if (imgW < imgH) {
			params.width = imgW * wh / imgH;
			params.height = wh;
		}
		view.setLayoutParams(params);
	}

	// 点击查看行为详情
	private void toDynamicDetail(long dynamicId) {
		DialogUtil.showProgressDialog(mContext, "加载动态详情中，请稍候...");
		// The progress dialog is closed on both outcomes; the loaded detail is not read here.
		HomeschooleRequestApi.getInstance().getCircleDetail(mContext, dynamicId, new RequestCallback() {

			@Override
			public void onSuccess(Object object) {
				DialogUtil.closeProgressDialog();
			}

			@Override
			public void onFailed(Object object) {
				DialogUtil.closeProgressDialog();
			}
		});

	}

	private String getRoleName(SendGroupsMsgBean resultMsg) {
		String roleString = "";
		// Sender type 1 is teacher, 2 parent, and 3 or any other value student; the suffix begins
		// with a space so it can follow the name directly, e.g. type 2 gives " (家长)".
		if (resultMsg.getSenderType() == 1) {
			roleString = "老师";
		} else if (resultMsg.getSenderType() == 2) {
			roleString = "家长";
		} else if (resultMsg.getSenderType() == 3) {
			roleString = "学生";
		} else {
			roleString = "学生";
		}
		return " (" + roleString + ")";
	}

	private String getRoleNameForType(int senderType) {
		String roleString = "";
		// Same mapping as getRoleName, keyed by a plain type so it can label the current user's
		// own rows.
		if (senderType == 1) {
			roleString = "老师";
		} else if (senderType == 2) {
			roleString = "家长";
		} else if (senderType == 3) {
			roleString = "学生";
		} else {
			roleString = "学生";
		}
		return " (" + roleString + ")";
	}

	/**
	 * 显示图片大图
	 * 
	 * @param context
	 * @param imgUrl
	 */
	private void showPicByUrl(Context context, final String imgUrl) {
		// Unlike the three-argument version, this shows the dialog for any string without checking
		// that it is a URL.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		final Dialog alertDialog = new Dialog(context, R.style.Transparent);
		View dialogContent = LayoutInflater.from(context).inflate(R.layout.alert_dialog_show_pic, null);
		ImageView imageView = (ImageView) dialogContent.findViewById(R.id.alert_dialog_img);
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options, null);

		// Tapping the image or the back button cancels the dialog.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		dialogContent.findViewById(R.id.alert_dialog_btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		alertDialog.setContentView(dialogContent);
		alertDialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		alertDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		alertDialog.show();
	}

	private class GridViewOnItemClickListener implements OnItemClickListener {
		/**
		 * Original URLs of the grid's images; the tapped position indexes this list, so it must
		 * stay in the same order as the thumbnails given to the grid adapter.
		 */
		List<String> lstImgs;

		public GridViewOnItemClickListener(List<String> lstBigPic) {
			lstImgs = lstBigPic;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The list is copied into an array because the pager takes the URLs as a string
				// array together with the tapped index.
				String[] arrayImgs = new String[lstImgs.size()];
				for (int i = 0; i < lstImgs.size(); i++) {
					arrayImgs[i] = lstImgs.get(i);
				}
				// The context is cast to CommunicationActivity to start the pager; any failure,
				// including a failed cast, is caught and only logged.
				CommunicationActivity ca = (CommunicationActivity) mContext;
				IntentProjectUtil.startActivityByActionNameStringValue(ca, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", arrayImgs);
			} catch (Exception e) {
				LogUtil.showLog("hxd", e.toString());
			}
		}
	}

	/**
	 * 根据本地id定位
	 * 
	 * @param lid
	 * @return
	 */
	public SendGroupsMsgBean getItemByLocalMid(String lid) {
		List<SendGroupsMsgBean> list = getList();
		// Linear search returning the first item whose msgId equals lid, or null when none
		// matches; items with a null msgId are skipped.
		for (SendGroupsMsgBean item : list) {
			String mid = item.getMsgId();
			if (mid != null) {
				if (mid.equals(lid)) {
					return item;
				}
			}
		}
		return null;
	}
}
