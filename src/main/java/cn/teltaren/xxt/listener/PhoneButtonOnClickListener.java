/*
 * Handles a tap on a contact's call button by opening the system dialer with the contact's number,
 * showing a call popup at the bottom of the screen, or opening a web page. The choice depends on
 * the running app's package name, the current role's user type and CTD flag, and the contact's
 * type. onClick ignores rapid double taps and then delegates to the static phoneBtOnClickCallBack,
 * which can also be called directly. A package name that matches no branch results in no action.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.view.CallCtdPopuWindow;

/**
 * 电话呼叫点击事件监听器
 * 
 *
 */
public class PhoneButtonOnClickListener implements View.OnClickListener{
	
	private Context mContext;
	private ContactsInformation contactsInfor;
	
	/**
	 * 构造方法
	 */
	public PhoneButtonOnClickListener(Context context,ContactsInformation contactsInfor) {
		this.mContext = context;
		this.contactsInfor = contactsInfor;
	}
	
	/**
	 * 电话呼叫按钮点击
	 */
	@Override
	public void onClick(View v) {
		if(!BtnClickUtils.isFastDoubleClick()){
			PhoneButtonOnClickListener.phoneBtOnClickCallBack(mContext, contactsInfor);
		}
	}
	
	/**
	 *
	 * 注释：电话按钮点击处理，按应用包名区分行为
	 */
	public static void phoneBtOnClickCallBack(Context context,ContactsInformation contactsInfor){
		// The role is fetched on each tap, so the current user type and CTD settings decide the
		// outcome.
		Role role = BaseApplication.getRole();
		String packageName = context.getPackageName();
		if(packageName.equals("cn.teltaren.xxt.guangdong")){
			// Only user type 1 calling a contact of type 2 gets the popup here; any other pair
			// dials directly, e.g. user type 1 with contact type 1 opens the dialer.
			if(role.getUserType()==1 && contactsInfor.getType() == 2){
				initMorePopuMenu(context, contactsInfor);
			}else{
				Intent intent = (new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactsInfor.getPhone())));
				// NEW_TASK lets the dialer start even when the context is not an Activity; only
				// this dial path sets it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (packageName.equals("cn.teltaren.xxt")){
			// User type 1 always gets the popup; for other users only a contact of type 1 is
			// dialed, and other contact types do nothing.
			if(role.getUserType()==1){
				initMorePopuMenu(context, contactsInfor);
			}else if(contactsInfor.getType() == 1){
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + contactsInfor.getPhone()));
				context.startActivity(phoneIntent);
			}
		}else if (packageName.equals("cn.teltaren.xxt.zhejiang")) {
			if (role.getUserType() == 1) {
				initMorePopuMenu(context, contactsInfor);
			}else{
				// 1、已经开通
				if (role.getCtdEnable() == 1) {
					initMorePopuMenu(context, contactsInfor);
				} else {// 2、尚未开通（web页去开通）
					// The suffix is appended with "&", so the role's URL is expected to already
					// carry a query string.
					String url = role.getCtdOpenUrl() + "&terminal=android";
					gotoWebView(context, url, "CTD开通");
				}
			}
		}else if (packageName.equals("cn.teltaren.xxt.android.teacher")){
			initMorePopuMenu(context, contactsInfor);
		}else if(packageName.equals("com.kuaike.app")
				||packageName.equals("cn.ixmera.xxt.shandong")
				||packageName.equals("cn.teltaren.xxt.hebei")){
			// In this branch only user type 1 can dial; other user types get no response.
			if(role.getUserType()==1){
				Intent intent = (new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactsInfor.getPhone())));
				context.startActivity(intent);
			}
		}else if(packageName.equals("teltaren.xxt.gz")){
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactsInfor.getPhone())));
		}
	}

	/**
	 * 显示打电话更多弹窗
	 * 
	 * **/
	public static void initMorePopuMenu(Context context,ContactsInformation contactsInfor) {
		CallCtdPopuWindow ctdMorePopupMenu = new CallCtdPopuWindow(context, contactsInfor);
		// The cast requires an Activity context, and the popup is anchored to that window's decor
		// view at bottom centre.
		ctdMorePopupMenu.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 跳转到浏览器页面（如开通CTD业务）
	 * @param url 页面地址
	 * @param id 页面标识
	 */
	private static void gotoWebView(Context context,String url,String id) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		// BrowserActivity gets the URL, a type of 1 and the id string as extras.
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
}
