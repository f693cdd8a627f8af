/*
 * Drives the login, forgot-password, reset, change-password and my-info screens through
 * Robolectric against BackendServer. Each test checks the toasts shown, the activities started,
 * the user in AppUtil, the UserItem that DataKeeper saved, and the password hash the server
 * stores. Started activities are only inspected, not run, unless a test builds the next screen
 * itself. The server is reset before each test by AppTest.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.zenmerel.tdBusiness.db.DataKeeper;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.util.AppUtil;

import custom.android.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, the password screens, session renewal and my info, against the stand-in backend. */
public class AccountTest extends AppTest {

	/** Clicks the view and waits for the toast it brings. */
	private static void expectTip(Activity a, int id, String tip) {
		// Idling first shows any toast already due, and reset then clears it, so the wait below
		// only matches a toast that follows this click.
		shadowOf(a.getMainLooper()).idle();
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// lastToast also reads custom-layout toasts; await fails the test if the tip has not
		// appeared after 10 seconds.
		await(() -> tip.equals(lastToast()));
	}

	/** Logs in with the given password, 记住密码 as asked, and returns the screen. */
	private static LoginActivity login(String password, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tellphone, PHONE);
		type(login, R.id.password, password);
		((CheckBox) login.findViewById(R.id.rem_pass)).setChecked(remember);
		login.findViewById(R.id.to_login).performClick();
		// The method does not wait for the reply; callers await the activity that the login
		// starts.
		return login;
	}

	/** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
	private static void drain() {
		// The loop body is empty: each call takes one intent off the app-wide list until it is
		// empty, so later peeks only see new starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static boolean opened(Activity a, Class<?> type) {
		Intent intent = shadowOf(a).peekNextStartedActivity();
		// A null intent gives false, so an await built on this keeps polling.
		return intent != null && type.getName().equals(intent.getComponent().getClassName());
	}

	private String storedPassword() throws Exception {
		// This reads under the server's lock and returns only the stored passWord, which tests
		// compare with an MD5 hash.
		synchronized (server) {
			return server.state().getJSONObject("salesman").getString("passWord");
		}
	}

	@Test
	public void logInStoresAndRemembers() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tellphone, PHONE);
		type(login, R.id.password, "654321");
		// A wrong password and then an unknown phone number each get their own tip.
		expectTip(login, R.id.to_login, "密码错误");
		type(login, R.id.tellphone, "13900000000");
		expectTip(login, R.id.to_login, "该账号不存在");
		// Neither failed attempt started an activity.
		assertNull(shadowOf(login).peekNextStartedActivity());

		LoginActivity ok = login(PASSWORD, true);
		// After Home opens, the session in AppUtil and the UserItem saved by DataKeeper must agree
		// on token, salesman id "1" and phone.
		await(() -> opened(ok, HomeActivity.class));
		String token = AppUtil.getUser().getReqToken();
		assertTrue(token.length() > 0);
		assertEquals("1", AppUtil.getUser().getSalesmanId());
		UserItem kept = (UserItem) DataKeeper.readSerializable(RuntimeEnvironment.getApplication(), UserItem.class);
		assertEquals(token, kept.getReqToken());
		assertEquals("1", kept.getSalesmanId());
		assertEquals(PHONE, kept.getPhone());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the remember box ticked, a new login screen comes back with both phone and password
		// filled in.
		assertEquals(PHONE, text(again, R.id.tellphone));
		assertEquals(PASSWORD, text(again, R.id.password));

		// 记住密码 unticked, 记住账号 still ticked: the account alone comes back.
		drain();
		LoginActivity accountOnly = login(PASSWORD, false);
		await(() -> opened(accountOnly, HomeActivity.class));
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(PHONE, text(third, R.id.tellphone));
		// The password field comes back empty this time.
		assertEquals("", text(third, R.id.password));
	}

	@Test
	public void expiredTokenLogsInAgain() {
		LoginActivity login = login(PASSWORD, true);
		await(() -> opened(login, HomeActivity.class));
		String old = AppUtil.getUser().getReqToken();
		// After this, the server rejects the old token.
		server.expireTokens();

		// Building MyMessageActivity sends a request with the expired token. The wait ends only
		// once AppUtil holds a different token, which must also have been saved.
		Robolectric.buildActivity(MyMessageActivity.class).setup();
		await(() -> !old.equals(AppUtil.getUser().getReqToken()));
		String renewed = AppUtil.getUser().getReqToken();
		UserItem kept = (UserItem) DataKeeper.readSerializable(RuntimeEnvironment.getApplication(), UserItem.class);
		assertEquals(renewed, kept.getReqToken());
		// The server takes the new token.
		MyMessageActivity info = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The name row filling in shows a request made with the renewed token was answered.
		await(() -> text(info, R.id.message_name).length() > 0);
	}

	@Test
	public void forgotPasswordChecksThenResets() {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// The empty phone number is refused by both buttons. After that, each step fixes one field
		// so the next check shows: number format, code, new password, length 6 to 32 (5 chars is
		// refused), confirmation, and match.
		expectTip(find, R.id.find_to_veri, "手机号不能为空");
		expectTip(find, R.id.find_submit, "手机号不能为空");
		type(find, R.id.find_tellphone, "2380013800");
		expectTip(find, R.id.find_submit, "请输入正确的手机号码");
		type(find, R.id.find_tellphone, PHONE);
		expectTip(find, R.id.find_submit, "请输入验证码");
		type(find, R.id.find_veri, "000000");
		expectTip(find, R.id.find_submit, "请输入新密码");
		type(find, R.id.reset_pass, "12345");
		expectTip(find, R.id.find_submit, "密码长度为6~32位");
		type(find, R.id.reset_pass, "654321");
		expectTip(find, R.id.find_submit, "请确认新密码");
		type(find, R.id.reset_conf_pass, "654322");
		expectTip(find, R.id.find_submit, "两次密码输入不一致");

		find.findViewById(R.id.find_to_veri).performClick();
		// Asking for a code makes the server hold one, and the button then shows its countdown
		// text.
		await(() -> server.verificationCode(PHONE) != null && text(find, R.id.find_to_veri).endsWith("秒后可重发"));
		String code = server.verificationCode(PHONE);
		// Either choice always differs from the real code: "000001" when the real one is "000000",
		// otherwise "000000".
		type(find, R.id.find_veri, code.equals("000000") ? "000001" : "000000");
		type(find, R.id.reset_conf_pass, "654321");
		expectTip(find, R.id.find_submit, "验证码错误");
		assertNull(shadowOf(find).peekNextStartedActivity());

		type(find, R.id.find_veri, code);
		// down makes requests to that path fail, which shows the network-failure tip; down(null)
		// brings the path back.
		server.down("/salesman/checkVerificationCode");
		expectTip(find, R.id.find_submit, "联网失败，请检查网络连接");
		assertNull(shadowOf(find).peekNextStartedActivity());
		server.down(null);
		// Success returns to login, and logging in with "654321" proves the server took the new
		// password.
		expectTip(find, R.id.find_submit, "密码设置成功,请重新登录");
		assertTrue(opened(find, LoginActivity.class));
		LoginActivity login = login("654321", false);
		await(() -> opened(login, HomeActivity.class));
	}

	@Test
	public void resetPasswordWithCodeFromExtras() throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.find_tellphone, PHONE);
		find.findViewById(R.id.find_to_veri).performClick();
		await(() -> server.verificationCode(PHONE) != null);
		String code = server.verificationCode(PHONE);

		// ResetPassWordActivity takes the phone and code from the "mobile" and "recode" extras;
		// the wrong code is picked the same way as above.
		Intent wrong = new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class)
				.putExtra("mobile", PHONE).putExtra("recode", code.equals("000000") ? "000001" : "000000");
		ResetPassWordActivity refused = Robolectric.buildActivity(ResetPassWordActivity.class, wrong).setup().get();
		type(refused, R.id.reset_pass, "abcdef");
		type(refused, R.id.reset_conf_pass, "abcdef");
		expectTip(refused, R.id.reset_submit, "验证码错误");
		assertNull(shadowOf(refused).peekNextStartedActivity());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class)
				.putExtra("mobile", PHONE).putExtra("recode", code);
		ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, intent).setup().get();
		type(reset, R.id.reset_pass, "abcdef");
		type(reset, R.id.reset_conf_pass, "abcdeg");
		expectTip(reset, R.id.reset_submit, "两次密码输入不一致");
		type(reset, R.id.reset_conf_pass, "abcdef");
		reset.findViewById(R.id.reset_submit).performClick();
		await(() -> opened(reset, LoginActivity.class));
		// The server keeps the MD5 of the new password, so the hash of "abcdef" is expected.
		assertEquals(MD5.EncoderByMD5("abcdef"), storedPassword());
	}

	@Test
	public void changePassword() throws Exception {
		login();
		// Dropping Home's intent means later peeks only see what this screen starts.
		drain();
		SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
		expectTip(set, R.id.set_submit, "原密码不能为空");
		type(set, R.id.old_pass, "111111");
		expectTip(set, R.id.set_submit, "新密码不能为空");
		type(set, R.id.new_pass, "222222");
		expectTip(set, R.id.set_submit, "请确认新密码");
		type(set, R.id.new_conf_pass, "222223");
		expectTip(set, R.id.set_submit, "新密码与确认密码不一致");
		type(set, R.id.new_conf_pass, "222222");
		// With every local check passed, the wrong old password "111111" is refused and no screen
		// opens.
		expectTip(set, R.id.set_submit, "原密码输入错误，修改密码失败");
		assertNull(shadowOf(set).peekNextStartedActivity());

		type(set, R.id.old_pass, PASSWORD);
		// The expired token makes the change fail with the re-login tip. Logging in again then
		// lets the same screen succeed with the new session.
		server.expireTokens();
		expectTip(set, R.id.set_submit, "登录已过期，请重新登录");
		assertNull(shadowOf(set).peekNextStartedActivity());
		login();
		drain();
		expectTip(set, R.id.set_submit, "密码修改成功,请重新登录");
		assertTrue(opened(set, LoginActivity.class));
		// The server now stores the MD5 of "222222".
		assertEquals(MD5.EncoderByMD5("222222"), storedPassword());
	}

	@Test
	public void myInfoRowsAndLogOut() throws Exception {
		login();
		drain();
		JSONObject me;
		synchronized (server) {
			// A copy of the salesman record is taken under the lock, so the comparisons below read
			// a fixed snapshot.
			me = new JSONObject(server.state().getJSONObject("salesman").toString());
		}
		MyMessageActivity info = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The rows are compared only after the info reply has filled the name.
		await(() -> text(info, R.id.message_name).length() > 0);
		assertEquals(me.getString("salesmanName"), text(info, R.id.message_name));
		assertEquals(me.getString("salesmanCode"), text(info, R.id.message_num));
		assertEquals(me.getString("idCard"), text(info, R.id.message_count));
		assertEquals(PHONE, text(info, R.id.tell));

		info.findViewById(R.id.update_pass).performClick();
		assertTrue(opened(info, SetPassWordActivity.class));
		// Taking the intent off the list lets the next opened() check see the next start.
		shadowOf(info).getNextStartedActivity();
		info.findViewById(R.id.torecode).performClick();
		assertTrue(opened(info, ForRecodeActivity.class));
		shadowOf(info).getNextStartedActivity();

		info.findViewById(R.id.outlogin).performClick();
		// Logging out asks in a dialog; the positive button confirms, and idling runs what that
		// click posts.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(info.getMainLooper()).idle();
		assertTrue(opened(info, LoginActivity.class));
		// Login replaces the whole task, so Back can't return to Home.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking with both flags checks that both bits are set, whatever other flags the intent
		// has.
		assertEquals(flags, shadowOf(info).peekNextStartedActivity().getFlags() & flags);
		// The info screen also finishes itself.
		assertTrue(info.isFinishing());
	}
}
