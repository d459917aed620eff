/*
 * Routes the current user either straight into the class committee group chat or to a screen
 * offering to create that group. isCommittee runs from onCreate and branches on the role's user
 * type and committee flag. Members are forwarded to CommunicationActivity with a ContactsGroups
 * built from the role. For type 1 non-members, the setting button sends openParentCommittee, and a
 * successful 100154 reply in onGetResult stores the new group's jid and id on the role and opens
 * SettingListActivity.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

	/**
	 * Set to this in onCreate before isCommittee runs, and used as the Intent context here and in
	 * onGetResult.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		isCommittee();
	}

	/**
	 * Picks one of three outcomes: forward to the chat and finish, show the create screen, or just
	 * finish.
	 */
	private void isCommittee() {
		role = BaseApplication.getRole();
		int userType = role.getUserType(); // 角色类型
		// Only an exact value of 1 counts as a member; for example, 2 or -1 both become 0.
		int isCommitteeMember = role.getIsCommittee() == 1 ? 1 : 0;
		switch (userType) {
			case 1: {
				if (isCommitteeMember != 0) {
					ContactsGroups mContactGroups = new ContactsGroups();
					mContactGroups.setId(String.valueOf(role.getCommitteeId()));
					mContactGroups.setClassId(role.getCommitteeId());
					// Type 24 is used in both member branches.
					mContactGroups.setType(24);
					mContactGroups.setName(role.getClassName() + "家委群");
					mContactGroups.setJid(role.getCommitteeJid());
					Intent mIntent = new Intent(mContext,CommunicationActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("groups", mContactGroups);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					// Finishing removes this routing screen, so leaving the chat does not come
					// back to it.
					finish();
				} else {
					// requestWindowFeature has to come before setContentView, which is why the
					// title is removed here and not in onCreate.
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					setContentView(R.layout.activity_enter);
					TextView title = (TextView) findViewById(R.id.tvTitle);
					Button btnSetting = (Button) findViewById(R.id.btnSetting);
					btnSetting.setOnClickListener(this);
					TextView back = (TextView) findViewById(R.id.tvBack);
					back.setOnClickListener(this);
					title.setText(role.getClassName() + "家委群");
				}
				break;
			}
			case 2:
			case 3: {
				if (isCommitteeMember != 0) {
					ContactsGroups mContactGroups = new ContactsGroups();
					mContactGroups.setId(String.valueOf(role.getCommitteeId()));
					mContactGroups.setClassId(role.getCommitteeId());
					mContactGroups.setType(24);
					mContactGroups.setName(role.getClassName() + "家委群");
					mContactGroups.setJid(role.getCommitteeJid());
					Intent mIntent = new Intent(mContext,CommunicationActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("groups", mContactGroups);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					finish();
				} else {
					// Types 2 and 3 that are not members get no screen and close at once.
					finish();
				}
				break;
			}
			// Any other user type sets no content view and leaves the activity open.
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSetting) {
			showDialog("正在处理数据。。。");
			// Uses the role's class id, while the forward branches use its committee id; the reply
			// comes back to onGetResult because this is passed as the callback.
			ParentCommiteeGroupRequestApi.getInstance().openParentCommittee(
					this, role.getClassId(), this);
		} else if (id == R.id.tvBack) {
			finish();
		}
	}

	@Override
	public void onGetResult(String request, String apiCode, JSONObject json,
			int state) {
		// Any other code or a non-zero state only closes the loading dialog.
		if (state == 0 && "100154".equals(apiCode)) {
			Intent mIntent = new Intent(mContext, SettingListActivity.class);
			mIntent.putExtra("from", 0);
			try {
				// Both the application-wide role and the role field are updated. If a key is
				// missing, the remaining setters are skipped, but the settings screen still opens.
				BaseApplication.getRole().setCommitteeJid(json.getString("jid"));
				BaseApplication.getRole().setCommitteeId(json.getInt("id"));
				BaseApplication.getRole().setIsCommittee(1);
				role.setCommitteeJid(json.getString("jid"));
				role.setCommitteeId(json.getInt("id"));
				role.setIsCommittee(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(mIntent);
			ToastUtil.showToast(mContext, "创建成功");
			finish();
		}
		// Runs for every reply, closing the dialog opened in onClick.
		closeDialog();
	}
}
