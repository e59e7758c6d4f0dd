/*
 * Maps each LoginType constant's ordinal to a fixed case number from 1 to 9. A switch can then
 * dispatch on CASE_BY_ORDINAL[type.ordinal()] independently of the order in which the enum
 * declares its constants.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * <ul>
 * <li>Depict: LoginType 的 switch 映射表</li>
 * </ul>
 */
public final class LoginTypeSwitchMap {

	/**
	 * Sized from the enum when this class loads. A constant not assigned below keeps 0, which
	 * matches none of the case numbers 1 to 9.
	 */
	public static final int[] CASE_BY_ORDINAL = new int[LoginType.values().length];

	static {
		// Each assignment has its own try, so a NoSuchFieldError for one absent constant leaves
		// only that entry at 0 and the remaining entries still fill.
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_QUICK_LOGIN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_LILITH_LOGIN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_MOBILE_LOGIN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_FACEBOOK_LOGIN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_GOOGLE_PLUS_LOGIN.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_GOOGLE_LOGIN.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_WECHAT_LOGIN.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_QQ_LOGIN.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[LoginType.TYPE_AUTO_LOGIN.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
	}
	
}
// End Class: LoginTypeSwitchMap
