/*
 * Covers the settings screens: changing the password with the old one or with an SMS code, picture
 * quality kept in SharedPreferences, the signature sent with 10007, the settings tab and parent
 * info, and a teacher answering a parent's data check through 100030 and 100031. Each test sets
 * its role with LoggedInUser, and the @After logs out. fill types the three password fields,
 * presses submit and idles the main looper, so a toast from local checks is already present when
 * it returns.
 */
package cn.teltaren.xxt.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.setting.detail.AssistantFunctionActivity;
import cn.teltaren.xxt.ui.setting.pwd.AlterPwdActivity;
import cn.teltaren.xxt.ui.setting.pwd.GetVerificationCodeActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置：修改密码、图片质量、个性签名、个人资料、资料验证（老师审核家长的申请）。 */
@RunWith(RobolectricTestRunner.class)
public class FoundSettingsJobTest {

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	private static void fill(Activity a, String oldPwd, String newPwd, String again) {
		((EditText) a.findViewById(R.id.setting_account_change_password_old)).setText(oldPwd);
		((EditText) a.findViewById(R.id.setting_account_change_password_new)).setText(newPwd);
		((EditText) a.findViewById(R.id.setting_account_change_password_new_re)).setText(again);
		a.findViewById(R.id.setting_change_password_submit).performClick();
		// Idling runs posted work so that validation toasts can be asserted right after fill;
		// callers still wait separately for the platform's answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedPasswordIsSentEncodedAndLeadsToLoginAgain() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10004", "{\"state\":1,\"cmd\":10004,\"msg\":\"密码修改成功\"}")) {
			SettingAccountChangePasswordActivity a = Robolectric.buildActivity(SettingAccountChangePasswordActivity.class).setup().get();
			// The old password has spaces around it, yet the expected oldPassword is the encoding
			// of the trimmed text, so the spaces are removed before encoding.
			fill(a, " abc12345 ", "xyz98765", "xyz98765");
			Intent[] login = new Intent[1];
			LocalPlatform.waitFor(() -> (login[0] = shadowOf(a).getNextStartedActivity()) != null);

			// Both passwords must go out encoded with CustomDES3Util.encode; the test runs the
			// same encoder on the plain text to get the expected values.
			assertEquals(CustomDES3Util.encode("abc12345"), platform.sent("10004").json().getString("oldPassword"));
			assertEquals(CustomDES3Util.encode("xyz98765"), platform.sent("10004").json().getString("newPassword"));
			assertEquals(1, platform.sent("10004").json().getInt("type"));
			assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
			// After a change the login screen is opened with fromType 2, and the old screen
			// finishes.
			assertEquals(2, login[0].getIntExtra("fromType", 0));
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
	}

