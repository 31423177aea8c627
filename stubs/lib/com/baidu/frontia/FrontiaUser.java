// Stand-in for the Baidu Frontia sign-in SDK's user: a plain stand-in; the app's code for it is never called.
package com.baidu.frontia;

public class FrontiaUser {

	public String getId() {
		return null;
	}

	public String getAccessToken() {
		return null;
	}

	public long getExpiresIn() {
		return 0;
	}

	public String getMediaUserId() {
		return null;
	}

	public String getName() {
		return null;
	}
}
