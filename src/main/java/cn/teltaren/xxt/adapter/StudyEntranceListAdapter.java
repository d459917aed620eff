/*
 * Lists entrance items, each with an icon from its drawable id and a name, and shows an extra news
 * marker only on the item named "活动". Recycled views are reused, but their children are looked up
 * again on every call.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.ui.study.StudyEntranceItemPara;

import found.cn.qtone.xxt.R;

import java.util.List;

public class StudyEntranceListAdapter extends BaseAdapter {
    private List<StudyEntranceItemPara> paraList;

    /**
     * The context argument is not kept; inflation uses the parent's context in getView.
     */
    public StudyEntranceListAdapter(Context context, List<StudyEntranceItemPara> paraList) {
        this.paraList = paraList;
    }

    @Override
    public int getCount() {
        return paraList.size();
    }

    @Override
    public Object getItem(int position) {
        return paraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyEntranceItemPara itempara = paraList.get(position);

        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.found_entrance_item, null);
        }

        TextView item_name = (TextView)convertView.findViewById(R.id.entrance_item_name);
        TextView item_news = (TextView)convertView.findViewById(R.id.entrance_item_news);
        ImageView item_img = (ImageView)convertView.findViewById(R.id.entrance_item_image);

        item_img.setImageResource(itempara.getDrawableId());
        // Visibility is set in both branches so a recycled view that showed the marker hides it
        // again.
        if("活动".equals(itempara.getName())){
            item_news.setVisibility(View.VISIBLE);
        }else {
            item_news.setVisibility(View.GONE);
        }
        item_name.setText(itempara.getName());

        return convertView;
    }
}
