/*
 * Holds the app's static settings: app ids, service endpoints, share text, accepted phone prefixes
 * and external-storage paths. Composite URLs are built from their parts once, when the class is
 * first loaded.
 */
package com.zalrino.wordproficient.util;

import android.os.Environment;

public class Configure {
	public static String AppID = "YOUR_APP_ID";
	public static String EditionName = "PEP版";

	
	//用户身份验证平台接口
	public static final String LOGINHANDLERURL = "WebService/applogin.ashx";
	public static String LOGINAPPID = "YOUR_APP_ID";
	public static String USERLOGINIP = "http://login.example/";
	public static String SERVICEIP = "http://app.service.example/AppLibrary/";//各端接口地址
	
	/**
	 * Static fields initialize in declaration order, so this must stay below USERLOGINIP or it
	 * would read null and become nullWebService/applogin.ashx; reassigning USERLOGINIP later does
	 * not update it.
	 */
	public static String USERLOGINURL = USERLOGINIP + LOGINHANDLERURL;
	
	// 通用查询接口名
	public static final String QUERYURL = "Query.ashx";
	// 查询服务url
	public static String ServiceUrl = SERVICEIP + QUERYURL;
	
	public static String APIUrl = "http://homework.example/API";
	/**
	 * Like the other composite URLs, fixed at class load from APIUrl.
	 */
	public static String UpadteUserInfo = APIUrl + "/Api/Account/UpadteUserInfo";

	
	public static String SERVICEIP2 = "http://query.example/";
	// 通用查询接口名
	public static String ServiceUrl2 = SERVICEIP2 + QUERYURL;

	// APPID
	public static String UPDATEVERSIONAPPID = "YOUR_UPDATE_APP_ID";

	// 分享文案title
	public static final String SHARETITLE = "万词宝：口袋中的同步教材~随时随地创建语境，寓教于乐轻松学英语~";
	// 分享文案URL
	public static final String SHAREURL = "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID";

	// 登陆手机号段
	public static String[] phone_nunber = { "134", "135", "136", "137", "138",
			"139", "150", "151", "152", "157", "158", "159", "182", "183",
			"184", "187", "188", "178", "147", "130", "131", "132", "155",
			"156", "185", "186", "176", "145", "133", "153", "180", "181",
			"189", "177", "170" };

	// 文件处理相关
	public static final String SDPATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * Evaluated once at class load from the external storage root; both app folders sit under the
	 * same wordproficient directory.
	 */
	public static final String frompath = SDPATH + "/wordproficient/";
	public static final String APKPATH = SDPATH + "/wordproficient/APP/";

}
