/*
 * Checks PlatformEx against Matrix and the engine shadow: which SDK screen each call opens and
 * with what extras, which native each SDK answer leads to, and when the stored user data changes.
 * A test can set Matrix.nextAnswer to choose the SDK's next reply. Otherwise Matrix answers a
 * sign-in with a fresh code and a payment with a failure.
 */
package org.dortarex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformExTest {

	private Activity activity;

	/**
	 * PlatformEx, Matrix and the shadow keep their state in static fields, which outlive a single
	 * test, so each is reset here before every test.
	 */
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlatformEx.MainActivity = activity;
		PlatformEx.UserData = null;
		Matrix.nextAnswer = null;
		ShadowPlatformEx.calls.clear();
	}

	/**
	 * Takes the next intent started on the test activity and checks that it names
	 * ContainerActivity, carries the given function code and sets both display flags. Here 1 is
	 * sign-in, 2 is payment and 14 is account switch.
	 */
	private Intent openedScreen(int functionCode) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
		assertTrue(intent.getBooleanExtra("screen_orientation", false));
		assertTrue(intent.getBooleanExtra("login_bg_transparent", false));
		return intent;
	}

	/** The code in the last sign-in answer that the SDK gave, as PlatformEx logged it. */
	private String answeredCode() throws Exception {
		// Matrix's default sign-in codes come from a counter that no test resets, so the expected
		// code is read back from the log rather than fixed; the loop keeps the last match.
		String data = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xfy_360")) {
			if (item.msg.startsWith("mLoginCallback, data is ")) {
				data = item.msg.substring("mLoginCallback, data is ".length());
			}
		}
		// For the answer {"errno":0,"data":{"code":"code3"}} this returns code3.
		return new JSONObject(data).getJSONObject("data").getString("code");
	}

	@Test
	public void platformIdentity() throws Exception {
		assertEquals(12, PlatformEx.getPlatformID());
		assertEquals("p360", PlatformEx.getPlatformName());
		assertEquals("360_", new JSONObject(PlatformEx.getPlatformData()).getString("token"));
	}

	@Test
	public void onCreateStartsSdk() {
		PlatformEx.onCreate();
		boolean started = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xfy_360")) {
			started |= item.msg.startsWith("matrix startup callback,result is ");
		}
		assertTrue(started);
	}

	@Test
	public void signIn() throws Exception {
		PlatformEx.gotoLogin();
		assertEquals("code", openedScreen(1).getStringExtra("response_type"));
		assertEquals(Collections.singletonList("loginSuccess"), ShadowPlatformEx.calls);
		assertEquals(answeredCode(), PlatformEx.getUserData());
	}

	@Test
	public void payment() {
		PlatformEx.gotoPay(6.0, "order-1", "Gold", "60 gold", "http://localhost/notify");
		Intent intent = openedScreen(2);
		assertEquals("order-1", intent.getStringExtra("app_ext_1"));
		assertEquals("http://localhost/notify", intent.getStringExtra("notify_uri"));
		// The first payment got Matrix's default error_code 1 and so payFailed; this answer with
		// error_code 0 should give paySuccess.
		Matrix.nextAnswer = "{\"error_code\":0}";
		PlatformEx.gotoPay(6.0, "order-2", "Gold", "60 gold", "http://localhost/notify");
		assertEquals(Arrays.asList("payFailed", "paySuccess"), ShadowPlatformEx.calls);
	}

	@Test
	public void accountSwitch() throws Exception {
		// Starting from a value that must be replaced shows that the switch stores the new code.
		PlatformEx.UserData = "earlier";
		PlatformEx.sendEvent("360ChangeAccount", "");
		assertEquals("code", openedScreen(14).getStringExtra("response_type"));
		assertEquals(Collections.singletonList("loginSuccess"), ShadowPlatformEx.calls);
		assertEquals(answeredCode(), PlatformEx.getUserData());

		PlatformEx.sendEvent("otherEvent", "");
		// Any other event name opens no screen and calls no native.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, ShadowPlatformEx.calls.size());
	}

	@Test
	public void failedSignInsKeepUserData() {
		PlatformEx.UserData = "earlier";
		// A nonzero errno, text that is not JSON and an empty answer must each report loginFailed
		// and leave the stored user data untouched.
		for (String answer : new String[] { "{\"errno\":4009,\"data\":{}}", "not json", "" }) {
			Matrix.nextAnswer = answer;
			PlatformEx.gotoLogin();
		}
		assertEquals(Arrays.asList("loginFailed", "loginFailed", "loginFailed"), ShadowPlatformEx.calls);
		assertEquals("earlier", PlatformEx.getUserData());
	}

	@Test
	public void payAnswerWithoutErrorCodeFails() {
		// An errno of 0 without error_code still fails, so payment success rests on error_code,
		// not errno.
		Matrix.nextAnswer = "{\"errno\":0}";
		PlatformEx.gotoPay(6.0, "order-1", "Gold", "60 gold", "http://localhost/notify");
		assertEquals(Collections.singletonList("payFailed"), ShadowPlatformEx.calls);
	}
}
