/*
 * Shows a class album's photos in a swipeable pager with a matching thumbnail strip, plus the
 * selected photo's description, uploader, like count and comment count. onCreate reads the intent
 * extras, builds the views, then getData either makes a one-photo list from the passed thumbnail
 * or asks the album API for a list. Replies arrive asynchronously in onGetResult, which branches
 * on the reply's "cmd" value. The list reply fills dataList, sorts it by descending id, rebinds
 * both adapters and requests the selected photo's details; the details reply fills the text
 * fields. mposition, which the pager and strip listeners keep in step, picks the dataList entry
 * that share, edit, delete and save act on.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.PhotoGalleryAdapter;
import cn.teltaren.xxt.adapter.PhotoViewPagerAdapter;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.bean.PictureBean;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.view.CustomProgressDialog;
import cn.teltaren.xxt.widget.MyGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详细信息页面
 */
public class PhotoDetailsActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private ImageView btn_back;
	private TextView title;
	MyGallery gallery;
	/** True while the gallery scrolls; nothing in this build sets it. */
	static boolean isScrolling;
	ViewPager viewpager;
	private ArrayList<ImageView> images;
	private RelativeLayout shareLayout;
	private RelativeLayout editLayout;
	private RelativeLayout deleteLayout;
	private ImageView photo_praise, photo_comment, photo_share, photo_edit, photo_delete;
	private TextView photo_content, photo_from;
	private TextView photo_praise_number, photo_comment_number;
	private DisplayMetrics dm = new DisplayMetrics();
	Activity context;
	/**
	 * Id of the photo whose details were last requested; getBundle seeds it and getMessage
	 * overwrites it, and the like, comment and favourite actions use it.
	 */
	Long photoId = 0l;
	/**
	 * Id passed in the extras; after a list loads it picks the start position, and in single-photo
	 * mode it is the id of the only entry.
	 */
	private Long Id;
	private String Title;
	private int isLike;
	private String desc;
	private String username;
	private int likeCount;
	private int commentCount;
	private int photoUserId = 0;
	private Role role;
	private int UserType = 0;
	File file;
	String refreshfilepath;

	// 在gallery中选中的position位置
	int mposition = 0;
	// 当前图片的原图地址
	String url = "";
	// 图片列表
	final List<MorePhoto> dataList = new ArrayList<MorePhoto>();
	private PhotoGalleryAdapter galleryadapter;
	MorePhoto mMorePhoto;
	private int UserId = 0;
	ArrayList<PictureBean> mmpicturebeanlist;
	/**
	 * Passed to every list request; when the extras give 1, the title becomes the date from the
	 * "dt" extra instead of a name.
	 */
	private int type = 2;
	private PhotoViewPagerAdapter viewpageradapter;
	TextView index;
	private Bundle bundle;
	private String dt;
	private PhotosItem photoitem = null;
	private long classid = 0l;
	private int viewusertype = -1;
	/**
	 * Page size for the list request when a PhotosItem was passed; stays -1 when there is no
	 * "count" extra.
	 */
	private int requestcount = -1;
	/**
	 * A value of 2 makes the list request send the user's own id and type in place of classid and
	 * viewusertype.
	 */
	private int selecttype = -1;
	/**
	 * Built lazily by showOperationPanle and reused afterwards; handler message 1 dismisses it.
	 */
	PopupWindow poupupwindow = null;
	private String thumb;
	private int photo_type = 0;// 0.为默认,从相册列表跳转过来的; 3.表示从评论我的和赞我的跳转过来的
	private TextView mfavoriteview;

	private MorePhoto photo = null;
	
	private static final int EDITPHOTO = 1;
	
	/**
	 * Set by a successful delete so the next list load selects the first photo instead of
	 * searching for Id; the list branch clears it again.
	 */
	boolean isdeletephoto=false;

	/**
	 * Given to each PhotoViewPagerAdapter; message 1 dismisses the popup, 2 and 3 do nothing, and
	 * the list branch of onGetResult sends 2.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (poupupwindow != null) {
					poupupwindow.dismiss();
				}
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * Single reused dialog; closeProgressDialog nulls it, so the next show creates a fresh one.
	 */
	private CustomProgressDialog customProgressDialog;
	private DisplayMetrics metric = new DisplayMetrics();
	private String pageName ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getBundle must run before initview, which reads Title, and initview
        // before getData, which uses galleryadapter, viewpager and gallery.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.photo_details);
    	getBundle();
    	initview();
        getData();
    }

    @Override
