/*
 * Shows a swipeable full-screen pager of image URLs passed in the launching intent, opening at a
 * given index and titling each page as current number over total. onCreate runs initModule,
 * iniData, iniPopupWindow and addListener in that order. Each step uses fields the step before it
 * sets: views, menu labels, then the popup. urlList is a working copy of the incoming URLs that
 * deletions shrink. When that list ends up a different size, the remaining URLs go back to the
 * caller as the result under EXTRA_IMAGE_URLS. The popup menu can save the current image to the
 * image cache directory and have the media scanner index it, or delete it from the list.
 */
package cn.teltaren.xxt.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

import homecircles.cn.teltaren.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultPicturePrewActivity extends FragmentActivity {
	
	/**
     * Key of image index in intent
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    
    /**
     * Key of image urls in intent
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    
    /**
     * Extra whose value "isShowBottom" makes the bottom bar visible; any other value, or a missing
     * extra, hides it.
     */
    public static final String EXTRA_SHOW = "is_show";
	
	/**
	 * Bundle key for the page index saved by onSaveInstanceState and read back in addListener.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

    HackyViewPager mPager;
    /**
     * Index of the page on screen, kept in step by onPageSelected and deletePicture; savePicture
     * and deletePicture use it as an index into urlList.
     */
    int pagerPosition;
    TextView indicator;
    private LinearLayout linearlayout_bottom,linearlayout_praise,linearlayout_comment,linearlayout_praise_number,linearlayout_comment_number;
    /**
     * URLs exactly as received; back() compares their count with urlList to detect deletions.
     */
    private String[] urls;
    private ImageView btnBack,btnMore;
    private TextView txt_album_name;
    private ImagePagerAdapter mAdapter;
    /**
     * Working copy of urls; deletePicture removes entries from it and rebuilds the pager from what
     * remains.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    
    PopupWindow mPopupWindow = null;
    private List<String> mMoreList = null;
    
    /**
     * Kept so addListener, which runs after the pager has its adapter, can restore the saved page.
     */
    private Bundle bundle = null;
    private String flag="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mutl_picture_detail_pager);
        bundle = savedInstanceState;
        
        initModule();
		
        iniData();
        
        // iniPopupWindow needs mMoreList from iniData, and addListener needs mPopupWindow for the
        // more button, so these calls must stay in this order.
        iniPopupWindow();
        
		addListener();
        

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so a recreated activity reopens on it instead of the intent's
        // index.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
    
    @Override
    public void onBackPressed() {
    	back();
    }
    
    /**
     * 返回操作
     */
    final void back() {
		// 选择图片返回
		if (urlList != null && urls.length != urlList.size()) {
			// A size difference means images were deleted, so the remaining URLs are copied into
			// an array and returned with RESULT_OK. For example, 5 URLs in with 2 deleted returns
			// 3. With no deletions no result is set.
			String[] imageUrls = new String[urlList.size()];
			for (int i = 0; i < urlList.size(); i++) {
				imageUrls[i] = urlList.get(i);
			}
			//返回值
			Intent intent = new Intent();
			intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
    
    private void initModule(){
        // Defaults to the first page when the extra is absent.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        flag = getIntent().getStringExtra(EXTRA_SHOW);
        if(urls!=null && urls.length>0){
        	for(int i=0; i<urls.length; i++){
        		urlList.add(urls[i]);
        	}
        }else{
        	// finish() only schedules closing, so the rest of initModule still runs and the
        	// adapter reports zero pages.
        	finish();
        }
        
        linearlayout_bottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        // Page count equals the length of the original urls array; after a deletion a new adapter
        // replaces this one.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        txt_album_name = (TextView)findViewById(R.id.txt_album_name);
        indicator = (TextView) findViewById(R.id.txt_title);
        btnBack=(ImageView) findViewById(R.id.btn_back);
        btnMore=(ImageView) findViewById(R.id.btn_more);
        
        // The text starts at page 1; if addListener moves to another start page, onPageSelected
        // rewrites it.
        CharSequence text =getString(R.string.viewpager_indicator, 1, mPager
                .getAdapter().getCount());
        linearlayout_praise=(LinearLayout) findViewById(R.id.linearlayout_praise);
        linearlayout_comment=(LinearLayout) findViewById(R.id.linearlayout_comment);
        linearlayout_praise_number = (LinearLayout) findViewById(R.id.linearlayout_praise_number);
        linearlayout_comment_number = (LinearLayout) findViewById(R.id.linearlayout_comment_number);
        
        indicator.setText(text);
    }
    
    private void iniData(){
    	// Calling equals on the literal keeps a null flag on the hidden branch.
    	if("isShowBottom".equals(flag)){
    		linearlayout_bottom.setVisibility(View.VISIBLE);
    	}else{
    		linearlayout_bottom.setVisibility(View.GONE);
    	}
    	
    	// The popup listener maps tag 0 to savePicture and tag 1 to deletePicture; any other tag
    	// only dismisses the popup.
    	mMoreList = new ArrayList<String>();
    	mMoreList.add("保存照片");
    	mMoreList.add("删除照片");
    	mMoreList.add("分享");
    	mMoreList.add("取消");
    }
    
    /**
     * Builds one GdImageDetailFragment per URL; the state-saving base class lets off-screen page
     * fragments be destroyed and rebuilt.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList ) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end yield null instead of throwing.
            return fileList != null && position < fileList.length
                    ? GdImageDetailFragment.newInstance(fileList[position], false) : null;
        }

    }
    
    private void addListener(){
    	
    	btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
    	
    	btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the menu; the offsets place it 250 px left of and 40 px below the more
				// button.
				if(mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}else{
					mPopupWindow.showAsDropDown(findViewById(R.id.btn_more), -250, 40);
				}
			}
		});

        // For example, selecting position 2 of 5 stores 2 and formats the indicator with 3 and 5.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;
				CharSequence text =getString(R.string.viewpager_indicator, position + 1,
                        mPager.getAdapter().getCount());
				indicator.setText(text);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    	// A saved position takes priority over the intent index. Because the listener is already
    	// attached, moving to a non-zero page also refreshes the indicator.
    	if (bundle != null) {
            pagerPosition = bundle.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
        
        // The comment area and both count areas open other screens by action name with an empty
        // bundle.
        linearlayout_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this, IntentStaticString.GDAlbumCommentActivity, bundle);
			}
		});
        
        linearlayout_praise_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this, IntentStaticString.GDAlbumDetailsActivity, bundle);
			}
		});
        
        linearlayout_comment_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				IntentProjectUtil.startActivityByActionName(MultPicturePrewActivity.this, IntentStaticString.GDAlbumDetailsActivity, bundle);
			}
		});
    }
    
    private void iniPopupWindow(){
    	mPopupWindow = PopupWindowUtil.createPopupView(MultPicturePrewActivity.this, getPackageName(),
    			mMoreList, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						// Reads the Integer tag of the tapped menu item to choose the action.
						int tag = (Integer) v.getTag();
						if(tag==0){
							savePicture();
						}else if(tag==1){
							deletePicture();
						}
					}
				});
    }
    
    /**
     * 保存照片
     */
    final void savePicture(){
    	// Decodes the image of the current page and writes it to the image cache directory under a
    	// name built from the current time plus ".jpg".
    	Bitmap bitmap = GdImageDetailFragment.lessenUriImage(urlList.get(pagerPosition));
		String pictureName = DateUtil.getCurrentTime() + ".jpg";// 图片名
		String filePath = FileManager.getImageCachePath(MultPicturePrewActivity.this) 
						+ File.separator + pictureName;// 保存路径
		try {
			ImageUtil.saveBitmapToFile(bitmap, filePath);
			ToastUtil.showToast(MultPicturePrewActivity.this, "已保存到本地！");
			File file = new File(filePath);
			// The scan broadcast is sent only when the file exists after writing, so gallery apps
			// can list the new image.
			if(file.exists()){
				//通知媒体库扫描新保存的图片
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    			Uri uri = Uri.fromFile(file);
    			intent.setData(uri);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 删除图片
     */
    final void deletePicture(){
    	if(urlList!=null){
    		// 移除ArrayList中的选中的图片
    		urlList.remove(pagerPosition);
    		// Clamps after the removal. Removing the last of 3 entries (position 2) leaves size 2
    		// and moves to position 1. Emptying the list gives -1, which the next line raises to
    		// 0.
    		pagerPosition = pagerPosition>urlList.size()-1?urlList.size()-1:pagerPosition;
    		pagerPosition = pagerPosition<0?0:pagerPosition;
    		
    		String[] imageUrls = new String[urlList.size()];
    		for(int i=0; i<urlList.size(); i++){
	    		imageUrls[i] = urlList.get(i);
	    	}
	    	// 全部删除后返回
    		if(urlList.size()==0){
    			//返回值
    			Intent intent = new Intent();
    			// With every image deleted, an empty array is returned and the screen closes.
    			intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
    			setResult(RESULT_OK, intent);
    			finish();
    		}else{
    			// A fresh adapter over the shortened array replaces the old one. The position and
    			// indicator are then set explicitly, because keeping the same index may not fire
    			// onPageSelected.
    			mAdapter=null;
    			mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
    	        mPager.setAdapter(mAdapter);
    	        mPager.setCurrentItem(pagerPosition);
    	        
    	        CharSequence text =getString(R.string.viewpager_indicator, pagerPosition + 1,
    	                mPager.getAdapter().getCount());
    	        indicator.setText(text);
    		}
    	}
    }

}
