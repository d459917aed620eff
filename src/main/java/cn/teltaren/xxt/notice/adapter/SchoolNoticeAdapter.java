/*
 * Binds school notice beans to list rows, sorted newest first by their numeric dt string. getView
 * reuses each row's ViewHolder and fills it with the title, the sender, the receiving classes, a
 * formatted time, at most one attached document, an image grid sized by image count, and content
 * in which "<f...>" tags are turned into emoji objects. The delete label is only filled in on the
 * current user's own notices. Confirming its dialog sends a delete request with this adapter as
 * the callback, and onGetResult then drops the remembered notice from the list and the local
 * database. The deleteNotice field is the state that the click handler and the callback share.
 */
package cn.teltaren.xxt.notice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.db.SchoolNoticeDBHelper;
import cn.teltaren.xxt.http.notice.SchoolNoticeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.notice.ShareDocListView;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.GridViewPopuWindow;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import notice.cn.qtone.xxt.R;

import org.json.JSONObject;

public class SchoolNoticeAdapter extends BaseAdapter implements IApiCallBack{
	
	Context mContext;
	private ArrayList<SchoolNoticeListBean> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnItemButtonClickListener mListener=null;
	/**
	 * Read once when the adapter is created; getView compares it with each notice's user id to
	 * decide whether the delete label gets text.
	 */
	private int userId=BaseApplication.getRole().getUserId();
	
	/**
	 * Set when a delete is confirmed and read back in onGetResult to find the row to remove; a
	 * later confirmation overwrites it.
	 */
	SchoolNoticeListBean deleteNotice;
	int praiseCampusnews;

	public SchoolNoticeAdapter(Context context, ArrayList<SchoolNoticeListBean> list){
		mContext=context;
		BaseApplication.getRole();
		inflater = LayoutInflater.from(context);
		if(list==null){
			this.list=new ArrayList<SchoolNoticeListBean>();
		}else{
			this.list = list;
		}
		// Uses the person_face_img drawable while loading, on failure and for an empty URI, and
		// caches in memory and on disc.
		options=new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Sorts the list in place, so a caller's non-null list is reordered too. Larger dt values
		// come first, so "200" sorts before "100". Equal dt values fall back to ascending userName
		// when both names are non-null, otherwise 0. A dt that is not a valid long makes the
		// constructor throw NumberFormatException.
		Collections.sort(this.list, new  Comparator<SchoolNoticeListBean >(){
	        @Override
	        public int compare(SchoolNoticeListBean o1, SchoolNoticeListBean o2) {
	        	if(Long.parseLong(o1.getDt())>Long.parseLong(o2.getDt())){
	    	        return -1;
	    	    }else if(Long.parseLong(o1.getDt())<Long.parseLong(o2.getDt())){
	    	        return 1;
	    	    }else{
	    	    	if(o1.getUserName()!=null&&o2.getUserName()!=null)
	    	        return o1.getUserName().compareTo(o2.getUserName());//对象里面的某个变量比较大小
	    	    }
	    	    return 0;
	        }
	    });
	}
	
