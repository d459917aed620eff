/*
 * Binds contacts, already sorted by index, to person_contact_item rows. It also answers
 * SectionIndexer queries over the given letter array so that a fast-scroll index can jump between
 * letters. Both arrays are held as given.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.teltaren.xxt.bean.Contact;

import java.util.List;

import contacts.cn.qtone.xxt.R;

/**
 * 按首字母分段的联系人列表（列表已按 index 排好）：每段第一行显示字母头，其后姓名和号码；
 * 分段取自给定的字母表，字母表里没有的首字母不单独成段。
 */
public class PersonContactAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private final List<Contact> list;
	private final String[] indexes;

	public PersonContactAdapter(Context context, List<Contact> list, String[] indexes) {
		this.context = context;
		this.list = list;
		this.indexes = indexes;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Contact getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.person_contact_item, null);
		}
		Contact contact = list.get(position);
		TextView index = (TextView) convertView.findViewById(R.id.contact_index);
		// A row heads a section when it is the first row, or when its index differs from the row
		// above, ignoring case. For indexes "a", "A", "b", rows 0 and 2 get headers and row 1 does
		// not. Every contact needs a non-null index.
		boolean head = position == 0 || !list.get(position - 1).index.equalsIgnoreCase(contact.index);
		index.setVisibility(head ? View.VISIBLE : View.GONE);
		index.setText(contact.index.toUpperCase());
		((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.name);
		((TextView) convertView.findViewById(R.id.contact_phone)).setText(contact.phoneNumber);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return indexes;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly for the first contact whose index matches the section letter, and returns
		// -1 when no contact has that letter.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).index.equalsIgnoreCase(indexes[section])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i].equalsIgnoreCase(list.get(position).index)) {
				return i;
			}
		}
		// A contact whose index is not in the letter array maps to section 0.
		return 0;
	}
}
