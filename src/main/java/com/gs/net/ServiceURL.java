/*
 * Holds the fallback server host and port as public mutable statics, so any code can reassign
 * them.
 */
package com.gs.net;

/**
 * 不使用域名访问时的默认服务器地址和端口。
 */
public class ServiceURL {
	public static String DEFAULTIP = "127.0.0.1";
	public static String DEFAULTDUANKOU = "8080";
}
