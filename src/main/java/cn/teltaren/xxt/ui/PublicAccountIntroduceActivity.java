/*
 * Shows the introduction page of one public account and lets the user follow or unfollow it. The
 * account comes from the shared static field Contacts_Utils.mPublicCountDetailsList, read in
 * onCreate before any view is filled, so that field must be set before this screen starts. Tapping
 * the intro area opens the account's message list or shows a toast, with the route chosen by the
 * package name. Follow and unfollow requests report back to onGetResult, which flips the following
 * flag between "0" and "1", swaps the two buttons and stores the new flag in the contacts
 * database.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.view.PublicAccountPopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

/**
 * 公众号介绍展示界面
 */
public class PublicAccountIntroduceActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	private ImageView back;
	private TextView title;
	private Context mContext;
	private ImageView imageview;
	private TextView contentview;
	private Button guanzhubutton;
	private Button cancelguanzhubutton;
	private Bundle bundle;
	/**
	 * Holds the same object as the Contacts_Utils field at the time getBundle ran, so setFollowing
	 * in onGetResult also changes the object seen through that field.
	 */
	PublicCountDetailsList mPublicCountDetailsList = null;
	
	
	/**
	 * Built anew on each unfollow tap; itemsOnClick dismisses it.
	 */
	PublicAccountPopupWindow popuWindow;
	FrameLayout public_account_layout;
	RelativeLayout mpopRelativeLayout;
	private  TextView popupwindow_content,popupwindow_checktext,popupwindow_cancentext;
	private RelativeLayout mRelativeLayout;
	/**
	 * For the zhejiang and teacher packages, the account with this id gets neither button in
	 * getData.
	 */
	private static final int ZJXXTOfficialId = 81;
	private ImageLoader mmimageLoader = ImageLoader.getInstance(); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_account_introduce_activity);
		mContext = this;
		// getBundle must run first, because initview and getData both dereference
		// mPublicCountDetailsList.
		getBundle();
		initview();
		getData();
		
	}
    
    private void getBundle(){   
    	 
    	mPublicCountDetailsList = Contacts_Utils.mPublicCountDetailsList;
    }
    private void initview(){
    	public_account_layout  = (FrameLayout)findViewById(R.id.public_account_layout);
		back = (ImageView)findViewById(R.id.back_image);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		
		// Names longer than 15 characters keep their first 13 plus "...", so a 20-character name
		// shows as 16 characters, while a 15-character name stays whole.
		if(mPublicCountDetailsList.getName().length() > 15){
			title.setText(mPublicCountDetailsList.getName().substring(0, 13) + "...");
		}else{
			title.setText(mPublicCountDetailsList.getName());
		}
		
		imageview = (ImageView)findViewById(R.id.public_account_intro_image_id);
		contentview = (TextView)findViewById(R.id.public_account_intro_content_id);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.public_account_intro_linear_id);
		mRelativeLayout.setOnClickListener(this);
		guanzhubutton = (Button)findViewById(R.id.public_account_intro_guanzhu_id);
		guanzhubutton.setOnClickListener(this);
		cancelguanzhubutton = (Button)findViewById(R.id.public_account_intro_cancel_guanzhu_id);
		cancelguanzhubutton.setOnClickListener(this);
		mpopRelativeLayout = (RelativeLayout)findViewById(R.id.popup_window_parent_id);
		popupwindow_content = (TextView)findViewById(R.id.popup_window_guanzhu_text_id);
		popupwindow_checktext= (TextView)findViewById(R.id.popup_window_guanzhu_cancelguanzhu_id);
		popupwindow_cancentext= (TextView)findViewById(R.id.popup_window_guanzhu_zhanbu_id);
		// Puts the account name into the format string from resources for the in-layout popup
		// text.
		popupwindow_content.setText(String.format(getResources().getString(R.string.popup_window_guanzhu_text_string),
				mPublicCountDetailsList.getName()));
		popupwindow_cancentext.setOnClickListener(this);
		popupwindow_checktext.setOnClickListener(this);
    } 
    
    private void getData(){
    	// An account whose official flag is "1" has public_account_layout hidden.
    	if(mPublicCountDetailsList.getOfficial()!=null && "1".equals(mPublicCountDetailsList.getOfficial())){
    		public_account_layout.setVisibility(View.GONE);
    	}
		// Sets the full name again, replacing the shortened title set in initview.
		title.setText(mPublicCountDetailsList.getName());
		// The image loads only when the value is non-null, non-empty and accepted by UIUtil.isUrl;
		// otherwise the view keeps what the layout gives it.
		if(mPublicCountDetailsList.getIntroImg() !=null && !mPublicCountDetailsList.getIntroImg().equals("") && UIUtil.isUrl(mPublicCountDetailsList.getIntroImg())){
			mmimageLoader.displayImage(mPublicCountDetailsList.getIntroImg(), imageview);
		}
		contentview.setText(mPublicCountDetailsList.getRemarks());
		// pkName is inherited from the base class and selects per-package behaviour here and in
		// onClick.
		if((pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) && mPublicCountDetailsList.getId()==ZJXXTOfficialId){
			guanzhubutton.setVisibility(View.GONE);
		    cancelguanzhubutton.setVisibility(View.GONE);
		}else{
			// "0" shows follow and "1" shows unfollow; any other value leaves both buttons as the
			// layout defines them.
			if(mPublicCountDetailsList.getFollowing().equals("0")){
				guanzhubutton.setVisibility(View.VISIBLE);
				cancelguanzhubutton.setVisibility(View.GONE);
			}else if(mPublicCountDetailsList.getFollowing().equals("1")){
				guanzhubutton.setVisibility(View.GONE);
				cancelguanzhubutton.setVisibility(View.VISIBLE);
			}
		}
		
    }
    
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back_image) {
			this.finish();
		}else if(viewId == R.id.public_account_intro_linear_id){
			//浙江带***的系统公众号使用
			if(pkName.equals("cn.teltaren.xxt.zhejiang")){
				try {
					List<ChatMessage> publicAccountmess = MsgDBHelper.getInstance()
							.queryChatMessage2(mPublicCountDetailsList.getId());
					// With no stored messages, a toast appears instead of the list; any exception
					// is only printed, so the tap then does nothing visible.
					if (publicAccountmess != null && publicAccountmess.size() > 0) {
						MsgDBHelper.getInstance().updateUnReadSumMsg2(
								"", "", String.valueOf(mPublicCountDetailsList.getId()), "", 3);
						Intent messageIntent = new Intent(mContext,
								PublicAccountMessListActivity.class);// 发给系统公众号消息列表界面
						Bundle bundle = new Bundle();
						bundle.putString("title", mPublicCountDetailsList.getName());
						bundle.putInt("id", mPublicCountDetailsList.getId());
						// The message list travels through this static field, while title and id
						// go in the intent extras.
						Contacts_Utils.mChatMessage = publicAccountmess;
						messageIntent.putExtras(bundle);
						startActivity(messageIntent);
					} else {
						Toast.makeText(mContext, "没有公众号消息！", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
				// A statistics event is recorded unless the current role's user id is 112.
				if("cn.teltaren.xxt.android.teacher".equals(pkName) && role!=null &&
						role.getUserId()!=112){
					StatisticalUtil.setStatisticaldata("008002");
				}
				Bundle bundle =  new Bundle();
				bundle.putString("title", mPublicCountDetailsList.getName());
				bundle.putInt("id", mPublicCountDetailsList.getId());
				// The teacher package opens the list by action name without querying messages or
				// clearing unread counts.
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PublicAccountMessListActivityStr, bundle);
			}else{
				try {
					List<ChatMessage> publicAccountmess = MsgDBHelper.getInstance()
							.queryChatMessage(mPublicCountDetailsList.getId());
					if(publicAccountmess!=null && publicAccountmess.size() > 0){
						MsgDBHelper.getInstance().updateUnReadSumMsg2(
								"", "", String.valueOf(mPublicCountDetailsList.getId()), "", 3);
						Intent messageIntent = new Intent(mContext, PublicAccountMessListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", mPublicCountDetailsList.getName());
						bundle.putInt("id", mPublicCountDetailsList.getId());
						Contacts_Utils.mChatMessage = publicAccountmess;
						messageIntent.putExtras(bundle);
						startActivity(messageIntent);
					}else{
						Toast.makeText(mContext, "没有公众号消息！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(viewId == R.id.public_account_intro_guanzhu_id){
			// In the guangdong package the dialog appears only when userLevelFilterGD2to4 returns
			// true; every other package always shows it.
			if(!("cn.teltaren.xxt.guangdong".equals(pkName)
					&&!UserLevelFilterUtil.userLevelFilterGD2to4(this, role))){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("是否关注该公众号？");
				// Confirming sends the follow request; the negative button only closes the dialog.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//调用接口
						followPubllicAccount();
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				builder.show();
			}
			
		}else if(viewId == R.id.public_account_intro_cancel_guanzhu_id){
			if(!("cn.teltaren.xxt.guangdong".equals(pkName) 
					&& !UserLevelFilterUtil.userLevelFilterGD2to4(this, role))){
				// Wraps the name in 【】 before formatting, unlike the popup text built in initview.
				String text = String.format(getResources().getString(R.string.popup_window_guanzhu_text_string),
						"【"+mPublicCountDetailsList.getName()+"】");
				 // 实例化PublicAccountPopupWindow
		        popuWindow = new PublicAccountPopupWindow(this, itemsOnClick,text);
		        // Shows the popup at the bottom of the screen; its button taps reach itemsOnClick.
		        popuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			}
			
		}else if(viewId == R.id.popup_window_guanzhu_zhanbu_id){
			// Hides the in-layout popup without sending anything.
			mpopRelativeLayout.setVisibility(View.GONE);
			
		}else if(viewId == R.id.popup_window_guanzhu_cancelguanzhu_id){
			mpopRelativeLayout.setVisibility(View.GONE);
			// Sends the opposite of the current flag: "0" asks for 1 (follow), "1" asks for 0
			// (unfollow).
			if(mPublicCountDetailsList.getFollowing().equals("0")){
				ContactsRequestApi.getInstance().attentionPublic(this, 
						mPublicCountDetailsList.getId(), 1, this);
			}else if(mPublicCountDetailsList.getFollowing().equals("1")){
				ContactsRequestApi.getInstance().attentionPublic(this, 
						mPublicCountDetailsList.getId(), 0, this);
			}
			
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Dismisses the popup on any button, but only btn_sure sends a request, using the same
		// toggle as the in-layout popup.
		public void onClick(View v) {
			popuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_sure) {
				mpopRelativeLayout.setVisibility(View.GONE);
				if(mPublicCountDetailsList.getFollowing().equals("0")){
					ContactsRequestApi.getInstance().attentionPublic(PublicAccountIntroduceActivity.this, 
							mPublicCountDetailsList.getId(), 1, PublicAccountIntroduceActivity.this);
				}else if(mPublicCountDetailsList.getFollowing().equals("1")){
					ContactsRequestApi.getInstance().attentionPublic(PublicAccountIntroduceActivity.this, 
							mPublicCountDetailsList.getId(), 0, PublicAccountIntroduceActivity.this);
				}
			
			}
		}

	};

	@Override
	public void onGetResult(String hander, String action, JSONObject resultJson,int flag) {
		
			// Any flag other than 1 counts as success, and resultJson is not read; the new state
			// is derived only from the local flag.
			if(flag!=1){
				// A "1" here means the sent request was an unfollow, so the flag becomes "0" and
				// the follow button returns.
				if(mPublicCountDetailsList.getFollowing().equals("1")){
				   Toast.makeText(this, "取消关注成功！", Toast.LENGTH_LONG).show();
				   mPublicCountDetailsList.setFollowing("0");
				   guanzhubutton.setVisibility(View.VISIBLE);
				   cancelguanzhubutton.setVisibility(View.GONE);
				   try {
					// The database write comes after the UI change, so an SQLException leaves the
					// screen updated and is only printed.
					ContactsDBHelper. getInstance(mContext).updatePublicCountDetailsList(mPublicCountDetailsList.getId()+"","0");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				}else if(mPublicCountDetailsList.getFollowing().equals("0")){
					Toast.makeText(this, "关注成功！", Toast.LENGTH_LONG).show();
					mPublicCountDetailsList.setFollowing("1");
					   cancelguanzhubutton.setVisibility(View.VISIBLE);
					   guanzhubutton.setVisibility(View.GONE);
					   try {
						ContactsDBHelper. getInstance(mContext).updatePublicCountDetailsList(mPublicCountDetailsList.getId()+"","1");
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
		  }
	
	}
		/**
	     * 关注公众号
	     */
		final void followPubllicAccount()
		{
			// Always sends 1, the follow value, whatever the current flag is.
			ContactsRequestApi.getInstance().attentionPublic(PublicAccountIntroduceActivity.this, 
					mPublicCountDetailsList.getId(), 1, PublicAccountIntroduceActivity.this);
		}
}
