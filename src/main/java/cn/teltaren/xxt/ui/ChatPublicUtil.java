/*
 * Drives a chat emoji panel and renders message text that contains emoji tags. initGridView stores
 * the context, EditText and page values, then builds one seven-column GridView per page of 21
 * cells from emoji.mStrs. Tapping a cell either appends the emoji image for a three-digit code to
 * the EditText or, on a page's last cell, deletes backwards from the cursor. showTextContent
 * splits a message on <f...> tags and appends the pieces to a TextView. oldPosition is static, so
 * all instances share one page index, and the click handlers read it at click time.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.adapter.ChatGridViewAdapter;
import cn.teltaren.xxt.view.emoji;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.http.filedown.FileDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatPublicUtil {

	/**
	 * Shared page index. Cell clicks multiply it by 21 to turn a position within the page into an
	 * overall emoji index, so it must match the page on screen when a cell is tapped.
	 */
	public static int oldPosition;
	Context mContext;
	/**
	 * Zero-padded emoji code built by the click handler and passed to emoji.getImg.
	 */
	String possition;
	/**
	 * Overall emoji index with the delete-key cells before it discounted.
	 */
	int number;
	EditText editText;
	List<GridView> mLists;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getPossition() {
		return possition;
	}

	public void setPossition(String possition) {
		this.possition = possition;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	/**
	 * Writes the static field, so the change is seen by every instance.
	 */
	public void setOldPosition(int oldPosition) {
		ChatPublicUtil.oldPosition = oldPosition;
	}

	public List<GridView> getmLists() {
		return mLists;
	}

	public void setmLists(List<GridView> mLists) {
		this.mLists = mLists;
	}

	/**
	 * 展示记录内容
	 * 
	 * @param content
	 * @param tv
	 */
	public void showTextContent(String content, TextView tv) {
		int count;
		// Only text containing both "<f" and ">" is split; null or plain text is set unchanged.
		if (content != null && content.contains("<f")
				&& content.contains(">")) {
			// Cleared first because the pieces are appended one by one below.
			tv.setText("");

			// 拆分后的内容片段
			List<String> mList = new ArrayList<String>();
			// 保存所有的待替换的字符串
			List<String> replaceStrs = new ArrayList<String>();
			// 查找被<> 包围的字符串
			Pattern p = Pattern.compile("<f[\\w]*>");
			// Matches "<f", then word characters, then ">", e.g. "<f001>". Only the number of
			// matches is used, to drive the splitting loop.
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				replaceStrs.add(matcher.group());
			}
			// Text such as "<f x>" holds both markers but no full tag, so it is shown as is.
			if (replaceStrs.isEmpty()) {
				tv.setText(content);
				return;
			}

			// 按表情标记把内容拆分成片段，添加到mList中
			String view = content;
			// One pass per tag found. Each pass consumes up to six characters for the tag, so a
			// tag whose length is not six will split the text at the wrong place.
			for (int i = 0; i < replaceStrs.size(); i++) {
				// 从最前面开始找

				if (view.startsWith("<f")) {

					// 表情的第一块
					String mesitem = view.substring(0, Math.min(6, view.length()));
					// The leading tag, up to six characters, becomes one piece.
					mList.add(mesitem);

					// 剩余的字符串中继续找，
					view = view.substring(mesitem.length(), view.length());

					// <f>出现在短信中部（不能出现在短信的尾部）
					if (view.length() > 0 && !view.startsWith("<f")) {

						// If another tag follows, only the text up to that tag is added and the
						// rest is carried to the next pass; otherwise the whole remainder is added
						// as the final piece.
						if (view.contains("<f") && view.contains(">")) {
							// 短信的中部
							// 找到<f>前面的字符
							int index = view.indexOf("<f");
							String notExpress = view.substring(0, index);
							mList.add(notExpress);

							// 剩余的字符串
							view = view.substring(index, view.length());

						} else {
							mList.add(view);
						}

					}// 结束if

				} else {
					// <f>前面还有普通文字
					int index = view.indexOf("<f");// 找到<f>前面的字符
					// The text comes before the tag, so that text and then the tag are added as
					// two separate pieces.
					String norma = view.substring(0, index);

					mList.add(norma);

					// 将剩余的字符串保存下来
					view = view.substring(index, view.length());// <f001>
					String express = view.substring(0, Math.min(6, view.length()));
					mList.add(express);
					// 寻找下一次<f>
					view = view.substring(express.length(), view.length());
					// The final pass also adds any text after the last tag, since no later pass
					// would consume it. For "hi<f001>ok" with one match, the pieces are "hi",
					// "<f001>", "ok".
					if (i == replaceStrs.size() - 1 && view.length() > 0) {
						mList.add(view);
					}

				}

			}
			// 每个片段对应的替换内容
			List<String> pics = new ArrayList<String>();
			// One replacement slot per piece, all starting as null.
			for (int i = 0; i < mList.size(); i++) {
				pics.add(null);

			}

			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).toString().startsWith("<f")) {
					// 得到表情的字符串
					String newExpress = mList.get(i).toString()
							.replace("<", "").replace(">", "");
					// Brackets are stripped and characters 1 to 3 are kept, e.g. "<f001>" becomes
					// "f001" and then "001".
					newExpress = newExpress.substring(1, Math.min(4, newExpress.length()));

				}
				LogUtil.showLog("mesitem", "-------->" + mList.get(i).toString());

			}
			// Only pieces with a non-null replacement are swapped; the others are appended as
			// their original text.
			for (int i = 0; i < pics.size(); i++) {
				if (pics.get(i) != null) {
					mList.set(i, pics.get(i));
				}
			}
			// 将所有的片段一一显示
			for (int i = 0; i < mList.size(); i++) {
				tv.append(mList.get(i));
			}
			// When the message ends with ">", a trailing space is appended after the last piece.
			count = content.length();
			String tag = content.substring(count - 1, count);
			if (tag.equalsIgnoreCase(">")) {
				tv.append(" ");
			}

		} else {
			tv.setText(content);
		}
	}

	/**
	 * Binds the click only when lists is non-empty and hides iv otherwise. The click uses only the
	 * first Audio in the list.
	 */
	private void showAudios(final List<Audio> lists, ImageView iv,
			final String audio_msg_type) {
		// 绑定audio的click事件
		if (lists != null && lists.size() > 0) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 得到集合中语音播放的地址
					Audio audio = lists.get(0);
					String filePath = audio.getFilePath();
					ImageView bv = (ImageView) v;
					// 判断是否为发送的消息
					if ("0".equals(audio_msg_type)
							&& !StringUtil.isEmpty(filePath)) {
						// Type "0" with a non-empty local path takes this branch; otherwise the
						// remote URL is used.
						String fileName = filePath.substring(filePath
								.lastIndexOf("/") + 1);
					} else {

						// The cache file is named after the URL's last path segment, e.g.
						// ".../x/b.amr" becomes the audio cache directory plus "/b.amr". It is
						// downloaded there only if absent.
						String url = audio.getUrl();

						// 得到文件名
						String fileName = url.substring(url
								.lastIndexOf("/") + 1);
						// 拼接缓存目录
						String playPath = FileManager
								.getAudioCachePath(mContext)
								+ File.separator + fileName;
						File file = new File(playPath);
						// 判断文件是否存在,是否完成下载
						if (!file.exists()) {
							// 开始下载，后台回调
							FileDownload.downloadFileCallBack(url, playPath,
									new FileDownload.FileDownloadCallBack() {

										@Override
										public void downloadSuccess(File file) {

										}

										@Override
										public void downloadFiled(Throwable e) {
											// A toast reports a failed download.
											Toast.makeText(mContext, "语音下载失败",
													1000).show();

										}

									});
						}

					}

				}
			});

			iv.setVisibility(View.VISIBLE);

		} else {
			iv.setVisibility(View.GONE);

		}
	}

	public void initGridView(Context context, EditText editText,
			List<GridView> mLists, int number, int oldPosition,
			String possition) {
		this.mContext = context;
		this.possition = possition;
		this.number = number;
		this.editText = editText;
		// Assigns the shared static page index through the instance.
		this.oldPosition = oldPosition;
		this.mLists = mLists;
		// Page count rounds up, e.g. 85 entries give ceil(4.05) = 5 pages.
		int mPageCount = (int) Math.ceil(emoji.mStrs.length / 21.0f);
		this.mLists = new ArrayList<GridView>();
		for (int i = 0; i < mPageCount; i++) {

			GridView gvFlower = new GridView(context);
			// Each adapter gets the whole array plus its page index.
			gvFlower.setAdapter(new ChatGridViewAdapter(context, emoji.mStrs, i));

			gvFlower.setGravity(Gravity.CENTER);
			gvFlower.setClickable(true);
			gvFlower.setFocusable(true);
			gvFlower.setNumColumns(7);
			gvFlower.setBackgroundColor(0);
			gvFlower.setHorizontalSpacing(10);
			gvFlower.setVerticalSpacing(30);
			gvFlower.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gvFlower.setCacheColorHint(0);
			gvFlower.setPadding(5, 10, 5, 5);
			// The transparent selector suppresses the pressed highlight.
			gvFlower.setSelector(new ColorDrawable(0x00000000));
			gvFlower.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			gvFlower.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The overall index is page*21+position, e.g. page 1 position 3 gives 24.
					// Indices 20, 41, 62 and 83 are page*21+20 for pages 0 to 3, the delete cell
					// of each.
					int index = ChatPublicUtil.oldPosition * 21 + position;
					// 每页最后一格是删除键
					if (index != 0x14 && index != 0x29 && index != 0x3e
							&& index != 0x53) {
						// 其他的是表情图像
						ChatPublicUtil.this.number = ChatPublicUtil.oldPosition
								* 21 + position;
						// Single digits get two leading zeros, e.g. 7 becomes "007".
						if (ChatPublicUtil.this.number < 10) {
							ChatPublicUtil.this.possition = "00"
									+ ChatPublicUtil.this.number;

						} else if (ChatPublicUtil.this.number < 100) {

							// Indices past a delete cell are shifted down by the number of delete
							// cells before them, so codes run without gaps. Page 1 position 0 is
							// index 21 and becomes 20, "020"; page 2 position 0 is index 42 and
							// becomes 40.
							if (20 < ChatPublicUtil.this.number
									&& ChatPublicUtil.this.number < 41) {
								ChatPublicUtil.this.number = ChatPublicUtil.this.number - 1;

							} else if (41 < ChatPublicUtil.this.number
									&& ChatPublicUtil.this.number < 62) {
								ChatPublicUtil.this.number = ChatPublicUtil.this.number - 2;

							} else if (62 < ChatPublicUtil.this.number
									&& ChatPublicUtil.this.number < 83) {
								ChatPublicUtil.this.number = ChatPublicUtil.this.number - 3;
							} else if (83 < ChatPublicUtil.this.number
									&& ChatPublicUtil.this.number < 104) {
								ChatPublicUtil.this.number = ChatPublicUtil.this.number - 4;
							}
							// Two-digit numbers get one leading zero, e.g. 15 becomes "015".
							ChatPublicUtil.this.possition = "0"
									+ ChatPublicUtil.this.number;

						}

						// append adds the image at the end of the text, not at the cursor.
						ChatPublicUtil.this.editText
								.append(emoji.getImg(
										ChatPublicUtil.this.mContext,
										ChatPublicUtil.this.possition));

					} else {
						// 删除键

						int selectionStart = ChatPublicUtil.this.editText
								.getSelectionStart();// 获取光标的位置
						// Nothing is deleted when the cursor is at the start of the text.
						if (selectionStart > 0) {
							String body = ChatPublicUtil.this.editText
									.getText().toString();
							if (!body.equals("") || body != "") {
								String tempStr = body.substring(0,
										selectionStart);// 截取光标以前的字符
								// 获得字符'<'的下标值
								int i = tempStr.lastIndexOf("<");

								// If the text from the last '<' to the cursor contains "<f" and
								// ends with '>', the whole tag is removed at once. For "hi<f001>"
								// with the cursor at 8, characters 2 to 8 are deleted.
								if (i != -1
										&& tempStr.substring(i, selectionStart)
												.contains("<f")
										&& tempStr.endsWith(">")) {
									// 此时删除的是表情字符

									ChatPublicUtil.this.editText
											.getEditableText().delete(i,
													selectionStart);
								} else {

									// Otherwise one character before the cursor is removed, since
									// tempStr.length() equals selectionStart.
									ChatPublicUtil.this.editText
											.getEditableText().delete(
													tempStr.length() - 1,
													selectionStart);

								}
							}

						}
					}

				}
			});
			this.mLists.add(gvFlower);
		}

	}

}
