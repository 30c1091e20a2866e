/*
 * Holds the WeChat application identifier as one public string constant.
 */
package com.milera.m6wmr.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
