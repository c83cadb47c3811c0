/*
 * Runs PlatformEx through a whole engine session under Robolectric and prints what happens. It
 * covers identity, start-up, sign-in, a payment, an account switch, an unhandled event and the
 * lifecycle calls.
 */
package org.dortarex.platform;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Does the engine's part: assigns the activity, calls PlatformEx as the engine would, shows what each call did. */
@RunWith(RobolectricTestRunner.class)
public class PlatformExExample {

	@Test
	public void run() {
		// Sends android.util.Log output to standard output, so SDK and engine log lines appear
		// among the printed results.
		ShadowLog.stream = System.out;
		PlatformEx.MainActivity = Robolectric.buildActivity(Activity.class).setup().get();
		System.out.println("platform: " + PlatformEx.getPlatformID() + " " + PlatformEx.getPlatformName() + " "
				+ PlatformEx.getPlatformData());
		PlatformEx.onCreate();
		PlatformEx.gotoLogin();
		System.out.println("user data: " + PlatformEx.getUserData());
		// With no answer chosen, Matrix answers a payment with error_code 1, so this one ends in
		// payFailed.
		PlatformEx.gotoPay(6.0, "order-1", "Gold", "60 gold", "http://localhost/notify");
		PlatformEx.sendEvent("360ChangeAccount", "");
		System.out.println("user data: " + PlatformEx.getUserData());
		PlatformEx.sendEvent("otherEvent", "");
		PlatformEx.onPause();
		PlatformEx.onResume();
		PlatformEx.onStop();
		PlatformEx.onDestroy();
		// Prints the natives ShadowPlatformEx recorded, in call order.
		System.out.println("engine received: " + ShadowPlatformEx.calls);
	}
}
