package com.galnotra.sdk;

/**
 * <ul>
 * <li>Depict: 字符串工具</li>
 * </ul>
 */
public final class TextUtil {

	private TextUtil () {
	}

	/**
	 * Returns value, or defaultValue when value is null.
	 */
	public static String valueOrDefault (String value, String defaultValue) {
		return value != null ? value : defaultValue;
	}

}
// End Class: TextUtil
