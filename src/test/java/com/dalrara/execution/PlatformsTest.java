package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.invalid.DiscoveryAppActivity;
import com.dalrara.execution.invalid.MainDefaultActivity;
import com.dalrara.execution.invalid.MainLeaderActivity;
import com.dalrara.execution.invalid.MainSaleActivity;
import com.dalrara.execution.leader.CollectionNewAddActivity;
import com.dalrara.execution.leader.CollectionQueryActivity;
import com.dalrara.execution.leader.FeatQueryActivity;
import com.dalrara.execution.more.PreviewImageActivity;
import com.dalrara.execution.sales.SaleManageActivity;
import com.dalrara.execution.sales.SalePlanActivity;
import com.dalrara.execution.sales.SaleQueryActivity;
import com.dalrara.execution.view.VerticalAutoTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older platforms: main screens' counters and work state, the app centre, sales and leader screens over SQL. */
public class PlatformsTest extends AppTestSupport {

	/** Clicks a button that starts another screen and opens that screen from the intent it built. */
	private <T extends Activity> T open(Activity from, int button, Class<T> type) {
		click(from, button);
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** Confirms the app centre's dialog that asks whether to switch platform (its OK is the negative button). */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> T choosePlatform(Activity home, int position, Class<T> type) {
		DiscoveryAppActivity centre = open(home, R.id.btn_discovery, DiscoveryAppActivity.class);
		((GridView) centre.findViewById(R.id.gridview)).getChildAt(position).findViewById(R.id.btn_set).performClick();
		confirm();
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** The text of one column of every row the list shows. */
	private static List<String> rows(Activity screen, int column) {
		ListView list = screen.findViewById(R.id.listView);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(column)).getText().toString());
		}
		return texts;
	}

	private void exitToLogin(Activity home) {
		click(home, R.id.btn_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void mainScreenCountsSchedulesAndKeepsTheWorkState() {
		// zhangsan's client makes three schedules as the app sends them: sunqi leads two, one then
		// delayed, and joins the third.
		int delayed = ScheduleTest.seed("巡检", 5, 1, "1", false);
		ScheduleTest.seed("培训", 5, 1, "1", false);
		ScheduleTest.seed("验收", 1, 1, "5", false);
		ScheduleTest.post("editMilestone", "{\"milestoneId\":" + delayed + ",\"data\":{\"state\":4}}");
		// sunqi's first sign-in counts them, and the seeded one he joins, without 刷新.
		UserInfo me = signIn("sunqi", "123456");
		waitFor("the schedule counters", () -> "2".equals(text(mainScreen, R.id.txt_schedule_lead_num))
				&& "2".equals(text(mainScreen, R.id.txt_schedule_injoy_num))
				&& "1".equals(text(mainScreen, R.id.txt_schedule_abnormal_num)));
		VerticalAutoTextView ticker = mainScreen.findViewById(R.id.autotxt_schedule_injoy);
		assertEquals(View.VISIBLE, ticker.getVisibility());
		// A new text on the laid-out ticker is measured again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ticker.setText("最新进展");
		assertTrue(ticker.isLayoutRequested());
		// The sale platform counts the joined and the abnormal ones the same way.
		MainSaleActivity sale = choosePlatform(mainScreen, 1, MainSaleActivity.class);
		waitFor("the sale home's counters", () -> "2".equals(text(sale, R.id.txt_schedule_injoy_num))
				&& "1".equals(text(sale, R.id.txt_schedule_abnormal_num)));

		// The app centre's default platform is the main screen itself; it counts the same way on opening.
		MainDefaultActivity manage = choosePlatform(mainScreen, 0, MainDefaultActivity.class);
		waitFor("its counters again", () -> "2".equals(text(manage, R.id.txt_schedule_lead_num))
				&& "1".equals(text(manage, R.id.txt_schedule_abnormal_num)));

		click(manage, R.id.btn_workerstate);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		SettingData settings = new SettingData(app);
		waitFor("the state update", () -> settings.getCurrentAccountInfo().getWorkerState() == 3);
		assertEquals("外出", text(manage, R.id.btn_workerstate));
		// The server kept it: the company's worker list read afresh carries it.
		click(manage, R.id.btn_refresh);
		waitFor("the refreshed worker list", () -> settings.getHisWorkerInfoList(me.getSharePrefTag()).stream()
				.anyMatch(w -> w.getUserId() == me.getUserId() && w.getWorkerState() == 3));

		exitToLogin(manage);
		signIn("sunqi", "123456"); // and the next sign-in opens it too
	}

	@Test
	public void salePlanIsSavedQueriedAndAddedTo() {
		signIn("zhangsan", "123456");
		DiscoveryAppActivity centre = open(mainScreen, R.id.btn_discovery, DiscoveryAppActivity.class);
		View salePlatform = ((GridView) centre.findViewById(R.id.gridview)).getChildAt(1);
		salePlatform.findViewById(R.id.btn_preview).performClick();
		PreviewImageActivity preview = launch(PreviewImageActivity.class, nextStarted());
		assertEquals(R.drawable.main_sale,
				shadowOf(((ImageView) preview.findViewById(R.id.img_preview)).getDrawable()).getCreatedFromResId());
		salePlatform.findViewById(R.id.btn_set).performClick();
		confirm();
		MainSaleActivity home = launch(MainSaleActivity.class, nextStarted());

		// zhangsan has no plan yet: the twelve months are inserted, then read back and one changed.
		SalePlanActivity plan = open(home, R.id.btn_feat_plan, SalePlanActivity.class);
		waitFor("the plan query", () -> plan.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		for (int m = 1; m <= 12; m++) {
			((EditText) plan.findViewById(app.getResources().getIdentifier("edit_month" + m, "id", app.getPackageName())))
					.setText(String.valueOf(m * 10));
		}
		click(plan, R.id.btn_update);
		waitFor("the new plan saved", plan::isFinishing);
		SalePlanActivity again = open(home, R.id.btn_feat_plan, SalePlanActivity.class);
		waitFor("the saved plan", () -> "120".equals(text(again, R.id.edit_month12)));
		((EditText) again.findViewById(R.id.edit_month1)).setText("20");
		click(again, R.id.btn_update);
		waitFor("the changed plan saved", again::isFinishing);

		SaleQueryActivity query = open(home, R.id.btn_feat_query, SaleQueryActivity.class);
		click(query, R.id.btn_quarter2);
		waitFor("the second quarter", () -> "150".equals(text(query, R.id.txt_plan)));
		click(query, R.id.btn_year_half1);
		waitFor("the first half", () -> "220".equals(text(query, R.id.txt_plan)));

		SaleManageActivity manage = open(home, R.id.btn_feat_manage, SaleManageActivity.class);
		waitFor("the year's figures", () -> "790".equals(text(manage, R.id.txt_plan_year)));
		click(manage, R.id.btn_real_add);
		((EditText) manage.findViewById(R.id.edit_num)).setText("50");
		click(manage, R.id.btn_ok);
		confirm();
		waitFor("the added amount", () -> "50".equals(text(manage, R.id.txt_real_month)));
		assertEquals("50", text(manage, R.id.txt_real_year));
		assertEquals("50", text(manage, R.id.txt_real_day));
		// An amount too large for a number is refused with a toast and adds nothing.
		click(manage, R.id.btn_real_add);
		((EditText) manage.findViewById(R.id.edit_num)).setText("99999999999");
		click(manage, R.id.btn_ok);
		confirm();
		assertEquals(app.getString(R.string.f_add_yj), latestToast());
		assertEquals("50", text(manage, R.id.txt_real_month));
		click(query, R.id.btn_real);
		click(query, R.id.btn_year);
		waitFor("the year's real amount", () -> "50".equals(text(query, R.id.txt_real)));
		assertEquals("100.0%", text(query, R.id.txt_ratio));

		// The chosen platform is what the next sign-in opens.
		click(launch(LoginActivity.class, new Intent(app, LoginActivity.class)), R.id.btn_login);
		assertEquals(MainSaleActivity.class.getName(), nextStarted().getComponent().getClassName());
		exitToLogin(home);
	}

	@Test
	public void planTheServerRefusesKeepsTheScreenOpenAndSavesNothing() {
		signIn("zhangsan", "123456");
		MainSaleActivity home = choosePlatform(mainScreen, 1, MainSaleActivity.class);
		SalePlanActivity plan = open(home, R.id.btn_feat_plan, SalePlanActivity.class);
		waitFor("the plan query", () -> plan.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		((EditText) plan.findViewById(R.id.edit_month1)).setText("1O");
		click(plan, R.id.btn_update);
		waitFor("the refusal", () -> plan.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertFalse(plan.isFinishing());
		// A month the server's numbers cannot hold is refused, and the plan may be sent again.
		((EditText) plan.findViewById(R.id.edit_month1)).setText("99999999999");
		click(plan, R.id.btn_update);
		waitFor("the server's refusal", () -> plan.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertFalse(plan.isFinishing());
		assertTrue(plan.findViewById(R.id.btn_update).isEnabled());

		SaleQueryActivity query = open(home, R.id.btn_feat_query, SaleQueryActivity.class);
		click(query, R.id.btn_year);
		waitFor("the year's query", () -> query.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertEquals("0", text(query, R.id.txt_plan));
	}

	@Test
	public void leaderListsRankTwoWorkersBothWays() {
		signIn("lisi", "123456");
		MainLeaderActivity leader = choosePlatform(mainScreen, 2, MainLeaderActivity.class);

		// This month's real amounts: 王五 90, 李四 60.
		CollectionNewAddActivity collection = open(leader, R.id.btn_collection_month, CollectionNewAddActivity.class);
		waitFor("the month's collections", () -> "150".equals(text(collection, R.id.txt_total)));
		assertEquals(Arrays.asList("王五", "李四"), rows(collection, R.id.txt_name));
		assertEquals(Arrays.asList("90", "60"), rows(collection, R.id.txt_data));
		click(collection, R.id.btn_sort);
		assertEquals(Arrays.asList("李四", "王五"), rows(collection, R.id.txt_name));

		// The year's plans: 李四 1,480, 王五 1,080.
		FeatQueryActivity feat = open(leader, R.id.btn_feat_total, FeatQueryActivity.class);
		waitFor("the year's figures", () -> rows(feat, R.id.txt_name).size() == 2);
		assertEquals(Arrays.asList("李四", "王五"), rows(feat, R.id.txt_name));
		click(feat, R.id.btn_sort_plan);
		assertEquals(Arrays.asList("王五", "李四"), rows(feat, R.id.txt_name));
		assertEquals("2,560", text(feat, R.id.txt_total_plan));
		// A month picked: April's plans are 120 + 90, December's 100 + 80.
		Spinner range = feat.findViewById(R.id.spinner_quarter);
		range.setSelection(10);
		assertEquals("210", text(feat, R.id.txt_total_plan));
		range.setSelection(18);
		assertEquals("180", text(feat, R.id.txt_total_plan));

		// December's expected collections are 120 + 70; a year without plans lists nothing.
		CollectionQueryActivity year = open(leader, R.id.btn_collection_query, CollectionQueryActivity.class);
		waitFor("the year's collections", () -> rows(year, R.id.txt_name).size() == 2);
		((Spinner) year.findViewById(R.id.spinner_quarter)).setSelection(18);
		assertEquals("190", text(year, R.id.txt_total_feat));
		((Spinner) year.findViewById(R.id.spinner_year)).setSelection(0);
		waitFor("a year without plans", () -> rows(year, R.id.txt_name).isEmpty());
		assertEquals("0", text(year, R.id.txt_total_feat));

		exitToLogin(leader);
	}
}
