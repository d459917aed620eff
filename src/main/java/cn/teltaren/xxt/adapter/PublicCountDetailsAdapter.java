/*
 * Lists public accounts with name, remarks, avatar and a follow-state icon, and lets the user
 * follow or unfollow an account by tapping that icon. A tap, after a user-level check in one
 * package, opens a confirm dialog; confirming calls attentionPublic with 1 to follow or 0 to
 * unfollow, and the reply reaches onGetResult through a per-request callback. onGetResult flips
 * the account's following flag between "0" and "1", writes it through ContactsDBHelper and
 * redraws. The shared bean field tells onGetResult which account a reply belongs to.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 公众号列表适配器，可关注或取消关注公众号
 */
public class PublicCountDetailsAdapter extends BaseAdapter implements IApiCallBack{
	Context mContext;
	private ArrayList<PublicCountDetailsList> list = null;
	private LayoutInflater inflater;

	/**
	 * The account whose reply is being handled; each request's callback sets it to its own
	 * account before onGetResult changes this object.
	 */
	PublicCountDetailsList bean;

	// 构造函数
	public PublicCountDetailsAdapter(Context context,
			ArrayList<PublicCountDetailsList> list) {
		mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	// 返回所有的长度
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Process-wide Universal Image Loader instance; displayImage is called without options, so the
	 * loader's configured defaults apply.
	 */
	private ImageLoader mmimageLoader = ImageLoader.getInstance();

	// 视图容器
	public static class ViewHolder {
		ImageView checkImageView;
		CircleImageView contacts_icon;
		TextView name;
		TextView nameNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取每一项数据
		final PublicCountDetailsList account = list.get(position);
		ViewHolder holder;

		if (convertView == null) {// 如果convertView没有使用的话
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.publiccountdetail_item, null);
			holder = new ViewHolder();
			// 取得每一个items中的值
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.nameNumber = (TextView) convertView
					.findViewById(R.id.nameNumber);
			holder.contacts_icon = (CircleImageView) convertView
					.findViewById(R.id.public_account_details_contacts_icon);// 图标
			holder.checkImageView=(ImageView)convertView.findViewById(R.id.public_account_check);//公众号关注状态
			convertView.setTag(holder);

		} else {
			// 取得holder
			holder = (ViewHolder) convertView.getTag();
		}
		// 如果没关注
		if ("0".equals(account.getFollowing())) {
			holder.checkImageView.setVisibility(View.VISIBLE);
			holder.checkImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.group_add_icon));
		}
		// 如果关注了
		else if("1".equals(account.getFollowing())){
			holder.checkImageView.setVisibility(View.VISIBLE);
			holder.checkImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_true_icon));
		}
		
		// Official accounts hide the icon, overriding either following state set above, so they
		// offer no follow toggle in this row.
		if("1".equals(account.getOfficial())){
			holder.checkImageView.setVisibility(View.GONE);
		}
		
		
		// 广东省单独增加关注判断
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果是广东的app，用户等级不符合直接退出方法
				if ("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName())
						&& !UserLevelFilterUtil
								.userLevelFilterGD2to4((Activity) mContext, BaseApplication
										.getRole())) {
					return;
				}
				//同一弹出dialog
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					// A following value other than "0" or "1" leaves the message empty, and
					// confirming then sends nothing because neither request branch below matches.
					String state = "";
					if (account.getFollowing().equals("0")) {
						state = "是否关注该公众号？";
					} else if (account.getFollowing().equals("1")) {
						state = "是否取消关注该公众号？";
					}
					dialog.setTitle("操作提示");
					dialog.setMessage(state);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									bean = account;
									// Ids of zero or less send no request, so nothing changes for
									// them.
									if (bean != null && bean.getId() > 0) {
										// Example: tap account A, then account B before A's reply
										// arrives; bean now points at B, but A's callback resets
										// it to A just before onGetResult runs.
										IApiCallBack callBack = new IApiCallBack() {
											@Override
											public void onGetResult(String url, String cmd,
													JSONObject json, int errorCode) {
												bean = account;
												PublicCountDetailsAdapter.this.onGetResult(url, cmd, json, errorCode);
											}
										};
										if (account.getFollowing().equals("0")) {
											// The third argument is the requested state: 1 follows
											// an account now at "0", 0 unfollows one now at "1".
											ContactsRequestApi.getInstance().attentionPublic(mContext, bean.getId(), 1, callBack);
										} else if (account.getFollowing()
												.equals("1")) {
											ContactsRequestApi.getInstance().attentionPublic(mContext, bean.getId(), 0, callBack);
										}
									}
										
								}

							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.show();
			}
		};
		
		holder.checkImageView.setOnClickListener(listener);
		
		// 设置值
		holder.nameNumber.setText(account.getRemarks());
		holder.name.setText(account.getName());
		mmimageLoader.displayImage(account.getThumb(), holder.contacts_icon);

		return convertView;
	}

	public void setList(ArrayList<PublicCountDetailsList> list) {
		this.list = list;
	}
	
	/**
	 * Uses this adapter as the callback, so onGetResult acts on whatever bean holds; bean must
	 * already be the account with this id.
	 */
	final void followPubllicAccount(int publicID){
		ContactsRequestApi.getInstance().attentionPublic(mContext, publicID, 1, this);
	}
	final void unfollowPubllicAccount(int publicID){
		ContactsRequestApi.getInstance().attentionPublic(mContext, publicID, 0, this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json,
			int errorCode) {
		// When errorCode is not 1 the change is applied; a code of 1 leaves the flag, the database
		// and the list as they were.
		if(errorCode!=1){
			// The flag flips from its value before the request: "1" becomes "0" with the unfollow
			// toast, "0" becomes "1" with the follow toast, and the database row keyed by the id
			// as text gets the same value.
			if (bean.getFollowing().equals("1")) {
				Toast.makeText(mContext, "取消关注成功！", Toast.LENGTH_LONG).show();
				bean.setFollowing("0");
				try {
					ContactsDBHelper.getInstance(mContext)
							.updatePublicCountDetailsList(
									String.valueOf(bean.getId()), "0");
				} catch (SQLException e) {
					// A database failure is only printed; the in-memory flag is already changed
					// and the list still redraws.
					e.printStackTrace();
				}
				// Redraws so getView picks the icon that matches the new state.
				notifyDataSetChanged();
			} else if (bean.getFollowing().equals("0")) {
				Toast.makeText(mContext, "关注成功！", Toast.LENGTH_LONG).show();
				bean.setFollowing("1");
				try {
					ContactsDBHelper.getInstance(mContext)
							.updatePublicCountDetailsList(
									String.valueOf(bean.getId()), "1");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
		}
		
		
	}

}
