/*
 * Renders one row per report item as a percentage bar and a "N人占P%" label, where N is counted from
 * the item's comma-separated user ids. getView does the same binding as ReportFinishAdapter but
 * without the contact lookup, checkbox or person grid.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyItemBean;

import homework.cn.qtone.xxt.R;

import java.text.DecimalFormat;
import java.util.List;

/***
 * 回复情况adapter
 */
public class ReportFinishItemAdapter extends ArrayAdapter<HomeworkTimeAndEasyItemBean> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<HomeworkTimeAndEasyItemBean> objects;
    private int resource;

    public ReportFinishItemAdapter(Context context, int resource, List<HomeworkTimeAndEasyItemBean> objects) {
        super(context, resource, objects);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.objects = objects;
        this.resource = resource;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_report_title);
            holder.vPercent = convertView.findViewById(R.id.v_report_percent);
            holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_report_percent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeworkTimeAndEasyItemBean bean = objects.get(position);
        // The width is getPercent times 5 pixels with a fixed height of 20, so 60 gives a 300 by
        // 20 bar; the cast requires the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.vPercent.getLayoutParams();
        params.width = (int) (bean.getPercent() * 5);
        params.height = 20;
        holder.vPercent.setLayoutParams(params);
        holder.title.setText(bean.getTitle());

        // A null user string becomes an empty array, giving a count of 0; "a,,b" splits into three
        // tokens, of which two are counted.
        String[] users = bean.getUsers() != null ? bean.getUsers().split(",") : new String[0];
        int userCount = 0;
        for (String user : users) {
            if (!"".equals(user)) {
                userCount++;
            }
        }

        // The value is rounded to a whole number with half-even rounding, so 12.5 prints as 12 and
        // 12.6 as 13.
        DecimalFormat df = new DecimalFormat("#");
        holder.tvPercent.setText(userCount + "人占" + df.format(bean.getPercent()) + "%");

        return convertView;
    }

    public final class ViewHolder {
        TextView title;
        View vPercent;
        TextView tvPercent;
    }
}
