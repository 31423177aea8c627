// Stand-in for the Baidu Frontia sign-in SDK: a plain stand-in with no sign-in service; it always reports a failure.
package com.baidu.frontia.api;

import android.app.Activity;

public class FrontiaAuthorization {

	public enum MediaType {
		BAIDU, SINAWEIBO, QZONE, RENREN
	}

	public void authorize(Activity activity, String mediaType, FrontiaAuthorizationListener.AuthorizationListener listener) {
		listener.onFailure(-1, "no sign-in service");
	}
}
