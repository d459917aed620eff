package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ZheJiangHomeToolsAdapter;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 浙江首页用到的页面 选择工具
 */
public class ZheJiangHomeToolsActivity extends XXTBaseActivity implements View.OnClickListener{

	private TextView backview;
	private TextView okview;
	private PullToRefreshListView pullListView;
	private ListView mlistview;
	ZheJiangHomeToolsAdapter mZheJiangHomeToolsAdapter;
	private ArrayList<Integer> mImages;
	private ArrayList<Integer> mStrings;
	ArrayList<Integer> mcheckImages;
	ArrayList<Integer> mcheckStrings;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private String packageName;
	private String packageName2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_zhejiang_tools_activity);
	
		this.role = BaseApplication.getRole();
		// The saved picks are kept per user, so without a role there is nothing to show.
		if (role == null) {
			finish();
			return;
		}
		mSharedPreferences = getSharedPreferences(role.getUserId() + "_checkassiant", Activity.MODE_PRIVATE);
		mImages  = new ArrayList<Integer>(24);
		mStrings = new ArrayList<Integer>(24);
		mcheckImages = new ArrayList<Integer>(24);
		mcheckStrings= new ArrayList<Integer>(24);
		String images = mSharedPreferences.getString("images", "");
		String strings= mSharedPreferences.getString("strings", "");
		mEditor = mSharedPreferences.edit();
		// An empty saved value splits to one empty element, so the length check never skips the
		// loops; the empty-element filter is what keeps an empty name out of the picks. Each
		// saved name is turned back into this build's id, and a number saved by an earlier
		// version is returned as it is.
		String[] check_images = images.split(",");
		String[] check_strings= strings.split(",");
		if(check_images.length!=0){
		for (int i = 0; i < check_images.length; i++) {
			if(check_images[i] != null && !check_images[i].equals(""))
			mcheckImages.add(getResources().getIdentifier(check_images[i], "drawable", getPackageName()));
		}
		for (int j = 0; j < check_strings.length; j++) {
			if(check_strings[j] != null &&  !check_strings[j].equals(""))
			mcheckStrings.add(getResources().getIdentifier(check_strings[j], "string", getPackageName()));
		}
		
		     }
		  // User id 112 gets the second tool set, the same as any user type other than 1.
		  if(role != null && role.getUserId() != 112){ 
			if(role.getUserType() == 1){
				packageName = getResources().getResourcePackageName(R.array.tools_menu);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings);
				addtools(getResources(),packageName, R.array.tools_menu);	
				addStrings(getResources(), packageName2, R.array.tools_strings);
				
			}else {
				packageName = getResources().getResourcePackageName(R.array.tools_menu2);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings2);
				addtools(getResources(),packageName, R.array.tools_menu2);	
				addStrings(getResources(), packageName2, R.array.tools_strings2);			
			}
		 }else{
			 	packageName = getResources().getResourcePackageName(R.array.tools_menu2);
				packageName2 = getResources().getResourcePackageName(R.array.tools_strings2);
				addtools(getResources(),packageName, R.array.tools_menu2);	
				addStrings(getResources(), packageName2, R.array.tools_strings2);			
		 }
		initview();
		
	}
	/**
	 * 浙江添加图标
	 */
	private void addtools(Resources res,String packageName,int id) {
		String[] s = res.getStringArray(id);
		for (String name : s) {
			int rid = (res.getIdentifier(name, "drawable", packageName));
			if (rid != 0) {
				mImages.add(rid);
			}
		}
	}
