/*
 * Shows one campus news item with its images, its like state and a paged comment list, and lets
 * its author delete it. Every server request answers through onGetResult, which tells replies
 * apart by cmd: comment pages, like or unlike, and delete. isRefresh decides both what
 * getCommentList asks for and where onGetResult puts the page, so it must be set before each call.
 * The comment count lives in campusNews and in two labels, and setCommentCount keeps them equal;
 * the count is read back from the label when the screen finishes.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.DynamicCommetsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.CommentPopupWindow;

import homecircles.cn.teltaren.xxt.R;

import org.json.JSONObject;

/**
 * 校园动态详情（参数 "CampusNews"）：内容、图片、点赞、评论列表，作者可删除。
 * 返回时把 flag（"delete" 已删除，"praise" 其他）、评论数 count 和更新后的 campusNews 交给列表。
 * CommentPopupWindow 发表评论后通过 isRefresh、getCommentList、commentCount 刷新本界面。
 */
public class CommentDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/** 校园动态所在的圈子 */
	private static final int CIRCLE_ID = 1;
	/**
	 * Number of comments asked for per page.
	 */
	private static final int SIZE = 15;
	protected CampusNews campusNews;
	protected TextView content;
	public TextView commentCount, commentCount1;
	private TextView likeCount;
	private ImageView praiseIv;
	private PullToRefreshListView lv;
	/**
	 * The front holds comments fetched by pull-down and the back those fetched by pull-up; the dt
	 * of the first and last comments are the paging cursors.
	 */
	private final LinkedList<CampusNewsComment> comments = new LinkedList<CampusNewsComment>();
	private DynamicCommetsAdapter adapter;
	/** -1 首次加载，0 取更新的评论，1 取更早的评论 */
	public int isRefresh = -1;

	/** 适配器删除一条评论后发 what=1 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Reads the count back from the label, so the label must hold a plain number as
				// set by setCommentCount; the result never drops below 0.
				setCommentCount(Math.max(0, Integer.parseInt(commentCount.getText().toString()) - 1));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_detail_activity);
		campusNews = (CampusNews) getIntent().getSerializableExtra("CampusNews");
		View head = getLayoutInflater().inflate(R.layout.dynamic_comment_detail_head, null);
		praiseIv = (ImageView) head.findViewById(R.id.school_dynamic_praise);
		content = (TextView) head.findViewById(R.id.school_dynamic_content);
		likeCount = (TextView) head.findViewById(R.id.school_dynamic_praise_number);
		commentCount = (TextView) head.findViewById(R.id.school_dynamic_comment_number);
		commentCount1 = (TextView) head.findViewById(R.id.tv_comment_count);
		TextView deleteTv = (TextView) head.findViewById(R.id.tv_delete);
		// The delete button is shown only when the signed-in user wrote the item.
		deleteTv.setVisibility(role.getUserId() == campusNews.getUserId() ? View.VISIBLE : View.GONE);
		deleteTv.setOnClickListener(this);
		head.findViewById(R.id.ll_school_dynamic_praise).setOnClickListener(this);
		head.findViewById(R.id.ll_school_dynamic_comment).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.ll_view_share).setVisibility(View.GONE);
		// The bottom input row is hidden; comments are written in CommentPopupWindow instead.
		findViewById(R.id.et_comment).setVisibility(View.GONE);
		findViewById(R.id.tv_send).setVisibility(View.GONE);

		((TextView) head.findViewById(R.id.school_dynamic_title)).setText(campusNews.getUserName());
		// An avatar is loaded only when its value starts with http; otherwise the view stays as
		// inflated.
		if (campusNews.getUserThumb() != null && campusNews.getUserThumb().startsWith("http")) {
			((CircleImageView) head.findViewById(R.id.school_dynamic_picture)).setImageUrl(campusNews.getUserThumb(),
					RequestManager.getImageLoader());
		}
		((TextView) head.findViewById(R.id.school_dynamic_time)).setText(DateUtil.getDynamicFormateDate(
				DateUtil.dateToString(DateUtil.getDate(Long.parseLong(campusNews.getDt())))));
		showContent();
		likeCount.setText(String.valueOf(campusNews.getLikeCount()));
		praiseIv.setBackgroundResource(campusNews.getIsLike() == 0 ? R.drawable.school_dynamic_praise_n
				: R.drawable.school_dynamic_praise_s);
		setCommentCount(campusNews.getCommentCount());
		showImages((NoScrollGridView) head.findViewById(R.id.gridView));

		lv = (PullToRefreshListView) findViewById(R.id.lv_comment);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView list = lv.getRefreshableView();
		// The header is not selectable.
		list.addHeaderView(head, null, false);
		adapter = new DynamicCommetsAdapter(this, role.getUserId(), comments, handler);
		list.setAdapter(adapter);
		// Each pull sets isRefresh before loading, since both getCommentList and onGetResult read
		// it.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = 0;
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = 1;
				getCommentList();
			}
		});
		// The first load runs with isRefresh still -1, so dt is "0" and the reply replaces the
		// list.
		getCommentList();
	}

	/** 动态正文，江西等版本的作业报告动态另行显示 */
	protected void showContent() {
		content.setText(campusNews.getContent());
	}

	private void showImages(NoScrollGridView gridView) {
		List<Image> images = campusNews.getImages();
		if (images == null || images.isEmpty()) {
			gridView.setVisibility(View.GONE);
			return;
		}
		String[] thumbs = new String[images.size()];
		final String[] originals = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			thumbs[i] = images.get(i).getThumb();
			originals[i] = images.get(i).getOriginal();
		}
		// A single image gets one wide column; two or more use four columns.
		gridView.setNumColumns(images.size() == 1 ? 1 : 4);
		gridView.setAdapter(new MyGridAdapter(thumbs, this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CommentDetailActivity.this, ImagePagerActivity.class);
				// The pager gets the full-size paths and the grid only the thumbnails; both arrays
				// share the same index.
				intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, originals);
				intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Writes the count to the model and to both labels, so the handler and finishWith can read it
	 * back from commentCount.
	 */
	private void setCommentCount(int count) {
		campusNews.setCommentCount(count);
		commentCount.setText(String.valueOf(count));
		commentCount1.setText("评论（" + count + "）");
	}

	public void getCommentList() {
		// Paging to older comments with none loaded has no cursor, so the pull is just ended.
		if (isRefresh == 1 && comments.isEmpty()) {
			lv.onRefreshComplete();
			return;
		}
		// pullType 2 asks for older comments; 1 is used for the first load and for newer ones.
		int pullType = isRefresh == 1 ? 2 : 1;
		// Example: with comments loaded, a pull-down sends the first comment's dt and a pull-up
		// the last one's; the first load or an empty list sends "0".
		String dt = isRefresh == -1 || comments.isEmpty() ? "0"
				: (isRefresh == 0 ? comments.getFirst().getDt() : comments.getLast().getDt());
		HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this, campusNews.getId(), pullType, SIZE, dt,
				CIRCLE_ID, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			onBackPressed();
		} else if (id == R.id.ll_school_dynamic_praise) {
			// The dialog is closed again in onGetResult.
			DialogUtil.showProgressDialog(this, "请稍候...");
			// isLike 0 sends a like and any other value an unlike; the reply updates the count.
			if (campusNews.getIsLike() == 0) {
				HomeschooleRequestApi.getInstance().homeschoolePraise(this, campusNews.getId(), CIRCLE_ID, this);
			} else {
				HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this, campusNews.getId(), CIRCLE_ID, this);
			}
		} else if (id == R.id.ll_school_dynamic_comment) {
			new CommentPopupWindow(this, campusNews).showAtLocation(lv, Gravity.BOTTOM, 0, 0);
		} else if (id == R.id.tv_delete) {
			new AlertDialog.Builder(this).setTitle("操作提示").setMessage("是否删除此动态？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.showProgressDialog(CommentDetailActivity.this, "正在删除动态，请稍候...");
							HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(CommentDetailActivity.this,
									campusNews.getId(), CIRCLE_ID, CommentDetailActivity.this);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int status) {
		// Closes the dialog and ends any pull for every reply, whichever request it answers.
		DialogUtil.closeProgressDialog();
		lv.onRefreshComplete();
		// A status of 1 or a missing body counts as a network error.
		if (status == 1 || obj == null) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
			return;
		}
		if ("10049".equals(cmd)) {
			// Without an items array the page is treated as empty.
			List<CampusNewsComment> list = obj.has("items") ? new Gson().<List<CampusNewsComment>>fromJson(
					obj.optJSONArray("items").toString(), new TypeToken<List<CampusNewsComment>>() {
					}.getType()) : null;
			// An empty page returns before the clear below, so a first load with no comments
			// leaves the list as it was.
			if (list == null || list.isEmpty()) {
				return;
			}
			if (isRefresh == -1) {
				comments.clear();
			}
			if (isRefresh == 0) {
				// Newer comments go to the front so that getFirst stays the cursor for the next
				// pull-down.
				comments.addAll(0, list);
			} else {
				comments.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else if ("10045".equals(cmd) || "10048".equals(cmd)) {
			// Only state 1 counts as success; otherwise the server's msg, or a default text, is
			// shown and nothing changes.
			if (obj.optInt("state") != 1) {
				ToastUtil.showToast(this, obj.optString("msg", "操作失败，请重试..."));
				return;
			}
			boolean liked = "10045".equals(cmd);
			campusNews.setIsLike(liked ? 1 : 0);
			// Example: with likeCount 3, a confirmed like gives 4 and isLike 1; a confirmed unlike
			// from 4 gives 3 and isLike 0.
			campusNews.setLikeCount(campusNews.getLikeCount() + (liked ? 1 : -1));
			likeCount.setText(String.valueOf(campusNews.getLikeCount()));
			praiseIv.setBackgroundResource(liked ? R.drawable.school_dynamic_praise_s : R.drawable.school_dynamic_praise_n);
		} else if ("10046".equals(cmd)) {
			if (obj.optInt("state") != 1) {
				ToastUtil.showToast(this, "删除失败");
				return;
			}
			ToastUtil.showToast(this, "删除成功");
			finishWith("delete");
		}
	}

	/**
	 * The result always carries the flag, the updated campusNews and the count parsed from the
	 * label.
	 */
	private void finishWith(String flag) {
		Intent it = new Intent();
		it.putExtra("flag", flag);
		it.putExtra("campusNews", campusNews);
		it.putExtra("count", Integer.parseInt(commentCount.getText().toString()));
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onBackPressed() {
		// A plain back press still returns RESULT_OK, with flag praise, so like and comment
		// changes reach the list.
		finishWith("praise");
	}
}
