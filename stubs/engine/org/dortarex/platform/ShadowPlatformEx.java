// Stand-in for the game engine's native side, which no registry serves: a Robolectric shadow that
// records each call of PlatformEx's natives, in order, and logs it.
package org.dortarex.platform;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformEx.class)
public class ShadowPlatformEx {

	private static final String TAG = "engine";

	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void loginSuccess() {
		record("loginSuccess");
	}

	@Implementation
	protected static void loginFailed() {
		record("loginFailed");
	}

	@Implementation
	protected static void paySuccess() {
		record("paySuccess");
	}

	@Implementation
	protected static void payFailed() {
		record("payFailed");
	}

	private static void record(String call) {
		Log.d(TAG, "native " + call);
		calls.add(call);
	}
}
