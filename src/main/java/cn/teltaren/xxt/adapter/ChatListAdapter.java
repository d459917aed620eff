/*
 * Turns a list of chat entries into list-view rows, drawing each SendGroupsMsgBean as either a
 * right-hand bubble (msgType "0") or a left-hand bubble. Each bubble carries a time header,
 * avatar, text with inline face tags, one image and one voice clip. getView inflates a single
 * layout holding both bubbles, caches its views in a BaseHolder, clears them on reuse and calls
 * bindData, which shows one side and hides the other. Tapping an image opens a full-screen dialog;
 * tapping a voice icon fetches the clip to a cache folder if needed and hands it to one
 * AudioUtility shared by all rows. That shared player and its ChatAudioStatusListener decide
 * whether a tap starts, switches or stops playback.
 */
package cn.teltaren.xxt.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.ui.ChatActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

/**
 * Rows come from chatList, and getView and bindData read each element as a SendGroupsMsgBean.
 */
public class ChatListAdapter extends XXTWrapBaseAdapter<Object> {

	/**
	 * Held as ChatActivity so the resend icon can call againSendTextMessage; it also serves as the
	 * Context for dialogs, toasts and cache paths.
	 */
	ChatActivity mContext;
	private List<Object> chatList;
	/**
	 * Display options for avatars; message images use imageOptions instead.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar URL shown on every right-hand bubble, set through setUserUrl.
	 */
	private String avatarThumb;
	private DisplayImageOptions imageOptions ;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These animations go to the status listener when playback starts; playAudioView picks
	 * mAudioBtnAnimLeft for msgType "0" and mAudioBtnAnimRight otherwise.
	 */
	private AnimationDrawable mAudioBtnAnimLeft;
	private AnimationDrawable mAudioBtnAnimRight;
	
	/**
	 * The listener and the player are built as a pair in the constructor, and all rows share them.
	 */
	private ChatAudioStatusListener chatAudioStatusListener;

	private AudioUtility mAudioUtility;
	private LayoutInflater inflater;

	/**
	 * c is cast to ChatActivity at once, so any other kind of Context fails here with a
	 * ClassCastException.
	 */
	public ChatListAdapter(Context c, List<Object> chatList,
			AudioUtility audioUtility) {
		this.chatList = chatList;
		this.mContext = (ChatActivity) c;
		this.options = ImageUtil.getAvatarDisplayImageOptions2();
		this.imageOptions = ImageUtil.getDisplayImageOptions();
		chatAudioStatusListener = new ChatAudioStatusListener(c);
		mAudioUtility = new AudioUtility(c, chatAudioStatusListener);
		// Completes the two-way link: the player was given the listener on the line before, and
		// now the listener holds the player.
		chatAudioStatusListener.setAudioUtility(mAudioUtility);
		inflater = LayoutInflater.from(c);
		// The playing animations are loaded from R.anim and cast to AnimationDrawable; the left
		// field takes the right-named resource and the right field the left-named one.
		mAudioBtnAnimLeft = (AnimationDrawable) c.getResources().getDrawable(R.anim.chat_audio_playing_right_anim);
		mAudioBtnAnimRight = (AnimationDrawable) c.getResources().getDrawable(R.anim.chat_audio_playing_left_anim);
	}

	/**
	 * Call this before rows bind for the right-hand avatar to show; until then avatarThumb is
	 * null.
	 */
	public void setUserUrl(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return chatList != null ? chatList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chatList != null ? chatList.get(position) : null;
	}

	/**
	 * Only replaces the reference; the rows on screen change after the adapter is told the data
	 * changed.
	 */
	public void setList(List<Object> chatList) {
		this.chatList = chatList;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed above.
		return position;
	}

