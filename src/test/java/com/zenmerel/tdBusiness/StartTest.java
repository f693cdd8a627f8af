package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerel.tdBusiness.app.LittleApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensLoginWhoseFormChecksPhoneAndPassword() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenmerel.tdBusiness");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(login.getApplication() instanceof LittleApp);

		TextView phone = login.findViewById(R.id.tellphone);
		login.findViewById(R.id.to_login).performClick();
		assertEquals("手机号不能为空", lastToast());
		assertEquals(custom.android.R.id.ll_toast, ShadowToast.getLatestToast().getView().getId());
		phone.setText("12345");
		login.findViewById(R.id.to_login).performClick();
		assertEquals("请输入正确的手机号码", lastToast());
		phone.setText(PHONE);
		login.findViewById(R.id.to_login).performClick();
		assertEquals("密码不能为空", lastToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void homeTilesAndScanButtonOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] ids = { R.id.hotel_management, R.id.salesman, R.id.generation_recoder, R.id.my_message, R.id.iv_qrbtn };
		Class<?>[] screens = { HotelManagementActivity.class, SellerListActivity.class,
				GenerationRecoderActivity.class, MyMessageActivity.class, CaptureActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesHomeAndALatePressWarnsAgain() throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (int round = 0; round < 3; round++) {
			if (round > 0) {
				Thread.sleep(2300);
			}
			ShadowToast.reset();
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
		}
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
