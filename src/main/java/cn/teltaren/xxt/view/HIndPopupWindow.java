/*
 * Shows a full-screen, dimmed guide overlay and steps through hint images, one per tap on the
 * content layout. The constructor sizes the window from the Activity's display and picks the first
 * image from fromType and the package name. The click listener then reads and advances the shared
 * index field, using userType to choose between teacher and parent images. Only fromType 0 steps
 * through a sequence; any other value closes the window on the first tap. In the
 * "cn.teltaren.xxt.guangdong" package the last tap also opens a class-group screen chosen from the
 * locally stored contact groups.
 */
package cn.teltaren.xxt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.List;

public class HIndPopupWindow extends PopupWindow implements IApiCallBack{
	private View mMenuView;
	ImageView popup_general;
	ImageView popup_1;
	ImageView popup_t2;
	ImageView popup_p2;
	ImageView popup_t3;
	ImageView popup_p3;
	ImageView popup_4;
	ImageView popup_5;
	ImageView contacPopup,toolsPopup,groupPopup,dynamicPopup,parentDynamicPopup,parentClassGroupPopup;
	/**
	 * Step counter for the guide sequence. In the "cn.teltaren.xxt.guangdong" package it starts at 1
	 * when fromType is not 1, 2 or TOOLACTIVITYTYPE. Otherwise it starts at 0.
	 */
	int index = 0;
	
	ImageView yindao_t1;
	ImageView yindao_t2;
	ImageView yindao_t3;
	ImageView yindao_t4;
	ImageView yindao_t5;
	ImageView yindao_p1;
	ImageView yindao_p2;
	ImageView yindao_p3;
	ImageView yindao_p4;
	ImageView yindao_p5;
	private ChooseCurrentTabListener listener;
	/**
	 * fromType value that selects the tools hint image; like 1 and 2, it makes the first tap close
	 * the window.
	 */
	private static int TOOLACTIVITYTYPE = 110;
	public interface ChooseCurrentTabListener {
		public void showChooseView(int flag);
	}
	