	/**
	 * Decodes the file at the given path into a Bitmap. A missing file is logged and yields null,
	 * and decodeStream also returns null when the bytes are not an image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when the item is not a SendGroupsMsgBean; mesitem and msg are one object, so
		// the setters below write each value back onto itself.
		SendGroupsMsgBean mesitem = null;
		Object object = chatList.get(position);
		if (object instanceof SendGroupsMsgBean) {
			SendGroupsMsgBean msg = (SendGroupsMsgBean) object;
			mesitem = msg;
			mesitem.setMsgType(msg.getMsgType());
			mesitem.setDt(msg.getDt());
			mesitem.setImages(msg.getImages());
			mesitem.setAudios(msg.getAudios());
			mesitem.setIsSending(msg.getIsSending());
			mesitem.setIsReaded(msg.getIsReaded());
			mesitem.setSenderThumb(msg.getSenderThumb());
			mesitem.setContent(msg.getContent());
		}

		// One layout holds both bubbles, so any recycled row fits any message, and bindData
		// toggles which half is visible.
		BaseHolder baseHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_item_left_layout, null);
			baseHolder = new BaseHolder(convertView);
			convertView.setTag(baseHolder);
		} else {
			baseHolder = (BaseHolder) convertView.getTag();
			// Clears the text and images left from the last message, so a reused row shows nothing
			// stale when bindData skips a field.
			resetViewHolder(baseHolder);
		}
		baseHolder.bindData(mesitem, position);
		return convertView;
	}


	/**
	 * Clears only text and drawables; visibility, click listeners and tags are left for bindData
	 * to set.
	 */
	protected void resetViewHolder(BaseHolder baseHolder) {
		baseHolder.right_chat_image_Audios.setImageDrawable(null);
		baseHolder.left_chat_image_Audios.setImageDrawable(null);
		baseHolder.right_chat_content.setText(null);
		baseHolder.right_chat_user_icon.setImageDrawable(null);
		baseHolder.right_chat_user_name.setText(null);
		baseHolder.right_chat_time.setText(null);
		baseHolder.right_chat_image_content.setImageDrawable(null);
		baseHolder.right_chat_fails_icon.setImageDrawable(null);
		baseHolder.right_voide_time.setText(null);
		baseHolder.left_chat_user_icon.setImageDrawable(null);
		baseHolder.left_chat_user_name.setText(null);
		baseHolder.left_chat_time.setText(null);
		baseHolder.left_chat_content.setText(null);
		baseHolder.left_voide_time.setText(null);
		baseHolder.left_chat_image_content.setImageDrawable(null);
	}

	/**
	 * Caches every view of the two-sided row layout, looked up once per inflated view, and binds
	 * one message into it.
	 */
	class BaseHolder {
		private View right_chat_layout;
		private CircleImageView right_chat_user_icon;
		private TextView right_chat_user_name;
		private TextView right_chat_time;
		private TextView right_chat_content;
		private ImageView right_chat_image_content;
		private ImageView right_chat_image_Audios;
		private ImageView right_chat_fails_icon;
		private ProgressBar right_chat_item_progressBar;
		private TextView right_voide_time;

		private CircleImageView left_chat_user_icon;
		private TextView left_chat_user_name;
		private TextView left_chat_time;
		private TextView left_chat_content;
		private TextView  left_voide_time;
		private ImageView left_chat_image_content;
		private ImageView left_chat_image_Audios;
		private View left_chat_layout;

		private BaseHolder(View v) {
			right_chat_layout = v.findViewById(R.id.right_chat_layout);
			right_chat_user_icon = (CircleImageView) v
					.findViewById(R.id.right_chat_user_icon);
			right_chat_user_name = (TextView) v
					.findViewById(R.id.right_chat_user_name);
			right_chat_time = (TextView) v.findViewById(R.id.right_chat_time);
			right_chat_content = (TextView) v
					.findViewById(R.id.right_chat_content);
			right_chat_image_content = (ImageView) v
					.findViewById(R.id.right_chat_image_content);
			right_chat_image_Audios = (ImageView) v
					.findViewById(R.id.right_chat_image_Audios);
			right_chat_fails_icon = (ImageView) v
					.findViewById(R.id.right_chat_fails_icon);
			right_chat_item_progressBar = (ProgressBar) v
					.findViewById(R.id.right_chat_item_progressBar);
			right_voide_time = (TextView) v.findViewById(R.id.right_voide_time);
			left_chat_user_icon = (CircleImageView) v
					.findViewById(R.id.left_chat_user_icon);
			left_chat_user_name = (TextView) v
					.findViewById(R.id.left_chat_user_name);
			left_chat_time = (TextView) v.findViewById(R.id.left_chat_time);
			left_chat_content = (TextView) v
					.findViewById(R.id.left_chat_content);
			left_voide_time = (TextView) v.findViewById(R.id.left_voide_time);
			left_chat_image_content = (ImageView) v.findViewById(R.id.left_chat_image_content);
			left_chat_image_Audios = (ImageView) v.findViewById(R.id.left_chat_image_Audios);
			left_chat_layout = v.findViewById(R.id.left_chat_layout);

		}

