/*
 * Opens a chat screen for one contact when its view is clicked, ignoring clicks that BtnClickUtils
 * reports as fast repeats. The static chatBtOnClickCallBack can also be called directly. It picks
 * the target screen from the running app's package name and passes the contact as the serializable
 * extra personContacts.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * 聊天点击事件
 * 
 */
public class ChatButtonOnClickListener implements View.OnClickListener {
	private ContactsInformation contactsInfor;
	private Context mContext;

	public ChatButtonOnClickListener(Context mContext, ContactsInformation contacts) {
		this.mContext = mContext;
		this.contactsInfor = contacts;
	}

	@Override
	public void onClick(View v) {
		if (!BtnClickUtils.isFastDoubleClick()) {
			chatBtOnClickCallBack(mContext, contactsInfor);
		}
	}

	public static void chatBtOnClickCallBack(Context context, ContactsInformation contactsInfor) {

		BaseApplication.getRole();
		String currentPackage = context.getPackageName(); // 获取当前包名
		// Three specific package names open the screen named by GDCommunicationActivityStr, and
		// any other package opens ChatActivityStr with the same bundle. context must be an
		// Activity because of the cast.
		if (currentPackage.equals("cn.teltaren.xxt.guangdong") || currentPackage.equals("cn.teltaren.xxt.zhejiang")|| currentPackage.equals("cn.teltaren.xxt.android.teacher")) {
			Bundle b = new Bundle();
			b.putSerializable("personContacts", contactsInfor);
			IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.GDCommunicationActivityStr, b);
		} else {
			Bundle b = new Bundle();
			b.putSerializable("personContacts", contactsInfor);
			IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.ChatActivityStr, b);
		}
	}

}
