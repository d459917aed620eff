/*
 * Lists saved notification drafts, binding each NotifyDraftBean to a recycled row that shows its
 * title, an importance icon, a formatted time and its content, with image and audio markers
 * coloured in front of the content. Each row's delete button opens a confirmation dialog.
 * Confirming deletes the draft from the draft database by id, drops it from the adapter's list by
 * position, and redraws the list. An optional Handler set through setHandler receives message 1
 * after each successful delete, so the owning screen can react.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.db.MsgNoticeDraftDBHelper;

import messagenotify.cn.qtone.xxt.R;

public class TeacherNotifyDraftAdapter extends XXTWrapBaseAdapter<NotifyDraftBean>{

	Context mContext;
	private LayoutInflater inflater;
	/**
	 * Optional; while null, deletions still happen but nobody is sent a message.
	 */
	Handler handler;
	public TeacherNotifyDraftAdapter(Context ctx) {
		this.mContext =ctx;
		inflater=LayoutInflater.from(mContext);
	}
	
	public void setHandler(Handler h){
		handler = h;
	}
	
	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		TextView  title,
		 content,
		time,delete;
		ImageView typeView;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row inflates the layout and builds a holder; a reused row takes its
		// holder back from the tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.msg_notify_draft_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
			holder.time = (TextView) convertView.findViewById(R.id.teacher_msg_notify_time);
			holder.title = (TextView) convertView.findViewById(R.id.teacher_msg_notify_info);
			holder.typeView = (ImageView) convertView.findViewById(R.id.teacher_msg_notify_type_image);
			holder.delete = (TextView) convertView.findViewById(R.id.teacher_msg_notify_delete);
			convertView.setTag(holder);

		} else{
			holder = (ViewHolder) convertView.getTag();
		}

		final NotifyDraftBean bean = getItem(position);
		if (bean != null) {
			holder.title.setText(bean.getTitle());
			
			// Importance 2 selects the high-importance icon; every other value gets the common
			// icon.
			if (bean.getImportant() == 2) {
				holder.typeView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.notice_importance_h));	
			} else {
			
				holder.typeView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.notice_common_v));	
			}
			
			// Stays -1 when dt is missing or not a number; the toast then shows each time that row
			// is bound, and the formatter receives -1.
			long time = -1;
			try {
				time = Long.parseLong(bean.getDt());
			
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "服务器数据异常！");
				e.printStackTrace();
			}
			holder.time.setText(DateUtil.getModularizationDateForMsgNotice(time));
			
			
			// Builds the prefix from the attachments: an image marker when the images list is
			// non-empty, then a voice marker when the audios list is non-empty.
			String texttag = "";
			if(bean.getImagesList()!=null && bean.getImagesList().size()>0){
				 texttag="[图片]";
			}
			if(bean.getAudiosList()!=null && bean.getAudiosList().size()>0){
				texttag+="[语音]";
			}
			if(texttag!=null){
				int tagLength = texttag.length();
				SpannableStringBuilder style = new SpannableStringBuilder(texttag+bean.getContent());
				// The colour span covers only the marker prefix. With both markers, tagLength is 8
				// (each marker is four characters), so characters 0 to 7 are coloured and the
				// content keeps the default colour.
				style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme_color1)), 0, tagLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.content.setText(style);
			}else{
				holder.content.setText(bean.getContent());
			}
			// Set on every bind, so a recycled row deletes the draft it now shows rather than the
			// one it was first built for.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(position,bean.getId());
				}
			});
		}

		return convertView;
	}
	
	/**
	 * position indexes the adapter's list and id keys the database row; both were captured when
	 * the row was bound.
	 */
	public void showDeleteDialog(final int position,final int id){
		final AlertDialog dialog=new AlertDialog.Builder(mContext).create();
		// show() comes first so the custom layout replaces the dialog's own layout instead of
		// being overwritten when the dialog is created.
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView content=(TextView)window.findViewById(R.id.public_exit_content);
		TextView cancle=(TextView)window.findViewById(R.id.public_exit_cancle);
		TextView submit=(TextView)window.findViewById(R.id.public_exit_submit);
		TextView title = (TextView) window.findViewById(R.id.public_exit_tile);
		title.setVisibility(View.VISIBLE);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setText("是否确认删除？");
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The database delete runs first. If it throws, the list removal, the success
				// toast and the handler message are all skipped, and a failure toast is shown
				// instead.
				try {
					MsgNoticeDraftDBHelper.getInstance().deleteMsgNotifyDraftBean(id);
					getList().remove(position);
					UIUtil.showToast(mContext, "删除成功！");
					if (handler!=null) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.showToast(mContext, "删除失败！");
				}
				// Runs after both success and failure, so the list always redraws once the dialog
				// closes.
				notifyDataSetChanged();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
	}


}
