package com.lorrerix.utils;

public class TextUtils {
   
	/**
	 * Verify phone number
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles){
		
		// Optional "+86" or "86" prefix, then 11 digits starting 13, 15, 17 or 18.
		// "+8613812345678" matches.
		String telRegex = "^(?:(?:\\+)?86)?(?:1[3578]\\d{9}$)";
		if(isEmpty(mobiles)){
			return false;
		}else{
			return mobiles.matches(telRegex);
		}
	}
	
	/**
	 * whether for null
	 * 
	 * @param s
	 *            Check string
	 * @return true/false
	 */
	public static boolean isEmpty(String s) {
		// Whitespace-only text and the literal "null" also count as empty.
		return s == null || s.length() == 0 || s.trim().length() == 0
				|| s.equals("null");
	}
	
	/**
	 * Whether the input string is an integer
	 * 
	 * @param str
	 *            Input string
	 * @return True: is number, false: not number
	 */
	public static boolean isNumeric(String str) {
		boolean isNumeric = false;
		try {

			// Only int-range whole numbers pass. Null, decimals and "2147483648" return false.
			Integer.parseInt(str);
			isNumeric = true;
		} catch (NumberFormatException e) {

			isNumeric = false;
		}

		return isNumeric;
	}
}
