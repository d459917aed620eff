/*
 * Lets the user pick one business from a server-supplied list and share it with a mobile number,
 * typed in or taken from the phone's contacts. onCreate builds the views, then requests the list;
 * onGetResult refills the shared list, stretches the ListView to fit every row and refreshes the
 * adapter. A row tap records one business id, and the share button checks that id and the number
 * before sending the share request. A reply whose state is 1 opens a dialog that either clears the
 * number for another share or closes the screen.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessShareListAdapter;
import cn.teltaren.xxt.bean.BusinessShareList;
import cn.teltaren.xxt.bean.BusinessShareListBean;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.TelEdittext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 把选中的业务分享给家长手机号
 */
public class BusinessShareActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack
		{

	/**
	 * Its height is set to the total height of all its rows by setListViewHeightBasedOnChildren,
	 * so it never scrolls on its own.
	 */
	private ListView businessShareGridview;// 存放所有业务的列表
	private TextView businessShareBtn;// 分享按钮
	private ImageView callContactBtn;

	private BusinessShareListAdapter mAdapter;
	TelEdittext telEdit;

	/**
	 * Holds a single id, and each row tap overwrites it. While it is empty the share button only
	 * shows a toast.
	 */
	private String businessIds = "";// 点击选择的业务id

	/**
	 * Request code for the contact picker. onActivityResult never compares it and checks only the
	 * result code.
	 */
	private int PICK_CONTACT = 1;
	String username;
	String usernumber;
	/**
	 * This one list instance is handed to the adapter and later refilled in place, so the adapter
	 * and onItemClick always index the same items.
	 */
	private List<BusinessShareListBean> list = new ArrayList<BusinessShareListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_share_activity);
		// initView must run first, because the result of the request started by initDate writes
		// into mAdapter and businessShareGridview.
		initView();
		initDate();
	}

	private void initView() {
		telEdit = (TelEdittext) findViewById(R.id.business_share_edit);
		businessShareGridview = (ListView) findViewById(R.id.business_share_gridview);
		businessShareBtn = (TextView) findViewById(R.id.business_share_btn);
		
		callContactBtn = (ImageView) findViewById(R.id.business_share_callcontact_btn);
		callContactBtn.setOnClickListener(this);
		telEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				int number = arg0.length();
				selectionStart = telEdit.getSelectionStart();
				selectionEnd = telEdit.getSelectionEnd();
			}

		});

		businessShareBtn.setOnClickListener(this);
		businessShareGridview.setOnItemClickListener(this);
		// The adapter gets the same list object that onGetResult later clears and refills.
		mAdapter = new BusinessShareListAdapter(this, list);
		businessShareGridview.setAdapter(mAdapter);
	}

	private void initDate() {
		getParentBusinessList();// 拉取数据
	}

	private void getParentBusinessList() {
		// The activity is passed both as the context and as the callback, so the reply arrives in
		// onGetResult.
		LoginRequestApi.getInstance().getParentBusinessList(this, this);
	}

	private void shareParentBusiness(String mobile, String ids) {
		// The ids come before the mobile number in this call, the reverse of this method's own
		// parameter order.
		LoginRequestApi.getInstance().shareParentBusinessList(this, this, ids, mobile);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.getItem(position);

		mAdapter.changeState(position);
		// The id is read from list at the tapped position and replaces any earlier choice, so only
		// the most recently tapped business gets shared.
		businessIds =  list.get(position).getBusinessId();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.business_share_btn) {
			// Ignores taps that come within one second of the last accepted one. For example, with
			// lastClick at 5000 ms, a tap at 5600 gives 600, which is not over 1000, so nothing
			// happens. lastClick starts at 0, so the first tap always passes.
			if ((System.currentTimeMillis() - lastClick) > 1000) {
				lastClick = System.currentTimeMillis();
				// Trims the ends and removes every inner space, so "123 4567 " becomes "1234567"
				// before the emptiness check.
				String mobile = telEdit.getText().toString().trim().replaceAll(" ", "");
				if (!mobile.equals("") && mobile != null) {
					if (!businessIds.equals("") && businessIds != null) {
						shareParentBusiness(mobile, businessIds);
					} else {
						ToastUtil.showToast(getApplicationContext(), "请选择你要分享的业务！");
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "请填写你要分享给家长的手机号码！");
				}
			} 
		} else if (view.getId() == R.id.business_share_callcontact_btn) {
			// 调用手机通信录
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back through onActivityResult.
			startActivityForResult(intent, PICK_CONTACT);
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the phone field unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			ContentResolver reContentResolverol = getContentResolver();
			// The picked contact URI gives a single contact row. Its display name and _id are read
			// from the first row.
			Cursor contactData = managedQuery(uri, null, null, null, null);
			contactData.moveToFirst();
			username = contactData.getString(contactData.getColumnIndex("display_name"));
			String contactId = contactData.getString(contactData.getColumnIndex("_id"));
			// Looks up every phone row whose CONTACT_ID equals the picked contact's _id.
			Cursor phoneCursor = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			// When a contact has several numbers, the last one read wins. When it has none,
			// usernumber keeps whatever an earlier pick left in it.
			while (phoneCursor.moveToNext()) {
				usernumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
			}
			telEdit.setText(usernumber);
			}
	}

	/**
	 * Time of the last share tap that got past the one-second check.
	 */
	private long lastClick;

	@Override
	public void onGetResult(String requestCode, String errorCode, JSONObject response ,int errType) {
		
		// When errType is non-zero, nothing is parsed and only the dialog is closed. Both paths
		// end in closeDialog.
		if (errType == 0) {
			try {
				// getInt throws if "cmd" is missing. The catch below swallows the exception, and
				// finally still closes the dialog.
				switch (response.getInt("cmd")) {
					case 100021:
						BusinessShareList bussShareList = (BusinessShareList) JsonUtil.parseObject(response.toString(),
																									BusinessShareList.class);
						if (bussShareList != null) {
							
							if (bussShareList.getItems() != null) {
								ArrayList<BusinessShareListBean> itemsTemp = bussShareList.getItems();

								// Bad entries are gathered first and removed after the loop,
								// because removing inside a for-each over the same list would
								// throw ConcurrentModificationException.
								ArrayList<BusinessShareListBean> removeItem = new ArrayList<BusinessShareListBean>(); 
								
								// 去掉名称或id为空的业务
								for(BusinessShareListBean bean : itemsTemp){
									
									if(bean.getBusinessName() == null || bean.getBusinessId() == null || bean.getBusinessName().equals("") || bean.getBusinessId().equals("")){
										removeItem.add(bean);
									}
								}
								
								itemsTemp.removeAll(removeItem);
								
								// The list is cleared and refilled rather than replaced, so the
								// adapter's reference to it stays valid.
								list.clear();
								list.addAll(itemsTemp);
								
								mAdapter.setList(list);
								// Resizes the ListView to the new row count before the adapter
								// redraws.
								BusinessShareActivity.setListViewHeightBasedOnChildren(businessShareGridview);
								mAdapter.notifyDataSetChanged();
							}
						}

					break;
					case 100022:
						
						// A state other than 1 shows nothing. A missing state shows the server's
						// msg, or a generic failure toast when msg is also absent.
						if (!response.isNull("state")) {
							int state = response.getInt("state");
							
							if(state == 1) {
								showShareSuccessDialog();
							}
						} else {
							if (!response.isNull("msg")) {
								ToastUtil.showToast(getApplicationContext(), response.getString("msg"));
							} else {
								ToastUtil.showToast(getApplicationContext(), "分享失败！");
							}
						}
					break;
					// Any other cmd value shows the share-failure toast.
					default:
						ToastUtil.showToast(getApplicationContext(), "分享失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDialog();
			}
		} else{
			closeDialog();
		}
		
	}

	private void showShareSuccessDialog() {
		// show() is called first so that the dialog window exists before its content is replaced
		// with the custom layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		final TextView exitContent = (TextView) window.findViewById(R.id.public_exit_content);
		final TextView exitCancel = (TextView) window.findViewById(R.id.public_exit_cancle);
		final TextView exitSubmit = (TextView) window.findViewById(R.id.public_exit_submit);
		exitContent.setText("分享成功！");
		exitCancel.setText("继续分享");
		exitSubmit.setText("回到首页");
		// Lets long text scroll inside the content view.
		exitContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 继续分享：关闭对话框并清空输入
		exitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
				// Only the number is cleared. businessIds and the adapter's row state stay as they
				// were, so the same business can be shared again with just a new number.
				cleanInput();
			}
		});
		exitSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	final void cleanInput(){
		telEdit.setText("");
	}

	/**
	 * Sums the measured height of every row plus the dividers between them. For example, 3 rows of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The cast throws if the ListView holds any other adapter type.
		BusinessShareListAdapter listAdapter = (BusinessShareListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing a null convertView makes the adapter build a fresh row for each measurement.
			// measure(0, 0) asks for an unspecified size, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
		params.height = totalHeight + totalDividersHeight;
		listView.setLayoutParams(params);
	}
}
