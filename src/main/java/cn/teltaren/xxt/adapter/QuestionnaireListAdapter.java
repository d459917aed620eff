/*
 * Binds questionnaire beans from the base adapter's items into list rows, each showing a title, a
 * publish-time line and a status image plus an arrow. getView inflates questionnaire_list_item
 * only when no row is offered for reuse and caches the four child views in a ScoreHolder kept as
 * the row's tag. It then styles the row from the bean's status code, using the activity given to
 * the constructor for colour resources.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;

import settings.cn.qtone.xxt.R;

/**
 * 问卷调查列表适配器
 */
public class QuestionnaireListAdapter extends XXTWrapBaseAdapter<QuestionnaireBean> {
	
    private LayoutInflater inflater;
    private Activity mContext;
    
    public QuestionnaireListAdapter(Activity context) {
        this.mContext=context;
        this.inflater = LayoutInflater.from(context);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ScoreHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // child lookups run once here; later binds read them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.questionnaire_list_item, null);
            
            holder = new ScoreHolder();
            holder.title = (TextView) convertView.findViewById(R.id.questionnaire_item_name);
            holder.publishTime = (TextView) convertView.findViewById(R.id.questionnaire_item_publish_time);
            holder.isNew = (ImageView) convertView.findViewById(R.id.questionnaire_item_new);
            holder.arrow = (ImageView) convertView.findViewById(R.id.questionnaire_item_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ScoreHolder) convertView.getTag();
        }

        // getItem comes from the base adapter; when it returns null the row keeps whatever text
        // and images it last showed.
        QuestionnaireBean bean=this.getItem(position);
        if(bean!=null){
        	// The title is parsed as HTML so its markup renders as styled text; a null title shows
        	// as an empty string.
        	holder.title.setText(bean.getTitle()!=null ? Html.fromHtml(bean.getTitle()) : "");
        	// getDt is first passed through getMillisecondFormatDateTo24, then through
        	// getDynamicFormateDate, and the result follows the "发布时间:" prefix.
        	holder.publishTime.setText("发布时间:"+DateUtil.getDynamicFormateDate(DateUtil.getMillisecondFormatDateTo24(bean.getDt())));
        	// Status 1 gets a black title, the qs_new image and a visible arrow; 2 and 3 both grey
        	// the title and hide the arrow, differing only in the image (qs_wrote or overtime).
        	if(bean.getStatus()==1){
        		holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
        		holder.isNew.setImageResource(R.drawable.qs_new);
        		holder.arrow.setVisibility(View.VISIBLE);
        	}else if(bean.getStatus()==2){
        		holder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
        		holder.isNew.setImageResource(R.drawable.qs_wrote);
        		holder.arrow.setVisibility(View.INVISIBLE);
        	}else if(bean.getStatus()==3){
        	    holder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
        		holder.isNew.setImageResource(R.drawable.overtime);
        		holder.arrow.setVisibility(View.INVISIBLE);
        	}else{
        	    holder.isNew.setVisibility(View.INVISIBLE);
        	    holder.arrow.setVisibility(View.INVISIBLE);
        	}
        }
        return convertView;
	}

    static class ScoreHolder {
        TextView title;
        TextView publishTime;
        ImageView isNew;
        ImageView arrow;
    }

}