	private Context context;

	
	
	
	@SuppressLint("InflateParams")
	public HIndPopupWindow(final Context context,final int userType,final int fromType) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hind_layout, null);
		setContentView(mMenuView);
		RelativeLayout contentLayout = (RelativeLayout) mMenuView.findViewById(R.id.hindcontentLayout);
		this.setWidth(LayoutParams.FILL_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		Rect rect = new Rect();
		// 取得整个视图部分,注意，如果你要设置标题样式，这个必须出现在标题样式之后，否则会出错
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top; // 状态栏的高度，弹窗的高度要减去它
		// With a 1920 px display and a visible frame whose top is 75 px, the window is 1845 px
		// tall.
		this.setHeight(screenHeight - statusBarHeight);
		// Focusable so the popup receives key input, such as back, instead of the Activity
		// underneath.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A translucent black background dims everything around the hint images.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 初始化指引控件
		popup_general = (ImageView) mMenuView.findViewById(R.id.hind_popup_general);
		popup_1 = (ImageView) mMenuView.findViewById(R.id.hind_popup_1);
		popup_t2 = (ImageView) mMenuView.findViewById(R.id.hind_popup_teacher_2);
		popup_p2 = (ImageView) mMenuView.findViewById(R.id.hind_popup_parent_2);
		popup_t3 = (ImageView) mMenuView.findViewById(R.id.hind_popup_teacher_3);
		popup_p3 = (ImageView) mMenuView.findViewById(R.id.hind_popup_parent_3);
		popup_4 = (ImageView) mMenuView.findViewById(R.id.hind_popup_4);
		popup_5 = (ImageView) mMenuView.findViewById(R.id.hind_popup_5);
		
		contacPopup = (ImageView) mMenuView.findViewById(R.id.hind_contact);
		toolsPopup = (ImageView) mMenuView.findViewById(R.id.hind_popup_tools);
		groupPopup = (ImageView) mMenuView.findViewById(R.id.class_group_iv);
		dynamicPopup = (ImageView) mMenuView.findViewById(R.id.class_dynamic_iv);
		parentDynamicPopup = (ImageView) mMenuView.findViewById(R.id.parent_dynamic_iv);
		parentClassGroupPopup = (ImageView) mMenuView.findViewById(R.id.parent_class_group_iv);
		
		// Picks the first image: 1 and 2 show one general hint, TOOLACTIVITYTYPE shows the tools
		// hint, and any other value starts a sequence, with the tools image in the guangdong
		// package and popup_1 elsewhere.
		if(fromType==1){
			popup_general.setBackgroundResource(R.drawable.hind_learn_icon);
			popup_general.setVisibility(View.VISIBLE);
		}else if(fromType==2){
			popup_general.setBackgroundResource(R.drawable.hind_circle_icon);
			popup_general.setVisibility(View.VISIBLE);
		}else if(fromType == TOOLACTIVITYTYPE){
			toolsPopup.setVisibility(View.VISIBLE);
			toolsPopup.setBackgroundResource(R.drawable.guid_setting_bg);
		}else{
			if("cn.teltaren.xxt.guangdong".equals(context.getPackageName())){
				index = 1;
				toolsPopup.setVisibility(View.VISIBLE);
				toolsPopup.setBackgroundResource(R.drawable.guid_teacher_parent_bg);
			}else{
				popup_1.setVisibility(View.VISIBLE);
				popup_1.setBackgroundResource(R.drawable.hind_icon_attention);
			}
		}
		
		
		contentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Any fromType other than 0 closes on the first tap. For example, fromType 5 still
				// shows the first image of the sequence, but the window closes on the first tap
				// instead of stepping.
				if(fromType!=0){
					dismiss();
				}
				else{
					// Guangdong teachers (userType 1) go from index 1 (tools) to 2 (contacts), 3
					// (class dynamic) and 4 (class group); other users go from 1 (tools) to 3
					// (parent dynamic) and 4 (class group), skipping 2. Each step returns after
					// advancing, so one tap moves exactly one step.
					if("cn.teltaren.xxt.guangdong".equals(context.getPackageName())){
						if(userType==1){
							if(index==1){
								toolsPopup.setVisibility(View.GONE);
								index = 2;
								contacPopup.setVisibility(View.VISIBLE);
								contacPopup.setBackgroundResource(R.drawable.guid_contact_bg);
								return;
							}else if(index==2){
								contacPopup.setVisibility(View.GONE);
								index = 3;
								dynamicPopup.setVisibility(View.VISIBLE);
								dynamicPopup.setBackgroundResource(R.drawable.guid_teacher_clas_dynamic_bg);
								return;
							}
						}else{
							if(index==1){
								toolsPopup.setVisibility(View.GONE);
								index = 3;
								parentDynamicPopup.setVisibility(View.VISIBLE);
								parentDynamicPopup.setBackgroundResource(R.drawable.guid_parent_dynamic_bg);
								return;
							}
						}
						//班级动态和家长动态公用
						if(index==3){
							dynamicPopup.setVisibility(View.GONE);
							parentDynamicPopup.setVisibility(View.GONE);
							index = 4;
							if(userType==1){
								groupPopup.setVisibility(View.VISIBLE);
								groupPopup.setBackgroundResource(R.drawable.guid_class_group_bg);
							}else{
								parentClassGroupPopup.setVisibility(View.VISIBLE);
								parentClassGroupPopup.setBackgroundResource(R.drawable.guid_class_group_bg);
							}
						}else if(index==4){
							dismiss();
							if("cn.teltaren.xxt.guangdong".equals(context.getPackageName())){
								// Users of type 2 or 3 also start a request through
								// ContactsRequestApi, with this window as the callback that
								// receives the reply.
								if(userType ==2||userType ==3){
									ContactsRequestApi.getInstance().fistInClassGroup(context,HIndPopupWindow.this);
								}
							}
							// listGroup stays null when the query throws SQLException, which leads
							// to the contacts-loading toast below; an empty list shows the
							// class-data toast instead.
							List<ContactsGroups> listGroup = null;
							try {
								listGroup = ContactsDBHelper.getInstance(context).queryGroupsAll();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
							
							if(listGroup!=null){
								// Exactly one group opens the communication screen directly, with
								// that group in the "groups" extra; more than one opens the group
								// list with fromtype 1 so the user can pick.
								if(listGroup.size()==1){
									ContactsGroups group = listGroup.get(0);
									Intent intent = new Intent(IntentProjectUtil.getActionName((Activity)context, IntentStaticString.GDCommunicationActivityStr).toString());
									Bundle b = new Bundle();
									b.putSerializable("groups", group);
									intent.putExtras(b);
									context.startActivity(intent);
								}else if(listGroup.size()>1){
									Intent classGrouplist = new Intent(IntentProjectUtil.getActionName((Activity)context, IntentStaticString.GuangdongClassGroupListActivityStr).toString());
									classGrouplist.putExtra("fromtype", 1);
									context.startActivity(classGrouplist);
								}else{
									Toast.makeText(context, "加载班级数据，等等哦！", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(context, "加载通讯录中！", Toast.LENGTH_LONG).show();
							}
							
						}
						
						
						
						// Guangdong handling always ends here, so the generic sequence below never
						// runs for that package.
						return ;
					}
					// Generic sequence: index 0 shows popup_1, then t2 or p2, then t3 or p3;
					// parents close on the next tap, while teachers continue to popup_4 and then
					// popup_5.
					if (index == 0) {
	
						index = 1;
						popup_1.setVisibility(View.GONE);
						if (userType == 1) {
							
							popup_t2.setVisibility(View.VISIBLE);
							popup_t2.setBackgroundResource(R.drawable.hind_icon_teacher_user);
							
						} else {
							popup_p2.setVisibility(View.VISIBLE);
							popup_p2.setBackgroundResource(R.drawable.hind_icon_parent_attendance);
						}
					} else if (index == 1) {
	
						index = 2;
						popup_1.setVisibility(View.GONE);
						popup_t2.setVisibility(View.GONE);
						popup_p2.setVisibility(View.GONE);
	
						if (userType == 1) {
							popup_t3.setVisibility(View.VISIBLE);
							popup_t3.setBackgroundResource(R.drawable.hind_icon_teacher_homework);
						} else {
							popup_p3.setVisibility(View.VISIBLE);
							popup_p3.setBackgroundResource(R.drawable.hind_icon_parent_grow);
						}
					} else if (index == 2) {
	
						if (userType == 1) {
							index = 3;
							popup_1.setVisibility(View.GONE);
							popup_t2.setVisibility(View.GONE);
							popup_p2.setVisibility(View.GONE);
							popup_t3.setVisibility(View.GONE);
							popup_p3.setVisibility(View.GONE);
							popup_4.setVisibility(View.VISIBLE);
							popup_4.setBackgroundResource(R.drawable.hind_icon_teacher_notice);
							// Returns so the index == 3 check below does not run in the same tap,
							// which would jump straight from popup_4 to popup_5.
							return;
						} else {
							// Parents stop here; index stays 2, so neither branch below matches on
							// this tap.
							dismiss();
						}
					}
					if (index == 3) {
						index = 4;
						popup_1.setVisibility(View.GONE);
						popup_t2.setVisibility(View.GONE);
						popup_p2.setVisibility(View.GONE);
						popup_t3.setVisibility(View.GONE);
						popup_p3.setVisibility(View.GONE);
						popup_4.setVisibility(View.GONE);
						popup_5.setVisibility(View.VISIBLE);
						popup_5.setBackgroundResource(R.drawable.hind_icon_teacher_attendance);
						return;
					} else if (index == 4) {
						// Starting from index 0, the fifth tap closes the guide for a teacher.
						dismiss();
					}
				}
			}
		});

	}
	public void setChooseCurrentTabListener(ChooseCurrentTabListener listener) {
		this.listener = listener;
	}
	/**
	 * Callback for the fistInClassGroup request made when the guangdong guide closes.
	 */
	@Override
	public void onGetResult(String ActionName, String ResultCode,
			JSONObject jsonObject, int typecode) {
	}
}
