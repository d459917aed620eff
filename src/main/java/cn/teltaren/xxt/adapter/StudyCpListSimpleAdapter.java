/*
 * Lists FoundCpBean items with a network thumbnail, a name, an optional recent-date line, an enter
 * button and a paid badge. cmdType, fixed at construction, picks the variant: 1 shows the date
 * line, STUDY_CP_LIST_SIMPLE_ADAPTER_CMD_TYPE_SEARCH hides the enter button, and other values show
 * the button without a date. Each row's view lookups are cached in a ViewHolder whose bindData
 * does all the per-row work.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.List;

/**
 * 适配器
 */
public class StudyCpListSimpleAdapter extends BaseAdapter{
	
	/**
	 * cmdType value for search results, where rows have no enter button.
	 */
	public static final int STUDY_CP_LIST_SIMPLE_ADAPTER_CMD_TYPE_SEARCH = 10;
	
	private LayoutInflater inflater = null;

	private List<FoundCpBean> mfoundcpbeanlist;
	private com.android.volley.toolbox.ImageLoader mmimageLoader;
	
	private int cmdType = 1;
	private Context mContext;
	
	public StudyCpListSimpleAdapter(Context context, List<FoundCpBean> mfoundcpbeanlist, int cmdType){
		super();
		mmimageLoader = RequestManager.getImageLoader();
		inflater =LayoutInflater.from(context);
		mContext	 = context;
		this.mfoundcpbeanlist = mfoundcpbeanlist;
		
		this.cmdType = cmdType;
	}

	@Override
	public int getCount() {
		return mfoundcpbeanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mfoundcpbeanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.study_cp_list_item_simple_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoundCpBean item = mfoundcpbeanlist.get(position);
		// A null item skips binding, so a recycled view keeps the previous row's contents.
		if(item!=null) {
			holder.bindData(item);
		}
		return convertView;
	}
	
	private class ViewHolder{
		private NetworkImageView mimageview;
		private TextView mtitle;
		private TextView mDt;
		private TextView mEnterBt;
		private ImageView is_pay_image_view;
		
		private ViewHolder(View view) {
			mimageview = (NetworkImageView)view.findViewById(R.id.study_cplist_item_image_view);
			mtitle = (TextView) view.findViewById(R.id.study_cplist_item_title_text_view);
			mDt = (TextView)view.findViewById(R.id.study_cplist_item_dt_text_view);
			mEnterBt = (TextView)view.findViewById(R.id.study_cplist_item_enter_bt);
			
			is_pay_image_view = (ImageView) view.findViewById(R.id.is_pay_image_view);
		}
		
		public void bindData(FoundCpBean foundcpbean) {
			
			// An empty or non-URL thumb clears the image, so a recycled row does not keep its old
			// image.
			if(!StringUtil.isEmpty(foundcpbean.getThumb())&&UIUtil.isUrl(foundcpbean.getThumb())){
				mimageview.setImageUrl(foundcpbean.getThumb(), mmimageLoader);
			} else {
				mimageview.setImageUrl(null, mmimageLoader);
			}
			mimageview.setScaleType(ScaleType.FIT_XY);
			
			mtitle.setText(foundcpbean.getName());
			
			if(cmdType == 1) {
				// -1 stays when dt is missing or not a number, since the parse failure is
				// swallowed, and is then passed to the date formatter.
				long dt = -1;
				try {
					dt = Long.parseLong(foundcpbean.getDt());
				} catch(Exception e){
				}
				mDt.setText(mContext.getResources().getString(R.string.study_cp_list_simple_recent_dt)+
						DateUtil.getModularizationDateForMsgNotice(dt));
				mDt.setVisibility(View.VISIBLE);
			} else {
				mDt.setVisibility(View.GONE);
			}
			
			if(cmdType == STUDY_CP_LIST_SIMPLE_ADAPTER_CMD_TYPE_SEARCH) {
				mEnterBt.setVisibility(View.GONE);
			} else {
				mEnterBt.setVisibility(View.VISIBLE);
			}
			
			// The badge is toggled only when the app's package name is one of these two; in any
			// other package this code never touches its visibility, so it keeps whatever the
			// layout gives it.
			if("cn.teltaren.xxt.android.teacher".equals(mContext.getPackageName())||"cn.teltaren.xxt.zhejiang".equals(mContext.getPackageName())){
				// Shown when the user type is not 1 and isPay is 1, 2 or 3; isPay 0 or a user type
				// of 1 hides it.
				if(BaseApplication.getRole().getUserType()!=1 && (foundcpbean.getIsPay() == 1 || foundcpbean.getIsPay() == 2 || foundcpbean.getIsPay() == 3)) {
					is_pay_image_view.setVisibility(View.VISIBLE);
				}else{
					is_pay_image_view.setVisibility(View.GONE);
				}
			}
		}
	}

}
