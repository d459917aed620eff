/*
 * Adapts a list of CirclePraiseBean likes into rows showing avatar, name and formatted time. An
 * empty list is shown through a sentinel item: notifyDataSetChanged inserts the shared emptyItem
 * (userId -99999) when the list is empty and removes it once real data is present. getView returns
 * the placeholder empty view while the sentinel is the only entry. The adapter keeps its own
 * reference to the list given to the superclass, and getCount reads that reference.
 */
package cn.teltaren.xxt.adapter.gz.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.homeschool.CirclePraiseBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: (点赞列表)
 */
public class PraiseListAdapter extends ArrayAdapter<CirclePraiseBean> {

	private LayoutInflater inflater;
	private Context mContext;
	private int resource;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Sentinel entry; a userId of -99999 is what marks it.
	 */
	private CirclePraiseBean emptyItem;

	private List<CirclePraiseBean> objects;
	/**
	 * True after a notify that found real data, and reset on the next notify; while true, getView
	 * ignores convertView and always inflates, so a recycled placeholder view is never reused as a
	 * row.
	 */
	private boolean isRemoveEmpty;

	public PraiseListAdapter(Context context, int textViewResourceId, List<CirclePraiseBean> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = textViewResourceId;

		emptyItem = new CirclePraiseBean();
		emptyItem.setUserId(-99999);

		// Avatars are cached in memory and on disk, with person_face_img shown while loading, on
		// failure and for an empty URI.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();

	}

	@Override
	public void notifyDataSetChanged() {

		isRemoveEmpty = false;
		if (objects == null)
			objects = new ArrayList<CirclePraiseBean>();

		if (objects.size() == 0) {
			objects.add(emptyItem);
		} else {
			// A list holding only the sentinel is left unchanged. Otherwise remove(emptyItem)
			// drops it if present. Example: [sentinel] plus 3 added beans gives 4 entries, and
			// after the removal 3 rows remain.
			if (objects.size() == 1 && objects.get(0).getUserId() == -99999) {
			} else {
				objects.remove(emptyItem);
				isRemoveEmpty = true;
			}

		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int i, View view, ViewGroup group) {
		ViewHolder holder;

		// The sentinel alone means no likes, so the placeholder view is shown instead of a row.
		if (objects != null && objects.size() == 1 && objects.get(0).getUserId() == -99999) {
			view = UIUtil.getEmptyView(mContext, null);
		} else {
			if (isRemoveEmpty)
				view = null;
			if (view == null) {
				view = inflater.inflate(R.layout.gz_school_circle_praise_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.faceImagIv = (CircleImageView) view.findViewById(R.id.iv_img);
				holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			CirclePraiseBean praiseBean = objects.get(i);
			if (praiseBean != null) {
				if (!StringUtil.isEmpty(praiseBean.getUserThumb())) {
					imageLoader.displayImage(praiseBean.getUserThumb(), holder.faceImagIv, options);
				} else {
					// Users with no thumbnail get a fixed icon without going through the image
					// loader.
					holder.faceImagIv.setImageResource(R.drawable.interest_circle_icon);
				}
				holder.name.setText(praiseBean.getUserName());
				holder.timeTv.setText(DateUtil.getModularizationDateForMsgNotice2(praiseBean.getDt()));

			}
		}

		return view;
	}

	@Override
	public int getCount() {
		// The sentinel counts as a row, so an empty list shows one placeholder row.
		return objects.size();
	}

	public final class ViewHolder {
		CircleImageView faceImagIv;
		TextView name;
		TextView timeTv;
	}
}
