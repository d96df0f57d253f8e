package com.ellalio.stkj.slApp;

/***
 * 封装Url数据文件
 */
public class UrlData {

	/**
	 * Public, static and not final, so any class can reassign this URL.
	 */
	public static String  cd_url = "http://portal.example/";
}
