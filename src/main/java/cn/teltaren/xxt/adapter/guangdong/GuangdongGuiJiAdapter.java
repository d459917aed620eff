/*
 * Shows FoundCpScoreBean entries as rows with an image, a description and a formatted time, using
 * a layout id passed in by the caller. getView inflates a row only when no recycled view is given,
 * caches its views in a ViewHolder tag, and binds the entry at that position. setList swaps in a
 * new list reference but does not notify the view, so the caller has to call notifyDataSetChanged
 * afterwards.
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
import cn.teltaren.xxt.bean.StudyGuiJiBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import found.cn.qtone.xxt.R;

import java.util.List;

public class GuangdongGuiJiAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    private List<FoundCpScoreBean> mStudyGuiJiBeanlist=null;
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    private DisplayImageOptions options;
    private Context context;
    /**
     * Layout id for each new row; it must contain study_guiji_image_id, study_guiji_content and
     * study_guiji_date.
     */
    private int resource;

    public GuangdongGuiJiAdapter(Context context,int resource,List<FoundCpScoreBean> mStudyGuiJiBeanlist){
        this.context=context;
        this.resource=resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mStudyGuiJiBeanlist=mStudyGuiJiBeanlist;
    }


    @Override
    public int getCount() {
        return mStudyGuiJiBeanlist.size();
    }


    @Override
    public Object getItem(int position) {
        return mStudyGuiJiBeanlist.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){
            view= LayoutInflater.from(parent.getContext()).inflate(resource, null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        FoundCpScoreBean bean=mStudyGuiJiBeanlist.get(position);
        // A null entry is skipped, leaving the recycled row's old content in place.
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

        private String itemId;
        private StudyGuiJiBean mmStudyGuiJiBean;

        private ViewHolder(View view){
            mimageview=(NetworkImageView) view.findViewById(R.id.study_guiji_image_id);
            mcontent=(TextView) view.findViewById(R.id.study_guiji_content);
            date=(TextView) view.findViewById(R.id.study_guiji_date);

        }

        /**
         * 绑定数据
         * @param studyCpBean
         */
        @SuppressWarnings("deprecation")
        public void bindData(FoundCpScoreBean studyCpBean){
            // A null or non-URL thumb shows the local askreply_icon drawable instead of a network
            // image.
            if (studyCpBean.getThumb() != null && UIUtil.isUrl(studyCpBean.getThumb()))
            {
                mimageview.setImageUrl(studyCpBean.getThumb(), mmimageLoader);
            }else{
                mimageview.setImageResource(R.drawable.askreply_icon);
            }
            mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
            mcontent.setText(studyCpBean.getDescription());
            // The raw datetime is parsed to a Date, turned back into a string, and then given to
            // DateUtil's dynamic formatter for display.
            date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(studyCpBean.getDatetime()))));

            itemId=studyCpBean.getId();
        }

    }
}
