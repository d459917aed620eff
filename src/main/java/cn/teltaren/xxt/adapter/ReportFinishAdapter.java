/*
 * Renders one row per report item with a percentage bar, a "N人占P%" label and a grid of the
 * matching contacts, which a checkbox shows or hides. For each row getView splits the
 * comma-separated user string and looks each id up through the ContactsDBHelper singleton. It
 * hands the merged contacts to a new ReportGridViewAdapter and counts the non-empty ids for the
 * label. The same split array feeds both the lookup and the count.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyItemBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.image.NoScrollGridView;

import homework.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复情况Adapter
 */
public class ReportFinishAdapter extends ArrayAdapter<HomeworkTimeAndEasyItemBean> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<HomeworkTimeAndEasyItemBean> objects;
    private int resource;

    public ReportFinishAdapter(Context context, int resource, List<HomeworkTimeAndEasyItemBean> objects) {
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
            holder.cbShow = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.persons = (NoScrollGridView) convertView.findViewById(R.id.gv_persons);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeworkTimeAndEasyItemBean bean = objects.get(position);
        // The cast needs the bar view to sit in a LinearLayout. getPercent is used on a 0 to 100
        // scale here, since the label prints it directly before "%"; 40 gives a bar 200 pixels
        // wide and 20 high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.vPercent.getLayoutParams();
        params.width = (int) (bean.getPercent() * 5);
        params.height = 20;
        holder.vPercent.setLayoutParams(params);
        holder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

        String[] strUsers = null;
        if (bean.getUsers() != null) {
            // String.split keeps inner empty strings but drops trailing ones, so "a,,b," gives
            // ["a", "", "b"].
            strUsers = bean.getUsers().split(",");
        }

        List<ContactsInformation> users = new ArrayList<ContactsInformation>();
        if (strUsers != null) {
            try {
                // Matches for each id are appended in id order; a SQLException ends the loop, and
                // the contacts found so far are still shown.
                ContactsDBHelper mContactDBHelper = ContactsDBHelper.getInstance(mContext);
                int length = strUsers.length;
                for (int i = 0; i < length; i++) {
                    ArrayList<ContactsInformation> userInfos = mContactDBHelper.queryInfromationFromstud(strUsers[i]);
                    if (userInfos != null && userInfos.size() > 0) {
                        users.addAll(userInfos);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // A new grid adapter is built on every bind, so a recycled row shows the current item's
        // people rather than the previous item's.
        ReportGridViewAdapter vAdapter = new ReportGridViewAdapter(mContext, R.layout.report_persons_item, users);
        holder.persons.setAdapter(vAdapter);

        int userCount = 0;
        if (strUsers != null) {
            int length = strUsers.length;
            for (int i = 0; i < length; i++) {
                // Empty ids from adjacent commas are skipped, so "a,,b" counts 2; a null user
                // string counts 0.
                if (!"".equals(strUsers[i])) {
                    userCount++;
                }
            }
        }

        // The listener is replaced on each bind and captures this row's grid, so toggling affects
        // only the row this view currently shows.
        final NoScrollGridView persons = holder.persons;
        holder.cbShow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    persons.setVisibility(View.VISIBLE);
                } else {
                    persons.setVisibility(View.GONE);
                }
            }
        });

        // The "#" pattern prints a whole number using DecimalFormat's default half-even rounding,
        // so 66.7 shows as 67 and 32.5 as 32.
        DecimalFormat df = new DecimalFormat("#");
        holder.tvPercent.setText(userCount + "人占" + df.format(bean.getPercent()) + "%");

        return convertView;
    }

    /**
     * Child views of one row, stored in its tag so the findViewById lookups run only when the row
     * is first inflated.
     */
    public final class ViewHolder {
        TextView title;
        View vPercent;
        TextView tvPercent;
        CheckBox cbShow;
        NoScrollGridView persons;
    }
}
