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
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.db.MsgDBHelper;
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
 * Lists chat conversations with a delete button, unread counter and failed-send marker; emoji tags
 * in the text are replaced with images.
 */
public class MsgListAdapter extends BaseAdapter {
	private Context mContext;
	List<ChatMessage> chatTemp;
	private OnItemButtonClickListener mListener = null; // 按钮监听类

	private Collection<ChatMessage> chatList;

	/**
	 * 自定义的一个接口
	 * 
	 */
	public interface OnItemButtonClickListener {
		/**
		 * 按钮点击回调函数
		 * 
		 * @param v
		 *            要操作的按钮
		 * @param position
		 *            ListView的position
		 */
		void onItemButtomClick(View v, final int position);
	}

	public MsgListAdapter(Context mContext, List<ChatMessage> chatTemp) {
		this.mContext = mContext;
		this.chatTemp = chatTemp;
	}

	@Override
	public int getCount() {
		return chatTemp.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return chatTemp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.msg_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.senderthumb = (CircleImageView) convertView
					.findViewById(R.id.msg_list_image_senderthumb);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.msg_list_textview_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.msg_list_textview_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.msg_list_textview_time);
			viewHolder.newMsgLayout = (LinearLayout) convertView
					.findViewById(R.id.msg_list_layout_newmsg);
			viewHolder.newMsgNumber = (TextView) convertView
					.findViewById(R.id.msg_list_textview_newmsg_number);
			viewHolder.optLy = (LinearLayout) convertView
					.findViewById(R.id.opt_ly);
			viewHolder.delete = (ImageButton) convertView
					.findViewById(R.id.delete_customer);
			viewHolder.ivFail = (ImageView) convertView
					.findViewById(R.id.iv_fail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Looked up again although the holder already has it; the fixed width 250 is raw pixels,
		// not dp.
		viewHolder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
		android.widget.LinearLayout.LayoutParams optParams = new android.widget.LinearLayout.LayoutParams(
				250, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.optLy.setLayoutParams(optParams);
		final ChatMessage message = chatTemp.get(position);

		int sendingState = message.getIsSending();
		// The fail icon is only ever made visible in this branch; a recycled row whose message
		// doesn't match keeps whatever visibility it had.
		if ("0".equals(message.getMsgType())) {

			if ((message.getMessageType() == 0
					|| message.getMessageType() == 1 || message
					.getMessageType() == 3) && sendingState != 1) {
				viewHolder.ivFail.setVisibility(View.VISIBLE);
			}

		}else{
			viewHolder.ivFail.setVisibility(View.GONE);
		}
		viewHolder.delete.setTag(position + "");
		// 对自定义按钮单击进行监听
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by position captured at bind time, then deletes the row from the
				// database; a database error is only logged, so the list and database can differ.
				chatTemp.remove(position);
				notifyDataSetInvalidated();
				try {
					MsgDBHelper.getInstance().deleteChatMessage(message.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 设置每个控件的值
		if (message.getSenderThumb() != null
				&& !"".equals(message.getSenderThumb())
				&& !"null".equals(message.getSenderThumb())) {
			DisplayImageOptions dioptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.chat_user_detail_s)
					.showImageOnFail(R.drawable.chat_user_detail_s).build();
			AsynchImageLoaderUtil.getInstance(dioptions).displayImage(
					message.getSenderThumb(), viewHolder.senderthumb);
		} else {
			viewHolder.senderthumb.setImageResource(R.drawable.chat_user_detail_s);
		}

		String titleStr = "";
		if (message.getTitle() != null && !"".equals(message.getTitle())) {
			titleStr = message.getTitle();
		} else {
			if ("0".equals(message.getMsgType())) {
				titleStr = message.getReceiverName();
			} else {
				titleStr = message.getSenderName();
			}
		}
		// A group name wins over any title or sender name when both group id and name are set.
		if (message.getGroupId() != null && message.getGroupName() != null) {
			titleStr = message.getGroupName();
		}
		viewHolder.title.setText(titleStr);
		
		/**************************表情替换**************************/
		if(message.getContent() != null&&message.getContent().contains("<f") &&message.getContent().contains(">")){
			  	viewHolder.content.setText("");
				String rest =message.getContent();
			    List<Object> contentPieces = new ArrayList<Object>(); 
			    ArrayList<String> tags = new ArrayList<String>();
			    Pattern p = Pattern.compile("<f[\\w]*>");//正则表达式
			    Matcher m = p.matcher(message.getContent());
			    while(m.find()) 
			    { 
			      tags.add(m.group()); 
			    }
			    for(int i=0;i<tags.size();i++){
			    	/****对包含表情时进行分割存储****/
			    	if(rest.startsWith("<f")){
			    		// Assumes every tag is 6 characters long; a tag of another length breaks
			    		// the split or throws StringIndexOutOfBoundsException.
			    		contentPieces.add(rest.substring(0, 6));
			    		rest = rest.substring(6, rest.length());
			    		if(rest.length()>0 &&!rest.startsWith("<f") ){
			    			if(rest.contains("<f")&&rest.contains(">")){
			        			int pos = rest.indexOf("<f");
					    		contentPieces.add(rest.substring(0, pos));
					    		rest =rest.substring(pos, rest.length());	
			        		}else{
			        			contentPieces.add(rest);
			        		}
			    		}
			    	}else{
			    		int pos = rest.indexOf("<f");
			    		contentPieces.add(rest.substring(0, pos));
			    		rest =rest.substring(pos, rest.length());
			    		contentPieces.add(rest.substring(0, 6));
			    		rest = rest.substring(6, rest.length());
			    		// 最后一个表情后的文字
			    		if(rest.length()>0 && !(rest.contains("<f")&&rest.contains(">"))){
			    			contentPieces.add(rest);
			    		}
			    	}
			    }
			    List<Object>  emojiImages= new ArrayList<Object>();
			    for(int i=0;i<contentPieces.size();i++){
			    	emojiImages.add(null);
			    }
			    for(int i=0; i<contentPieces.size(); i++){
			    	if(contentPieces.get(i).toString().startsWith("<f")){
			    		// Removing the angle brackets from "<f001>" gives "f001", and substring(1,
			    		// 4) gives the 3-character code "001" passed to emoji.getImg.
			    		String img =  contentPieces.get(i).toString().replace("<", "").replace(">", "").substring(1, 4);
			    		emojiImages.set(i, emoji.getImg(mContext,img));
			    	}
			    	LogUtil.showLog("mesitem", "-------->"+contentPieces.get(i).toString());
			    }
			    
			    // Pieces that became images replace their tag text; pieces where getImg gave null
			    // keep the raw text.
			    for(int i=0; i<emojiImages.size(); i++){
			    	if(emojiImages.get(i) !=null){
	    	    		contentPieces.set(i, emojiImages.get(i));
	    	    	}
			    }
			    for(int i=0; i<contentPieces.size(); i++){
			    	viewHolder.content.append((CharSequence) contentPieces.get(i));
			    }
		}else{
			viewHolder.content.setText(message.getContent());
		}
		
		// An empty text falls back to a media label, images before audio.
		if(StringUtil.isEmpty(viewHolder.content.getText().toString())){
			if(message.getImages()!=null&&message.getImages().size()>0){
				viewHolder.content.setText("[图片]");
			}else if(message.getAudios()!=null&&message.getAudios().size()>0){
				viewHolder.content.setText("[语音]");
			}
		}

		// The dt value is parsed as epoch milliseconds by way of its string form.
		String datetime = String.valueOf(message.getDt());
		viewHolder.time.setText(DateUtil.getDynamicFormateDate(DateUtil
				.dateToString(DateUtil.getDate(Long.parseLong(datetime)))));

		viewHolder.newMsgNumber.setTag(position + "");
		if (message.getUnReadSum() > 0) {
			viewHolder.newMsgLayout.setVisibility(View.VISIBLE);
			viewHolder.newMsgNumber.setText("" + message.getUnReadSum());
		} else {
			viewHolder.newMsgLayout.setVisibility(View.INVISIBLE);
		}

		// Tapping the unread badge clears the count in the database only; the row shows the old
		// count until the list is refreshed.
		viewHolder.newMsgNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int msgTypeSrc = 0;
				// Message types 0, 1 and 3 are stored as source 0; all others are source 1.
				if (message.getMessageType() == 0
						|| message.getMessageType() == 1
						|| message.getMessageType() == 3) {
					msgTypeSrc = 0;
				} else {
					msgTypeSrc = 1;
				}
				try {
					MsgDBHelper.getInstance().updateUnReadSumMsg(message,
							msgTypeSrc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageView senderthumb;
		TextView title;
		TextView content;
		ImageView ivFail;
		TextView time;
		TextView newMsgNumber;
		LinearLayout newMsgLayout;
		LinearLayout optLy;
		ImageButton delete;
	}

	/**
	 * Stores the listener, but no code shown here ever calls it.
	 */
	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		this.mListener = listener;
	}

}
