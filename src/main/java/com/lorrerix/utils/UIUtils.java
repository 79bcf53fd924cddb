/*
 * Holds one shared integer constant named login_register.
 */
package com.lorrerix.utils;

public class UIUtils {
	public static final int login_register = 1100;
}
