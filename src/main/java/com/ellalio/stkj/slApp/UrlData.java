/*
 * Holds shared server settings; ClientSocketAsyncTask reads checkin_host and checkin_port to open
 * its connection.
 */
package com.ellalio.stkj.slApp;

/***
 * 封装Url数据文件
 */
public class UrlData {

	public static String  cd_url = "http://portal.example/";
	/**
	 * 扫码签到服务器的地址和端口
	 */
	public static String  checkin_host = "203.0.113.10";
	public static int  checkin_port = 18693;
}
