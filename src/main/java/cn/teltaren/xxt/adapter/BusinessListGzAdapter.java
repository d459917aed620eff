/*
 * Lists parent entries for review, binding each one's avatar, name, phone, school with class, and
 * a formatted time. The type given at construction picks the mode. Type 1 may show the approve
 * button, depending on the app's package name or the user type, and hides the time. Type 2 hides
 * the button and shows the time. Confirming the approve dialog does no work here; it posts a
 * message with what 2 and the item id in arg1 to the Handler supplied by the caller.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BusynessPassItem;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import settings.cn.qtone.xxt.R;

public class BusinessListGzAdapter extends XXTWrapBaseAdapter<BusynessPassItem> {

	/**
	 * Receives the approval message built in the confirm dialog, so it must be set before any
	 * approve click.
	 */
	Handler mhandler;

	Activity mContext;

	private LayoutInflater inflater;

	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public final class ViewHolder {
		CircleImageView icon;
		TextView name;
		TextView phone;
		TextView clazz;
		TextView time;
		int id;
		TextView open;
	}

	/**
	 * Holds 1 or 2, which chooses whether the open button or the time text is shown in getView.
	 */
	private int type;
	/**
	 * Compared with 5 only when the package name matches none of the three fixed names checked in
	 * getView.
	 */
	private int usertype;
	private Activity mActivity;

	public BusinessListGzAdapter(Activity context, Activity activity,
			int type, int usertype, Handler handler) {
		this.type = type;
		this.usertype = usertype;
		this.mContext = context;
		this.mActivity = activity;
		inflater = LayoutInflater.from(context);
		options = ImageUtil.getAvatarDisplayImageOptions2();
		this.mhandler = handler;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// The package name is read once here from the shared configuration and later compared with
		// fixed names for each row.
		pkName = ShareData.getInstance().getConfigRead().getPkName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.business_list_gz_item, null);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.business_list_gz_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.business_list_gz_parent_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.business_list_gz_parent_phone);
			holder.clazz = (TextView) convertView
					.findViewById(R.id.business_list_gz_student_class);
			holder.open = (TextView) convertView
					.findViewById(R.id.business_list_gz_open);
			holder.time = (TextView) convertView
					.findViewById(R.id.business_list_gz_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BusynessPassItem item = getItem(position);
		// 用户头像
		if (!StringUtil.isEmpty(item.getUserThumb())
				&& UIUtil.isUrl(item.getUserThumb())) {
			imageLoader.displayImage(item.getUserThumb(), holder.icon, options);
		} else {
			// Anything that is empty or that UIUtil does not accept as a URL goes to the loader as
			// an empty string. This way the recycled avatar is still replaced rather than left
			// from the previous row.
			imageLoader.displayImage("", holder.icon, options);
		}
		holder.name.setText(item.getUserName());
		holder.phone.setText(item.getPhone());
		holder.clazz.setText(""+item.getSchoolName()+" "+item.getClassName());

		String time = "";
		// Dt is parsed as a long and handed to getDate. A null or blank value leaves the time
		// empty, so a recycled row does not keep its old time.
		if (item.getDt() != null && !item.getDt().equals("")) {
			time = DateUtil
					.getModularizationDate(DateUtil.getDate(Long.parseLong(item
							.getDt())));
		}
		holder.time.setText(time);

		holder.id = item.getId();
		// The button keeps its row's item as its tag.
		holder.open.setTag(item);
		// In type 1, three fixed package names always show the button. For any other package, only
		// user type 5 sees it.
		if (type == 1) {
			boolean isEdu=pkName != null && pkName.equals("com.kuaike.app");

			if (isEdu) {
				holder.open.setVisibility(View.VISIBLE);
			} else if (pkName != null
					&& pkName.equals("cn.ixmera.xxt.shandong")) {
				holder.open.setVisibility(View.VISIBLE);
			} else if (pkName != null
					&& pkName.equals("cn.teltaren.xxt.hebei")) {
				holder.open.setVisibility(View.VISIBLE);
			} else {
				if (usertype == 5) {
					holder.open.setVisibility(View.VISIBLE);
				} else {
					holder.open.setVisibility(View.GONE);
				}
			}
			holder.time.setVisibility(View.GONE);
		} else if (type == 2) {
			holder.open.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
		}
		holder.open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("确定通过该家长信息的审核？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 确定
								Message msg = new Message();
								// arg1 carries the item id, and what 2 marks the message as an
								// approval for the handler.
								msg.arg1 = item.getId();
								msg.what = 2;
								mhandler.sendMessage(msg);
							}
						});
				// The negative button does nothing beyond the dialog's default dismissal.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		});

		return convertView;
	}

	/**
	 * Set once in the constructor, and read only in getView.
	 */
	private String pkName;

}
