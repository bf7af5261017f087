/*
 * Drives the login screen through its text fields and button and checks where each attempt leads.
 * A good sign-in opens the main screen and stores the account in SettingData. A stored account is
 * filled in and signed in again without waiting on a reply. Empty or wrong input keeps the user on
 * the login screen with a toast. Each test starts its own LoginActivity and reads the outcome from
 * started intents, toasts and settings.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.invalid.MainDefaultActivity;

import org.junit.Test;

public class LoginTest extends AppTestSupport {

	private LoginActivity typeAndSignIn(String name, String password) {
		// A new screen on each call, so no text is left from an earlier attempt; the activity is
		// returned so tests can check its button afterwards.
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.edt_name)).setText(name);
		((EditText) login.findViewById(R.id.edt_psd)).setText(password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void signInReachesMainScreenAndIsRememberedForLocalSignIn() {
		typeAndSignIn("zhangsan", "123456");
		Intent[] started = new Intent[1];
		// The first sign-in waits for the server reply; the one-slot array lets the lambda hand
		// back the intent it found.
		waitFor("the main screen", () -> (started[0] = nextStarted()) != null);
		assertEquals(MainDefaultActivity.class.getName(), started[0].getComponent().getClassName());

		SettingData settings = new SettingData(app);
		assertEquals("zhangsan", settings.getCurrentAccountInfo().getLoginName());
		assertEquals("张三", settings.getCurrentAccountInfo().getUserName());
		assertEquals("zhangsan", settings.getHisLoginInfoList().get(0).getLoginName());

		// Next time the account is offered, and signing in with it needs no server.
		LoginActivity again = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		assertEquals("zhangsan", text(again, R.id.edt_name));
		assertEquals("123456", text(again, R.id.edt_psd));
		// nextStarted is read at once with no waitFor, so the main screen must start from the
		// stored account without any reply.
		click(again, R.id.btn_login);
		Intent local = nextStarted();
		assertEquals(MainDefaultActivity.class.getName(), local.getComponent().getClassName());
		assertTrue(settings.isNetWorkLoginMode());

		// Changing the name blanks the remembered password; the name typed back with no password
		// goes to the server, which refuses it.
		((EditText) again.findViewById(R.id.edt_name)).setText("zhangsa");
		((EditText) again.findViewById(R.id.edt_name)).setText("zhangsan");
		click(again, R.id.btn_login);
		waitFor("the reply", () -> app.getString(R.string.login_wrong).equals(latestToast()));
		assertNull(nextStarted());
	}

	@Test
	public void signedInAccountCachesTheCompanysWorkers() {
		UserInfo account = signIn("lisi", "123456");
		assertEquals(2, account.getUserId());
		assertEquals(5, new SettingData(app).getHisWorkerInfoList(account.getSharePrefTag()).size());
	}

	@Test
	public void emptyNameIsRefusedWithoutRequest() {
		LoginActivity login = typeAndSignIn("", "123456");
		assertEquals(app.getString(R.string.please_write_user), latestToast());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertNull(nextStarted());
	}

	@Test
	public void wrongPasswordStaysOnLogin() {
		LoginActivity login = typeAndSignIn("zhangsan", "bad");
		waitFor("the reply", () -> app.getString(R.string.login_wrong).equals(latestToast()));
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertNull(nextStarted());
		// A refused sign-in leaves no password in the current account's stored info.
		assertEquals("", new SettingData(app).getCurrentAccountInfo().getPassword());
	}
}
