/*
 * Binds each HomeworkListBean from the adapter's item list to a recycled row, choosing which
 * status and report sections are visible from the constructor's type and the bean's status fields.
 * getView inflates a row or reuses one with its cached holder. It then runs setLayoutView,
 * setFormalContent, setDateTime and setSubject, shortens the class name and attaches click
 * listeners. The listeners open other activities: a dialog for delete (by id, with request code
 * 100), the create screen for the draft area, and the teacher or parent report screens, which get
 * the bean in a Bundle under "bean". setDateTime reads the previous item, so consecutive rows with
 * the same formatted time show the date label only once.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import cn.teltaren.xxt.ui.homework.create.HomeworkCreateActivity;
import cn.teltaren.xxt.ui.homework.create.HomeworkDialogActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportParentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homework.cn.qtone.xxt.R;

import java.io.File;
import java.util.List;

public class HomeworkDraftListAdapter extends XXTWrapBaseAdapter<HomeworkListBean> {

	Activity mContext;

	/**
	 * Only the value 1 takes the draft branch in setLayoutView; every other value takes the branch
	 * that shows the parent report and finish status.
	 */
	private int type;// 作业状态1：草稿 2：待发布 3：已发布

	private LayoutInflater inflater;

	/**
	 * Shared singleton; the constructor initializes it, and that must happen before displayImage
	 * is called in setFormalContent.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param type
	 *            作业状态1：草稿 2：待发布 3：已发布
	 */
	public HomeworkDraftListAdapter(Activity mContext, int type) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder;
		// Views are looked up only when a row is first inflated; after that the holder stored in
		// the view's tag is reused, so every bind must reset any view state it changes.
		if (convertView == null) {

			// Inflating with a null root means layout params from the item's XML root are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.homework_draft_list_item, null);
			holder = new HomeworkHolder();

			holder.homeworkdraft = (LinearLayout) convertView.findViewById(R.id.homework_draft_id);

			holder.dt = (TextView) convertView.findViewById(R.id.homework_dt);
			holder.subject = (ImageView) convertView.findViewById(R.id.homework_subject);

			holder.className = (TextView) convertView.findViewById(R.id.homework_class_name);

			holder.finishStatusLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_finish_status);
			holder.notFinishStatusLayout = (LinearLayout) convertView.findViewById(R.id.homework_ll_not_finish_status);
			// 已逾期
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

			holder.delete = (TextView) convertView.findViewById(R.id.homework_delete);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkHolder) convertView.getTag();
		}
		final HomeworkListBean bean = getItem(position);
		// The label and report icon get alternate backgrounds only when the app's package name
		// matches this exact string.
		if (mContext.getPackageName().equals("cn.teltaren.xxt.guangdong")) {
			holder.dt.setBackgroundResource(R.drawable.homework_label_bg_gd);
			holder.reportIv.setBackgroundResource(R.drawable.homework_report_gd);
		}
		// setLayoutView sets visibility first; the following calls fill text, icons and date for
		// every type and status.
		setLayoutView(type, holder, bean, position); // 设置布局
		setFormalContent(holder, bean, position); // 设置作业内容
		setDateTime(position, holder, bean); // 设置日期
		setSubject(position, holder, bean); // 设置科目

		String name = bean.getClassName();

		// Names longer than 15 characters keep their first 14 characters plus "...", so a
		// 20-character name shows as 17 characters; a name of exactly 15 is shown whole.
		holder.className.setText(name.length() > 15 ? (name.subSequence(0, 14) + "...") : name);

		// Listeners are set again on every bind, replacing those left by the previous bean on a
		// recycled row, so each closure captures the bean now shown.
		setListener(position, holder, bean);

		return convertView;
	}

	private void setListener(int position, HomeworkHolder holder, final HomeworkListBean bean) {

		// 点击删除
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent delete = new Intent(mContext, HomeworkDialogActivity.class);
				// "type" tells the dialog which action to perform, and the id travels as a string;
				// the result comes back to the hosting activity with request code 100.
				delete.putExtra("type", "4");// 4为删除
				delete.putExtra("id", String.valueOf(bean.getId()));
				mContext.startActivityForResult(delete, 100);
			}
		});

		// 草稿点击
		holder.homeworkdraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivity(mContext, HomeworkCreateActivity.class, bundle);
			}
		});

		// 教师报告点击
		holder.teacherReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivity(mContext, HomeworkReportActivity.class, bundle);
			}
		});

		// 家长报告点击
		holder.parentReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivity(mContext, HomeworkReportParentActivity.class, bundle);
			}
		});
	}

	private void setLayoutView(int type, HomeworkHolder holder, HomeworkListBean bean, int position) {
		// For drafts, only status 1 changes visibility: the teacher report, content and summary
		// are shown, and all finish-status views and the parent report are hidden.
		if (type == 1) { // 草稿

			if (bean.getStatus() == 1) {
				holder.teacherReport.setVisibility(View.VISIBLE);
				holder.formalContentLayout.setVisibility(View.VISIBLE);
				holder.summaryLayout.setVisibility(View.VISIBLE);
				holder.finishStatusLayout.setVisibility(View.GONE);
				holder.notFinishStatusLayout.setVisibility(View.GONE);
				holder.notOverStatusLayout.setVisibility(View.GONE);
				holder.finishStatus.setVisibility(View.GONE);
				holder.parentReport.setVisibility(View.GONE);
				setFormalContent(holder, bean, position);
			} else if (bean.getStatus() == 2)  {

			} else if (bean.getStatus() == 3) {

			}
		} else {
			// For non-draft lists the parent report replaces the teacher report, and setStatus
			// picks which one of the four status views is visible.
			holder.formalContentLayout.setVisibility(View.VISIBLE);
			holder.summaryLayout.setVisibility(View.VISIBLE);
			holder.parentReport.setVisibility(View.VISIBLE);
			holder.teacherReport.setVisibility(View.GONE);
			setStatus(holder, bean);
			setFormalContent(holder, bean, position);
		}
	}

	private void setFormalContent(HomeworkHolder holder, final HomeworkListBean bean, int position) {
		// 设置作业图标
		List<Image> images = bean.getImages();
		// Audio takes priority: a bean with both audios and images shows the audio icon and loads
		// no image.
		if (bean.getAudios() != null && bean.getAudios().size() > 0) {
			// Clears any bitmap a recycled view got from an earlier image load, so only the audio
			// icon background shows.
			holder.imageAduio.setImageBitmap(null);
			holder.imageAduio.setBackgroundResource(R.drawable.homework_video_icon);
			holder.imageAduio.setVisibility(View.VISIBLE);
			holder.imageAduio.setOnClickListener(null);

		} else if (images != null && images.size() > 0) {
			// Removes the audio icon background that a recycled view may still carry.
			holder.imageAduio.setBackgroundDrawable(null);
			holder.imageAduio.setVisibility(View.VISIBLE);
			Uri uri = Uri.fromFile(new File(images.get(0).getFilePath()));
			String path = uri.getScheme() + "://" + uri.getPath();
			System.out.println("path:" + path);
			imageLoader.displayImage(path, holder.imageAduio, options);
			// The thumbnail comes from the local file, but a click opens the first image's
			// original through ImageUtil.ShowPicByUrl.
			holder.imageAduio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageUtil.ShowPicByUrl(mContext, bean.getImages().get(0).getOriginal());
				}
			});
		} else {
			// Clearing the listener keeps a hidden recycled view from holding the click handler of
			// an earlier bean.
			holder.imageAduio.setOnClickListener(null);
			holder.imageAduio.setVisibility(View.GONE);
		}
		holder.formalContent.setText(bean.getContent()); // 作业内容
		holder.summary.setText(bean.getSummary()); // 总结
		// Appending an empty string turns the count into text, so setText receives a CharSequence.
		holder.readCount.setText(bean.getReadCount() + "");
		holder.commentCount.setText(bean.getCommentCount() + "");
	}

	/**
	 * Each of the finish statuses 1 to 5 leaves exactly one of the four status views visible; 1
	 * and 2 share the same text view with different text and background, and any other value
	 * leaves visibility as it was.
	 */
	@SuppressLint("ResourceAsColor") private void setStatus(HomeworkHolder holder, HomeworkListBean bean) {
		if (bean.getFinishStatus() == 1) { // 作业未读
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			// 已逾期
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.VISIBLE);
			holder.finishStatus.setText("未读");
			holder.finishStatus.setBackgroundResource(R.color.app_theme_color1);
		} else if (bean.getFinishStatus() == 2) { // 去完成
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			// 已逾期
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.VISIBLE);
			holder.finishStatus.setText("去完成");
			holder.finishStatus.setBackgroundResource(R.color.homework_text_66);
		} else if (bean.getFinishStatus() == 3) { // 已完成
			holder.finishStatus.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			// 已逾期
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.finishStatusLayout.setVisibility(View.VISIBLE);
		} else if (bean.getFinishStatus() == 4) { // 未完成
			holder.finishStatus.setVisibility(View.GONE);
			holder.finishStatusLayout.setVisibility(View.GONE);
			// 已逾期
			holder.notOverStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.VISIBLE);
		} else if (bean.getFinishStatus() == 5) { // 已逾期
			holder.finishStatusLayout.setVisibility(View.GONE);
			holder.notFinishStatusLayout.setVisibility(View.GONE);
			holder.finishStatus.setVisibility(View.GONE);
			holder.notOverStatusLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 设置科目 */
	private void setSubject(int position, HomeworkHolder holder, HomeworkListBean bean) {
		// Only the subject before the first "、" chooses the icon, e.g. "数学、英语" gives "数学" and the
		// shuxue icon.
		String subjectAll = bean.getSubjectName();
		String[] array = subjectAll.split("、");
		// An empty name splits into one empty element and gets the empty icon; a name made only of
		// separators splits into no elements, so no icon is set.
		if (array.length > 0) {
			String subject = array[0];

			// 作业科目图标
			if (TextUtils.isEmpty(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_empty);
			} else if ("语文".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yuwen);
			} else if ("数学".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_shuxue);
			} else if ("英语".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yingyu);
			} else if ("物理".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_wuli);
			} else if ("地理".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_dili);
			} else if ("政治".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_zhengzhi);
			} else if ("历史".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_lishi);
			} else if ("化学".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_huaxue);
			} else if ("生物".equals(subject)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_shengwu);
			} else {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_other);
			}
		}
	}

	/** 设置日期 */
	private void setDateTime(int position, HomeworkHolder holder, HomeworkListBean bean) {
		// Position 0 never hides its label; later rows hide it when
		// DateUtil.getMillisecondFormatTime gives the same string for this bean and the one above
		// it.
		boolean sameDay = false;
		if (position > 0) {
			HomeworkListBean upBean = getItem(position - 1);
			if (DateUtil.getMillisecondFormatTime(bean.getDt()).equals(
					DateUtil.getMillisecondFormatTime(upBean.getDt()))) {
				sameDay = true;
			}
		}
		if (sameDay) {
			holder.dt.setVisibility(View.GONE);
		} else {
			String modifyTime = DateUtil.getHomeworkDate(bean.getDt());
			// An empty formatted date hides the label instead of showing a blank one.
			if (TextUtils.isEmpty(modifyTime)) {
				holder.dt.setVisibility(View.GONE);
			} else {
				holder.dt.setVisibility(View.VISIBLE);
				holder.dt.setText(modifyTime);
			}
		}
	}

	/**
	 * Holds the row's child views, found once per inflated row and stored in the row's tag.
	 */
	static class HomeworkHolder {

		// 首页显示部分
		// 作业日期
		TextView dt;
		// 作业科目
		ImageView subject;

		// 班级
		TextView className;

		// 作业完成状况
		LinearLayout finishStatusLayout, notFinishStatusLayout, notOverStatusLayout;

		TextView finishStatus;// 提醒完成状态

		// 教师报告
		LinearLayout teacherReport;

		// ------作业内容部分------------------
		RelativeLayout formalContentLayout;
		/**
		 * Shows either the audio icon or the first image's thumbnail, or is hidden when the bean
		 * has neither.
		 */
		ImageView imageAduio;
		TextView formalContent; // 作业内容

		// 已读未读、评论
		TextView commentCount, readCount;

		// 作业总结
		LinearLayout summaryLayout;
		TextView summary;

		// 家长报告
		LinearLayout parentReport;
		ImageView reportIv;

		// 删除
		TextView delete;

		/**
		 * The row area whose click opens the create screen with the bean.
		 */
		LinearLayout homeworkdraft;
	}

}
