// Stand-in for the store SDK, which no registry serves: the SDK's screen that the intents name.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
