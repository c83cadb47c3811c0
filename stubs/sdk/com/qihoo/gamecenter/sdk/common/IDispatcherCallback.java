// Stand-in for the store SDK, which no registry serves: the interface through which it answers.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