	/** A password that breaks a rule is not sent; one the platform refuses keeps the user on the screen. */
	@Test
	public void refusedPasswordsStayOnTheScreen() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10004", "{\"state\":2,\"cmd\":10004,\"msg\":\"原密码错误\"}")) {
			SettingAccountChangePasswordActivity a = Robolectric.buildActivity(SettingAccountChangePasswordActivity.class).setup().get();
			// Each of the next three fills breaks one rule: six characters is too short, the
			// repeat differs, and the new password equals the old one.
			fill(a, "abc12345", "xyz987", "xyz987");
			assertEquals("请输入大于8位的密码", ShadowToast.getTextOfLatestToast());
			fill(a, "abc12345", "xyz98765", "xyz98766");
			assertEquals("两次输入的新密码不一致，请检查", ShadowToast.getTextOfLatestToast());
			fill(a, "abc12345", "abc12345", "abc12345");
			assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
			// None of those three attempts may reach the platform.
			assertNull(platform.sent("10004"));

			// Valid input that the platform refuses with state 2 shows its msg, and the screen
			// stays open.
			fill(a, "abc12399", "xyz98765", "xyz98765");
			LocalPlatform.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.isFinishing());
		}
	}

	/** Password by SMS code: a code the platform does not send, or a new password it refuses, is not shown as done. */
	@Test
	public void refusedCodeOrPasswordIsNotShownAsDone() throws Exception {
		LoggedInUser.parent();
		// Both commands answer state 0, one for the code request and one for the new password.
		try (LocalPlatform platform = new LocalPlatform()
				.reply("10002", "{\"state\":0,\"cmd\":10002,\"msg\":\"该号码未开通业务\"}")
				.reply("10004", "{\"state\":0,\"cmd\":10004,\"msg\":\"验证码错误\"}")) {
			GetVerificationCodeActivity code = Robolectric.buildActivity(GetVerificationCodeActivity.class).setup().get();
			((EditText) code.findViewById(R.id.et_tel)).setText("13800000002");
			code.findViewById(R.id.next_btn).performClick();
			// After the refused code request the screen finishes, shows the platform's msg and
			// starts no next step.
			LocalPlatform.waitFor(code::isFinishing);
			assertEquals("该号码未开通业务", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(code).getNextStartedActivity());

			// AlterPwdActivity is opened directly with the number, as if a code had arrived.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterPwdActivity.class).putExtra("telNo", "13800000002");
			AlterPwdActivity alter = Robolectric.buildActivity(AlterPwdActivity.class, intent).setup().get();
			((EditText) alter.findViewById(R.id.et_code)).setText("5566");
			((EditText) alter.findViewById(R.id.et_pwd)).setText("xyz98765");
			((EditText) alter.findViewById(R.id.et_repeat_pwd)).setText("xyz98765");
			alter.findViewById(R.id.btn_qd).performClick();
			// The typed code is still sent as authCode; the refusal text is what the user sees.
			LocalPlatform.waitFor(alter::isFinishing);
			assertEquals("5566", platform.sent("10004").json().getString("authCode"));
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pictureQualityChoiceIsStoredAndShownAgain() throws Exception {
		LoggedInUser.parent();
		AssistantFunctionActivity assistant = Robolectric.buildActivity(AssistantFunctionActivity.class).setup().get();
		// The picture row in assistant functions opens the quality screen.
		assistant.findViewById(R.id.ll_pic).performClick();
		Intent open = shadowOf(assistant).getNextStartedActivity();
		assertEquals(SettingPictureQualityActivity.class.getName(), open.getComponent().getClassName());

		SettingPictureQualityActivity quality = Robolectric.buildActivity(SettingPictureQualityActivity.class, open).setup().get();
		// Choosing HD upload stores uploadmode 2 and downloadmode 1; the default of 0 in getInt
		// means a missing key would fail both checks.
		quality.findViewById(R.id.upload_hd_layout).performClick();
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("picquatity.xml", Activity.MODE_PRIVATE);
		assertEquals(2, stored.getInt("uploadmode", 0));
		assertEquals(1, stored.getInt("downloadmode", 0));

		// A second instance from the same intent must read the stored values back: the arrow on HD
		// upload and the arrow on normal download.
		SettingPictureQualityActivity again = Robolectric.buildActivity(SettingPictureQualityActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.upload_hd_arrow).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.upload_normal_arrow).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.download_normal_arrow).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.download_hd_arrow).getVisibility());
	}

	@Test
	public void signatureIsSentAndTheScreenCloses() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10007", "{\"state\":1,\"cmd\":10007,\"msg\":\"ok\"}")) {
			SettingReportSignActivity a = Robolectric.buildActivity(SettingReportSignActivity.class).setup().get();
			((EditText) a.findViewById(R.id.editContent)).setText("好好学习，天天向上");
			a.findViewById(R.id.tv_report).performClick();
			// Sending closes the screen; the request carries the text exactly as typed, and a
			// fixed success toast is shown.
			LocalPlatform.waitFor(a::isFinishing);

			assertEquals("好好学习，天天向上", platform.sent("10007").json().getString("signature"));
			assertEquals("发表个性签名成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void settingsTabShowsTheUserAndOpensParentInfo() throws Exception {
		LoggedInUser.parent();
		// The header shows the username of the role set by LoggedInUser.parent().
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("李家长", ((TextView) settings.findViewById(R.id.sitting_username)).getText().toString());
		settings.findViewById(R.id.ll_person_info).performClick();
		Intent info = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingParentInfoActivity.class.getName(), info.getComponent().getClassName());
		// Parent info must stay open after setup.
		assertFalse(Robolectric.buildActivity(SettingParentInfoActivity.class, info).setup().get().isFinishing());
	}

	@Test
	public void teacherAgreesToAParentsApplicationAndTheListReloads() throws Exception {
		LoggedInUser.teacher();
		// 100030 lists one application, id 77, and 100031 accepts any answer.
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100030", "{\"state\":1,\"cmd\":100030,\"items\":[{\"id\":77,\"userName\":\"李明\",\"oldUserName\":\"李鸣\","
						+ "\"className\":\"一年级1班\",\"oldClassName\":\"一年级2班\",\"dt\":\"1431400000000\"}]}")
				.reply("100031", "{\"state\":1,\"cmd\":100031,\"msg\":\"ok\"}")) {
			ActivityVerificationData list = Robolectric.buildActivity(ActivityVerificationData.class).setup().get();
			// The adapter field is set only once the list has loaded, so the click below waits for
			// it.
			LocalPlatform.waitFor(() -> list.adapter != null);
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
			// The position is offset by the header count so that the click lands on the first data
			// row.
			rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the application's row
			// The details screen is started for a result, which is how the list learns to reload.
			Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
			assertEquals(ActivityVerificationDataDetails.class.getName(), detail.getComponent().getClassName());

			ActivityVerificationDataDetails details = Robolectric.buildActivity(ActivityVerificationDataDetails.class, detail).setup().get();
			assertEquals("一年级1班", ((TextView) details.findViewById(R.id.tv_tip2)).getText().toString());
			assertEquals("李明", ((TextView) details.findViewById(R.id.tv_tip6)).getText().toString());
			details.findViewById(R.id.btn_ok).performClick();
			LocalPlatform.waitFor(details::isFinishing);
			// Agreeing sends agree 1 with the application's id as checkId, then ends with
			// RESULT_OK.
			assertEquals(1, platform.sent("100031").json().getInt("agree"));
			assertEquals(77, platform.sent("100031").json().getLong("checkId"));
			assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

			// 100030 is set to an empty list before the result is delivered, so the reload after
			// RESULT_OK finds no items and shows the no-data view.
			platform.reply("100030", "{\"state\":1,\"cmd\":100030,\"items\":[]}");
			shadowOf(list).receiveResult(detail, Activity.RESULT_OK, shadowOf(details).getResultIntent());
			View empty = list.findViewById(R.id.ll_no_data);
			LocalPlatform.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		}
	}
}
