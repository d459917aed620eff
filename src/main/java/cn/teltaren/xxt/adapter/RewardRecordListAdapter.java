/*
 * Binds reward record beans from the base adapter into rows showing a title, a publish time and a
 * status text. getView inflates the row layout only when no row is offered for reuse and caches
 * its three text views in a ScoreHolder tag. It then colours the title and status by comparing the
 * status string.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordBean;

import settings.cn.qtone.xxt.R;

/**
 * 问卷调查奖励记录列表适配器
 */
public class RewardRecordListAdapter extends XXTWrapBaseAdapter<RewardRecordBean> {

    private LayoutInflater inflater;
    private Activity mContext;

    public RewardRecordListAdapter(Activity context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.questionnaire_reward_record_list_item, null);

            holder = new ScoreHolder();
            holder.title = (TextView) convertView.findViewById(R.id.reward_item_name);
            holder.dt = (TextView) convertView.findViewById(R.id.reward_item_dt);
            holder.status = (TextView) convertView.findViewById(R.id.reward_item_status);

            convertView.setTag(holder);
        } else {
            holder = (ScoreHolder) convertView.getTag();
        }

        // getItem comes from the base adapter; a null bean leaves the row's previous content and
        // colours in place.
        RewardRecordBean bean = this.getItem(position);
        if (bean != null) {
            // Status "已发放" (issued) or "未中奖" (not won) greys both title and status; any other
            // value, null included, sets both black, so every bound row has its colours set.
            if (bean.getStatus() != null && ("已发放".equals(bean.getStatus()) || "未中奖".equals(bean.getStatus()))) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            // The title and status are parsed as HTML; a null value for either shows as an empty
            // string.
            holder.title.setText(bean.getTitle() != null ? Html.fromHtml(bean.getTitle()) : "");
            // The date goes through the same DateUtil chain as the questionnaire list, behind a
            // "发布时间：" prefix with a full-width colon.
            holder.dt.setText("发布时间：" + DateUtil.getDynamicFormateDate(DateUtil.getMillisecondFormatDateTo24(bean.getDt())));
            holder.status.setText(bean.getStatus() != null ? Html.fromHtml(bean.getStatus()) : "");
        }
        return convertView;
    }

    /**
     * The three text views of one row, kept in its tag so findViewById runs only when the row is
     * first inflated.
     */
    static class ScoreHolder {
        TextView title;
        TextView dt;
        TextView status;
    }

}
