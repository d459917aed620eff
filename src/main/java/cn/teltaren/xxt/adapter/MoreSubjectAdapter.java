/*
 * Shows subject entries as check boxes, each built from a map whose "name" key gives the label and
 * whose "check" key gives the state. getView reuses rows through HomeworkHolder tags and restyles
 * each one on every bind. getCount, getItem and getItemId index straight into the list given to
 * the constructor.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSubjectAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	List<HashMap<String, String>> list;
	private Activity mContext;
	private int type;
	private String pkName;

	public MoreSubjectAdapter(Activity mContext,
			List<HashMap<String, String>> list,String pkName) {
		super();
		this.list = list;
		this.pkName = pkName;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	private List<HashMap<String, String>> checkList = new ArrayList<HashMap<String, String>>();

	public void setType(int type){
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_subject_adapter, null);
			holder = new HomeworkHolder();

	
			holder.subject = (CheckBox) convertView
					.findViewById(R.id.more_subject);


			convertView.setTag(holder);
		} else {
			holder = (HomeworkHolder) convertView.getTag();
		}
		Map<String, String> subjectMap = list.get(position);
		String check = subjectMap.get("check");
		// Background, text color and checked state are all reset on each bind, so a reused box
		// does not carry the previous subject's look.
		holder.subject.setBackgroundResource(R.drawable.app_color_white_db);
		// Only the value "0" counts as checked, with white text; any other value or a missing key
		// gives black text and an unchecked box.
		if("0".equals(check)){
			holder.subject.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.subject.setChecked(true);
		} else {
			holder.subject.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.subject.setChecked(false);
		}

		holder.subject.setText(subjectMap.get("name"));

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an entry's id changes when entries before it are added
		// or removed.
		return position;
	}

	static class HomeworkHolder {

		CheckBox subject;
	}
}
