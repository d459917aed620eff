/*
 * Shows one row per student with a rounded thumbnail, the name and the phone number; tapping a row
 * opens BusinessExpandListActivity for that student. The constructor builds the display options
 * and starts the shared Universal Image Loader before any row is drawn. getView reuses rows
 * through a ViewHolder kept in each row's tag.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import settings.cn.qtone.xxt.R;

//学生adapter
public class BusinessStudentAdapter extends XXTWrapBaseAdapter<BusinessAllStudent>{
	
	/**
	 * Context used to inflate rows, to configure the image loader and to start the next screen
	 * from a row click.
	 */
	Activity mContext;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity mActivity;
	/**
	 * 
	 * 加载动画初始化
	 */
	private void initimageloader()
	{

		// A missing, empty or failed URL falls back to default_image. Bitmaps are drawn with
		// corners of radius 20 and kept in both the memory cache and the disk cache.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_image)
		.showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
		.displayer(new RoundedBitmapDisplayer(20)) // 设置最外围的圆弧
		.cacheInMemory()

		.cacheOnDisc()

		.build();

		// Runs after the options are built, because the loader must be initialised before getView
		// calls displayImage.
		initImageViewLoader();

	}
	/**
	 * 
	 * 加载动画初始化
	 */
	private void initImageViewLoader()
	{
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	
    public BusinessStudentAdapter(Activity context,Activity activity) {
        mContext = context;
        mActivity=activity;
        inflater = LayoutInflater.from(mContext);
        // mContext and inflater are assigned first because initimageloader reads mContext to build
        // the loader configuration.
        initimageloader();

    }

   
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are cached in a holder once; a recycled row
        // reads that holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.business_student_item, null);
            holder = new ViewHolder();
            holder.item_icon=(ImageView) convertView.findViewById(R.id.business_student_item_icon);
            holder.item_name=(TextView) convertView.findViewById(R.id.business_student_item_name);
            holder.item_phone=(TextView) convertView.findViewById(R.id.business_student_item_phone);
            holder.item_details=(TextView) convertView.findViewById(R.id.business_student_item_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //学生数据
         final BusinessAllStudent studentInfo=getItem(position);
        
         imageLoader.displayImage(studentInfo.getUserThumb(), holder.item_icon, options);
         holder.item_name.setText(studentInfo.getUserName());
         holder.item_phone.setText(studentInfo.getPhone());
         
         // A new listener is set on every bind, so a recycled row opens the student it shows now,
         // not the one it showed before.
         convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Bundle bd=new Bundle();
				 // The next screen receives the whole student under "family" and its user id under
				 // "familyId".
				 bd.putSerializable("family", studentInfo);
				 bd.putInt("familyId",studentInfo.getUserId());
				 IntentUtil.startActivity(mContext,BusinessExpandListActivity.class,bd);//跳转到学生家长界面
				 
			}
		});
         
          
        return convertView;
    }
    
    /**
     * Holds the child views looked up once per inflated row.
     */
    public final class ViewHolder{

        ImageView item_icon;//头像
        TextView item_name;//姓名 
        TextView item_phone;//电话
        TextView item_details;//详情
        
    }
	
}
