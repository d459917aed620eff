/*
 * Activity that shows a title and a ListView of a fixed set of sample contacts. onCreate fills the
 * list through getData, picks the title from the int extra "index" (1 gives the teacher title,
 * anything else the parent title) and then attaches a PersonContactAdapter built from the list and
 * the index labels. Each contact's index is the first character of the value
 * Pinyin4j.getHanyuPinyin returns for its name. The list is sorted by that index with MyComparator
 * before the adapter sees it.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Contact;
import cn.teltaren.xxt.tools.Pinyin4j;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PersonContactsActivity extends XXTBaseActivity {

	/**
	 * Index labels that are handed to PersonContactAdapter together with the contacts.
	 */
	private String[] indexes = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "U", "V", "W", "X",
			"Y", "Z" };
	private List<Contact> listData = new ArrayList<Contact>();
	private ListView contactsListView;
	private PersonContactAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_contacts_activity);
		// Must run before the adapter is built, because getData replaces listData with a new list
		// and the adapter is given whatever list the field holds at construction.
		getData();
		TextView peTitle = (TextView) super.findViewById(R.id.personTitle);
		// The launching intent must carry extras, since getExtras() returns null without them; an
		// absent "index" key reads as 0 and selects the parent title.
		int tag = getIntent().getExtras().getInt("index");
		if (tag == 1) {
			peTitle.setText("老 师");
		} else {
			peTitle.setText("家 长");
		}
		adapter = new PersonContactAdapter(this, listData, indexes);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		contactsListView.setAdapter(adapter);
	}

	public void getData() {
		// A fresh list on each call, so calling getData again does not duplicate entries.
		listData = new ArrayList<Contact>();
		Contact n0 = new Contact();
		n0.name = "allen";
		n0.phoneNumber = "13800000001";
		n0.index = Pinyin4j.getHanyuPinyin(n0.name).charAt(0) + "";
		listData.add(n0);

		Contact n1 = new Contact();
		n1.name = "android";
		n1.phoneNumber = "13800000002";
		// Unlike the other entries, this index is upper-cased.
		n1.index = String.valueOf(Pinyin4j.getHanyuPinyin(n1.name).charAt(0))
				.toUpperCase();
		listData.add(n1);
		LogUtil.showLog("PersonContactsActivity", "n2.index" + n1.index);

		Contact n2 = new Contact();
		n2.name = "123";
		n2.phoneNumber = "13800000002";
		n2.index = String.valueOf(Pinyin4j.getHanyuPinyin(n2.name).charAt(0));
		listData.add(n2);
		LogUtil.showLog("PersonContactsActivity", "n2.index" + n2.index);

		Contact n3 = new Contact();
		n3.name = "王强";
		n3.phoneNumber = "021-00000000";
		n3.index = String.valueOf(Pinyin4j.getHanyuPinyin(n3.name).charAt(0));
		listData.add(n3);

		Contact n5 = new Contact();
		n5.name = "刘敏";
		n5.phoneNumber = "010-00000000";
		n5.index = String.valueOf(Pinyin4j.getHanyuPinyin(n5.name).charAt(0));
		listData.add(n5);

		Contact n16 = new Contact();
		n16.name = "bruth";
		n16.phoneNumber = "010-00000000";
		n16.index = String.valueOf(Pinyin4j.getHanyuPinyin(n16.name).charAt(0));
		listData.add(n16);

		Contact n6 = new Contact();
		n6.name = "陈文明";
		n6.phoneNumber = "010-00000000";
		n6.index = String.valueOf(Pinyin4j.getHanyuPinyin(n6.name).charAt(0));
		listData.add(n6);

		Contact n9 = new Contact();
		n9.name = "啊5667";
		n9.phoneNumber = "13800000001";
		n9.index = String.valueOf(Pinyin4j.getHanyuPinyin(n9.name).charAt(0));
		listData.add(n9);

		Contact n10 = new Contact();
		n10.name = "mary";
		n10.phoneNumber = "010-00000000";
		n10.index = String.valueOf(Pinyin4j.getHanyuPinyin(n10.name).charAt(0));
		listData.add(n10);

		Contact n11 = new Contact();
		n11.name = "w123";
		n11.phoneNumber = "010-00000000";
		n11.index = String.valueOf(Pinyin4j.getHanyuPinyin(n11.name).charAt(0));
		listData.add(n11);

		Contact n12 = new Contact();
		n12.name = "李勇";
		n12.phoneNumber = "010-00000000";
		n12.index = String.valueOf(Pinyin4j.getHanyuPinyin(n12.name).charAt(0));
		listData.add(n12);

		Contact n13 = new Contact();
		n13.name = "娜娜";
		n13.phoneNumber = "010-00000000";
		n13.index = String.valueOf(Pinyin4j.getHanyuPinyin(n13.name).charAt(0));
		listData.add(n13);

		Contact n14 = new Contact();
		n14.name = "筱筱";
		n14.phoneNumber = "010-00000000";
		n14.index = String.valueOf(Pinyin4j.getHanyuPinyin(n14.name).charAt(0));
		listData.add(n14);

		MyComparator mc = new MyComparator();
		// Collections.sort is stable, so contacts whose index strings are equal stay in the order
		// they were added above.
		Collections.sort(listData, mc);
	}

	/**
	 * Orders contacts by their index string alone; a contact with a null index makes compare throw
	 * NullPointerException.
	 */
	public class MyComparator implements Comparator<Contact> {
		@Override
		public int compare(Contact n1, Contact n2) {

			// Collapses String.compareTo to -1, 0 or 1 without changing its sign, so "B" against
			// "A" gives 1. The comparison is case-sensitive by UTF-16 code units, so an uppercase
			// index sorts before any lowercase one.
			return n1.index.compareTo(n2.index) > 0 ? 1 : n1.index
					.compareTo(n2.index) < 0 ? -1 : 0;
		}
	}
}
