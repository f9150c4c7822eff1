// Stand-in for the Umeng analytics SDK. It is a stand-in, not the real library: it has only the
// member the project calls and sends nothing; it logs the event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onEvent(Context context, String event, Map<String, String> params) {
		Log.i("MobclickAgent", "onEvent " + event + " " + params);
	}
}
