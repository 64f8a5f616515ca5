/*
 * Holds the Weibo sign-in handler and token as shared static state; MyselfActivity forwards
 * activity results to mSsoHandler.
 */
package com.zalrino.wordproficient.util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class Constants {
	public static SsoHandler mSsoHandler;
	public static Oauth2AccessToken mAccessToken;
}