		private void bindData(SendGroupsMsgBean chat, int position) {
			
			// showAudios later parses this plain tag as the drawable id for the voice icon, so
			// these calls must run before showAudios; playAudioView later replaces the tag with
			// the msgType.
			right_chat_image_Audios.setTag(Integer
					.valueOf(R.drawable.chat_item_audio_left_icon));
			left_chat_image_Audios.setTag(Integer
					.valueOf(R.drawable.chat_item_audio_icon));
			// The keyed tags store the msgType beside the plain tag, using a resource id as the
			// key.
			right_chat_image_Audios.setTag(R.drawable.chat_item_audio_left_icon   , chat.getMsgType() );
			left_chat_image_Audios.setTag( R.drawable.chat_item_audio_left_icon , chat.getMsgType() );
			// The resend icon's click handler reads the message back from this tag.
			right_chat_fails_icon.setTag(chat);
			// dt is the message time as text, compared against the previous row; date feeds the
			// visible time header.
			String dt = DateUtil.dateToString(DateUtil.getDate(chat.getDt()));
			Date date = DateUtil.getDate(chat.getDt());
			// Set to true when DateUtil.isIntervalTwoMinute judges this message close to the
			// previous row, and that hides the time header. The first row keeps it false, so its
			// time shows whenever its date formats to non-empty text.
			boolean nearPrevious = false;
			if (position > 0) {
				Object obj = chatList.get(position - 1);
				SendGroupsMsgBean mesitem = null;
				// Only the previous message's time is copied into a fresh bean for the comparison.
				if (obj instanceof SendGroupsMsgBean) {
					SendGroupsMsgBean msg = (SendGroupsMsgBean) obj;
					mesitem = new SendGroupsMsgBean();
					mesitem.setDt(msg.getDt());
				}
				String prevDt = DateUtil.dateToString(DateUtil.getDate(mesitem
						.getDt()));
				nearPrevious = DateUtil.isIntervalTwoMinute(prevDt, dt);
			}
			// 返回的图片/音频
			List<Image> images = chat.getImages();
			// 文本信息
			String content = chat.getContent();
			// 音频文件
			List<Audio> audios = chat.getAudios();
			// "0" selects the right-hand bubble with its send status; any other value, null
			// included, selects the left-hand bubble.
			String msgType = chat.getMsgType();
			if ("0".equals(msgType)) {
				right_chat_layout.setVisibility(View.VISIBLE);
				left_chat_layout.setVisibility(View.GONE);
				// 发送状态：0 或 -1 显示 progressbar，1 发送成功，其他值显示重发图标
				if (chat.getIsSending() == 0 || chat.getIsSending() == -1) {
					right_chat_fails_icon.setVisibility(View.GONE);
					right_chat_item_progressBar.setVisibility(View.VISIBLE);

				} else if (chat.getIsSending() == 1) {
					right_chat_fails_icon.setVisibility(View.GONE);
					right_chat_item_progressBar.setVisibility(View.GONE);
				} else {
					right_chat_item_progressBar.setVisibility(View.GONE);
					right_chat_fails_icon.setVisibility(View.VISIBLE);
				}
				// Each side runs the same sequence: time header, text, avatar, name, image, voice
				// clip, then the visibility rules that settle which content shows.
				showTimeView(nearPrevious, right_chat_time, date);
				showTextContent(content, right_chat_content);
				imageLoader.displayImage(avatarThumb,
						right_chat_user_icon, options);
				right_chat_user_name.setText(chat.getSenderName());
				if (chat.getSendType() == 1) {
					right_chat_user_name
							.setVisibility(View.GONE);
				} else {
					right_chat_user_name
							.setVisibility(View.GONE);
				}
				showImageView(images, right_chat_image_content, 1);
				if (audios != null && audios.size() > 0) {
					showAudios(audios.get(0), right_chat_image_Audios,
							msgType);
					// A duration of 200 or more is divided by 1000 with integer division, so 4500
					// shows 4" while 150 shows 150".
					int duration = audios.get(0).getDuration();
					if(duration >= 200){
						right_voide_time.setText(duration/1000+"\"");
					}else{
						right_voide_time.setText(duration+"\"");
					}
					right_voide_time.setVisibility(View.VISIBLE);
					right_chat_image_Audios.setVisibility(View.VISIBLE);
				}else{
					right_voide_time.setText("");
					right_voide_time.setVisibility(View.GONE);
					right_chat_image_Audios.setVisibility(View.GONE);
				}
				// Image or voice content hides the text view.
				if ((images != null && images.size() > 0)
						|| (audios != null && audios.size() > 0)) {
					right_chat_content.setVisibility(View.GONE);
				} else {
					right_chat_content.setVisibility(View.VISIBLE);
				}
				// When content is non-empty and is not one of the "[图片]" or "[音频]" placeholders,
				// the voice time, voice icon and image views are hidden.
				if(content != null){
					if(!content.equals("") && !content.equals("[图片]") && !content.equals("[音频]") ){
						right_voide_time.setText("");
						right_voide_time.setVisibility(View.GONE);
						right_chat_image_Audios.setVisibility(View.GONE);
						right_chat_image_content.setVisibility(View.GONE);
					}
				}

				// A new listener is set on every bind, and it reads the message from the view tag,
				// so it resends whichever message the row shows when tapped.
				right_chat_fails_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SendGroupsMsgBean chat = (SendGroupsMsgBean) v.getTag();
						mContext.againSendTextMessage(chat);
					}
				});
			} else {
				// On the left-hand bubble the avatar comes from the message's sender thumb rather
				// than avatarThumb, and the name shows unless sendType is 1.
				right_chat_layout.setVisibility(View.GONE);
				left_chat_layout.setVisibility(View.VISIBLE);

				showTimeView(nearPrevious, left_chat_time, date);
				showTextContent(content, left_chat_content);
				imageLoader.displayImage(chat.getSenderThumb(), left_chat_user_icon, options);
				left_chat_user_name.setText(chat.getSenderName());
				if (chat.getSendType() == 1) {
					left_chat_user_name.setVisibility(View.GONE);
				} else {
					left_chat_user_name.setVisibility(View.VISIBLE);
				}
				showImageView(images, left_chat_image_content,0);
				// Uses the same duration rule as the right side; here showAudios alone makes the
				// voice icon visible.
				if (audios != null && audios.size() > 0) {
					showAudios(audios.get(0), left_chat_image_Audios, msgType);
					left_voide_time.setVisibility(View.VISIBLE);
					int duration = audios.get(0).getDuration();
					if(duration >= 200){
						left_voide_time.setText(duration/1000+"\"");
					}else{
						left_voide_time.setText(duration+"\"");
					}
				}else{
					left_voide_time.setText("");
					left_voide_time.setVisibility(View.GONE);
					left_chat_image_Audios.setVisibility(View.GONE);
				}
				if ((images != null && images.size() > 0)
						|| (audios != null && audios.size() > 0)) {
					left_chat_content.setVisibility(View.GONE);
				} else {
					left_chat_content.setVisibility(View.VISIBLE);
				}
				if(content != null){
					if(!content.equals("") && !content.equals("[图片]") && !content.equals("[音频]") ){
						left_voide_time.setText("");
						left_voide_time.setVisibility(View.GONE);
						left_chat_image_Audios.setVisibility(View.GONE);
						left_chat_image_content.setVisibility(View.GONE);
					}
				}
			}

		}

		/**
		 * Shows only the first image: the URL in original loads through imageOptions, and a tap
		 * opens showPicByUrl with both that URL and the local path. A null or empty list hides the
		 * view.
		 */
		private void showImageView(List<Image> images, ImageView m_image_content,int color) {
			if (images != null && images.size() > 0) {
				final String  original = images.get(0).getOriginal();
				final String filePath = images.get(0).getFilePath();
				// With an empty original the view is still made visible and clickable, but nothing
				// is loaded into it.
				if (!StringUtil.isEmpty(original)) {
					imageLoader.displayImage(original, m_image_content,imageOptions);
				}
				m_image_content.setVisibility(View.VISIBLE);
				m_image_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPicByUrl(mContext, original, filePath);
					}
				});
			} else {
				m_image_content.setVisibility(View.GONE);
			}
		}

		/**
		 * Hides the header when the message is close to the previous one or its date formats to
		 * empty text; otherwise it shows DateUtil.getModularizationDate(date).
		 */
		private void showTimeView(boolean nearPrevious, TextView time_content,
				Date date) {
			if (nearPrevious) {
				time_content.setVisibility(View.GONE);
			} else {
				if (StringUtil.isEmpty(DateUtil.dateToString(date))) {
					time_content.setVisibility(View.GONE);
				} else {
					time_content.setVisibility(View.VISIBLE);
					time_content.setText(DateUtil.getModularizationDate(date));
				}
			}
		}

		/**
		 * Text holding both "<f" and ">" is split into plain segments and six-character face tags,
		 * each tag replaced by the result of emoji.getImg and appended in order. Other text is set
		 * directly with the placeholders turned into spaces, and null text leaves the view
		 * untouched.
		 */
		private void showTextContent(String content, TextView m_content) {
			if (content != null && content.contains("<f")
					&& content.contains(">")) {
				m_content.setText("");
				content = content.replace("[音频]", " ").replace("[图片]", " ");
				List<Object> objs = new ArrayList<Object>();
				String fContent = content;
				List<String> faceList = new ArrayList<String>();
				// faceList is used only for its size, which limits the loop below to one pass per
				// tag found.
				Pattern pattern = Pattern.compile("<f[\\w]*>");
				Matcher m = pattern.matcher(fContent);
				while (m.find()) {
					faceList.add(m.group());
				}

				// 把文本拆成文字段和表情标记段
				for (int i = 0; i < faceList.size(); i++) {
					// Each pass consumes one tag, taken as six characters, plus the text before or
					// after it. For "hi<f001>yo" the else branch adds "hi", then "<f001>", and
					// because this is the last tag it adds "yo".
					if (fContent.startsWith("<f")) {
						objs.add(fContent.substring(0, 6));
						fContent = fContent.substring(6, fContent.length());
						if ((fContent.length() > 0)
								&& (!fContent.startsWith("<f"))) {
							if (fContent.contains("<f") && fContent.contains(">")) {
								int tagStart = fContent.indexOf("<f");
								objs.add(fContent.substring(0, tagStart));
								fContent = fContent.substring(tagStart,
										fContent.length());

							} else {

								objs.add(fContent);
							}
						}
					} else {
						int tagStart = fContent.indexOf("<f");
						objs.add(fContent.substring(0, tagStart));
						fContent = fContent.substring(tagStart, fContent.length());
						objs.add(fContent.substring(0, 6));
						fContent = fContent.substring(6, fContent.length());
						if (i == faceList.size() - 1 && fContent.length() > 0) {
							objs.add(fContent);
						}
					}
				}
				// faceImages runs parallel to objs and holds null for plain segments, so the merge
				// below swaps in only the face results.
				List<Object> faceImages = new ArrayList<Object>();
				for (int i = 0; i < objs.size(); i++) {
					faceImages.add(null);
				}
				for (int j = 0; j < objs.size(); j++) {
					String objStr = objs.get(j).toString();
					if (objStr.startsWith("<f")) {
						// Strips the angle brackets and keeps the three characters after "f", so
						// "<f001>" becomes "f001" and then "001", the key passed to emoji.getImg.
						objStr = objStr.replace("<", "").replace(">", "")
								.substring(1, 4);
						Object face = emoji.getImg(mContext, objStr);
						faceImages.set(j, face);
					}
					LogUtil.showLog("mesitem", "-------->"
							+ objs.get(j).toString());
				}
				for (int i = 0; i < faceImages.size(); i++) {
					if (faceImages.get(i) != null) {
						objs.set(i, faceImages.get(i));
					}
				}
				for (int i = 0; i < objs.size(); i++) {
					// Every entry is cast to CharSequence, so face segments rely on emoji.getImg
					// returning one.
					m_content.append((CharSequence)objs.get(i));
				}
				// When the text ends in ">", a space is appended after the last face.
				int length = content.length();
				String end = content.substring(length - 1, length);
				if (end.equalsIgnoreCase(">")) {
					m_content.append(" ");
				}
			} else if (content != null) {
				// Without face tags the placeholders become spaces and the text is set directly.
				content = content.replace("[音频]", " ").replace("[图片]", " ");
				m_content.setText(content);
			}
		}

		/**
		 * Sets the icon from the view's plain tag and makes it visible, while a null audio hides
		 * the view. The click handler picks the file source at tap time, not at bind time.
		 */
		private void showAudios(final Audio audio, final ImageView view,
				final String msgType) {
			if (audio != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String filePath = audio.getFilePath();
						// Right-hand clips ("0") with a local file path play by that file's name;
						// every other case takes the file name from the end of the download URL.
						if ("0".equals(msgType)
								&& (!StringUtil.isEmpty(filePath))) {
							final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
							playAudioView(view, msgType, fileName);
						} else {
							String url = audio.getUrl();
							final String fileName = url.substring(url.lastIndexOf("/") + 1);
							
							// Clips are cached under FileManager.getAudioCachePath by file name,
							// so once a clip is downloaded, later taps play the cached copy.
							String local_path = FileManager.getAudioCachePath(mContext)
									+ File.separator + fileName;
							if (new File(local_path).exists()) {
								playAudioView(view,msgType,fileName);
							} else {
								// On success playback starts with the same file name; on failure a
								// toast reports it and nothing plays.
								FileDownload.downloadFileCallBack(url, local_path,
										new FileDownload.FileDownloadCallBack() {
											@Override
											public void downloadSuccess(File file) {
												playAudioView(view, msgType , fileName);
											}
											@Override
											public void downloadFiled(Throwable error) {
												Toast.makeText(mContext, "语音下载失败", 1000).show();
											}
										});
							}
						}

					}
				});
				view.setImageResource(Integer.parseInt(view.getTag().toString()));
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		/**
		 * Replaces the plain tag with the msgType, then picks the animation by side before
		 * playing.
		 */
		final void playAudioView(final ImageView view,final String msgType, String fileName) {
			view.setTag(msgType);
			if ("0".equals(msgType)) {
				playAudio(view, mAudioBtnAnimLeft,fileName);
			} else {
				playAudio(view, mAudioBtnAnimRight,fileName);
			}
		}

		/**
		 * Builds a transparent Dialog showing the image from imageUrl, cached in memory and on
		 * disk, and loads nothing when imageUrl is empty. Tapping the image or the back button
		 * dismisses it.
		 */
		final void showPicByUrl(final Context context, final String imageUrl,String localImageUrl ) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			final Dialog dialog = new Dialog(context, R.style.Transparent);
			View view = layoutInflater.inflate(
					R.layout.alert_dialog_show_pic, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.alert_dialog_img);
			if (!StringUtil.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView,options,null);
			}
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			view.findViewById(R.id.alert_dialog_btn_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			dialog.setContentView(view);

			// The window attributes object is edited after setContentView to ask for a full-screen
			// window before show.
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.show();
		}

		/**
		 * Playback toggles per view. When nothing is playing, or another view is, the listener is
		 * re-pointed at this view and its animation and the file plays; tapping the view that is
		 * already playing stops it.
		 */
		private void playAudio(ImageView playView, AnimationDrawable anim, String fileName) {
			if (mAudioUtility.getAudioOnPlay() == null) {
				chatAudioStatusListener.init(playView, anim);
				mAudioUtility.playAudio(fileName);
			} else if (playView == chatAudioStatusListener.getPlayView()) {
				mAudioUtility.stopPlayAudio();
			} else {
				chatAudioStatusListener.init(playView, anim);
				mAudioUtility.playAudio(fileName);
			}
		}

		/**
		 * Stops playback only when AudioUtility reports a clip in progress, so calling it while
		 * idle does nothing.
		 */
		public void stopPlayAudio() {
			if (mAudioUtility.getAudioOnPlay() != null) {
				mAudioUtility.stopPlayAudio();
			}
		}
	}

}
