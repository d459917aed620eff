package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.image.AsynchImageLoaderUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.DanliaoNewChatListBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

/**
 * List adapter for the one-to-one chat overview; each row is one DanliaoNewChatListBean from
 * chatTemp, used by reference and never copied.
 */
public class OneChatAdapter extends BaseAdapter {

	private Context mContext;
	List<DanliaoNewChatListBean> chatTemp;
	private Collection<ChatMessage> chatList;
	private OnItemButtonClickListener mListener = null;

	public OneChatAdapter(Context mContext, List<DanliaoNewChatListBean> chatTemp) {
		this.mContext = mContext;
		this.chatTemp = chatTemp;
	}

	@Override
	public int getCount() {
		return chatTemp.size();
	}

	@Override
	public DanliaoNewChatListBean getItem(int position) {
		return chatTemp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list without notifying; the caller must call notifyDataSetChanged
	 * afterwards or the list view keeps stale counts.
	 */
	public void setList(List<DanliaoNewChatListBean> chatTemp) {
		this.chatTemp = chatTemp;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_layout, null);
			vh = new ViewHolder();
			vh.senderthumb = (CircleImageView) convertView.findViewById(R.id.msg_list_image_senderthumb);
			vh.title = (TextView) convertView.findViewById(R.id.msg_list_textview_title);
			vh.content = (TextView) convertView.findViewById(R.id.msg_list_textview_content);
			vh.time = (TextView) convertView.findViewById(R.id.msg_list_textview_time);
			vh.newMsgLayout = (LinearLayout) convertView.findViewById(R.id.msg_list_layout_newmsg);
			vh.newMsgNumber = (TextView) convertView.findViewById(R.id.msg_list_textview_newmsg_number);
			vh.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
			vh.delete = (ImageButton) convertView.findViewById(R.id.delete_customer);
			vh.ivFail = (ImageView) convertView.findViewById(R.id.iv_fail);
			vh.unread_count = (TextView) convertView.findViewById(R.id.unread_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Looked up again even for recycled rows, so optLy always comes from the current
		// convertView.
		vh.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);

		// The delete panel gets a fixed width of 250 pixels, not dp, on every bind.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.FILL_PARENT);
		vh.optLy.setLayoutParams(parms);
		
		final DanliaoNewChatListBean bean = chatTemp.get(position);
		vh.setIsUser(bean.isIsuser());
		vh.setSenderId(bean.getSenderid());

		// position is captured when the row is bound; after a removal the remaining rows keep old
		// positions until the list rebinds.
		vh.delete.setTag("" + position);
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed from memory first, so it disappears even if the database
				// delete below throws.
				chatTemp.remove(position);
				notifyDataSetInvalidated();
				try {
					// Integer.parseInt makes a non-numeric sender id throw; the catch then leaves
					// the database rows in place while the list entry is already gone.
					MsgDBHelper.getInstance().deletePersonChatMessagelist(String.valueOf(
							BaseApplication.getRole().getUserId()), String.valueOf(Integer.parseInt(bean.getSenderid())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The literal string "null" is treated like a missing album, as are null and "", so the
		// default avatar is shown.
		if (bean.getAlbum() != null && !"".equals(bean.getAlbum()) && !"null".equals(bean.getAlbum())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.chat_user_detail_s).showImageOnFail(R.drawable.chat_user_detail_s).build();
			AsynchImageLoaderUtil.getInstance(options).displayImage(bean.getAlbum(), vh.senderthumb);
		} else {
			vh.senderthumb.setImageResource(R.drawable.chat_user_detail_s);
		}
		
		vh.title.setText(bean.getName());
		// Only content holding both "<f" and ">" goes through the emoji path; other text is set
		// as-is.
		if (bean.getNewcontent() != null && bean.getNewcontent().contains("<f") && (bean.getNewcontent().contains(">"))) {
			vh.content.setText("");
			// split the content into plain text pieces and 6-char <fxxx> emoji tags
			String content = bean.getNewcontent();
			List<Object> text = new ArrayList<Object>();
			List<String> record = new ArrayList<String>();
			// Used only to count the tags; the loop below runs once per match and cuts the string
			// by index.
			Matcher matcher = Pattern.compile("<f[\\w]*>").matcher(bean.getNewcontent());
			while (matcher.find()) {
				String group = matcher.group();
				record.add(group);
			}
			for (int i = 0; i < record.size(); i++) {
				if (content.startsWith("<f")) {
					// Each tag is assumed to be exactly 6 characters, e.g. "<f001>"; a shorter tag
					// at the end makes substring throw.
					String tag=content.substring(0, 6);
					text.add(tag);
					content=content.substring(6,content.length());
					// Text after a tag is split at the next "<f"; if no tag follows, the remainder
					// is added whole as the last piece.
					if(content.length()>0&&!content.startsWith("<f")){
						if(content.contains("<f")&&content.contains(">")){
							int bottom=content.indexOf("<f");
							String before=content.substring(0,bottom);
							text.add(before);
							content=content.substring(bottom,content.length());
						}else{
							text.add(content);
						}
					}
				} else {
					// Content that starts with plain text: the text before "<f" and the 6-char tag
					// after it are added as two pieces.
					int tagStart=content.indexOf("<f");
					String before=content.substring(0,tagStart);
					text.add(before);
					String rest=content.substring(tagStart,content.length());
					String tag=rest.substring(0,6);
					text.add(tag);
					content=rest.substring(6,rest.length());
					if(i==record.size()-1&&content.length()>0){
						text.add(content);
					}
				}
			}
			// Holds one slot per piece; null means the piece stays text.
			List<Object> emotxt = new ArrayList<Object>();
			for (int i = 0; i < text.size(); i++) {
				emotxt.add(null);
			}
			
			for (int i = 0; i < text.size(); i++) {
				if(text.get(i).toString().startsWith("<f")){
					String tagEnd=text.get(i).toString().replace("<", "");
					String tagName=tagEnd.replace(">", "");
					// After the brackets are removed, the three characters after "f" are the emoji
					// code, e.g. "<f001>" gives "001".
					String code=tagName.substring(1,4);
					emotxt.set(i, emoji.getImg(mContext,code));
				}
				LogUtil.showLog("mesitem", "-------->"+text.get(i).toString());
			}
			for (int i = 0; i < emotxt.size(); i++) {
				if(emotxt.get(i)!=null){
					text.set(i, emotxt.get(i));
				}
			}
			// Each piece is appended in order; an image piece from emoji.getImg must be a
			// CharSequence or the cast throws.
			for (int i = 0; i < text.size(); i++) {
				vh.content.append((CharSequence) text.get(i));
			}
		} else {
			vh.content.setText(bean.getNewcontent());
		}
		String dt = bean.getDt();
		// dt must be epoch milliseconds as a decimal string; null or other text throws
		// NumberFormatException.
		vh.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dt)))));
		vh.newMsgNumber.setTag("" + position);
		// getCount must parse as an integer; the unread badge is shown only for values above 0.
		if (Integer.parseInt(bean.getCount()) > 0) {
			vh.unread_count.setVisibility(View.VISIBLE);
			vh.unread_count.setText("" + bean.getCount());
		} else {
			vh.unread_count.setText("" + bean.getCount());
			vh.unread_count.setVisibility(View.INVISIBLE);
		}
		vh.newMsgLayout.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Per-row view cache stored in the row's tag, plus the row's user flag and sender id.
	 */
	public class ViewHolder {
		CircleImageView senderthumb;
		TextView title;
		TextView content;
		TextView time;
		LinearLayout newMsgLayout;
		TextView newMsgNumber;
		TextView unread_count;
		boolean isuser;
		String senderid;
		String receiverid;
		LinearLayout optLy;
		ImageButton delete;
		ImageView ivFail;

		public String getSenderId() {
			return senderid;
		}

		public void setSenderId(String senderid) {
			this.senderid = senderid;
		}

		public String getReceiverId() {
			return receiverid;
		}

		public void setReceiverId(String receiverid) {
			this.receiverid = receiverid;
		}

		public boolean getIsUser() {
			return isuser;
		}

		public void setIsUser(boolean isuser) {
			this.isuser = isuser;
		}
	}

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View v, int index);
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mListener = listener;
	}

}