	/**
	 * Swaps the list reference without sorting it and without calling notifyDataSetChanged, so the
	 * caller has to refresh the view. A null here is handled by getCount and getItem.
	 */
	public void setList(ArrayList<SchoolNoticeListBean> list) {
		this.list=null;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public SchoolNoticeListBean getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ArrayList<String> imgList = new ArrayList<String>();
		// A new row is inflated and its child views looked up once; reused rows get the cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.school_notice_item, null);
			holder = new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.school_notice_title);
			holder.content=(TextView) convertView.findViewById(R.id.school_notice_content);
			holder.time=(TextView) convertView.findViewById(R.id.school_notice_time);
			holder.userName=(TextView) convertView.findViewById(R.id.school_notice_user_name);
			holder.target = (TextView)convertView.findViewById(R.id.school_notice_target);
			holder.images=(LinearLayout) convertView.findViewById(R.id.album_image_layout);
			holder.deleteTv=(TextView) convertView.findViewById(R.id.notice_delete);
			holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.docListView = (ShareDocListView)convertView.findViewById(R.id.school_notice_doc_list);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    // A new ChildAdapter is built on every bind and holds zero or one document bean, depending
	    // on whether the notice has a file.
	    ChildAdapter docAdapter = new ChildAdapter(mContext);
		ArrayList<SchoolNoticeDocListBean> fileList = new ArrayList<SchoolNoticeDocListBean>();
		final SchoolNoticeListBean item = getItem(position);
        if(item.getFile() != null){
        	fileList.add(item.getFile());
        }
        docAdapter.addAll(fileList);
        holder.docListView.setAdapter(docAdapter);
		// Clears views left in the reused row's image layout from an earlier binding.
		holder.images.removeAllViews();
		Collection<Image> img=item.getImages();
		holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.gridView.setTag(position+"");
		if (img!=null&&img.size()>0){
			Image image=null;
			Iterator<Image> iterator=img.iterator(); 
			// Thumbnails feed the grid, and the originals at the same index are handed to the
			// image viewer.
			String[] imgs=new String[img.size()];
			final String[] imgsSource=new String[img.size()];
			int i = 0;
			while(iterator.hasNext()){
				image = iterator.next();
				imgs[i] = image.getThumb();
				imgsSource[i]=image.getOriginal();
				i++;
			}
            // 72dp converted to pixels; at a density of 2.0 this gives 144 px per column.
            int itemwidth=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,mContext.getResources().getDisplayMetrics());
			// Three or more images give three fixed columns (432 px wide at density 2.0) that wrap
			// into extra rows. Two images give two columns, and one image gives a single
			// wrap-content column.
			if(img.size() > 2){
				   LayoutParams params = new LinearLayout.LayoutParams(
		                    itemwidth * 3, LayoutParams.WRAP_CONTENT);
	                holder.gridView.setLayoutParams(params);
	                holder.gridView.setNumColumns(3);
            }else if(img.size() > 1&&img.size()<3){
	                LayoutParams params = new LinearLayout.LayoutParams(  
	                        itemwidth * imgs.length, LayoutParams.WRAP_CONTENT);  
	                holder.gridView.setLayoutParams(params);  
	                holder.gridView.setNumColumns(imgs.length); 
            }else{
	                LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                holder.gridView.setLayoutParams(params);
	                holder.gridView.setColumnWidth(LayoutParams.WRAP_CONTENT);
	                holder.gridView.setNumColumns(imgs.length);  
            }
			holder.gridView.setVisibility(View.VISIBLE);
			MyGridAdapter adapter = new MyGridAdapter(imgs,mContext);
			holder.gridView.setAdapter(adapter);
			// The listener's position parameter is the index of the tapped image, not the row
			// position.
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					imageBrower(position, imgsSource);
				}

				
			});
			
		}
		else{
			// Hiding the grid keeps a reused row from showing an earlier notice's images.
			holder.gridView.setVisibility(View.GONE);
		}
		//删除-----------
		holder.deleteTv.setText(userId==item.getUserId()?"删除":"");
		holder.deleteTv.setTag(item.getId());
		// The listener is attached on every row whatever the owner; only the label text differs.
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
				ab.setTitle("操作提示");
				ab.setMessage("是否删除此公告？");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.showProgressDialog(mContext, "正在删除公告，请稍候...");
						// deleteNotice is assigned right after the request is sent; onGetResult
						// reads it to know which bean to remove.
						SchoolNoticeRequestApi.getInstance().DelSchoolNotice(mContext, item.getId(), SchoolNoticeAdapter.this);
						deleteNotice=item;
					}
					
				});
				ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}			
				});
				ab.show();
			}
		});
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory()
			.cacheOnDisc().build();
		holder.title.setText(item.getTitle());
		if (item.getUserName() != null){
			holder.userName.setText("发布: "+ item.getUserName());
		}else{
			holder.userName.setText("发布");
		}
		holder.target.setText("接收: "+ item.getClassNames());
		// Tapping the receiving-classes line opens a popup listing the same classNames string.
		holder.target.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				showClassNames(view, item.getClassNames());
			}
		});
		String time=item.getDt();
		// dt is parsed as epoch-style long and formatted by DateUtil; a non-numeric dt throws
		// here.
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(time))));
		// Tag parsing runs only when the content holds both "<f" and ">"; other content is shown
		// as plain text.
		if (item.getContent() != null && item.getContent().contains("<f") && item.getContent().contains(">")) {
			holder.content.setText("");
			String mes = item.getContent();
			List<Object> items=new ArrayList<Object>();
			List<String> mstrings=new ArrayList<String>();
			// The number of matches sets how many loop passes run; each pass consumes exactly one
			// tag from mes.
			Pattern p = Pattern.compile("<f[\\w]*>");
			Matcher m = p.matcher(item.getContent());
			while (m.find()) {
				mstrings.add(m.group());
			}
			// Split the content into plain text pieces and 6-character emoji tags
			for(int i=0;i<mstrings.size();i++){
				// Every tag is assumed to be exactly 6 characters long. Example: "hi<f001>yo"
				// takes the else branch, giving "hi", then "<f001>", and on the last pass the
				// remaining "yo", so items holds three pieces.
				if(mes.startsWith("<f")){
					items.add(mes.substring(0, 6));
					mes=mes.substring(6, mes.length());
					// After a leading tag, text up to the next "<f" is split off; if no further
					// tag follows, the whole remainder is added.
					if(mes.length()>0&&!mes.startsWith("<f")){
						if(mes.contains("<f")&&mes.contains(">")){
							int index=mes.indexOf("<f");
							items.add(mes.substring(0, index));
							mes=mes.substring(index, mes.length());
						}else{
							items.add(mes);
						}
					}
				}else{
					// Content that does not start with a tag holds plain text up to the first "<f",
					// which is split off first.
					int index=mes.indexOf("<f");
					items.add(mes.substring(0, index));
					mes=mes.substring(index, mes.length());
					items.add(mes.substring(0, 6));
					mes=mes.substring(6, mes.length());
					if(i==mstrings.size()-1&&mes.length()>0){
						items.add(mes);
					}
				}
			}
			// Pre-filling with null gives a list parallel to items, so set(i) can place an emoji
			// at the matching index.
			List<Object> emojiList=new ArrayList<Object>();
			for(int i=0;i<items.size();i++){
				emojiList.add(null);
			}
			for(int i=0;i<items.size();i++){
				if(items.get(i).toString().startsWith("<f")){
					// Example: "<f001>" loses its angle brackets to become "f001", and
					// substring(1, 4) yields the face code "001".
					String faceCode=items.get(i).toString().replace("<", "").replace(">", "").substring(1, 4);
					emojiList.set(i, emoji.getImg(mContext,faceCode));
				}
				LogUtil.showLog("mesitem", "-------->"+items.get(i).toString());
			}
			// Tag strings are replaced by the emoji object; a tag whose lookup returned null stays
			// as literal text.
			for(int i=0;i<emojiList.size();i++){
				if(emojiList.get(i)!=null){
					items.set(i, emojiList.get(i));
				}
			}
			for(int i=0;i<items.size();i++){
				// The pieces are appended in their original order after the text was cleared, so
				// text and emoji keep their sequence.
				holder.content.append((CharSequence) items.get(i));
			}
		} else {
			holder.content.setText(item.getContent());
		}
		return convertView;
	}

	/**
	 * Builds five document beans with generated names, a size of 100, type "apk", one shared URL,
	 * and odd foreign ids 1, 3, 5, 7, 9 from 2 * i + 1.
	 */
	private ArrayList<SchoolNoticeDocListBean> filldate() {
		ArrayList<SchoolNoticeDocListBean> mList = new ArrayList<SchoolNoticeDocListBean>();
		for (int i = 0; i < 5; i++) {
			SchoolNoticeDocListBean item = new SchoolNoticeDocListBean();
			item.setName("kuaiya282" + i);
			item.setSize(100);
			item.setType("apk");
			item.setForeign_id((2 * i + 1) + "");
			item.setUrl("http://gdown.baidu.com/data/wisegame/1b9392eadc3bddf1/WeChat_480.apk");
			mList.add(item);
		}
		return mList;
	}

	/**
	 * 跳转到查看大图
	 * @param position 当前图片
	 * @param urls 所有图片的地址
	 */
	final void imageBrower(int position, String[] urls) {
		// Casts mContext to Activity, so opening the viewer needs the adapter to have been built
		// with an Activity context. It passes the start index and the URL array as extras.
		IntentProjectUtil.startActivityByActionNameStringValue(
				(Activity) mContext, IntentStaticString.ImagePagerActivityStr,
				"image_index", position, "image_urls", urls);
	}
	
	public interface OnItemButtonClickListener {
		void onItemButtomClick(View v,int position);
	}
	public void setOnItemButtonClickListener(OnItemButtonClickListener mListener){
		this.mListener = mListener;
	}
	
	/**
	 * Holds one row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
		TextView title,content;
		TextView time;
		TextView userName;
		TextView target;
		LinearLayout images;
		TextView deleteTv;
		NoScrollGridView gridView;
		ShareDocListView docListView;
	}

	@Override
	public void onGetResult(String optType, String cmd, JSONObject jsonObject, int tag) {
		DialogUtil.closeProgressDialog();
		// "100103" is the only command handled. The row removed is the one remembered in
		// deleteNotice, so only the most recently confirmed delete is tracked.
		if(cmd.equals("100103")){
			// The bean is removed via equals; the local row is then deleted by its bean id, and
			// the list is redrawn.
			list.remove(deleteNotice);
			//同步删除本地数据库
			this.delSchoolNoticeData2DB(deleteNotice.getSchoolNoticeListBeanId());
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns false when the helper throws SQLException, after printing the stack trace.
	 */
	private boolean delSchoolNoticeData2DB(int schooolNoticeId){
		boolean issuccess = false;
		try {
			issuccess = SchoolNoticeDBHelper.getInstance(mContext).deleteCampusNews(schooolNoticeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return issuccess;
	}

	final void showClassNames(View view, String classNames) {
		// Shows the popup at the bottom centre of the window that contains the tapped view.
		GridViewPopuWindow pop = new GridViewPopuWindow(mContext, classNames);
		pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
