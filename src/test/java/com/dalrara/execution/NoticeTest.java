/*
 * Robolectric tests that drive the notice screens end to end: a main-screen button starts
 * NoticeActivity, its send button opens NoticeSendActivity, and a tapped row opens
 * NoticeDetailActivity, where comments are added and removed. Each helper clicks, takes the intent
 * that click started with nextStarted and launches that screen from it, so every step relies on
 * the previous click having started exactly one screen. Asynchronous replies are awaited with
 * waitFor on something visible, such as a hidden progress bar, a row count or a finishing screen.
 * Rows are read through the adapter the ListView wraps, so the header and footer are never
 * counted.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrara.execution.data.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NoticeTest extends AppTestSupport {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a main-screen notice button and opens the list it starts, after its first reply. */
	private NoticeActivity openList(int button) {
		click(mainScreen, button);
		Intent intent = nextStarted();
		assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
		NoticeActivity list = launch(NoticeActivity.class, intent);
		// The progress bar hides once the first reply is handled, so row counts read before that
		// could show an empty list for the wrong reason.
		waitFor("the notice list", () -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
		return list;
	}

	/** The shown rows of a list (an XListView wraps its adapter with a header and a footer). */
	private static ListAdapter rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
		// Without unwrapping, the header and footer would be counted, so an empty list would
		// report 2 rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String rowText(Activity screen, int row, int id) {
		ListView view = screen.findViewById(R.id.listView);
		// A null convertView makes the adapter inflate a fresh row bound to that position, so the
		// text can be read without the list being laid out.
		return ((TextView) rows(screen).getView(row, null, view).findViewById(id)).getText().toString();
	}

	private NoticeSendActivity openSend(NoticeActivity list) {
		click(list, R.id.btn_send);
		return launch(NoticeSendActivity.class, nextStarted());
	}

	private void publish(NoticeActivity list, String title, String content, int level) {
		NoticeSendActivity send = openSend(list);
		type(send, R.id.edit_title, title);
		type(send, R.id.edit_content, content);
		click(send, level);
		click(send, R.id.btn_send);
		// The send screen closes only after the server has answered, and the test expects result
		// code 6 from it.
		waitFor("publishing " + title, send::isFinishing);
		assertEquals(6, shadowOf(send).getResultCode());
	}

	/** Taps a row of the notice list and opens the detail screen it starts. */
	private NoticeDetailActivity open(Activity list, int row) {
		ListView view = list.findViewById(R.id.listView);
		// Position 0 of the wrapped adapter is the header, so row 0 is clicked as position 1, and
		// the same value is passed as the id.
		view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, row + 1);
		NoticeDetailActivity detail = launch(NoticeDetailActivity.class, nextStarted());
		return detail;
	}

	private static void comment(NoticeDetailActivity detail, String text) {
		// The count is taken before the click, so the wait ends only when the reloaded list holds
		// exactly one more comment.
		int before = rows(detail).getCount();
		click(detail, R.id.btn_comment);
		type(detail, R.id.edit_comment, text);
		click(detail, R.id.btn_comment_update);
		waitFor("the comment list", () -> rows(detail).getCount() == before + 1);
	}

	/** Long-presses a comment as the list would and returns the sheet it opened (or the old one). */
	private static Dialog longPress(NoticeDetailActivity detail, int row) {
		ListView view = detail.findViewById(R.id.listView);
		// The listener is called directly, with no touch events. If it shows no dialog,
		// getLatestDialog still returns the previous one, and the second test uses that to tell a
		// comment that can be deleted from one that cannot.
		view.getOnItemLongClickListener().onItemLongClick(view, rows(detail).getView(row, null, view), row, row);
		return ShadowDialog.getLatestDialog();
	}

	private static void confirm(Dialog sheet) {
		// On the comment sheet and on the delete prompt, this first button is the one that removes
		// the item.
		sheet.findViewById(R.id.btn_menu1).performClick();
	}

	@Test
	public void publishListOpenCommentAndDelete() {
		signIn("zhangsan", "123456");
		NoticeActivity list = openList(R.id.btn_notice_comment);
		// A freshly signed-in account starts with no notices.
		assertEquals(0, rows(list).getCount());

		// The title counter stops an overlong title; empty content is refused before any request; the
		// voice key says there is no speech service.
		NoticeSendActivity empty = openSend(list);
		// The counter reads 32 minus the title length: this 33-character title gives -1 and
		// disables sending, and the 3-character title below gives 29.
		type(empty, R.id.edit_title, "标题过长标题过长标题过长标题过长标题过长标题过长标题过长标题过长了");
		assertEquals("-1", text(empty, R.id.txt_count));
		assertFalse(empty.findViewById(R.id.btn_send).isEnabled());
		type(empty, R.id.edit_title, "无内容");
		assertEquals("29", text(empty, R.id.txt_count));
		click(empty, R.id.btn_send);
		assertEquals(app.getString(R.string.notice_null), latestToast());
		assertFalse(empty.isFinishing());
		click(empty, R.id.imgbtn_speak);
		assertTrue(latestToast(), latestToast().contains("没有可用的语音服务"));

		// Two notices are published with different level radios. The list shows them only after a
		// refresh, with the later one first.
		publish(list, "周会", "周五下午三点开会", R.id.radio0);
		publish(list, "停电", "明天九点停电", R.id.radio2);
		click(list, R.id.btn_refresh);
		waitFor("two notices", () -> rows(list).getCount() == 2);
		assertEquals("停电", rowText(list, 0, R.id.txt_notice_title));
		assertEquals("周会", rowText(list, 1, R.id.txt_notice_title));
		assertEquals("张三", rowText(list, 0, R.id.txt_screen_name));

		NoticeDetailActivity detail = open(list, 0);
		assertEquals("明天九点停电", text(detail, R.id.txt_content));
		// The delete button shows because the signed-in user wrote this notice.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del).getVisibility());
		click(detail, R.id.imgbtn_head);
		// The head button opens the profile of user 1, the notice's author.
		assertEquals(1, ((UserInfo) nextStarted().getSerializableExtra("user-info")).getUserId());

		comment(detail, "收到");
		assertEquals("张三:", rowText(detail, 0, R.id.btn_name));
		assertEquals("收到", rowText(detail, 0, R.id.txt_content));
		ListView comments = detail.findViewById(R.id.listView);
		rows(detail).getView(0, null, comments).findViewById(R.id.btn_name).performClick();
		assertEquals(1, ((UserInfo) nextStarted().getSerializableExtra("user-info")).getUserId());

		// The sheet for one's own comment removes it once confirmed.
		confirm(longPress(detail, 0));
		waitFor("the comment removed", () -> rows(detail).getCount() == 0);

		click(detail, R.id.btn_del);
		confirm(ShadowDialog.getLatestDialog());
		waitFor("the notice removed", detail::isFinishing);
		assertEquals(6, shadowOf(detail).getResultCode());
		// Robolectric does not pass the detail screen's result back by itself, so it is handed to
		// the list before the refresh.
		shadowOf(list).receiveResult(new Intent(list, NoticeDetailActivity.class), 6, shadowOf(detail).getResultIntent());
		click(list, R.id.btn_refresh);
		waitFor("one notice left", () -> rows(list).getCount() == 1);
		assertEquals("周会", rowText(list, 0, R.id.txt_notice_title));
	}

	@Test
	public void othersSeeTheNoticeButDeleteOnlyTheirOwnComments() {
		signIn("zhangsan", "123456");
		NoticeActivity mine = openList(R.id.btn_notice_my);
		publish(mine, "周会", "周五开会", R.id.radio1);
		click(mine, R.id.btn_refresh);
		waitFor("the notice", () -> rows(mine).getCount() == 1);
		// The first account publishes a notice and comments on it, so the second account below
		// sees both.
		comment(open(mine, 0), "张三评论");

		signIn("lisi", "123456");
		NoticeActivity list = openList(R.id.btn_notice_department);
		assertEquals("周会", rowText(list, 0, R.id.txt_notice_title));
		// A second page is empty: the list keeps its row and says so.
		ListView view = list.findViewById(R.id.listView);
		// The last position of the wrapped adapter is the footer, and its first child asks for the
		// next page.
		ViewGroup footer = (ViewGroup) view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
		footer.getChildAt(0).performClick();
		waitFor("the second page", () -> app.getString(R.string.no_more).equals(latestToast()));
		assertEquals(1, rows(list).getCount());

		NoticeDetailActivity detail = open(list, 0);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_del).getVisibility());
		waitFor("the comments on opening", () -> rows(detail).getCount() == 1);
		assertEquals("张三评论", rowText(detail, 0, R.id.txt_content));
		Dialog before = ShadowDialog.getLatestDialog();
		// Long-pressing someone else's comment opens no sheet, so the latest dialog is still the
		// old one. Row 1, added by the signed-in user, does open a new one.
		assertSame(before, longPress(detail, 0));
		comment(detail, "李四评论");
		assertNotSame(before, longPress(detail, 1));

		// "My notices" lists only the signed-in user's own notices, from the main screen too.
		assertEquals(0, rows(openList(R.id.btn_notice_my)).getCount());
		click(list, R.id.btn_notice_my);
		NoticeUserActivity own = launch(NoticeUserActivity.class, nextStarted());
		assertEquals("李四" + app.getString(R.string.who_notice), text(own, R.id.txt_head));
		waitFor("her notices", () -> own.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(0, rows(own).getCount());
	}
}