/**
 * 设置工具名字
 */
	private void addStrings(Resources res,String packageName,int id) {
		String[] s = res.getStringArray(id);
		for (String name : s) {
			int temp = res.getIdentifier(name, "string", packageName);
			if (temp != 0) {
				mStrings.add(temp);
			}
		}
	}
	private void initview() {
		backview = (TextView) findViewById(R.id.home_zhejiang_tools_back_id);
		backview.setOnClickListener(this);
		okview = (TextView) findViewById(R.id.home_zhejiang_tools_ok_id);
		okview.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.home_zhejiang_home_tools_listview_id);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mlistview = pullListView.getRefreshableView();
	   mZheJiangHomeToolsAdapter = new ZheJiangHomeToolsAdapter(this,mImages,mStrings,mcheckImages,mcheckStrings);
	   mlistview.setAdapter(mZheJiangHomeToolsAdapter);
	   
	   /*****
		 * listview列表条目点击事件
		 */
	   mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Relies on every row view carrying the adapter's ViewHolder as its tag.
				ZheJiangHomeToolsAdapter.ViewHolder mViewHolder = (ZheJiangHomeToolsAdapter.ViewHolder) view.getTag();
				int imgId = mViewHolder.getText();
				int img = mViewHolder.getImageId();
				// This is the same list object, not a copy, so edits go straight into
				// mcheckStrings and the reassignment below changes nothing.
				ArrayList<Integer> strings = mcheckStrings;

				// Toggles the picked text id: removes its first match, otherwise appends it.
				if (strings.contains(imgId)) {
					for (int i = 0; i < strings.size(); i++) {
						if (strings.get(i).equals(imgId)) {
							strings.remove(i);
						    break;
						}
					}
				} else {
					strings.add(imgId);
				}
				mcheckStrings = strings;
				ArrayList<Integer> images = mcheckImages;

				if (images.contains(img)) {
					for (int i = 0; i < images.size(); i++) {
						if (images.get(i).equals(img)) {
							images.remove(i);
							break;
						}

					}
				} else {
					images.add(img);
				}
				mcheckImages = images;
				mZheJiangHomeToolsAdapter.setDatas(mcheckImages, mcheckStrings);
				mZheJiangHomeToolsAdapter.notifyDataSetChanged();
				
			}

		});
	      
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home_zhejiang_tools_back_id) {
			ZheJiangHomeToolsActivity.this.finish();
		} else if (id == R.id.home_zhejiang_tools_ok_id) {  //保存选择的工具选项
        	 images_string = new StringBuffer();
     		 strings_string = new StringBuffer();
			
              // Each list is sorted by its tools' places in this screen's lists, where each image
              // stands beside its string, so the saved images and strings stay paired.
              Collections.sort(mcheckImages, new DateComparator(mImages));
              Collections.sort(mcheckStrings, new DateComparator(mStrings));
              // Joins the ids' resource names with commas and no trailing comma, e.g. "tools_3,tools_4",
              // since the generated ids can change when the app is updated; an empty list saves "",
              // which onCreate reads back as no picks.
              for (int i = 0; i < mcheckImages.size(); i++) {
              if (i == 0) {
            	  images_string.append(getResources().getResourceEntryName(mcheckImages.get(i)));
              } else {
            	  images_string.append("," + getResources().getResourceEntryName(mcheckImages.get(i)));
              }
              }
              for (int i = 0; i < mcheckStrings.size(); i++) {
              if (i == 0) {
            	  strings_string.append(getResources().getResourceEntryName(mcheckStrings.get(i)));
              } else {
            	  strings_string.append("," + getResources().getResourceEntryName(mcheckStrings.get(i)));
              }
              }
              mEditor.putString("images", images_string.toString());
              mEditor.putString("strings", strings_string.toString());
              // commit writes synchronously, so the saved picks are on disk before finish.
              mEditor.commit();

              ZheJiangHomeToolsActivity.this.finish();
		}
		
	}
	StringBuffer images_string = new StringBuffer();
	 StringBuffer strings_string =new StringBuffer();
	private class DateComparator implements Comparator<Integer> {
		private final ArrayList<Integer> order;

		DateComparator(ArrayList<Integer> order) {
			this.order = order;
		}

		/**
		 * Never returns 0, so equal places count as greater; ascending order by place in order.
		 */
		public int compare(Integer leftDate, Integer rightDate) {
			return order.indexOf(leftDate) > order.indexOf(rightDate) ? 1 : -1;
		}
	}
}
