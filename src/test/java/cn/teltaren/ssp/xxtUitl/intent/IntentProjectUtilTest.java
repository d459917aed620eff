/*
 * Starts every public constant of IntentStaticString as an action through IntentProjectUtil and
 * asks the package manager which activity the recorded intent reaches. Each name must reach
 * exactly one activity unless it is listed in NO_SCREEN, in which case it must reach none. The
 * same name with only the default category and the app package, and no prefix, must land on the
 * same activity. Two spot checks follow: the exact prefixed form of one action, and the series
 * starter that carries extras.
 */
package cn.teltaren.ssp.xxtUitl.intent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentProjectUtilTest {

	/** 清单里没有对应界面的动作 */
	private static final List<String> NO_SCREEN = Arrays.asList(("AttentionColumnDetailActivity AttentionMainActivity CentsBindActivity CentsMainActivity "
			+ "ConfirmCTDCallActivity EnterPasswordActivity GDAlbumCommentActivity "
			+ "GDAlbumDetailsActivity GDCTDActivity GDCentsMemberActivity "
			+ "GDParentAttendanceDetailActivity GDTeacherAttendanceActivity "
			+ "GdCtdPhoneActivity JXAttendancePremissionActivity JXJXParentAttendanceActivity "
			+ "JXScheduleDetailActivity JXTeacherAttendanceActivity MakeCallPhoneNumberActivity "
			+ "MessageCreateChatRoomActivity MyArticleCommentActivity MyCommentActivity "
			+ "ParentAttendanceDetailActivity PicturePreviewPagerActivity QTAttendanceActivity QTCallPhoneActivity "
			+ "ScoreListActivity SendNoticePublishFragment ShareDocPreviewActivity ShareDocumentListActivity "
			+ "StudentAttendanceRecordActivity StudentNoticeCommentActivity TeacherAttendanceActivity "
			+ "TeacherSchoolNoticeActivity ZJMTeacherAttendanceActivity ZJParentAttendanceDetailActivity").split(" "));

	@Test
	public void everyActionStartsItsScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageManager pm = activity.getPackageManager();
		for (Field f : IntentStaticString.class.getFields()) {
			// The fields are static, so get(null) works; every public field is cast to String, so
			// a non-String public constant would fail the test with a ClassCastException.
			String name = (String) f.get(null);
			IntentProjectUtil.startActivityByActionName(activity, name);
			// getNextStartedActivity removes the recorded intent, so each pass of the loop reads
			// only the intent its own call just started.
			List<ResolveInfo> found = pm.queryIntentActivities(shadowOf(activity).getNextStartedActivity(), 0);
			// 服务里的通知按不加前缀的动作名打开界面
			List<ResolveInfo> bare = pm.queryIntentActivities(new Intent(name)
					.addCategory(Intent.CATEGORY_DEFAULT).setPackage(activity.getPackageName()), 0);
			if (NO_SCREEN.contains(name)) {
				assertTrue(name, found.isEmpty());
				continue;
			}
			assertEquals(name, 1, found.size());
			// bare.get(0) is reached only for names that have a screen; if the unprefixed name
			// resolves to nothing, the IndexOutOfBoundsException fails the test for that name.
			assertEquals(name, found.get(0).activityInfo.name, bare.get(0).activityInfo.name);
		}
		// Pins the exact prefixed action that the per-name resolution above depends on, compared
		// through toString().
		assertEquals("sdLoginActivity", IntentProjectUtil.getActionName(activity, IntentStaticString.LoginActivityStr).toString());
		// Arguments after the action are read as key/value pairs, so "bean" becomes an extra
		// holding "1".
		IntentProjectUtil.startActivityByActionNameSeries(activity, IntentStaticString.HomeWorkDetailsActivityStr, "bean", "1");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.teltaren.xxt.ui.homework.details.HomeworkDetailActivity",
				pm.resolveActivity(started, 0).activityInfo.name);
		// The value comes back through getSerializableExtra, which shows the series starter stores
		// it as a Serializable String.
		assertEquals("1", started.getSerializableExtra("bean"));
	}
}
