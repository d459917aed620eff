/*
 * Lets the user gather up to nine local pictures, upload them one at a time, and then either
 * broadcast the results or submit them as a class album entry. Paths come from the shared check
 * list (read in initData and onResume), from the camera, or from the picture pager. They are kept
 * in picList, which backs the grid. Sending copies picList into urls and uploads urls in order:
 * uploadFile compresses a file and posts it, and onGetResult records the returned Photos and bumps
 * count. Handler message 1 then uploads the next file or finishes the batch; message 2 reports a
 * network error, and PICTURE_HANDLE_INT rebuilds the grid adapter from picList.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ClassAlbumImageAdapter;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.utils.LocalImageLoader;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, send and class views. It is also the callback for
 * every upload and album request it starts, so onGetResult receives both per-file upload replies
 * and the album reply.
 */
public class SendPicActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

	private static final int CAMERA_REQUEST_CODE = 1;// 拍照处理结果
	private static final int PICTURE_REQUEST_CODE = 2;// 相册选择图片

	/**
	 * Handler code that rebuilds the grid adapter from picList; it is posted after each change to
	 * picList.
	 */
	private static final int PICTURE_HANDLE_INT = 10;

	SelectPicPopupWindow menuWindow;
	private TextView cancleTv;
	private EditText content;
	private LinearLayout picLL;
	TextView sendTv;

	/**
	 * Paths to upload, in order; a send refills it from picList, and count indexes into it.
	 */
	List<String> urls;
	/**
	 * Photos returned by the server, one per finished upload in upload order; cleared at the start
	 * of each send.
	 */
	List<Photos> images = new ArrayList<Photos>() ;
	private LocalImageLoader mImageLoader;
	GridView imageGridview;
	ClassAlbumImageAdapter imageAdapter;
    private LinearLayout ll_gd_select_class;
    private TextView txt_select_class;
    long classId;
	/**
	 * Read from the intent, defaulting to true. When set, the description box is hidden, files are
	 * loaded with getimage instead of getimage1, and a finished batch is broadcast instead of
	 * being posted to the album.
	 */
	boolean flag =false;
	/**
	 * Number of files uploaded so far in the current send, and so the index of the next file in
	 * urls.
	 */
	int count = 0;
	public static final int  BROWSE_PICS_INT = 111;
	public static final int  BROWSE_PICS_PRIVIEW = 112;//浏览大图
    /**
     * Compressed copies written by uploadFile; deleted once the batch succeeds.
     */
    ArrayList<File> detelefile = new ArrayList<File>();

	/**
	 * Set when the picture pager returned an edited list; only then do the back paths return the
	 * list as a result.
	 */
	private boolean isChange = false;
	private Point mPoint = new Point(0, 0);
	/**
	 * Source list for the grid; each Image holds a local file path.
	 */
	public List<Image> picList = new ArrayList<Image>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_pic_activity);
		// flag must be read before initView, which hides the description box when flag is set.
		flag = getIntent().getBooleanExtra("flag", true);
        classId = getIntent().getLongExtra("classId",0);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		mImageLoader = new LocalImageLoader(this);
		// Selections made elsewhere arrive through the shared check list; a null or empty list
		// leaves picList unchanged.
		urls = Util.getCheckList();
        if(urls != null && urls.size()>0){
        	if(picList!=null){
          		picList.clear();
          	}else{
          		picList = new ArrayList<Image>();
          	}
        	for (String url : urls) { 
        		Image img = new Image();
        		img.setFilePath(url);
        		picList.add(img);
			}
        }
		handler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}

	private void initListener() {
		cancleTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		imageGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	
				// Only the last grid position reacts. It opens the camera/album popup, or shows a
				// toast about the limit if nine pictures are already chosen.
				if (position + 1 == parent.getCount()) {
					KeyboardUtility.closeKeyboard(SendPicActivity.this);
		        	if(picList.size() >=9){
		        		ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
		        	}else{
					 // 实例化SelectPicPopupWindow
						menuWindow = new SelectPicPopupWindow(SendPicActivity.this, itemsOnClick); 
					 //显示窗口
						menuWindow.showAtLocation(imageGridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		        	}
				}
			}
		});
		ll_gd_select_class.setOnClickListener(this);
	}
	private void initView() {
		cancleTv = (TextView) findViewById(R.id.btn_back);
		sendTv = (TextView) findViewById(R.id.iv_send);
		ll_gd_select_class = (LinearLayout) findViewById(R.id.ll_gd_class);
		txt_select_class = (TextView) findViewById(R.id.gd_select_class_name);
		content = (EditText) findViewById(R.id.et_content);
		if(flag){
			content.setVisibility(View.GONE);
		}
		picLL = (LinearLayout) findViewById(R.id.ll_imags);
		imageGridview = (GridView) findViewById(R.id.image_gridview);
		// The class selector row shows only in the guangdong package and only for user type 1; in
		// every other case it stays hidden.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (role.getUserType() == 1) {
				ll_gd_select_class.setVisibility(View.VISIBLE);
			}else {
				ll_gd_select_class.setVisibility(View.GONE);
			}
		}else {
			ll_gd_select_class.setVisibility(View.GONE);
		}
	}
	@SuppressLint("NewApi")
	private void showData() {
		if(urls==null || urls.size()<1){
			findViewById(R.id.bottom_line).setVisibility(View.GONE);
		}
		picLL.removeAllViews();
		if (urls != null) {
			final String[] urlArray = new String[urls.size()];
			for (int i = 0; i < urls.size(); i++) {
				
				urlArray[i]=urls.get(i);
			}
			for (int i = 0; i < urls.size(); i++) {
				String url = urls.get(i);
				ImageView v = new ImageView(this);
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
				LayoutParams lp = new LayoutParams(width, width);
				v.setLayoutParams(lp);
				v.setScaleType(ScaleType.CENTER);
				v.setCropToPadding(true);
				v.setPadding(5, 0, 5, 0);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				opts.inPreferredConfig = Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeFile(url, opts);
				v.setImageBitmap(bitmap);
				v.setScaleType(ScaleType.FIT_XY);
				if(bitmap!=null){
					bitmap.recycle();
				}
				final int index = i;
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putInt("image_index", index);
						bundle.putStringArray("image_urls", urlArray);
						IntentProjectUtil.startActivityByActionNameForResult(SendPicActivity.this, IntentStaticString.PicturePagerActivityStr,
								BROWSE_PICS_PRIVIEW, bundle);
					}
				});
				picLL.addView(v);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			// The edited list is returned only if the pager changed it; a copy is sent because
			// the shared list is cleared before finish.
			if(isChange) {
			Intent intent =new Intent();
			intent.putStringArrayListExtra("albumSelectedPicture", new ArrayList<String>(urls));
			setResult(Activity.RESULT_OK, intent);
			}
			Util.checkList.clear();
			finish();
		} else if (viewId == R.id.iv_send) {
			// Each send starts a fresh batch: the counter and collected Photos are reset, and urls
			// is refilled from picList, so the grid's current contents are what gets uploaded.
			count = 0;
			images.clear();
			if(picList!=null && picList.size()>0){
        		if(urls ==null){
        			urls = new ArrayList<String>();
        		}
        		urls.clear();
        		for (Image img : picList) {
        			urls.add(img.getFilePath());
				}
        	}
			if(urls!=null && urls.size() != 0){
				// A description of 25 characters or more is rejected, so 24 is the maximum; for
				// example, 30 characters shows the toast and nothing is sent.
				if(content.getEditableText().toString().length()>=25){
					Toast.makeText(this, "描述不能多于24个字！", Toast.LENGTH_LONG).show();
				}else {
					// Send stays disabled until a failure re-enables it or the screen finishes, so
					// a second batch cannot start while count is in use.
					sendTv.setEnabled(false);
					if(urls.size()>0){
						DialogUtil.showProgressDialog(this,"上传第"+(count+1)+"张照片中，请稍候...");
						DialogUtil.setDialogCancelable(false);
						// Only the first file is sent here; each later file is started from
						// handler message 1 after the previous upload succeeds.
						uploadFile (urls.get(0));
					}else {
						DialogUtil.showProgressDialog(this,"正在发送描述，请稍候...");
						int id = 0;
						if(role.getUserType()==1){
							id =0;
						}else{
							id =(int) BaseApplication.getRole().getStudentId();
						}
						if(pkName.equals("cn.teltaren.xxt.guangdong")){
							ClassAlbumRequestApi.getInstance().uploadPhotos(this, classId, classId+"", null, id, 1, 1, this);
						}else{
							ClassAlbumRequestApi.getInstance().uploadPhotos(this, classId, null,id, 1, 1, this);
						}
					}
				}
				
			}else {
				Toast.makeText(this, "请选择上传的图片！", Toast.LENGTH_LONG).show();
			}
		} else if (viewId == R.id.ll_gd_class) {
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// count equals urls.size() once every file is up; for example, with three files
				// the third success makes count 3 and ends the batch.
				if(urls.size()==count){
					if(flag){
						Intent intent =new Intent();
						StringBuilder sb = new StringBuilder();
						for (Photos image : images) {
							sb.append("\"" + image.getOriginal() + "\",");
						}
						// Wraps the originals as a JSON string array: originals a and b build
						// "a","b", and substring drops the trailing comma before the brackets give
						// ["a","b"]. images is not empty here, because a send needs at least one
						// url and each success adds one Photos.
						intent.putExtra("images", "[" + sb.toString().substring(0, sb.toString().length() - 1) + "]");

						intent.setAction("com.xxt.axw.send.pic");
						UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						for (File f : detelefile) {// 删除缓存文件
							f.delete();
						}
						DialogUtil.closeProgressDialog();
						finish();
						// The picker screen is closed as well if it is still open.
						if (PickPictureActivity.instance != null) {
							PickPictureActivity.instance.finish();
						}
					}else{
						// Without flag, all collected Photos go to the class album in a single
						// request, whose reply comes back through onGetResult.
						DialogUtil.showProgressDialog(SendPicActivity.this,"正在发送描述，请稍候...");
						// The id is 0 for user type 1; otherwise it is the current role's student
						// id narrowed to int.
						int id = 0;
						if (role.getUserType()==1) {
							id =0;
						}else {
							id =(int) BaseApplication.getRole().getStudentId();
						}
						if(pkName.equals("cn.teltaren.xxt.guangdong")){
							ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId, classId+"", images, id, 1, 1, SendPicActivity.this);
						}else{
							ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId,images,id, 1, 1, SendPicActivity.this);
						}
					}
				}else {
					// The progress text counts from one, so after the first success it reads photo
					// 2. The dialog must be reopened here because onGetResult's finally block
					// closes it after every reply.
					DialogUtil.showProgressDialog(SendPicActivity.this, "上传第" + (count + 1) + "张照片中，请稍候...");
					if (count >= urls.size()) {
						DialogUtil.closeProgressDialog();
						finish();
						if (PickPictureActivity.instance != null) {
							PickPictureActivity.instance.finish();
						}
					} else {
						uploadFile(urls.get(count));
					}
				}
				
				break;
			case 2:
				Toast.makeText(SendPicActivity.this, "网络连接出错...",Toast.LENGTH_SHORT).show();
				sendTv.setEnabled(true);
				DialogUtil.closeProgressDialog();
				break;
			case PICTURE_HANDLE_INT:
				// A new adapter is built over picList each time, so any change to the list shows
				// once this message runs.
				imageAdapter = new ClassAlbumImageAdapter(SendPicActivity.this,picList,imageGridview);
				imageGridview.setAdapter(imageAdapter);
				imageGridview.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onGetResult(String actionName, String resultCode,
			org.json.JSONObject json,int errorcode) {
		try {
			// An errorcode of 1 or a null body counts as a network failure and is routed to
			// handler message 2.
			if(errorcode!=1 && json!=null){
				// cmd 0 is a single-file upload reply. A reply that carries thumb is a success;
				// otherwise the server's msg is shown and send is re-enabled.
				if(json.getInt("cmd") ==0){
					if (json.has("thumb")) {
						String thumb = json.getString("thumb");
						String original = json.getString("original");
						Photos image = new Photos();
						image.setOriginal(original);
						image.setThumb(thumb);
						// Each photo takes the description text as it stands when that photo's
						// upload reply arrives.
						image.setDesc(content.getText().toString() == null ? "" : content.getText().toString());
						images.add(image);
						// count is bumped before the message is posted, so the handler compares
						// the new total against urls.size().
						count++;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						
					} else {
						String msgerror = json.getString("msg");
						if(msgerror !=null){
							msgerror=json.getString("msg");	
						}else {
							msgerror="上传失败！";
						}
						Toast.makeText(this, msgerror , Toast.LENGTH_SHORT).show();
						sendTv.setEnabled(true);
						DialogUtil.closeProgressDialog();
					}
				}else if(json.getInt("cmd") ==1100510){
					DialogUtil.closeProgressDialog();
					if (Util.getCheckList().size() >0) {
						Util.checkList.clear();
					}
					for (File f : detelefile) {// 删除缓存文件
						f.delete();
					}
					Intent intent =new Intent();
					intent.setAction("cn.teltaren.xxt.refreshcameraui");
					UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
					finish();
					if (PickPictureActivity.instance != null) {
						PickPictureActivity.instance.finish();
					}
				}else if(json.getInt("cmd") ==100510){
					sendTv.setEnabled(true);
					DialogUtil.closeProgressDialog();
					if(json.getInt("state")==1){
						Toast.makeText(this, "上传成功！", Toast.LENGTH_LONG).show();
						if (Util.getCheckList().size() >0) {
							Util.checkList.clear();
						}
						for (File f : detelefile) {// 删除缓存文件
							f.delete();
						}
						Intent intent =new Intent();
						intent.setAction("cn.teltaren.xxt.refreshcameraui");
						UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						finish();
						if (PickPictureActivity.instance != null) {
							PickPictureActivity.instance.finish();
						}
					}else {
						ToastUtil.showToast(this, json.getString("msg"));
					}
				}else{
					String msgerror = json.getString("msg");
					if(msgerror !=null){
						msgerror=json.getString("msg");	
					}else {
						msgerror="上传失败！";
					}
					Toast.makeText(this, msgerror , Toast.LENGTH_SHORT).show();
					sendTv.setEnabled(true);
					DialogUtil.closeProgressDialog();
				}
			}else {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The dialog is closed after every reply, including successful file uploads; handler
			// message 1 reopens it for the next file.
			DialogUtil.closeProgressDialog();
		}
	}

	OnClickListener itemsOnClick = new OnClickListener(){
		public void onClick(View v) {
			// The pending camera path is reset on every popup choice, so an earlier path cannot be
			// picked up by a later camera result.
			filePath = null;
			menuWindow.dismiss();
			int id = v.getId();
        	// The nine-picture limit is checked again before either source is opened.
        	if(picList.size() >=9){
        		ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
        	}else{
        		if (id == R.id.btn_take_photo) {
        			// Clearing the shared check list stops the next onResume from rebuilding
        			// picList from it. The photo that onActivityResult adds is therefore kept
        			// alongside the current pictures.
        			Util.getCheckList().clear();
        			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        			// The camera writes to the image cache directory under a timestamp name;
        			// onActivityResult finds the file again through filePath.
        			filePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date())+ ".jpg";
        			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
        			startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        		} else if (id == R.id.btn_pick_photo) {
                	Bundle b = new Bundle();
        			// The picker receives the current non-empty paths as its preselection, plus a
        			// maximum of nine; afterwards onResume rebuilds picList from the shared check
        			// list when that list is non-empty.
        			if(picList!=null && picList.size()>0){
                		ArrayList<String> albumSelectedPicture = new ArrayList<String>();
                		for (Image ig : picList) {
                			if(ig!=null && ig.getFilePath()!=null && ig.getFilePath().length()!=0){
                				albumSelectedPicture.add(ig.getFilePath());
                			}
						}
                		b.putStringArrayList("albumSelectedPicture", albumSelectedPicture);
                	}
                	b.putInt("pictureMaxCount", 9);//传递最大数量
                	b.putString("formIdentify", "choicePicPopup");
                	IntentProjectUtil.startActivityByActionName(SendPicActivity.this, IntentStaticString.PickPictureActivityStr, b);
        		}
        	}
		}
	};

	/**
	 * Uploads a compressed copy rather than the original file. The picture is loaded by getimage
	 * or getimage1 depending on flag, written to a new file recorded in detelefile, and posted
	 * with the current role's area, user id and user type. The endpoint path depends on the
	 * package name, and for a package not listed no request is made. The reply arrives in
	 * onGetResult.
	 */
	final void uploadFile(final String uploadFile) {
		
		
		String serverIps = "http://"+ ShareData.getInstance().getConfigRead().getAddress();
	
		
		
		File files =null;
		if(flag){
			Bitmap bitmap = BitmapUtils.getimage(uploadFile);
			files = BitmapUtils.saveMyBitmap(bitmap);
			detelefile.add(files);
			// The bitmap is recycled once it is saved, since only the written file is sent.
			bitmap.recycle();//回收图片
		}else{
			Bitmap bitmap = BitmapUtils.getimage1(uploadFile);
			files = BitmapUtils.saveMyBitmap(bitmap);
			detelefile.add(files);
			bitmap.recycle();//回收图片
		}

		if (pkName.equals("cn.teltaren.xxt.guangdong")) {

			
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this, serverIps, "mobile/pull/upload/albumpic",BaseApplication.getRole().getAreaAbb(), BaseApplication.getRole().getUserId()+"", BaseApplication.getRole().getUserType()+"",files, this);

		}else if (pkName.equals("cn.teltaren.xxt")||pkName.equals("com.kuaike.app")||
			"cn.teltaren.xxt.hebei".equals(pkName)|| "cn.ixmera.xxt.shandong".equals(pkName)) {

			ImageSendRequestApi.getInstance().imageSendMobileForGd(this, serverIps, "mobile3/pull/upload/album",BaseApplication.getRole().getAreaAbb(), BaseApplication.getRole().getUserId()+"",  BaseApplication.getRole().getUserType()+"", files, this);
		//浙江接口
		}else if (pkName.equals("cn.teltaren.xxt.zhejiang")
				|| pkName.equals("cn.teltaren.xxt.android.teacher")) {

						ImageSendRequestApi.getInstance().imageSendMobileForGd(this, serverIps, "mobile/pull/V2t/upload/album",BaseApplication.getRole().getAreaAbb(), BaseApplication.getRole().getUserId()+"",  BaseApplication.getRole().getUserType()+"", files, this);
		//广州接口
		}else if (pkName.equals("teltaren.xxt.gz")) {

						ImageSendRequestApi.getInstance().imageSendMobileForGd(this, serverIps, "mobile/pull/gzxxt/upload/image/album", BaseApplication.getRole().getAreaAbb(),BaseApplication.getRole().getUserId()+"",  BaseApplication.getRole().getUserType()+"", files, this);
		}
	}
	/**
	 * Output path of the pending camera capture; null when no capture is pending.
	 */
	String filePath;//拍照输出路径
	
	@Override
	public void onBackPressed() {
		// Unlike the back button, this returns urls itself (cast to ArrayList) and leaves the
		// shared check list untouched.
		if(isChange) {
			Intent intent =new Intent();
			intent.putStringArrayListExtra("albumSelectedPicture", (ArrayList<String>) urls);
			setResult(Activity.RESULT_OK, intent);
			}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the album picker refills picList from the shared check list; when that
		// list is empty, picList keeps its current contents, such as camera photos.
		if(Util.getCheckList() != null && Util.getCheckList().size() >0){
        	if(picList!=null){
          		picList.clear();
          	}else{
          		picList = new ArrayList<Image>();
          	}
        	for (String imageUrl : Util.getCheckList()) {
        		Image image = new Image();
 				image.setFilePath(imageUrl);
 				picList.add(image);
			}
			
        }
		handler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE://拍照
				try {
						try {
							// The photo is added only if the camera actually wrote the file, and
							// filePath is then cleared so the same capture cannot be added twice.
							if (filePath!=null && filePath.length() > 0 && new File(filePath).exists()) {
								Image image = new Image();
								image.setFilePath(filePath);
								picList.add(image);
								filePath = null;
							}
							handler.sendEmptyMessage(PICTURE_HANDLE_INT);
						} catch (Exception e) {
							e.printStackTrace();
						}
				} catch (Throwable e) {
					throw e;
				}
			
				break;
			// Both browse codes mean the pager returned its edited array, which replaces urls and
			// picList wholesale; if the result has no array, both lists end up empty.
			case BROWSE_PICS_INT://浏览图片返回
			case BROWSE_PICS_PRIVIEW:
				String[] picArr = data.getStringArrayExtra("image_urls");
				// Marks the list as edited, so leaving the screen returns it to the caller.
				isChange = true;
				if(urls ==null){
					urls = new ArrayList<String>();
				}
				urls.clear();
				if(picArr!=null){
					for (int i = 0; i < picArr.length; i++) {
	        			urls.add(picArr[i]);
					}
					
				}
				
				if(picList!=null){
		      		picList.clear();
		      	}else{
		      		picList = new ArrayList<Image>();
		      	}
				if(urls!=null && urls.size() >0){
		        	
		        	for (String url : urls) {
		        		Image img = new Image();
		        		img.setFilePath(url);
		        		picList.add(img);
					}
		        }
				handler.sendEmptyMessage(PICTURE_HANDLE_INT);
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The shared check list outlives this screen, so it is emptied here to keep the next
		// screen from starting with this selection.
		Util.getCheckList().clear();
		super.onDestroy();
	}
	
	
}
