/*
 * Renders each HomeworkBaseBean as a title, a percentage bar and a "N人占P%" label. Unlike the other
 * report adapters, getPercent is a fraction here and is scaled by 100 for both bar and label. N
 * comes straight from getCount instead of from splitting a user string.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.homework.HomeworkBaseBean;

import homework.cn.qtone.xxt.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 家长反馈Adapter
 */
public class ReportParentItemAdapter extends ArrayAdapter<HomeworkBaseBean> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<HomeworkBaseBean> objects;
    private int resource;

    public ReportParentItemAdapter(Context context, int resource, List<HomeworkBaseBean> objects) {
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

        // Rows are read from the list given to the constructor, so position must fall inside it.
        HomeworkBaseBean bean = objects.get(position);
        // The cast requires the bar view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.vPercent.getLayoutParams();
        // The bar width uses the shown percentage (getPercent times 100) times 5. If
        // getPercent is 0.4, the label reads 40% and the bar is 200 pixels wide.
        params.width = (int) (bean.getPercent() * 100 * 5);
        params.height = 20;
        holder.vPercent.setLayoutParams(params);
        holder.title.setText(bean.getTitle());

        DecimalFormat df = new DecimalFormat("#");
        // A count of 9 with getPercent 0.456 gives 45.6, which the "#" pattern rounds to 46, so
        // the label reads "9人占46%".
        holder.tvPercent.setText(bean.getCount() + "人占" + df.format(bean.getPercent() * 100) + "%");

        return convertView;
    }

    /**
     * Child views of one row, stored in its tag so they are looked up only once per inflated row.
     */
    public final class ViewHolder {
        TextView title;
        View vPercent;
        TextView tvPercent;
    }
}
