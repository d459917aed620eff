/*
 * Shows a list of FoundCpBean entries as rows built from a layout resource chosen by the caller.
 * getView inflates a row only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the view's tag, and on reuse calls the resetViewHolder hook before binding.
 * bindData fills image, title, description, age and feedback, and styles the action button by the
 * pay state. The button carries the bean as its tag and gets a click listener built from the
 * adapter's context. The pay marker is only updated when the app's package name is one of two
 * fixed values.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.BaseApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import found.cn.qtone.xxt.R;

import java.util.List;

/**
 * 描述 : 项目通用列表Adapter<br>
 */
public class GuangdongFoundCpListAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private List<FoundCpBean> mfoundcpbeanlist=null;
    /**
     * Shared Volley image loader from RequestManager, used by every row's NetworkImageView.
     */
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    private DisplayImageOptions options;
    /**
     * Layout id inflated for each new row; it must contain every view id that ViewHolder looks up,
     * or the cast fields stay null.
     */
    private int resource;
    private Context context;

    /**
     * Keeps the given list itself, so later changes to it appear after notifyDataSetChanged; the
     * list must not be null, since getCount and getView call it directly.
     */
    public GuangdongFoundCpListAdapter(Context context,int resource,List<FoundCpBean> mfoundcpbeanlist){
        this.context=context;
        this.resource=resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mfoundcpbeanlist=mfoundcpbeanlist;
    }

    public int getCount() {
        return mfoundcpbeanlist.size();
    }

    public Object getItem(int position) {
        return mfoundcpbeanlist.get(position);
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){
            // A new row view gets a ViewHolder that is kept as its tag, so later recycling skips
            // the findViewById lookups.
            view= LayoutInflater.from(parent.getContext()).inflate(resource, null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
            // Runs only for recycled views, before binding, so a subclass can clear state left
            // from the previous row.
            resetViewHolder(holder);
        }
        FoundCpBean bean=mfoundcpbeanlist.get(position);
        // A null entry skips binding, so the row keeps whatever the recycled view last showed.
        if(bean!=null){
            holder.bindData(bean);
        }
        return view;
    }

    /**
     * 复写此方法可重置对应的ViewHolder
     * @param holder
     */
    protected void resetViewHolder(ViewHolder holder) {}

    /**
     *<p>描述 : 缓存行信息控件,提高view性能<br>
     */
    public class ViewHolder{
        /** 察看编辑Button */
        private TextView mbutton;

        /** 标题提示label */
        private TextView mtitle;

        /** 图片View */
        private NetworkImageView mimageview;

        /** 内容 */
        private TextView mcontent;

        /** 适用年龄 */
        private TextView mage;

        private String itemId;
        private FoundCpBean mmFoundCpBean;

        /** 查看人数 */
        private TextView numberview;

        /** is_pay_image_view标记图片*/
        private ImageView is_pay_image_view;

        private ViewHolder(View view){
            mimageview=(NetworkImageView) view.findViewById(R.id.guangdong_found_cplist_item_image_id);
            mtitle=(TextView) view.findViewById(R.id.guangdong_found_cplist_item_title_id);
            mcontent=(TextView) view.findViewById(R.id.guangdong_found_cplist_item_content_id);
            mage=(TextView) view.findViewById(R.id.guangdong_found_cplist_item_age_id);
            numberview=(TextView) view.findViewById(R.id.guangdong_found_cplist_item_number_id);
            mbutton=(TextView) view.findViewById(R.id.guangdong_cplist_button_id);
            is_pay_image_view=(ImageView) view.findViewById(R.id.is_pay_image_view);
        }

        /**
         * 绑定数据
         * @param studyCpBean
         */
        @SuppressWarnings("deprecation")
        public void bindData(FoundCpBean studyCpBean){
            // When the thumb is empty or not a URL, the image is cleared, so a recycled row does
            // not keep the picture it showed before.
            if (!StringUtil.isEmpty(studyCpBean.getThumb()) && UIUtil.isUrl(studyCpBean.getThumb()))
            {
                mimageview.setImageUrl(studyCpBean.getThumb(), mmimageLoader);
            }
            else
            {
                mimageview.setImageUrl(null, mmimageLoader);
            }
            mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
            mtitle.setText(studyCpBean.getName());
            mcontent.setText(studyCpBean.getDesc());
            // The age string is a format resource; a null age is replaced by a single space so the
            // placeholder is still filled.
            mage.setText(String.format(context.getResources().getString(R.string.cplistitem_age_string), studyCpBean.getAges() == null ? " " : studyCpBean.getAges()));

            // Feedback is parsed as HTML; when it is null the text is not touched, so a recycled
            // row keeps its earlier count.
            if(studyCpBean.getFeedback()!=null){
                numberview.setText(Html.fromHtml(studyCpBean.getFeedback()));
            }
            mmFoundCpBean=studyCpBean;
            // isPay 1 gives the red button labelled "打开"; any other value, including 2 or 3, gives
            // the blue "详情" button.
            if(mmFoundCpBean.getIsPay()==1){
                mbutton.setBackgroundResource(R.drawable.xiangqing_red);
                mbutton.setText("打开");
            }
            else{
                mbutton.setBackgroundResource(R.drawable.xiangqing_blue);
                mbutton.setText("详情");
            }

            // The listener reads the bean from the button's tag, so the tag must be set for each
            // bind; a new listener is made on every bind.
            mbutton.setTag(mmFoundCpBean);
            mbutton.setOnClickListener(new StudyCpListViewOnItemClickListener(context));
            itemId=studyCpBean.getId();

            //标记是否购买
            if("cn.teltaren.xxt.android.teacher".equals(context.getPackageName())||"cn.teltaren.xxt.zhejiang".equals(context.getPackageName())){
                // 购买标记是否显示
                if(BaseApplication.getRole().getUserType()!=1){
                    // Outside user type 1, values 1, 2 and 3 show the marker; user type 1 always
                    // hides it. In other packages its visibility is left as the layout or an
                    // earlier bind set it.
                    if (mmFoundCpBean.getIsPay() == 1 ||
                            mmFoundCpBean.getIsPay() == 2||
                            mmFoundCpBean.getIsPay() == 3) {
                        is_pay_image_view.setVisibility(View.VISIBLE);
                    }
                    else{
                        is_pay_image_view.setVisibility(View.GONE);
                    }
                }
                else{
                    is_pay_image_view.setVisibility(View.GONE);
                }
            }
        }

    }

}
