/*
 * Binds PhotoComment items to rows that show the commenter's name, text, formatted time and
 * avatar. The constructor prepares the shared ImageLoader and the avatar display options that
 * getView uses for every row. A separate comment input box is attached later through
 * setSendCommentLayout, which looks up its EditText and send Button at that moment, so those two
 * fields stay null until it is called with a layout.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.PhotoComment;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

/**
 * 一级评论
 * */
public class PhotoCommentAdapter extends XXTWrapBaseAdapter<PhotoComment> implements IApiCallBack {
	private Context mContext;
	private LinearLayout commentlayout;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private long photoId;
	private EditText et = null;
	private Button send = null;
	/**
	 * Position of the row most recently bound in getView; each bind overwrites it, so it follows
	 * the last row drawn, not a chosen one.
	 */
	private int index;
	private String content;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Handler mhandler;

	public PhotoCommentAdapter(Context context, Long id,Handler mhandler) {
		super();
		mContext = context;
		photoId = id;
		options = ImageUtil.getAvatarDisplayImageOptions();
		this.mhandler=mhandler;
		// init is called on the process-wide ImageLoader singleton each time an adapter is built,
		// using a default configuration made from this Context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: only a new row inflates comment_me_item and caches its child views in
		// a ViewHolder stored as the view's tag, so later binds skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_me_item, null);
			holder = new ViewHolder();
			holder.send_reply = (RelativeLayout) convertView
					.findViewById(R.id.send_reply);
			holder.study_icon = (ImageView) convertView
					.findViewById(R.id.picture);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dt = (TextView) convertView.findViewById(R.id.datetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		index = position;
		PhotoComment comment = getItem(position);
		holder.title.setText(comment.getUsername());
		holder.content.setText(comment.getContent());
		// getDt holds a number as text that DateUtil.getDate turns into a date; Long.parseLong
		// throws NumberFormatException on an empty or non-numeric string, so a bad value breaks
		// this bind.
		holder.dt.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long
				.parseLong(comment.getDt()))));
		imageLoader.displayImage(comment.getUserThumb(), holder.study_icon,options);
		holder.send_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		RelativeLayout send_reply;
		ImageView study_icon;
		TextView title;
		TextView content;
		TextView dt;
	}

	public LinearLayout getSendCommentLayout() {
		return commentlayout;
	}

	/**
	 * The lookups run right away against the new layout; passing null keeps the earlier et and
	 * send, because initSendCommentView skips the lookup when commentlayout is null.
	 */
	public void setSendCommentLayout(LinearLayout send) {
		commentlayout = send;
		initSendCommentView();
	}

	private void initSendCommentView() {
		if (commentlayout != null) {
			et = (EditText) commentlayout
					.findViewById(R.id.comment_et);
			send = (Button) commentlayout
					.findViewById(R.id.comment_send);
		}
	}
	private void sendComment(PhotoComment obj,int what){
		Message message=new Message();
		message.obj=obj;
		message.what=0;
		message.arg1=what;
		mhandler.sendMessage(message);
	}
	@Override
	public void onGetResult(String url, String cmd, JSONObject json,
			int errorCode) {
		PhotoComment comment=getItem(index);
		
	}
}
