/*
 * Adapts SquareBean circles into rows whose layout and controls depend on dataType: 0 uses the
 * school layout with a label, 1 shows neither label nor button, and 2 and 3 show a follow/unfollow
 * button. For dataType 3 and above, an empty list is shown through a sentinel item with id -99999L
 * that notifyDataSetChanged adds and removes. Pressing the button sends the user to login when
 * there is no role or the role's userId is 112. Otherwise it calls focousCircle with 0 to unfollow
 * or 1 to follow, updates the bean's count and flag, and notifies myCircleHandler if one is set,
 * or else the adapter's own handler, which shows a toast.
 */
package cn.teltaren.xxt.adapter.gz.circle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: (圈子Adapter)
 */
public class SchoolCircleAdapter extends ArrayAdapter<SquareBean> {

	Context mContext;
	//圈子
	// 0为需求为学校，1为兴趣圈子，2为关注圈子(带加号)，3.搜索圈子(带加号)
	private int dataType;

	// 动态图片的配置
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/**
	 * When set, the success messages appear as a top toast anchored to this view instead of a
	 * plain toast.
	 */
	View topBarLayout;
	/**
	 * When set, it receives the follow results (what 1 for follow, 0 for unfollow, obj the bean)
	 * and the adapter shows no toast of its own.
	 */
	Handler myCircleHandler;

	List<SquareBean> objects;
	private SquareBean emptyItem;
	private boolean isRemoveEmpty;

	public void setTopBarLayout(View topBarLayout) {
		this.topBarLayout = topBarLayout;
	}

	public void setMyCircleHandler(Handler myCircleHandler) {
		this.myCircleHandler = myCircleHandler;
	}

