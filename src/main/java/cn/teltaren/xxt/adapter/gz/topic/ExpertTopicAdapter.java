/*
 * Binds expert topic rows into a list and runs a carousel in each row that cycles the topic's
 * comment texts in a TextSwitcher. Each row shows an avatar, the expert's name and description, a
 * title, a time, and a state label with a matching color. One shared TipHandler drives every
 * carousel: getView posts a message carrying the switcher, a start index and the row position, and
 * each tick shows one comment and reposts itself five seconds later. Clicking a row stores
 * clickedItem and calls onItemClickForExport, and onGetResult later reads clickedItem to open the
 * comment details screen. Long-pressing a title offers a copy menu.
 */
package cn.teltaren.xxt.adapter.gz.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.gz.Comments;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @descrip 专家话题列表适配器
 */

public class ExpertTopicAdapter extends XXTWrapBaseAdapter<ExpertTopic>implements IApiCallBack{
	Context mContext;
	Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	ExpertTopic item;
	ExpertTopic clickedItem;
	/**
	 * Menu entries for the title long-press dialog; the dialog handler acts only on entry 0.
	 */
	String [] items;
	/**
	 * One handler serves all rows, so pending messages are told apart by their obj, which is the
	 * row's TextSwitcher.
	 */
	private final TipHandler tipHandler = new TipHandler();
	public ExpertTopicAdapter(Activity activity) {
		String [] strs = {"复制"};
		this.items = strs;
		this.activity=activity;
		// mContext is the base context, used for inflating views, loading resources and showing
		// toasts. The AlertDialog is built from activity itself.
		mContext=activity.getBaseContext();
		inflater=LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)// 设置图片加载/解码过程中错误时候显示的图片
				.showStubImage(R.drawable.person_face_img)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.person_face_img)// 设置图片Uri为空或是错误的时候显示的图片
				.build(); // 构建完成
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ExpertTopicViewHolder vh;
		// This field is overwritten on every bind; onGetResult reads clickedItem instead.
		item=getItem(position);
		if (convertView == null) {
			vh=new ExpertTopicViewHolder();
			view=inflater.inflate(R.layout.hot_topic_latest_topic_item, null);
			vh.picture=(CircleImageView)view.findViewById(R.id.hot_topic_picture);
			vh.name=(TextView)view.findViewById(R.id.hot_topic_expert);
			vh.inducation=(TextView)view.findViewById(R.id.hot_topic_expert_inducation);
			vh.title=(TextView)view.findViewById(R.id.hot_topic_title);
			vh.topic=(TextView)view.findViewById(R.id.hot_specialist_topics);
			vh.time=(TextView)view.findViewById(R.id.hot_specialist_time);
			vh.state=(TextView)view.findViewById(R.id.hot_specialist_state);
			vh.textSwitcher = (TextSwitcher) view.findViewById(R.id.textSwitcher);
			vh.reply_ll = (LinearLayout) view.findViewById(R.id.reply_ll);
			vh.itemLl = (LinearLayout) view.findViewById(R.id.ll_item);
			if(item.getComments()!=null&&item.getComments().size()>0){
				vh.reply_ll.setVisibility(View.VISIBLE);
			}else{
				vh.reply_ll.setVisibility(View.GONE);
			}
			vh.textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {  
				/** 
				 * @descip:创建评论轮播中显示的文本控件 
				 **/
	           public View makeView() {  
	               TextView t = new TextView(mContext);  
	               t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	               t.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
	               t.setSingleLine(true);
	               t.setEllipsize(TextUtils.TruncateAt.END);
	               return t;  
	           }  
	        });  
	        // The comment carousel is started here when a row is first inflated, and restarted for
	        // the new position when a row is recycled.
	        vh.textSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tips_up_in));  
	        vh.textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.tips_up_out));  
			// The first tick is sent straight away. Its arg1 comes from index, which nothing in
			// this class writes, so it holds 0 and the carousel starts at the first comment.
			TipHandler th = tipHandler;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = index;
			msg.arg2 = position;
			msg.obj = vh.textSwitcher;
			Bundle b = new Bundle();
			// Builds the same array that commentContents(item) returns: null when there is no item
			// or it has no comments, otherwise the comment texts in order. A null array makes the
			// handler stop without drawing.
			String[] strimg;
			List<String> s = new ArrayList<String>();
			if(item!=null){
				if(item.getComments()!=null&&item.getComments().size()>0){
					for(Comments c : item.getComments()){
						s.add(c.getContent());
					}
					strimg = s.toArray(new String[s.size()]);
				}else{
					strimg = null;
				}
			}else{
				strimg = null;
			}
			b.putStringArray("content",strimg);
			msg.setData(b);
			th.sendMessage(msg);
			view.setTag(vh);
		}else{
			view=convertView;
			vh=(ExpertTopicViewHolder)view.getTag();
			// Drops the ticks still pending for this recycled switcher so the old position's loop
			// ends. Without this, two loops would alternate texts on one view.
			tipHandler.removeMessages(0, vh.textSwitcher);
			Message restart = tipHandler.obtainMessage(0, index, position, vh.textSwitcher);
			Bundle rb = new Bundle();
			rb.putStringArray("content", commentContents(item));
			restart.setData(rb);
			tipHandler.sendMessage(restart);
		}
		if(item!=null){
			if(item.getComments()!=null&&item.getComments().size()>0){
				vh.reply_ll.setVisibility(View.VISIBLE);
			}else{
				vh.reply_ll.setVisibility(View.GONE);
			}
			vh.itemLl.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The item is looked up again when the click happens, because the item field
					// only holds whichever row was bound last.
					clickedItem = getItem(position);
					onItemClickForExport(position);
				}
			});
			// The avatar view is tagged with its position as a string before the image loads into
			// it.
			vh.picture.setTag(position+"");
			imageLoader.displayImage(item.getExpertThumb(), vh.picture, options);
			vh.name.setText(mContext.getString(R.string.topicExpert,item.getExpertName()));
			vh.inducation.setText(item.getExpertDescription());
			vh.title.setText(item.getTitle());
			vh.time.setText(item.getValidTime());
			// State 0, 1 and 2 set the not-started, in-progress and ended labels in green, orange
			// and light gray on both the time and the state views. Any other value leaves a
			// recycled row's previous label and colors.
			switch (item.getState()) {
			case 0:
				vh.state.setText("未开始");
				vh.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
				vh.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
				break;
			case 1:
				vh.state.setText("进行中");
				vh.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
				vh.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
				break;
			case 2:
				vh.state.setText("已结束");
				vh.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
				vh.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
				break;
			default:
				break;
			}

			// 复制当前行的标题，而不是最后绑定的条目
			final ExpertTopic titleItem = item;
			vh.title.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which==0){
								ClipboardManagerUtil.copy(titleItem.getTitle().toString(), mContext);
								ToastUtil.showToast(mContext, "内容已复制！");
							}
							dialog.dismiss();
						}
					});
					dialog.create().show();

					return false;
				}
			});
		}
		return view;
	}

	/**
	 * Caches a row's views and is stored as the row's tag, so a recycled row can skip the
	 * findViewById lookups.
	 */
	class ExpertTopicViewHolder{
		CircleImageView picture;//头像
		TextView name;//专家
		TextView inducation;//专家介绍
		TextView topic;//话题
		TextView title;//话题内容
		TextView time;//时间
		TextView state;//状态
		TextSwitcher textSwitcher;
		LinearLayout reply_ll, itemLl;
	}

	private int index;  
	class TipHandler extends Handler {  
	      @Override  
	      public void handleMessage(Message msg) {  
	            if (msg.what == 0) {  
	            	Bundle b = msg.getData();
					String[] s = b.getStringArray("content");
					// A null or empty array, or a finishing activity, ends the loop because no
					// next message is posted.
					if (s!= null&& s.length != 0 && !activity.isFinishing()) {
						TextSwitcher mSwitcher = (TextSwitcher) msg.obj;
						int strIndex = msg.arg1;
						int position = msg.arg2;
						// Wraps the index to the start. For example, with 2 comments the ticks
						// show 0, then 1; the next tick arrives with 2 and shows 0 again.
						if (strIndex >= s.length) {
							strIndex = 0;
						}
						mSwitcher.setText(s[strIndex]);
						mSwitcher.setId(strIndex);
						// The index passed on can equal the array length; the check above wraps it
						// on the next tick.
						strIndex++;
						msg = new Message();
						msg.what = 0;
						msg.arg1 = strIndex;
						msg.arg2 = position;
						msg.obj = mSwitcher;
						Bundle nextData = new Bundle();
						List<String> nextContents = new ArrayList<String>();
						// The comments are read again from the adapter on each tick, so list
						// changes show on the next step. The loop stops if the position or its
						// comment list is no longer there.
						ExpertTopic topic = position < getCount() ? getItem(position) : null;
						// A list that exists but is empty is still posted. The next tick then
						// stops at the length check.
						if (topic == null || topic.getComments() == null) {
							return;
						}
						for (Comments c : topic.getComments()) {
							nextContents.add(c.getContent());
						}
						nextData.putStringArray("content",
								nextContents.toArray(new String[nextContents.size()]));
						msg.setData(nextData);
						// The next comment appears 5000 ms later, on the main thread, through this
						// same handler.
						this.sendMessageDelayed(msg, 5000);
					}
	            }  
	      }  
	  }

	@Override
	public void onGetResult(String url, String cmd, JSONObject data, int errorCode) {
			// The progress dialog is closed first, whatever the result.
			DialogUtil.closeProgressDialog();
		// Only a response with errorCode other than 1 to cmd "100418" with data opens the comment
		// details. Every other result, including other cmds, shows the network error toast.
		if (errorCode != 1 && cmd.equals("100418") && data != null) {
			// If parsing returns null, nothing opens and no toast is shown.
			CampusNewsComment comment = JsonUtil.parseObject(data.toString(), CampusNewsComment.class);
			if (comment != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("comment", comment);
				// The row the user clicked, not the last row bound in getView.
				bundle.putInt("topicId",clickedItem.getId());
				// The details screen always receives circleId 8 together with the clicked topic's
				// id.
				bundle.putInt("circleId",8);
				IntentUtil.startActivity(activity, GZCommentsDetailsActivity.class, bundle);
			}
		}else{
			ToastUtil.showToast(mContext,"网络连接出错，请重试...");
		}
	}

	/**
	 * Called on every row click after clickedItem is set. It does nothing here, and a subclass can
	 * override it.
	 */
	public void onItemClickForExport(int position) {
	}

	/**
	 * Returns null for a null topic or for null or empty comments; otherwise returns each
	 * comment's content in list order.
	 */
	private String[] commentContents(ExpertTopic topic) {
		if (topic == null || topic.getComments() == null || topic.getComments().size() == 0) {
			return null;
		}
		List<String> s = new ArrayList<String>();
		for (Comments c : topic.getComments()) {
			s.add(c.getContent());
		}
		return s.toArray(new String[s.size()]);
	}
}
