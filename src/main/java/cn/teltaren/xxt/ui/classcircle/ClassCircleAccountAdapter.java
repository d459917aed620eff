/*
 * Binds each parent account of a class to a list row that shows the avatar, name, phone and a
 * status button driven by isInvitedClass. Tapping the status of an account that can be invited
 * opens a confirm dialog. Confirming sends an invite for the class held in classId, and the reply
 * goes to the callback supplied by the owning screen. The owner must keep classId current through
 * setClassId, because the constructor value can predate any class choice.
 */
package cn.teltaren.xxt.ui.classcircle;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.ClassAccountBean;
import cn.teltaren.xxt.http.setting.SettingApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import settings.cn.qtone.xxt.R;

/**
 * 家长账号适配器类
 */
public  class ClassCircleAccountAdapter extends XXTWrapBaseAdapter<ClassAccountBean> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Activity mContext;
	private LayoutInflater inflater;
	int classId;
	IApiCallBack callBack;

	private DisplayImageOptions options;

    public ClassCircleAccountAdapter(Activity context, int classId, IApiCallBack callBack){
    	this.mContext = context;
    	this.classId = classId;
    	this.callBack = callBack;
	    this.inflater = LayoutInflater.from(context);
	    // Avatars get rounded 20-pixel corners and disk and memory caching. The default image is
	    // shown while loading, for an empty URI and on failure.
	    this.options = new DisplayImageOptions.Builder()
	            .displayer(new RoundedBitmapDisplayer(20))
	            .cacheOnDisc()
	            .showImageOnFail(R.drawable.default_image)
	            .showStubImage(R.drawable.default_image)
	            .showImageForEmptyUri(R.drawable.default_image)
	            .cacheInMemory()
	            .build();

	    this.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

	public void setClassId(int classId){
    	this.classId = classId;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only when
		// convertView is null; otherwise the cached holder is reused.
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.business_account_item, null);
		    vh = new ViewHolder();
		    vh.item_icon = (ImageView)convertView.findViewById(R.id.business_student_item_icon);
		    vh.item_name = (TextView)convertView.findViewById(R.id.business_student_item_name);
		    vh.item_phone = (TextView)convertView.findViewById(R.id.business_student_item_phone);
			vh.item_status = (TextView)convertView.findViewById(R.id.business_student_item_status);
		    convertView.setTag(vh);
		} else {
		    vh = (ViewHolder)convertView.getTag();
		}
		final ClassAccountBean item = getItem(position);
		imageLoader.displayImage(item.getAvatarThumb(), vh.item_icon,options);
		vh.item_name.setText(item.getName());
		vh.item_phone.setText(item.getTelePhone());
		final int isInvitedClass = item.getIsInvitedClass();
		// Status 0 means joined: gray, but still enabled so a tap can explain. Status 1 means
		// awaiting parent confirmation: disabled, so it takes no taps. Status 2 means invite now:
		// enabled, and a tap opens the dialog.
		switch (isInvitedClass){
			case 0:
				vh.item_status.setText("已加入");
				vh.item_status.setTextColor(mContext.getResources().getColor(R.color.gray_item_bg));
				vh.item_status.setEnabled(true);
				vh.item_status.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
				break;
			case 1:
				vh.item_status.setText("待家长确认");
				vh.item_status.setTextColor(mContext.getResources().getColor(R.color.white));
				vh.item_status.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_bg));
				vh.item_status.setEnabled(false);
				break;
			case 2:
				vh.item_status.setText("立即邀请");
				vh.item_status.setTextColor(mContext.getResources().getColor(R.color.white));
				vh.item_status.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_bg));
				vh.item_status.setEnabled(true);
				break;
			default:
				break;
		}
		//邀请加入班圈监听
		vh.item_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (isInvitedClass){
					case 0:
						ToastUtil.showToast(mContext, "该家长已加入班圈了");
						break;
					case 2:
						inviteJoinClassCircle(item);
						break;
					default:
						break;
				}
			}
		});
		return convertView;
	}
	/**
	 *立即邀请提醒
	 */
	final void inviteJoinClassCircle(final ClassAccountBean bean){
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(false);
		dialog.show();
		final Window window = dialog.getWindow();
		// The layout is set on the window after show(), because AlertDialog builds its own content
		// when first shown and would replace any content set earlier.
		window.setContentView(R.layout.public_updata_dialog);

		TextView title = (TextView) window.findViewById(R.id.public_updata_title);
		TextView content = (TextView) window.findViewById(R.id.public_updata_content);
		TextView cancel = (TextView) window.findViewById(R.id.public_updata_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_updata_submit);

		title.setVisibility(View.GONE);
		cancel.setText("算了");
		submit.setText("邀请");
		content.setText("立即邀请加入班圈");
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		submit.setOnClickListener(new android.view.View.OnClickListener() {//点击邀请的监听事件

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Unlike the add-student screen, this passes fixed 1 and 0 as the two flags and
				// sends the account's id where that screen sends 0.
				SettingApi.getInstance().inviteJoin(mContext, classId, 1, 0, bean.getTelePhone(), bean.getId(),bean.getName(),callBack);
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	 public final class ViewHolder {
	    ImageView item_icon;
		TextView item_name;
		TextView item_phone;
		TextView item_status;
	  }
}
