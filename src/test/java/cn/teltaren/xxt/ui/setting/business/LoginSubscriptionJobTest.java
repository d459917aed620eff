/*
 * Follows service ordering for a parent role: the services of an app from 10090, opening one
 * through OpenBusinessJXActivity with an SMS code from 10002 and the order sent as 100012, and
 * renewing an expired online service through SelectPaymentActivity and OnlinePaymentActivity to a
 * pay page from 100921. A last path lists a family's opened services from 10086. The @Before sets
 * a level 1 parent on BaseApplication; one test replaces it with a level 3 role and sets up no
 * 10002 reply. Each screen is built from the intent the one before it started, so extras pass
 * along as they would in the app.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.OrderCommodityList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessJXActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 开通服务与支付：家长从应用详情的“订购”进入服务列表，对未开通的服务点“开通”，取短信验证码后提交开通（话费支付），
 * 计费方答复未支付时提示其说明并留在开通页；已过期的在线支付服务点“立即续费”，选在线支付、定期数下单后进入支付页，
 * 支付页不回调应用的支付结果（未支付）时，返回只关闭支付页。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSubscriptionJobTest {

	/** A registered parent whose services are not opened yet (level 1), as the role picker sets it. */
	@Before
	public void parentLoggedIn() {
		// This role's userId 205, phone, stuName and classId 5501 come back in requests as
		// familyId, phone or msisdn, student and classId.
		BaseApplication.setRole(JsonUtil.parseObject("{\"userId\":205,\"userType\":2,\"level\":1,\"username\":\"李家长\","
				+ "\"phone\":\"13800000005\",\"account\":\"13800000005\",\"stuName\":\"李明\",\"classId\":5501,"
				+ "\"className\":\"三年级二班\",\"schoolName\":\"济南市实验小学\",\"areaAbb\":\"sd\",\"isDefault\":1}", Role.class));
	}

	@Test
	public void openingAServiceReachesThePhoneBillOrderAndShowsTheUnpaidAnswer() throws Exception {
		String unpaid = "订购未成功：话费支付未完成";
		try (LocalPlatform p = new LocalPlatform()
				.reply("10090", "{\"state\":1,\"items\":[{\"name\":\"亲子短信\",\"price\":5,\"businessCode\":\"120001\",\"status\":0,"
						+ "\"belongTo\":\"0\",\"desc\":\"每日学校通知\",\"isPackage\":0,\"icon\":\"\",\"payType\":0}]}")
				.reply("10002", "{\"state\":1,\"msg\":\"验证码已发送\"}")
				.reply("100012", "{\"state\":0,\"msg\":\"" + unpaid + "\"}")) {
			// GuangdongFoundDetailActivity's "order" button, sd build
			Intent order = new Intent(RuntimeEnvironment.getApplication(), BusinessExpandListActivity.class)
					.putExtra("appId", "2015").putExtra("isApp", true);
			// The appId "2015" must go out as "id" in 10090.
			BusinessExpandListActivity list = Robolectric.buildActivity(BusinessExpandListActivity.class, order).setup().get();
			// The heading counts the services not yet opened; the one item with status 0 gives a
			// count of 1.
			LocalPlatform.waitFor(() -> "可开通服务(1)".equals(((TextView) list.findViewById(R.id.tv_wkt)).getText().toString()));
			assertEquals("2015", p.sent("10090").json().get("id"));

			ExpandableListView notOpened = list.findViewById(R.id.lv_wkt);
			// The row is clicked only once the expandable list holds exactly one child.
			LocalPlatform.waitFor(() -> notOpened.getChildCount() == 1);
			notOpened.getChildAt(0).findViewById(R.id.but_open).performClick();
			Intent opened = shadowOf(list).getNextStartedActivity();
			assertEquals(OpenBusinessJXActivity.class.getName(), opened.getComponent().getClassName());

			OpenBusinessJXActivity open = Robolectric.buildActivity(OpenBusinessJXActivity.class, opened).setup().get();
			assertEquals("13800000005", ((EditText) open.findViewById(R.id.open_business_jx_phone_edittext)).getText().toString());
			open.findViewById(R.id.open_business_jx_code_btn).performClick();
			LocalPlatform.waitFor(() -> !open.findViewById(R.id.open_business_jx_code_btn).isEnabled());
			// The code request is sent with type 2.
			assertEquals(2, p.sent("10002").json().get("type"));

			((EditText) open.findViewById(R.id.open_business_jx_verifiction_code)).setText("2468");
			open.findViewById(R.id.open_business_jx_submit).performClick();
			LocalPlatform.waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));

			// The order must carry the item's businessCode, this role's phone, student and classId
			// (sent as the string "5501"), and the typed code.
			JSONObject request = p.sent("100012").json();
			assertEquals("120001", request.get("businessCode"));
			assertEquals("13800000005", request.get("phone"));
			assertEquals("李明", request.get("student"));
			assertEquals("5501", request.get("classId"));
			assertEquals("2468", request.get("authCode"));
			// With state 0 the user stays on the open screen, shown the platform's msg.
			assertFalse(open.isFinishing());
			assertNull(shadowOf(open).getNextStartedActivity());
		}
	}

	@Test
	public void renewingOnlineOrdersThePeriodAndLeavesAnUnpaidPageToItsCaller() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			// The pay page URL is built on URLHelper.ROOT_URL and is the exact URL the browser
			// must load.
			String payPage = URLHelper.ROOT_URL + "/pay/ORD-1";
			// The reply's dt is now and expiredDate is 2 × 24 × 3600 × 1000 = 172,800,000 ms
			// earlier, so the service has been expired for two days; the L suffix makes the
			// product a long.
			long now = 1431400000000L, twoDaysAgo = now - 2 * 24 * 3600 * 1000L;
			p.reply("10086", "{\"state\":1,\"dt\":" + now + ",\"items\":[{\"name\":\"成长记录\",\"price\":1000,\"businessCode\":\"GZ01\","
					+ "\"status\":1,\"desc\":\"孩子成长档案\",\"payType\":1,\"expiredDate\":" + twoDaysAgo + "}]}");
			p.reply("100921", "{\"cmd\":\"100921\",\"state\":1,\"url\":\"" + payPage + "\"}");
			BusinessExpandListActivityGz services = Robolectric.buildActivity(BusinessExpandListActivityGz.class).setup().get();
			// Child 1 of the pager is the list of opened services.
			ListView opened = (ListView) ((ViewPager) services.findViewById(R.id.business_list_panel)).getChildAt(1);
			LocalPlatform.waitFor(() -> opened.getAdapter() != null && opened.getAdapter().getCount() == 1);
			// the pager has no height here, so the list lays out no rows: take the row its adapter draws
			Button renew = opened.getAdapter().getView(0, null, opened).findViewById(R.id.but_state);
			// An expired online service shows the renew button.
			assertEquals("立即续费", renew.getText().toString());
			renew.performClick();
			Intent select = shadowOf(services).getNextStartedActivity();
			assertEquals(SelectPaymentActivity.class.getName(), select.getComponent().getClassName());

			SelectPaymentActivity choose = Robolectric.buildActivity(SelectPaymentActivity.class, select).setup().get();
			choose.findViewById(R.id.payment_online).performClick();
			Intent online = shadowOf(choose).getNextStartedActivity();
			assertEquals(OnlinePaymentActivity.class.getName(), online.getComponent().getClassName());

			OnlinePaymentActivity pay = Robolectric.buildActivity(OnlinePaymentActivity.class, online).setup().get();
			pay.findViewById(R.id.business_increase).performClick();
			// One press on increase raises the period count to 2, shown as ￥20.
			assertEquals("￥20", ((TextView) pay.findViewById(R.id.business_amount)).getText().toString());
			pay.findViewById(R.id.btn_submit).performClick();
			Intent[] browser = new Intent[1];
			LocalPlatform.waitFor(() -> (browser[0] = shadowOf(pay).getNextStartedActivity()) != null);

			JSONObject request = p.sent("100921").json();
			// The order sends userId 205 as familyId and the role's phone as msisdn.
			assertEquals(205, request.get("familyId"));
			assertEquals("13800000005", request.get("msisdn"));
			List<OrderCommodityList> goods = JsonUtil.parseObjectList(request.getJSONArray("orderCommodityList").toString(), OrderCommodityList.class);
			assertEquals("GZ01", goods.get(0).getCommodityID());
			// The order holds the service's code with a count of 2, the periods picked on the pay
			// screen.
			assertEquals(2, goods.get(0).getCommodityNum());
			assertEquals(OnlinePaymentBrowserActivity.class.getName(), browser[0].getComponent().getClassName());
			assertEquals(payPage, browser[0].getStringExtra("url"));

			// the payment page never hands over to the app's pay callback: back only closes it
			OnlinePaymentBrowserActivity page = Robolectric.buildActivity(OnlinePaymentBrowserActivity.class, browser[0]).setup().get();
			// The browser screen loads the pay page URL from the 100921 reply.
			assertEquals(payPage, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			page.findViewById(R.id.btn_back).performClick();
			assertTrue(page.isFinishing());
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void aFamilysOpenedServicesAreListedAndOpenTheirDetails() throws Exception {
		// One item has status 1 and one status 0; only the first may appear under opened services.
		try (LocalPlatform p = new LocalPlatform().reply("10086", "{\"state\":1,\"items\":["
				+ "{\"name\":\"亲子短信\",\"price\":5,\"businessCode\":\"120001\",\"status\":1,\"belongTo\":\"0\",\"usedMonth\":\"3\","
				+ "\"openedDate\":\"1431400000000\"},{\"name\":\"成长记录\",\"price\":10,\"businessCode\":\"120002\",\"status\":0,"
				+ "\"belongTo\":\"0\",\"isPackage\":0}]}")) {
			// a family's row, as BusinessStudentAdapter gives it to the list's twin BusinessExpandListActivity
			Intent family = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("familyId", 42)
					.putExtra("family", JsonUtil.parseObject("{\"userName\":\"李小明\",\"phone\":\"13800000002\",\"userId\":42}", BusinessAllStudent.class));
			// The family's extras open the list, which must send exactly one 10086 request.
			BusinessListActivity list = Robolectric.buildActivity(BusinessListActivity.class, family).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10086").size() == 1 && p.settled());
			assertEquals("已开通服务(1)", ((TextView) list.findViewById(R.id.tv_ykt)).getText().toString());
			ListView opened = list.findViewById(R.id.lv_ykt);
			assertEquals(1, opened.getAdapter().getCount());
			assertEquals("亲子短信", ((TextView) opened.getAdapter().getView(0, null, opened).findViewById(R.id.tv_app_name)).getText().toString());

			// Clicking the opened service leads to its details, where usedMonth "3" is shown as
			// months used.
			opened.performItemClick(null, 0, 0);
			BusinessOpenActivity details = Robolectric.buildActivity(BusinessOpenActivity.class, shadowOf(list).getNextStartedActivity())
					.setup().get();
			assertEquals("已使用:3个月", ((TextView) details.findViewById(R.id.business_details_use_time)).getText().toString());
		}
	}

	@Test
	public void aLevelThreeParentOpensAServiceWithoutACode() throws Exception {
		// A level 3 parent replaces the role set in @Before, with its own phone and student.
		BaseApplication.setRole(JsonUtil.parseObject("{\"userId\":206,\"userType\":2,\"level\":3,\"username\":\"王家长\","
				+ "\"phone\":\"13800000006\",\"account\":\"13800000006\",\"stuName\":\"王芳\",\"classId\":5501,"
				+ "\"className\":\"三年级二班\",\"schoolName\":\"济南市实验小学\",\"areaAbb\":\"sd\",\"isDefault\":1}", Role.class));
		String unpaid = "订购未成功：话费支付未完成";
		try (LocalPlatform p = new LocalPlatform()
				.reply("10090", "{\"state\":1,\"items\":[{\"name\":\"亲子短信\",\"price\":5,\"businessCode\":\"120001\",\"status\":0,"
						+ "\"belongTo\":\"0\",\"desc\":\"每日学校通知\",\"isPackage\":0,\"icon\":\"\",\"payType\":0}]}")
				.reply("100012", "{\"state\":0,\"msg\":\"" + unpaid + "\"}")) {
			Intent order = new Intent(RuntimeEnvironment.getApplication(), BusinessExpandListActivity.class)
					.putExtra("appId", "2015").putExtra("isApp", true);
			BusinessExpandListActivity list = Robolectric.buildActivity(BusinessExpandListActivity.class, order).setup().get();
			ExpandableListView notOpened = list.findViewById(R.id.lv_wkt);
			LocalPlatform.waitFor(() -> notOpened.getChildCount() == 1);
			notOpened.getChildAt(0).findViewById(R.id.but_open).performClick();
			Intent opened = shadowOf(list).getNextStartedActivity();

			// a level 3 role has no code row: submit goes without a code
			OpenBusinessJXActivity open = Robolectric.buildActivity(OpenBusinessJXActivity.class, opened).setup().get();
			// For this role the code row is not shown, and no 10002 reply is set up.
			assertFalse(open.findViewById(R.id.open_business_jx_code_layout).isShown());
			open.findViewById(R.id.open_business_jx_submit).performClick();
			LocalPlatform.waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));

			// The order still carries this role's phone and student, and no code is typed first.
			JSONObject request = p.sent("100012").json();
			assertEquals("120001", request.get("businessCode"));
			assertEquals("13800000006", request.get("phone"));
			assertEquals("王芳", request.get("student"));
		}
	}
}
