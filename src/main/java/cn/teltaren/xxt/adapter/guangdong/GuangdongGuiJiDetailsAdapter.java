/*
 * Shows FoundCpScoreBean entries in the fixed guangdong_found_guiji_item layout. Each row has an
 * image, a description, a formatted time and a date title. getView reuses a recycled view's
 * ViewHolder tag or inflates and caches a new one, then binds the entry at that position. Each
 * bean's issamedate flag decides whether its row shows the date title, so consecutive entries can
 * share one heading. setList swaps the list reference without notifying, so the caller has to call
 * notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpScoreBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import found.cn.qtone.xxt.R;

import java.util.List;

public class GuangdongGuiJiDetailsAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private List<FoundCpScoreBean> mStudyGuiJiBeanlist=null;
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    private DisplayImageOptions options;
    private Context context;
    private int resource;
    
    /**
     * Takes no layout id, so resource stays 0; getView always inflates the fixed layout instead.
     */
    public GuangdongGuiJiDetailsAdapter(Context context,List<FoundCpScoreBean> mStudyGuiJiBeanlist){
        this.context=context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mStudyGuiJiBeanlist=mStudyGuiJiBeanlist;
    }
    
    @Override
    public int getCount()
    {
        return mStudyGuiJiBeanlist.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mStudyGuiJiBeanlist.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id, 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if(view==null){
            // The layout must hold the four view ids looked up in ViewHolder.
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.guangdong_found_guiji_item, null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        FoundCpScoreBean bean=mStudyGuiJiBeanlist.get(position);
        // A null entry skips binding, so the recycled row keeps its previous content.
        if(bean!=null){
            holder.bindData(bean);
        }
        return view;
    }
    
    /**
     * Only replaces the reference; getCount reads the new list on the next layout pass.
     */
    public void setList(List<FoundCpScoreBean>  mStudyGuiJiBeanlist){
        this.mStudyGuiJiBeanlist=mStudyGuiJiBeanlist;
    }
    
    public final class ViewHolder{
        /** 图片View */
        private NetworkImageView mimageview;
        
        /** 内容 */
        private TextView mcontent;
        
        /** 时间 */
        private TextView date;
        /** 日期标题 */
        private TextView datetitle;
        
        private String itemId;
        
        private ViewHolder(View view){
            mimageview=(NetworkImageView) view.findViewById(R.id.guangdong_found_guiji_image_id);
            mcontent=(TextView) view.findViewById(R.id.guangdong_found_guiji_content);
            date=(TextView) view.findViewById(R.id.guangdong_found_guiji_date);
            datetitle=(TextView) view.findViewById(R.id.guangdong_found_guiji_item_date_title_id);
        }
        
        /**
         * 绑定数据
         * @param bean
         */
        @SuppressWarnings("deprecation")
        public void bindData(FoundCpScoreBean bean){
            // A null or non-URL thumb falls back to the local askreply_icon drawable.
            if (bean.getThumb() != null && UIUtil.isUrl(bean.getThumb()))
            {
                mimageview.setImageUrl(bean.getThumb(), mmimageLoader);
            }else{
                mimageview.setImageResource(R.drawable.askreply_icon);
            }
            mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
            mcontent.setText(bean.getDescription());
            // The time line uses DateUtil's dynamic format; the title below uses the second format
            // variant from the same parsed date.
            date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));

            // The title text is set in both branches, and visibility is set on every bind, so a
            // recycled row never keeps the previous row's heading state. Only issamedate 0 shows
            // it; any other value hides it.
            if(bean.getIssamedate()==0){
                datetitle.setText(DateUtil.getDynamicFormateDate2(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));
                datetitle.setVisibility(View.VISIBLE);
            }else{
                datetitle.setText(DateUtil.getDynamicFormateDate2(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));
                datetitle.setVisibility(View.GONE);
            }
            itemId=bean.getId();
        }
        
    }
}