	/**
	 * The layout is chosen only when a row is inflated, so views recycled after a change of type
	 * keep their old layout.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	private int resource;

	public SchoolCircleAdapter(Context context, int resource, List<SquareBean> squareList) {
		super(context, resource, squareList);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = squareList;
		this.resource = resource;

		emptyItem = new SquareBean();
		// Sentinel entry; an id of -99999L is what marks it.
		emptyItem.setId(-99999L);
	}

	@Override
	public void notifyDataSetChanged() {
		isRemoveEmpty = false;
		if (objects == null)
			objects = new ArrayList<SquareBean>();
		// Only types 3 and above get the placeholder; for lower types an empty list simply shows
		// no rows.
		if (dataType >= 3) {
			if (objects.size() == 0) {
				objects.add(emptyItem);
			} else {
				if (objects.size() == 1 && objects.get(0).getId() == -99999L) {
				} else {
					objects.remove(emptyItem);
					isRemoveEmpty = true;
				}

			}
		}

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int i, View view, ViewGroup group) {

		ViewHolder holder;
		// 加载数据为空
		if (dataType >= 3 && objects != null && objects.size() == 1 && objects.get(0).getId() == -99999L) {
			view = UIUtil.getEmptyView(mContext, null);
		} else {
			// Set after real data replaces the sentinel, so any convertView, possibly the
			// placeholder, is discarded.
			if (isRemoveEmpty)
				view = null;
			if (view == null) {
				if (dataType == 0) {
					view = inflater.inflate(R.layout.gz_school_circle_item_school, null);
				} else {
					view = inflater.inflate(R.layout.gz_school_circle_item, null);
				}
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.gz_more_circle_listview_item_introduce);
				holder.faceImagIv = (ImageView) view.findViewById(R.id.gz_home_circle_list_image);
				holder.focuseNumTv = (TextView) view.findViewById(R.id.gz_school_circle_person_number);
				holder.comemntNumTv = (TextView) view.findViewById(R.id.gz_school_circle_comment_number);
				holder.lable = (ImageView) view.findViewById(R.id.but_shoole_circle_lable);
				holder.focusBt = (Button) view.findViewById(R.id.gz_home_circle_listview_item_btn);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final SquareBean bean = objects.get(i);
			if (bean != null) {
				// Display options are rebuilt for every bind from the row's ImageView, with the
				// circle icon as fallback.
				options = ImageUtil.getRoundedDisplayerOptions(mContext, holder.faceImagIv, R.drawable.interest_circle_icon);
				imageLoader.displayImage(bean.getThumb(), holder.faceImagIv, options);
				holder.name.setText(bean.getName());
				holder.focuseNumTv.setText(bean.getUsers() + "");
				holder.comemntNumTv.setText(bean.getContents() + "");
				// Types 0 to 3 set both visibilities explicitly.
				if (dataType == 0) {
					holder.lable.setVisibility(View.VISIBLE);
					holder.focusBt.setVisibility(View.GONE);
				} else if (dataType == 1) {
					holder.lable.setVisibility(View.GONE);
					holder.focusBt.setVisibility(View.GONE);
				} else if (dataType == 2) {
					holder.lable.setVisibility(View.GONE);
					holder.focusBt.setVisibility(View.VISIBLE);
				} else if (dataType == 3) {
					holder.lable.setVisibility(View.GONE);
					holder.focusBt.setVisibility(View.VISIBLE);
				}

				// A following value of 1 shows the unfollow text on gray; any other value shows
				// the follow text on the theme color.
				if (dataType == 2 || dataType == 3) {
					if (bean.getFollowing() == 1) {
						holder.focusBt.setText(R.string.cancelFollow);
						holder.focusBt.setBackgroundResource(R.drawable.deep_gray_color_public_btn);
					} else {
						holder.focusBt.setText(R.string.follow);
						holder.focusBt.setBackgroundResource(R.drawable.theme_color_public_btn);
					}
					// The listener is reset on each bind and captures this row's bean and position
					// i.
					holder.focusBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Role role = BaseApplication.getRole();

							// A missing role or userId 112 opens the login screen and sends no
							// request.
							if (role == null || role.getUserId() == 112) {
								IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
							} else {
								if (bean.getFollowing() == 1) {
									DialogUtil.showProgressDialog(mContext, "正在取消关注，请稍候...");

									HomeschooleRequestApi.getInstance().focousCircle(mContext, bean.getId(), 0, new IApiCallBack() {

										@Override
										public void onGetResult(String url, String cmd, JSONObject jsonData, int errorCode) {

											DialogUtil.closeProgressDialog();
											// An errorCode of 1 or a null response counts as
											// failure: a toast is shown and the bean is left
											// unchanged.
											if (errorCode == 1 || jsonData == null) {
												ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
											} else {
												// Unfollow reads the bean through the captured
												// position i, e.g. 10 followers become 9 and
												// following becomes 0.
												objects.get(i).setUsers(objects.get(i).getUsers() - 1);
												objects.get(i).setFollowing(0);
												if (myCircleHandler != null) {
													Message msgCircle = new Message();
													msgCircle.what = 0;
													msgCircle.obj = objects.get(i);
													myCircleHandler.sendMessage(msgCircle);
												} else {
													handler.sendEmptyMessage(0);
												}
												// Re-runs the sentinel logic and redraws rows with
												// the new count and button state.
												notifyDataSetChanged();
											}

										}
									});

								} else {

									DialogUtil.showProgressDialog(mContext, "正在关注，请稍候...");

									HomeschooleRequestApi.getInstance().focousCircle(mContext, bean.getId(), 1, new IApiCallBack() {

										@Override
										public void onGetResult(String url, String cmd, JSONObject jsonData, int errorCode) {
											DialogUtil.closeProgressDialog();
											if (errorCode == 1 || jsonData == null) {
												ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
											} else {
												// Follow updates the captured bean directly, e.g. 9
												// followers become 10.
												bean.setUsers(bean.getUsers() + 1);
												bean.setFollowing(1);
												if (myCircleHandler != null) {
													Message msgCircle = new Message();
													msgCircle.what = 1;
													msgCircle.obj = bean;
													myCircleHandler.sendMessage(msgCircle);
													// With an external handler the followed circle
													// leaves this list; if it was the last one and
													// dataType is 3 or more, the notify below adds the
													// sentinel and the placeholder appears.
													objects.remove(bean);

												} else {
													handler.sendEmptyMessage(1);
												}
												notifyDataSetChanged();
											}

										}
									});
								}

							}

						}
					});
				}
			}
		}
		return view;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter; what 1
	 * reports a follow and what 0 an unfollow.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (topBarLayout != null) {
					// The cast requires mContext to be an Activity, as does the login launch
					// above.
					ToastUtil.showTopToast((Activity) mContext, topBarLayout, "关注成功", true);
				} else {
					UIUtil.showToast(mContext, "关注成功");
				}
			} else if (msg.what == 0) {
				if (topBarLayout != null) {
					ToastUtil.showTopToast((Activity) mContext, topBarLayout, "取消关注成功", false);
				} else {
					UIUtil.showToast(mContext, "取消关注成功");
				}
			}

		}
	};

	public final class ViewHolder {
		ImageView faceImagIv;
		TextView name;
		TextView comemntNumTv;
		TextView focuseNumTv;
		ImageView lable;
		Button focusBt;
	}

	@Override
	public int getCount() {
		// The sentinel counts as one row.
		return objects.size();
	}
}
