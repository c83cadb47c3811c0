// Stand-in for the store SDK, which no registry serves: it opens the SDK's screen and answers as
// that screen would, a signed-in user for sign-in and account switch, unpaid for payment.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

	/** Set by a test only: the text that the next screen answers instead of its own. */
	public static String nextAnswer = null;

	private static int lastCode = 0;

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		callback.onFinished("{\"errno\":0,\"errmsg\":\"started\"}");
	}

	public static void destroy(Activity activity) {
		// init keeps nothing in this stand-in, so there is nothing to end.
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		activity.startActivity(intent);
		String answer = nextAnswer;
		nextAnswer = null;
		if (answer == null) {
			if (intent.getIntExtra("function_code", 0) == 2) {
				answer = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
			} else {
				lastCode++;
				answer = "{\"errno\":0,\"data\":{\"code\":\"code" + lastCode + "\"}}";
			}
		}
		callback.onFinished(answer);
	}
}
