/*
 * Binds homework items into list rows, with a teacher layout when type is 1 and a parent layout
 * for any other type. getView inflates or reuses a row through HomeworkHolder, marks overdue
 * items, then fills content, status, date header, subject icon and click listeners in that order.
 * The date header depends on the item before it, so rows are grouped by comparing neighbours.
 * Beans are changed in place when they become overdue, and each row's report buttons open a report
 * screen with the bean bound to that row.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportParentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homework.cn.qtone.xxt.R;

import java.util.Date;
import java.util.List;

public class HomeworkMessageListAdapter extends XXTWrapBaseAdapter<HomeworkListBean> {
    /**
     * The library's shared loader; the constructor calls init on it again each time an adapter is
     * created.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
	Activity mContext;
    private LayoutInflater inflater;
    /**
     * A value of 1 selects the teacher layout; every other value selects the parent layout.
     */
    private int type;
    private DisplayImageOptions options;
    
    public HomeworkMessageListAdapter(Activity context,int type) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		this.type = type;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeworkHolder holder;
		// Views are looked up once per inflated row and cached in its tag. Recycled rows keep the
		// visibility, images and listeners of the item they last showed, so each bind has to set
		// again every view state that differs between items.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_message_list_item, null);
			holder = new HomeworkHolder();
			holder.dt = (TextView) convertView.findViewById(R.id.homework_dt);
			holder.subject = (ImageView) convertView.findViewById(R.id.homework_subject);
			holder.className = (TextView) convertView.findViewById(R.id.homework_class_name);
			holder.finishStatusLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_finish_status);
			holder.notFinishStatusLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_not_finish_status);
			holder.notOverStatusLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_not_over_status);
			holder.finishStatus = (TextView) convertView.findViewById(R.id.homework_finish_status);
			holder.teacherReport = (LinearLayout) convertView.findViewById(R.id.homework_teacher_report);
			holder.formalContentLayout = (RelativeLayout) convertView.findViewById(R.id.homework_rl_formal_content);
			holder.imageAduio = (ImageView) convertView.findViewById(R.id.homework_image_aduio);
			holder.formalContent = (TextView) convertView.findViewById(R.id.homework_formal_content);
			holder.commentCount = (TextView) convertView.findViewById(R.id.homework_comment_count);
			holder.readCount = (TextView) convertView.findViewById(R.id.homework_read_count);
			holder.summaryLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_summary);
			holder.summary = (TextView) convertView.findViewById(R.id.homework_summary);
			holder.parentReport = (LinearLayout) convertView.findViewById(R.id.homework_parent_report);
			holder.reportIv = (ImageView) convertView.findViewById(R.id.iv_homework_report_icon);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkHolder) convertView.getTag();
		}
		 
		final HomeworkListBean bean = getItem(position);
		
		// Only the Guangdong package swaps the date label and report icon backgrounds; every other
		// package keeps the layout defaults.
		if(mContext.getPackageName().equals("cn.teltaren.xxt.guangdong")){
			holder.dt.setBackgroundResource(R.drawable.homework_label_bg_gd);
			holder.reportIv.setBackgroundResource(R.drawable.homework_report_gd);
		}
		// Turns an item that is not completed into status 4 once its end time is earlier than now. This writes to the
		// bean itself, so the change stays for later rebinds and is visible to the report screens,
		// which receive this same bean.
		long endDt = bean.getEndDt();
		long curTime = new Date().getTime();
		// Statuses 3 (completed) and 4 are never changed. endDt is compared directly with
		// milliseconds from Date.getTime, so it must be in milliseconds too. For example, status 2
		// with endDt one second before now becomes 4.
		if(bean.getFinishStatus()!=4&&bean.getFinishStatus()!=3&&endDt<curTime){
			bean.setFinishStatus(4);
		}
		
		//如果是老师
		if(type == 1){ // 1 为老师界面
			//状态判断此处标识作业的发布状态
			if(bean.getStatus()==1){
				// Publish status 1 hides every parent status view and the parent report button,
				// and shows the teacher report button with the content and summary.
				holder.finishStatusLayout.setVisibility(View.GONE);
				holder.notFinishStatusLayout.setVisibility(View.GONE);
				holder.notOverStatusLayout.setVisibility(View.GONE);
				holder.finishStatus.setVisibility(View.GONE);
				holder.parentReport.setVisibility(View.GONE);
				holder.teacherReport.setVisibility(View.VISIBLE);
				holder.formalContentLayout.setVisibility(View.VISIBLE);
				holder.summaryLayout.setVisibility(View.VISIBLE);
				setFormalContent(holder,bean,position);
				
			}else if(bean.getStatus()==2){
				
			}else if(bean.getStatus()==3){
				
			}
			
		}else{	//如果是家长
			// The parent layout always shows content, summary and the parent report button, and
			// hides the teacher one.
			holder.formalContentLayout.setVisibility(View.VISIBLE);
			holder.summaryLayout.setVisibility(View.VISIBLE);
			holder.parentReport.setVisibility(View.VISIBLE);
			holder.teacherReport.setVisibility(View.GONE);
			// Parents get the finish status badge. It is set after the overdue check above, so
			// items that are past due and not completed show as status 4.
			setStatus(holder,bean);
			setFormalContent(holder,bean,position);
		}
		// These run for both roles, after the layout branch.
		setDateTime(position,holder,bean);
		setSubject(position,holder,bean);
		holder.className.setText(bean.getClassName());
		setListener(position,holder,bean);
		return convertView;
	}
	  /**
	   * Both buttons get new listeners on every bind, even when hidden. Each listener captures the
	   * bean of the current bind, so a recycled row opens the item it now shows, which is passed
	   * in the bundle under the key "bean".
	   */
	  private void setListener(int position,final HomeworkHolder holder,final HomeworkListBean bean){
		  holder.teacherReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivity(mContext, HomeworkReportActivity.class, bundle);
			}
		  });
		   holder.parentReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					IntentUtil.startActivity(mContext, HomeworkReportParentActivity.class, bundle);
				}
			  });
	  }
	
	/**
	 * Picks one preview: the first image thumbnail if there are images, else an audio icon if
	 * there are audios, else no preview.
	 */
	private void setFormalContent(HomeworkHolder holder, final HomeworkListBean bean,int position) {
		List<Image> images = bean.getImages(); 
		if (images != null && images.size() > 0) {
			// Clears any audio icon background left by a recycled row before the thumbnail loads.
			holder.imageAduio.setBackgroundDrawable(null);
			holder.imageAduio.setVisibility(View.VISIBLE);
			// Only the first image is shown; tapping it opens that image's original URL.
			imageLoader.displayImage(images.get(0).getThumb(),holder.imageAduio, options);
			holder.imageAduio.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ImageUtil.ShowPicByUrl(mContext, bean.getImages().get(0).getOriginal());
				}
			});
			
		} else if (bean.getAudios() != null && bean.getAudios().size() > 0) { // 音频
			// Removes any bitmap loaded for an earlier item in this recycled view, so only the
			// icon background shows.
			holder.imageAduio.setImageBitmap(null);
			holder.imageAduio.setBackgroundResource(R.drawable.homework_video_icon);
			holder.imageAduio.setVisibility(View.VISIBLE);
			// Drops the image-click listener an earlier item may have set on this view.
			holder.imageAduio.setOnClickListener(null);
		} else {
			holder.imageAduio.setOnClickListener(null);
			holder.imageAduio.setVisibility(View.GONE);
		}
		holder.formalContent.setText(bean.getContent());
		holder.summary.setText(bean.getSummary());
		// The counts are turned into strings because TextView.setText(int) would treat a number as
		// a resource id.
		holder.readCount.setText(bean.getReadCount()+"");
		holder.commentCount.setText(bean.getCommentCount()+"");
	}

	@SuppressLint("ResourceAsColor")
	private void setStatus(HomeworkHolder holder, HomeworkListBean bean) {
		// 完成状态 1:未读 2:待完成 3:已完成 4:未完成(逾期) 5:未完成(待处理)
		if (bean.getFinishStatus() == 1) {
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.VISIBLE);
			holder.finishStatus.setText("未读");
			// Passes a colour resource id as a background resource, which is why the lint check is
			// suppressed on this method.
			holder.finishStatus.setBackgroundResource(R.color.app_theme_color1);
		}else if(bean.getFinishStatus() == 2){//待完成
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.VISIBLE);
			holder.finishStatus.setText("去完成");
			holder.finishStatus.setBackgroundResource(R.color.homework_text_66);
		}else if(bean.getFinishStatus() == 3){//已完成，绿色
			holder.finishStatus.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatusLayout.setVisibility(View.VISIBLE);
		}else if(bean.getFinishStatus() == 4){//未完成，红色
			holder.finishStatus.setVisibility(View.GONE);
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.VISIBLE);
		}else if(bean.getFinishStatus() == 5){//未完成(待处理)
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matches the subject name exactly against nine known names, each with its own icon. A null or
	 * empty name gets the empty icon, and any other name gets the generic icon.
	 */
	private void setSubject(int position, HomeworkHolder holder, HomeworkListBean bean) {
		String subjectname = bean.getSubjectName();
		if(TextUtils.isEmpty(subjectname)){
			holder.subject.setBackgroundResource(R.drawable.subject_ico_empty);
		}else{
			if("语文".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yuwen);
			}else if("数学".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_shuxue);
			}else if("英语".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yingyu);
			}else if("物理".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_wuli);
			}else if("地理".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_dili);
			}else if("政治".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_zhengzhi);
			}else if("历史".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_lishi);
			}else if("化学".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_huaxue);
			}else if("生物".equals(subjectname)){
				holder.subject.setBackgroundResource(R.drawable.subject_ico_shengwu);
			}else{
				holder.subject.setBackgroundResource(R.drawable.subject_ico_other);
			}
		}
	}

	/**
	 * Shows the date label only on the first row of a run whose dt values format to the same
	 * string, so grouping relies on such items being adjacent in the list. For example, if
	 * positions 0 and 1 match and 2 differs, labels show at 0 and 2 only. Position 0 always tries
	 * to show its label.
	 */
	private void setDateTime(int position, HomeworkHolder holder, HomeworkListBean bean) {
		//取得前一个item的发布时间
		boolean sameDay=false;
		if(position>0){
			HomeworkListBean previous = this.getItem(position-1);
			String dt1 = DateUtil.getMillisecondFormatTime(bean.getDt());
			String dt2 = DateUtil.getMillisecondFormatTime(previous.getDt());
			sameDay = dt1.equals(dt2);
		}
		//同一天
		if(sameDay){
			holder.dt.setVisibility(View.GONE);
		}else{
			String dateStr = DateUtil.getHomeworkDate(bean.getDt());
			// An empty formatted date hides the label even on the first row of a group.
			if(TextUtils.isEmpty(dateStr)){
				holder.dt.setVisibility(View.GONE);
			}else{	
				holder.dt.setVisibility(View.VISIBLE);
				holder.dt.setText(dateStr);
			}
		}
	}
	
	/**
	 * Caches one row's views, kept in the row view's tag so findViewById runs only at inflation.
	 */
	static class HomeworkHolder {

		TextView dt;
		ImageView subject;
		TextView className;
		LinearLayout finishStatusLayout;
		LinearLayout notFinishStatusLayout;
		LinearLayout notOverStatusLayout;
		TextView finishStatus;
		LinearLayout teacherReport;
		RelativeLayout formalContentLayout;
		ImageView imageAduio;
		TextView formalContent;
		TextView commentCount;
		TextView readCount;
		LinearLayout summaryLayout;
		TextView summary;
		LinearLayout parentReport;
		ImageView reportIv;
		
	}
}
