/*
 * Shared base for the app's Robolectric tests. It resets the BackendServer state before each test,
 * and await polls the main looper until a condition holds or 10 seconds pass. settle waits for
 * work queued on AsyncTask's serial executor. Small helpers log in, read toasts and text, type,
 * scroll, and follow started activities. App replies only take effect when the main looper is
 * idled, which is why the helpers keep idling it.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerel.standin.BackendServer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in backend, fresh for each test, and waiting for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	protected BackendServer server;

	@Before
	public void startServer() {
		// One shared server is kept across tests and reset each time, so no test sees another
		// test's state.
		server = BackendServer.shared();
		server.reset();
	}

	/** Runs the main looper until the condition holds; ProtocolTask replies arrive there. */
	public static void await(BooleanSupplier condition) {
		// The deadline is 10000 ms, and each 10 ms poll idles the main looper first so posted
		// replies run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Once the deadline passes without the condition holding, the test fails with "timed
			// out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the requests sent so far are answered, and runs their replies. */
	public static void settle() throws InterruptedException {
		CountDownLatch answered = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
		// every task queued before it; idling then runs the replies those tasks posted.
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		answered.await();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity, as a user would, and returns the Home screen's intent. */
	public static Intent login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.tellphone)).setText(PHONE);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.to_login).performClick();
		// The wait ends on any started activity, without checking which screen it is.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).peekNextStartedActivity();
	}

	/** The text of the last toast, whether shown by Toast.makeText or by Config.showTip's own layout. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// null when no toast has been shown since the last reset.
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		if (view != null) {
			// Toasts from Config.showTip keep their text in tv_toast_text; otherwise
			// getTextOfLatestToast covers makeText toasts.
			TextView text = view.findViewById(custom.android.R.id.tv_toast_text);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text shown by the activity's TextView (or EditText) of that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into the activity's TextView (or EditText) of that id. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Lets the screen lay out, then scrolls its scroll view to the end as a finger would. */
	public static void scrollToEnd(Activity activity) {
		// Idling for 100 ms lets layout and posted work run, so the scroll view's child has its
		// height.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ScrollView scroll = activity.findViewById(R.id.scrollView);
		scroll.scrollTo(0, 0);
		// ScrollView clamps the offset, so scrolling by the full child height stops at the
		// furthest position.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	/** The activity the given one started last, built and set up. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is taken off the list, so a second call does not return it again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// The message names the component that was started instead.
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		// Building with the intent passes its extras to the new screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