protected void onResume() {
    	
    	super.onResume();
    	// Reads the shared static count, so the label shows whatever value it holds when the
    	// screen returns, including the one the details reply last stored.
    	photo_comment_number.setText(String.valueOf(UIUtil.commentcount));
}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void getBundle() {
		// The activity must be started with extras, since containsKey is called on the returned
		// bundle directly.
		bundle = getIntent().getExtras();
		if(bundle.containsKey("position")){
			mposition = bundle.getInt("position");
		}
		if (bundle.containsKey("id")) {
			Id = bundle.getLong("id");
			photoId = Id;
		}
		if(bundle.containsKey("selecttype")){
			selecttype = bundle.getInt("selecttype");
		}
		if(bundle.containsKey("classid")){
			// classid and viewusertype arrive as strings and are parsed, so a non-numeric value
			// throws NumberFormatException; the "2" default applies only when the key is present
			// with a null value.
			classid = Long.parseLong(bundle.getString("classid"));
		}
		if(bundle.containsKey("viewusertype")){
			viewusertype = Integer.parseInt(bundle.getString("viewusertype", "2"));
		}
		if(bundle.containsKey("type")){
			type = bundle.getInt("type");
		}
		if(bundle.containsKey("dt")){
			// Read as a long and kept as text; it is sent as the starting point of the list
			// request, and it stays null when absent.
			dt = String.valueOf(bundle.getLong("dt"));
		}
		if(bundle.containsKey("photoitem")){
			photoitem = (PhotosItem) bundle.get("photoitem");
		}
		if(bundle.containsKey("count")){
			requestcount = bundle.getInt("count");
		}
		if((type == 1)){
			// getLong yields 0 when "dt" is absent, so the title then shows the epoch date in the
			// device's time zone.
			Title = getDate(bundle.getLong("dt"));
		}else{
			if (bundle.containsKey("stu_tea_name")) {
				Title = bundle.getString("stu_tea_name");
			}
		}
		if(bundle.containsKey("photo_type")){
			photo_type = bundle.getInt("photo_type");
		}
		if(bundle.containsKey("thumb")){
			thumb = bundle.getString("thumb");
		}
	}
    /**
     * Formats a millisecond timestamp as year/month/day using the default locale and time zone.
     */
    private String getDate(Long timestamp) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
		return dateformat.format(new Date(timestamp));
	}
    /**
     * Clears dataList and resets mposition to 0 on every call, which lets a successful delete
     * reuse it to reload from scratch.
     */
    private void getData(){
    	UserId = BaseApplication.getRole().getUserId();
		UserType = BaseApplication.getRole().getUserType();
		dataList.clear();
		mposition =0;
		if(photo_type == 3){
			LogUtil.showLog("[app]", "从评论我的和赞我的跳转过来，只展示一张图片的信息");
			// In single-photo mode the thumbnail URL also serves as the original, and sorting a
			// one-element list leaves it unchanged.
			if(!TextUtils.isEmpty(thumb)){
				photo = new MorePhoto();
				photo.setId(Id);
				photo.setThumb(thumb);
				photo.setOriginal(thumb);
				dataList.clear();
				dataList.add(photo);
				Collections.sort(dataList, new DateComparator());
				galleryadapter.clear();
				galleryadapter.appendToList(dataList);
				galleryadapter.notifyDataSetChanged();
				viewpageradapter = new PhotoViewPagerAdapter(context, dataList, handler);
				viewpager.setAdapter(viewpageradapter);
				viewpageradapter.notifyDataSetChanged();
				gallery.setSelection(0, true);
				viewpager.setCurrentItem(0);
				url = dataList.get(0).getOriginal();
				getMessage(photoId);
			}else{
				// No thumbnail means nothing to show, so only the dialog that initview opened is
				// closed.
				closeProgressDialog();
			}
		}else{
			LogUtil.showLog("[app]", "相册列表进入");
			if(photoitem == null){
				// Without a PhotosItem, the request starts at "0" and asks for page 1 with up to
				// 200 items.
				ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId,type,classid,viewusertype,UserType, "0", 1, 200, this);
			}else{
				if(selecttype == 2){
					ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId,type,UserId,UserType,UserType, dt, 1, requestcount, this);
				}else{
					// The dialog is usually still showing from initview; showProgressDialogCancle
					// only changes its message in that case.
					showProgressDialogCancle(context,"数据加载中……");
					ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId,type,classid,viewusertype,UserType, dt, 1, requestcount, this);
				}
			}
		}
    }
	private void initview() {
		// context is set first because the dialog and both adapters below are built with it.
		context = this;
		role = BaseApplication.getRole();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pageName = getPackageName();
		showProgressDialogCancle(context,"数据加载中……");
		title = (TextView) findViewById(R.id.title);
		// A blank or missing Title falls back to the plain default label.
		if (Title != null && !"".equals(Title.trim())) {
			title.setText(String.format(getResources().getString(R.string.picture_details_title_string), Title));
		} else {
			title.setText("照片");
		}
		btn_back = (ImageView) findViewById(R.id.btn_back);
		index = (TextView) findViewById(R.id.photo_detail_position);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		gallery = (MyGallery) findViewById(R.id.gallery);

		photo_content = (TextView) findViewById(R.id.photo_content);
		photo_from = (TextView) findViewById(R.id.photo_from);

		photo_praise = (ImageView) findViewById(R.id.photo_praise);
		photo_praise_number = (TextView) findViewById(R.id.photo_praise_number);
		photo_comment = (ImageView) findViewById(R.id.photo_comment);
		photo_comment_number = (TextView) findViewById(R.id.photo_comment_number);

		shareLayout = (RelativeLayout) findViewById(R.id.photo_share_layout);
		photo_share = (ImageView) findViewById(R.id.photo_share);

		editLayout = (RelativeLayout) findViewById(R.id.photo_edit_layout);
		photo_edit = (ImageView) findViewById(R.id.photo_edit);

		deleteLayout = (RelativeLayout) findViewById(R.id.photo_delete_layout);
		photo_delete = (ImageView) findViewById(R.id.photo_delete);
		mfavoriteview = (TextView) findViewById(R.id.photo_detail_favorite_id);

		btn_back.setOnClickListener(this);
		photo_praise.setOnClickListener(this);
		photo_comment.setOnClickListener(this);
		photo_share.setOnClickListener(this);
		photo_edit.setOnClickListener(this);
		photo_delete.setOnClickListener(this);
		mfavoriteview.setOnClickListener(this);
		//广东、快课、河北、山东版本的家长和学生可以收藏到成长树
		if(("cn.teltaren.xxt.guangdong".equals(pageName) || "com.kuaike.app".equals(pageName) || "cn.teltaren.xxt.hebei".equals(pageName) || "cn.ixmera.xxt.shandong".equals(pageName)) && (BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3)){
			mfavoriteview.setVisibility(View.VISIBLE);
		}
		//只有浙江版本和老师客户端屏蔽分享
		if("cn.teltaren.xxt.zhejiang".equals(pageName) || "cn.teltaren.xxt.android.teacher".equals(pageName)){
			shareLayout.setVisibility(View.GONE);
		}

		// 添加adapter
		galleryadapter = new PhotoGalleryAdapter(context);
		gallery.setAdapter(galleryadapter);
		gallery.setBackgroundColor(0xFFFFFFFF);
		alignGalleryToLeft(gallery);
		// Tapping a thumbnail moves the pager first; when the page actually changes,
		// onPageSelected also requests details for the same position.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewpager.setCurrentItem(position);
				mposition = position;
				if(isScrolling)
				{
					return;
				}
				// Entries without an id are shown but trigger no details request.
				if (dataList.get(position).getId() != null) {
				getMessage(dataList.get(position).getId());
				}
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the strip and mposition in step with the pager and fetches the new page's
				// details.
				gallery.setSelection(position);
				mposition = position;
				gallery.postInvalidate();
				gallery.invalidate();
				getMessage(dataList.get(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/*
	 * gallery靠左显示
	 */
	private void alignGalleryToLeft(Gallery gallery) {

		// Left margin for the gallery: itemWidth is one fifth of the width minus 2. On a 1080-pixel
		// screen itemWidth = 214 and offset = 1080 - 214 - 40 = 826, so the margin is -826 and the
		// first thumbnail lines up at the left edge.
		int galleryWidth = dm.widthPixels;
		int itemWidth = dm.widthPixels/ 5 - 2;
		int offset = 0;
		// galleryWidth <= itemWidth never holds for a width of 0 or more, since itemWidth is
		// always less than galleryWidth.
		if (galleryWidth <= itemWidth) {
			offset = galleryWidth / 2 - itemWidth / 2;
		} else {
			offset = galleryWidth - itemWidth - 40;
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		// The negative left margin shifts the strip left; the right margin is kept, and the top
		// and bottom margins are set to 0.
		mlp.setMargins(-(offset), 0, mlp.rightMargin, 0);

	}

	/**
	 * 加载图片详细信息
	 * 
	 * @param id
	 */
	final void getMessage(Long id) {
		// photoId is recorded before the reply arrives, so like, comment and favourite already
		// target this photo; the details branch of onGetResult handles the answer.
		photoId = id;
		ClassAlbumRequestApi.getInstance().albumDetails(this,id, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
    		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.photo_praise) {
			// For one package name, every action here first passes
			// UserLevelFilterUtil.userLevelFilterGD2to4 and stops when it returns false.
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			// The icon is set to the selected state at once in both directions; the like reply
			// then sets it from isLike. As an example, isLike 1 and likeCount 5 sends 0 and shows
			// 4.
			photo_praise.setImageResource(R.drawable.photo_praise_s);
			if (isLike == 1) {
				changPaise(photoId,0);
				likeCount--;
				isLike = 0;
			}else if(isLike == 0){
				changPaise(photoId,1);
				likeCount++;
				isLike = 1;
			}
			photo_praise_number.setText(String.valueOf(likeCount));
			
		} else if (v.getId() == R.id.photo_comment) {
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			Bundle bundle = new Bundle();
			bundle.putLong("photoId", photoId);
			// Hands the comment screen the photo id and the shared comment count.
			bundle.putInt("commentcount", UIUtil.commentcount);
			ClassAlbumIntentUtil.startActivity(context, PhotoCommentActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.photo_share) {
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			Intent intent = new Intent(context, SharePopup.class);
			Bundle b = new Bundle();
			String content = photo_content.getText().toString();
			// An empty description is replaced by a default share text; the image URL comes from
			// the entry at mposition, so dataList must not be empty.
			if (StringUtil.isEmpty(content)) {
				content = "分享图片";
			}
			b.putString("content", content);
			b.putString("imageUrl", dataList.get(mposition).getOriginal());
			intent.putExtras(b);
			startActivity(intent);
		} else if (v.getId() == R.id.photo_edit) {
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			Intent intent = new Intent(context, PhotoDetailEditActivity.class);
			Bundle bundle = new Bundle();
			// The edited text returns through onActivityResult under the EDITPHOTO request code.
			bundle.putLong("photoId", dataList.get(mposition).getId());
			bundle.putString("photoDesc", dataList.get(mposition).getDesc());
			intent.putExtras(bundle);
			startActivityForResult(intent,EDITPHOTO);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.photo_delete) {
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			showDeleteDialog(v);
		}else if(v.getId() == R.id.photo_detail_favorite_id){
			if("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this, role)){
                return;
			}
			Intent intent = new Intent(this,FavoriteDialogActivity.class);
			intent.putExtra("id", String.valueOf(photoId));
			intent.putExtra("type", 4);
			intent.putExtra("title", "");
			intent.putExtra("content", "");
			startActivity(intent);
		}
	}

	private void showDeleteDialog(View v) {
		final AlertDialog dialog = new AlertDialog.Builder(PhotoDetailsActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.photo_details_popup);
		TextView title = (TextView) window.findViewById(R.id.photo_details_popup_title);
		TextView submit = (TextView) window.findViewById(R.id.photo_details_submit);
		TextView close = (TextView) window.findViewById(R.id.photo_details_close);
		// User types 1, 2 and 3 get a role-specific prompt prefix; a null role, user id 112 or any
		// other type gets the generic prompt.
		if (role != null && role.getUserId() != 112
				&& role.getUserType() == 1) {
			title.setText("老师," + "确定删除当前图片吗？");
		} else if (role != null && role.getUserId() != 112
				&& role.getUserType() == 2) {
			title.setText("家长," + "确定删除当前图片吗？");
		} else if (role != null && role.getUserId() != 112
				&& role.getUserType() == 3) {
			title.setText("学生," + "确定删除当前图片吗？");
		} else {
			title.setText("您确定删除当前图片吗？");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 完成图片赞的功能
	private void changPaise(Long photoId,int mlike) {
		// Sends the like flag (1 to like, 0 to unlike); the reply's branch in onGetResult
		// refreshes the icon.
		ClassAlbumRequestApi.getInstance().albumPicCommentAndPraiseList(this,photoId,mlike,this);
	}

	// 删除相片
	final void deletePhoto() {
		// Deletes the entry at mposition; the success reply, matched on result "100513", reloads
		// the list or closes the screen.
		showProgressDialogCancle(context,"正在删除相片");
		// 删除相片的接口
		ClassAlbumRequestApi.getInstance().deleteAlbum(this,dataList.get(mposition).getId(), this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide-out animation and consumes the key, so the default handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The popup is built only on the first call, so the type argument affects the favourite row
	 * only then; later calls reuse it. With screenWidth 1080 the popup is 540 wide and x is 1080,
	 * while y is one twelfth of the strip's height.
	 */
	protected void showOperationPanle(int type) {
		if (poupupwindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.public_show_save_v_item,null);
			TextView mSaveToLocal = (TextView) view.findViewById(R.id.public_popup_v_save);
			View view1 = view.findViewById(R.id.public_popup_v_view);
			TextView mfavoriteViewCollection = (TextView) view.findViewById(R.id.public_popup_v_share);
			mSaveToLocal.setText("保存到手机");
			//广东、快课、河北、山东版本在type不为1时可以收藏到成长树
			if(("cn.teltaren.xxt.guangdong".equals(pageName) || "com.kuaike.app".equals(pageName) || "cn.teltaren.xxt.hebei".equals(pageName) || "cn.ixmera.xxt.shandong".equals(pageName)) && type!=1){
				view1.setVisibility(View.VISIBLE);
				mfavoriteViewCollection.setVisibility(View.VISIBLE);
				mfavoriteViewCollection.setText("收藏到成长树");
			}
			mSaveToLocal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Names the file from the current time in milliseconds followed by ".jpg".
					String name = System.currentTimeMillis() + ".jpg";
					savePictureUrlToLocal(dataList.get(mposition).getOriginal(),name);
					poupupwindow.dismiss();

				}
			});
			mfavoriteViewCollection.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					Intent intent = new Intent(PhotoDetailsActivity.this,FavoriteDialogActivity.class);
					// Favourites the entry at mposition, sending its id and its original URL as
					// the content.
					intent.putExtra("id", String.valueOf(dataList.get(mposition).getId()));
					intent.putExtra("type", 4);
					intent.putExtra("title", "");
					intent.putExtra("content", "" + dataList.get(mposition).getOriginal());
					startActivity(intent);
					poupupwindow.dismiss();
				
				}
			});
			poupupwindow = new PopupWindow(view,screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
			poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
			poupupwindow.setFocusable(true); // 设置PopupWindow可获得焦点
			poupupwindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
			poupupwindow.setBackgroundDrawable(new BitmapDrawable());
		}

		int x = screenWidth/2 + poupupwindow.getWidth();
		int y = gallery.getHeight() / 12;
		poupupwindow.showAsDropDown(gallery, x, y);
	}
	final void savePictureUrlToLocal(final String urll,final String name) {
		new Thread() {

			@Override
			public void run() {
			}
		}.start();
	}

	/**
	 * Copies the stream in 10 KB chunks until read returns -1, then closes both streams.
	 */
	public static void readAsFile(InputStream input, File output) throws Exception {
		FileOutputStream fos = new FileOutputStream(output);
		byte[] buffer = new byte[10 * 1024];
		int size = 0;
		while ((size = input.read(buffer)) != -1)
			fos.write(buffer, 0, size);
		fos.close();
		input.close();
	}
	/**
	 * 按id从大到小排序
	 */
	private class DateComparator implements Comparator<MorePhoto> {

		@Override
		public int compare(MorePhoto lhs, MorePhoto rhs) {
			// Despite the name, this sorts by id, largest first: ids 5 and 3 give -1, so 5 comes
			// first. Ids must be non-null, because comparing them unboxes the Long values.
			return lhs.getId() < rhs.getId() ? 1 : -1;
		}
	}
	public static List<String> pathlist=new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK for the EDITPHOTO request with non-null data.
		if(resultCode == RESULT_OK){
            if(requestCode == EDITPHOTO){
            	if(data != null){
            		String content = data.getStringExtra("content");
            		// Splits the text into plain runs and six-character tokens such as "<f" plus
            		// three characters plus ">"; the loop runs once per token found by the regex.
            		// Example: "hi<f012>yo" yields "hi", the token, then "yo".
            		if(content != null && content.contains("<f") && content.contains(">")) {
            			photo_content.setText("");

            			List<Object> itemList = new ArrayList<Object>();
            			List<String> keyList = new ArrayList<String>();
            			Matcher matcher = Pattern.compile("<f[\\w]*>").matcher(content);
            			while (matcher.find()) {
            				keyList.add(matcher.group());
            			}
            			String itemStr = content;
            			for (int i = 0; i < keyList.size(); i++) {
            				if (itemStr.startsWith("<f")) {
            					// With a leading token, e.g. "<f001>ab<f002>": the first pass adds
            					// the token and "ab", leaving "<f002>" for the second pass, which
            					// adds it and leaves nothing.
            					itemList.add(itemStr.substring(0, 6));
            					itemStr = itemStr.substring(6, itemStr.length());
            					if (itemStr.length() > 0 && !itemStr.startsWith("<f")) {
            						if (itemStr.contains("<f") && itemStr.contains(">")) {
            							// The first "<f" is taken as the start of the next token.
            							int index = itemStr.indexOf("<f");
            							itemList.add(itemStr.substring(0, index));
            							itemStr = itemStr.substring(index, itemStr.length());
            						} else {
            							itemList.add(itemStr);
            						}

            					}
            				} else {
            					// The text does not start with a token, so the leading plain part
            					// up to the first "<f" is taken, then the six-character token after
            					// it.
            					int tokenIndex = itemStr.indexOf("<f");
            					itemList.add(itemStr.substring(0, tokenIndex));
            					String fromToken = itemStr.substring(tokenIndex, itemStr.length());
            					String token = fromToken.substring(0, 6);
            					itemList.add(token);
            					itemStr = fromToken.substring(6, fromToken.length());
            					if (i == keyList.size() - 1 && itemStr.length() > 0) {
            						itemList.add(itemStr);
            					}
            				}
            			}
            			// Parallel list holding one slot per item; it starts all null, and only
            			// token slots get filled.
            			ArrayList<Object> emojiImages = new ArrayList<Object>();
            			for (int i = 0; i < itemList.size(); i++) {
            				Object object = null;
            				emojiImages.add(object);
            			}
            			for (int i = 0; i < itemList.size(); i++) {
            				if (itemList.get(i).toString().startsWith("<f")) {
            					// Stripping the angle brackets and taking characters 1 to 3 turns
            					// "<f012>" into "012", the key handed to emoji.getImg.
            					String newkey = itemList.get(i).toString()
            							.replace("<", "")
            							.replace(">", "")
            							.substring(1, 4);
            					emojiImages.set(i, cn.teltaren.xxt.view.emoji
            							.getImg(mContext, newkey));
            				}
            			}
            			// Tokens whose image lookup returned non-null are replaced by that object;
            			// the rest keep their raw text.
            			for (int i = 0; i < emojiImages.size(); i++) {
            				if (emojiImages.get(i) != null) {
            					itemList.set(i, emojiImages.get(i));
            				}
            			}
            			for (int i = 0; i < itemList.size(); i++) {
            				// Each item is cast to CharSequence, so getImg must return one, or the
            				// append throws ClassCastException.
            				photo_content.append((CharSequence) itemList.get(i));
            			}

            		}else{
            			photo_content.setText(content);
            		}
            		// Stores the edited text on the current entry so a later edit opens with it.
            		dataList.get(mposition).setDesc(content);
            	}
			}
		}
	}

	@Override
	public void onGetResult(String code, String result, JSONObject obj, int tag) {
		try {
			// A null reply, a reply without "cmd", or cmd -1 shows an error toast and closes the
			// dialog.
			if(obj==null||!obj.has("cmd")||obj.getInt("cmd")==-1){
				UIUtil.showToast(context, "无法响应您请求的服务!");
				closeProgressDialog();
				return;
			}
		if (tag == 0 && obj != null) {
			// List reply: items are appended to dataList, which getData cleared beforehand. An
			// empty list closes the screen.
			if (obj.getInt("cmd") == 110054||obj.getInt("cmd") == 10054) {
				// 获取相册图片列表
				showProgressDialogCancle(mContext, "正在重新请求数据........"); 
				MorePhotoList mMorePhoto = JsonUtil.parseObject(obj.toString(), MorePhotoList.class);
				LogUtil.showLog("[app]", "执行了10054");
				Collection<MorePhoto> mCollection = mMorePhoto.getItems();
				if (mCollection.size() <= 0) {
					finish();
				} else {
					Iterator<MorePhoto> iterator = mCollection.iterator();
					while (iterator.hasNext()) {
						MorePhoto photo = iterator.next();

						dataList.add(photo);
					}

					Collections.sort(dataList, new DateComparator());

					// 刷新gallery和viewpager的数据
					galleryadapter.clear();
					galleryadapter.appendToList(dataList);
					galleryadapter.notifyDataSetChanged();
					// A new pager adapter is created on each load rather than refreshing the old
					// one.
					viewpageradapter = new PhotoViewPagerAdapter(context, dataList, handler);
					viewpager.setAdapter(viewpageradapter);
					viewpageradapter.notifyDataSetChanged();
					showProgressDialogCancle(mContext, "正在重新请求数据...");  
					//定位到指定Id的位置
					if(!isdeletephoto){
						// Ids are compared as strings, so equal Long values match by value. When
						// the page changes, onPageSelected sets mposition before the request
						// below; if Id is not found, the selection stays where it was.
						for(int k=0;k<dataList.size();k++){
							if(String.valueOf(dataList.get(k).getId()).equals(String.valueOf(Id))){
								gallery.setSelection(k,true);
								viewpager.setCurrentItem(k);
								url = dataList.get(k).getOriginal();
								break;
							}
						}
					}else{
						isdeletephoto = false;
						// After a delete, the first photo is selected and the flag is reset.
						gallery.setSelection(0);
						gallery.postInvalidate();
						LogUtil.showLog("[app]", "gallry中Id="+Id);
						LogUtil.showLog("[app]", "链表获取的id为:" + dataList.get(0).getId());
						viewpager.setCurrentItem(0);
					}
					// Both branches request the details of the selected photo.
					if(photoitem != null){
						LogUtil.showLog("[app]", "if ID="+Id);
						getMessage(dataList.get(mposition).getId());
					}else{
						if(dataList.size()>0){
							LogUtil.showLog("[app]", "else ID="+dataList.get(0).getId());
							getMessage(dataList.get(mposition).getId());
						}
					}
					handler.sendEmptyMessage(2);
					closeProgressDialog();
				}
			}
			else if(obj.getInt("cmd") == 1100512||obj.getInt("cmd") == 100512)
			{
				// Like reply: the icon follows the local isLike that the click already toggled.
				if (isLike == 1) {
					photo_praise.setImageResource(R.drawable.photo_praise_s);
				}else {
					photo_praise.setImageResource(R.drawable.photo_praise_n);
				}
				closeProgressDialog();
			}
			else if(obj.getInt("cmd") == 110055||obj.getInt("cmd") == 10055){
				//获取单张图片的信息
				LogUtil.showLog("[app]", "执行了10055");
				showProgressDialogCancle(mContext, "正在重新请求数据...");  
				username = obj.getString("username");
				if(obj.has("desc")){
					desc = obj.getString("desc");
				}else{
					desc = "";
				}
			
				isLike = obj.getInt("isLike");
				likeCount = obj.getInt("likeCount");
				commentCount = obj.getInt("commentCount");
				photoUserId = obj.getInt("userId");
				
					// In single-photo mode, the fetched description is copied into the only entry
					// so edit and share see it.
					if (photo_type == 3) {
						if (!dataList.isEmpty() && dataList.get(0) != null) {
							dataList.get(0).setDesc(desc);
						}
					}
				LogUtil.showLog("[app]", "相片的描述为:"+desc);
                // Same token splitting and emoji substitution as after an edit, applied to the
                // fetched description.
                if(desc!=null&&desc.contains("<f")&&desc.contains(">")){
		    		photo_content.setText("");
		    		String itemStr = desc;
		    		List<Object> itemList = new ArrayList<Object>();
					List<String> keyList = new ArrayList<String>();
					Matcher matcher = Pattern.compile("<f[\\w]*>").matcher(desc);
					while (matcher.find()) {
						keyList.add(matcher.group());
					}
					for (int i = 0; i < keyList.size(); i++) {
						if (itemStr.startsWith("<f")) {
							itemList.add(itemStr.substring(0, 6));
							itemStr = itemStr.substring(6, itemStr.length());
							if (itemStr.length() > 0 && !itemStr.startsWith("<f")) {
								if (itemStr.contains("<f") && itemStr.contains(">")) {
									int index = itemStr.indexOf("<f");
									itemList.add(itemStr.substring(0, index));
									itemStr = itemStr.substring(index,itemStr.length());
								} else {
									itemList.add(itemStr);
								}

							}
						} else {
							int tokenIndex = itemStr.indexOf("<f");
							itemList.add(itemStr.substring(0, tokenIndex));
							String fromToken = itemStr.substring(tokenIndex, itemStr.length());
							String token = fromToken.substring(0, 6);
							itemList.add(token);
							itemStr = fromToken.substring(6, fromToken.length());
							if (i == keyList.size() - 1 && itemStr.length() > 0) {
								itemList.add(itemStr);
							}
						}
					}
					ArrayList<Object> emojiImages = new ArrayList<Object>();
					for (int i = 0; i < itemList.size(); i++) {
						Object object = null;
						emojiImages.add(object);
					}
					for (int i = 0; i < itemList.size(); i++) {
						if (itemList.get(i).toString().startsWith("<f")) {
							String newkey = itemList.get(i).toString().replace("<",
									"").replace(">", "").substring(1,4);
							emojiImages.set(i, cn.teltaren.xxt.view.emoji.getImg(
									mContext, newkey));
						}
					}
					for (int i = 0; i < emojiImages.size(); i++) {
						if (emojiImages.get(i) != null) {
							itemList.set(i, emojiImages.get(i));
						}
					}
					for (int i = 0; i < itemList.size(); i++) {
						photo_content.append((CharSequence) itemList.get(i));
					}
		    	}else{
		    		photo_content.setText(desc);
		    	}
				photo_from.setText(String.format(getResources()
						.getString(R.string.picture_details_from_string),
						username));
				photo_praise_number.setText(String.valueOf(likeCount));
				photo_comment_number.setText(String.valueOf(commentCount));
				// Stored in the shared static so onResume and the comment screen launch see this
				// count.
				UIUtil.commentcount = commentCount;
				if (isLike == 1) {
					photo_praise.setImageResource(R.drawable.photo_praise_s);
				} else {
					photo_praise.setImageResource(R.drawable.photo_praise_n);
				}
				// Edit and delete are shown only when the viewer's id equals the uploader's id,
				// with user id 112 excluded.
				if (role!=null&&role.getUserId()!=112 && role.getUserId() == photoUserId) {
					editLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					editLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.GONE);
				}
				closeProgressDialog();
			}
			else if("100513".equals(result)){
				Intent mintent =new Intent();
				mintent.setAction("cn.teltaren.xxt.refreshcameraui");
				UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(mintent);
			 isdeletephoto = true;
				if(dataList.size()>1){
					getData();
				}else{
					finish();
				}
			}
		} else {
			// Replies with any tag other than 0 are treated as failures.
			UIUtil.showToast(context, "请求失败!");
			closeProgressDialog();
		}
		} catch (JSONException e) {
			e.printStackTrace();
			closeProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before destruction keeps its window from outliving the activity.
		closeProgressDialog();
		super.onDestroy();
	}

	final void showProgressDialogCancle(Context mContext, String progressMsg) {
		// Reuses the existing dialog, which keeps the context it was first created with; only the
		// message changes. It cannot be cancelled by back or by touching outside.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(mContext);
		}
		customProgressDialog.setCancelable(false);
		customProgressDialog.setMessage(progressMsg);
		customProgressDialog.setCanceledOnTouchOutside(false);
		if (null != customProgressDialog && !customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}
	private void closeProgressDialog() {
		// A dialog that is not showing is left in place; only a showing one is dismissed and
		// dropped.
		if (null != customProgressDialog
				&& customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}


}
