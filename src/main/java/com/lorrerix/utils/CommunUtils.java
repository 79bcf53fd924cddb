package com.lorrerix.utils;

/**
 * 常量工具
 */
public class CommunUtils {

	//访问地址
	public static String connectUrl = "http://api.example/api.php?";
}
