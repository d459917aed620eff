/*
 * Lets the user pick a gallery image, decodes a two-dimensional code from it and routes by the
 * decoded text. When the package name matches the one checked, text of the form "N_payload" is
 * split at the first underscore, and N chooses project authorization, a web page, assisted account
 * opening or joining a class. Joining a class needs a server lookup that finishes in onGetResult.
 * Any other text, or any other build, goes to TwoDimensionalCode for display. The activity has no
 * layout of its own and finishes on most paths.
 */
package cn.teltaren.xxt.ui.zxing;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.CodeClosedActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessInputNameActivity;
import cn.teltaren.xxt.ui.zxing.decoding.DecodeFromResult;

import org.json.JSONObject;

public class TwoDimensionalCodeSelect extends XXTBaseActivity  implements IApiCallBack{
	private static final String TAG = "decode";

	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int FROM_ALBUM = 102;
	/**
	 * Starts as the intent's "type" extra, default 0, which is passed to the decoder, and is then
	 * overwritten by the number before the underscore.
	 */
	private int type;
	/**
	 * Kept from the join-class branch so that onGetResult can pass it on.
	 */
	private String classCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取二维码类型，默认值为0
		type = getIntent().getIntExtra("type", 0);

		//启动相册
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		// The picked image comes back in onActivityResult under FROM_ALBUM.
		startActivityForResult(innerIntent, FROM_ALBUM);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			switch (requestCode) {
			case FROM_ALBUM:
				// The picker was cancelled or returned no URI.
				if(data == null || data.getData() == null){
					this.finish();
					break;
				}
				// Resolves the content URI to a file path through the DATA column, reading the
				// first row.
				Cursor cursor = this.managedQuery(data.getData(), new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(columnIndex);
				//1、处理二维码
				String resultStrDecode=DecodeFromResult.decode(this.type, path);
				if(resultStrDecode == null || resultStrDecode.length() == 0) {
					UIUtil.showToast(this,"未发现二维码");
					this.finish();
				}else {
					if("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig().getPkName()) && resultStrDecode!=null && resultStrDecode.length()>0 && resultStrDecode.indexOf("_")>-1){
						//2、拆分字符串：类型_内容
						boolean goto_gd5 = false;
						String typestring="";
						String urlstring = "";
						try{
							// For example, "3_ABC" gives typestring "3" and urlstring "ABC"; "3_"
							// leaves urlstring empty, and "x_ABC" makes Integer.valueOf throw, so
							// both set goto_gd5.
							typestring = resultStrDecode.substring(0, resultStrDecode.indexOf("_"));
							if(resultStrDecode.length() > (resultStrDecode.indexOf("_")+1) )urlstring = resultStrDecode.substring(resultStrDecode.indexOf("_")+1);
							if(typestring == null || typestring.length() == 0 || urlstring == null || urlstring.length() == 0){
								goto_gd5 = true;
							}else {
								this.type = Integer.valueOf(typestring).intValue();
							}
						}catch(Exception _e){
							goto_gd5 = true;
						}
						// A number outside 0 to 3 matches no branch, so nothing opens and this
						// activity stays.
						if(!goto_gd5){
							if(type == 0){//项目授权
								Bundle bundle = new Bundle();
								bundle.putString("url", urlstring);
								IntentUtil.startActivity(this, SweepAuthActivity.class, bundle);
								this.finish();
							}else if(type == 1){//打开网页
								// Unlike type 0, the type 1 and type 2 branches do not finish this
								// activity.
								this.gotoWebView(urlstring, "扫描二维码");
							}else if(type == 2){//协助开通账号
								Intent intent = new Intent(TwoDimensionalCodeSelect.this,OpenBusinessInputNameActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("sweep",urlstring);
								intent.putExtras(bundle);
								startActivity(intent);
							}else if(type == 3){//加入班级
								this.classCode = urlstring;
								// The dialog is closed in the finally block of onGetResult.
								DialogUtil.showProgressDialog(this,"正在加载...");
								ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 1, classCode, this);
							}
						}else {
							UIUtil.showToast(this,"未发现二维码");
							this.finish();
						}
					}else {
						Intent intent = new Intent(TwoDimensionalCodeSelect.this,TwoDimensionalCode.class);
						intent.putExtra("code", resultStrDecode);
						LogUtil.showLog("decode", "正在启用新Activity显示");
						startActivity(intent);
						this.finish();
					}
				}
				break;
			default:
				this.finish();
				break;
			}   
		} catch(OutOfMemoryError e){
			e.printStackTrace();
			Toast.makeText(this, "请重新选择...", Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "请重新选择...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the URL, the title and type 0 to BrowserActivity, in a new task.
	 */
	protected void gotoWebView(String url, String title) {
		Intent intent = new Intent(TwoDimensionalCodeSelect.this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 0);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);	
	}
	
	@Override
	public void onGetResult(String requestName, String resultCode, JSONObject json, int status) {
		try {
			// A null reply, or a status of 1, is reported as a network error.
			if (status != 1 && json != null) {
				// Only this result code is handled; any other code closes the dialog and leaves
				// the activity open without a message.
				if("100220".equals(resultCode)){
					int state = json.getInt("state");
					// State 13 opens the closed-code screen; state 1 or a null msg shows the class
					// info; any other state shows the server's msg.
					if(state == 1 || state == 13 || json.getString("msg") == null){
						if(state == 13){
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							IntentUtil.startActivity(this, CodeClosedActivity.class, bundle);
							this.finish();
						}else {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							bundle.putString("classCode", classCode);//传classCode
							// Fields missing from the reply become 0 or an empty string.
							bundle.putLong("classId",json.has("classId")?json.getLong("classId"):0);	
							bundle.putString("classThumb",json.has("classThumb")?json.getString("classThumb"):"");	
							bundle.putString("teacherName",json.has("teacherName")?json.getString("teacherName"):"");	
							bundle.putString("schoolName",json.has("schoolName")?json.getString("schoolName"):"");	
							bundle.putString("desc",json.has("desc")?json.getString("desc"):"");
							IntentUtil.startActivity(this, JoinClassInfoActivity.class, bundle);
							this.finish();
						}
					}else {
						ToastUtil.showToast(this, json.getString("msg"));
					}
				}
			}else {
				ToastUtil.showToast(this, "网络连接出错，请重试...");
			}
		} 
		catch (Exception e) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
			e.printStackTrace();
		}finally {
			// Runs on every path, so the progress dialog opened for the class lookup is always
			// closed.
			DialogUtil.closeProgressDialog();
		}
	}
}
