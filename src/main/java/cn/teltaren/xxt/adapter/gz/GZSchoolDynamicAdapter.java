/*
 * Binds CampusNews topics to gz_school_dynamic_item rows and wires two taps. Tapping the circle
 * label opens that circle's topic list for a result; tapping an image cell opens the image pager
 * at that image. The label, its listener and the image grid are set or cleared on every bind.
 * setFragment and setDetailTitle are read at bind time, so they affect rows bound after the call.
 * The Context must be an Activity whenever a tap can reach an Activity path.
 */
package cn.teltaren.xxt.adapter.gz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.ui.gz.circle.GzCircleTopicListActivty;
import cn.teltaren.xxt.ui.image.PicMyGridAdapter;

import java.util.List;

import homecircles.cn.teltaren.xxt.R;

/**
 * 贵州家校圈的话题列表：发帖人头像、姓名、内容、图片、时间、赞数和评论数。showCircle 为真时显示
 * 所属圈子，点它以请求码 999 打开该圈子（结果交回 setFragment 给的 Fragment，否则交回 Activity）；
 * 不显示圈子时以 setDetailTitle 给的圈子名作标签。
 */
public class GZSchoolDynamicAdapter extends XXTWrapBaseAdapter<CampusNews> {

	private static final int CIRCLE_CODE = 999;

	private final Context mContext;
	private final int circleId;
	private final boolean showCircle;
	/**
	 * Read once from the Display; image columns are sized at a quarter of this width.
	 */
	private final int screenWidth;
	private Fragment fragment;
	private String detailTitle;

	public GZSchoolDynamicAdapter(Context context, int circleId, boolean showCircle, Display display) {
		this.mContext = context;
		this.circleId = circleId;
		this.showCircle = showCircle;
		this.screenWidth = display.getWidth();
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gz_school_dynamic_item, null);
		}
		final CampusNews item = getItem(position);
		// The text line shows the title when it is non-empty and the content otherwise.
		imageLoader.displayImage(item.getUserThumb(),
				(ImageView) convertView.findViewById(R.id.school_dynamic_picture), ImageUtil.getAvatarDisplayImageOptions());
		((TextView) convertView.findViewById(R.id.school_dynamic_title)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.school_dynamic_content))
				.setText(item.getTitle() != null && item.getTitle().length() > 0 ? item.getTitle() : item.getContent());
		String time = "";
		try {
			// dt is parsed as a long; a null or non-numeric value lands in the catch and leaves
			// the time empty. The empty string is still set, so a recycled row loses its old time.
			time = DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(item.getDt()))));
		} catch (Exception e) {
			// 时间缺失时不显示
		}
		((TextView) convertView.findViewById(R.id.school_dynamic_time)).setText(time);
		((TextView) convertView.findViewById(R.id.school_dynamic_praise_number)).setText(String.valueOf(item.getLikeCount()));
		((TextView) convertView.findViewById(R.id.school_dynamic_comment_number)).setText(String.valueOf(item.getCommentCount()));

		TextView circleTv = (TextView) convertView.findViewById(R.id.tv_topic_circle);
		// The topic's circle counts only when showCircle is true; otherwise only detailTitle can
		// label the row.
		final SquareBean circle = showCircle ? item.getTopicCircle() : null;
		// The label is visible when either a circle or a detail title exists; with no circle and a
		// null detailTitle it is hidden.
		circleTv.setVisibility(circle != null || detailTitle != null ? View.VISIBLE : View.GONE);
		circleTv.setText(circle != null ? circle.getName() : detailTitle);
		// With no circle the listener is null, so a recycled row cannot open the circle of a topic
		// bound earlier.
		circleTv.setOnClickListener(circle == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GzCircleTopicListActivty.class);
				intent.putExtra("bean", circle);
				// circleId is this adapter's own id, not the circle's; the circle itself travels
				// in the "bean" extra.
				intent.putExtra("circleId", circleId);
				// A set fragment receives the result; otherwise mContext is cast to Activity.
				if (fragment != null) {
					fragment.startActivityForResult(intent, CIRCLE_CODE);
				} else {
					((Activity) mContext).startActivityForResult(intent, CIRCLE_CODE);
				}
			}
		});

		GridView grid = (GridView) convertView.findViewById(R.id.gridView);
		List<Image> images = item.getImages();
		if (images == null || images.isEmpty()) {
			grid.setVisibility(View.GONE);
		} else {
			final String[] originals = new String[images.size()];
			for (int i = 0; i < originals.length; i++) {
				originals[i] = images.get(i).getOriginal();
			}
			grid.setVisibility(View.VISIBLE);
			// Uses up to three columns, each a quarter of the screen width. One image gives one
			// column and five give three; a 1080px screen gives 270px columns.
			grid.setNumColumns(Math.min(3, originals.length));
			grid.setColumnWidth(screenWidth / 4);
			grid.setAdapter(new PicMyGridAdapter(originals, mContext));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
					// The tapped position indexes into originals, and the pager receives the whole
					// array.
					IntentProjectUtil.startActivityByActionNameStringValue((Activity) mContext,
							IntentStaticString.ImagePagerActivityStr, "image_index", location, "image_urls", originals);
				}
			});
		}
		return convertView;
	}
}
