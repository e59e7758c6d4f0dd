package com.galnotra.sdk.common.constant;

/**
 * <ul>
 * <li>Depict: 登录类型，由服务端的登录类型 type 与认证类型 auth_type 组成</li>
 * </ul>
 * Lilith and mobile logins share login type 1 and differ by auth type. The others take any auth
 * type (-1), so a binding code alone finds them through parseValue(code, -1). TYPE_NONE is the -1/-1
 * pair that AccountDbHelper stores for an account without a type.
 */
public enum LoginType {
    TYPE_NONE(-1, -1),
    TYPE_QUICK_LOGIN(0, -1),
    TYPE_LILITH_LOGIN(1, 0),
    TYPE_MOBILE_LOGIN(1, 1),
    TYPE_FACEBOOK_LOGIN(2, -1),
    TYPE_GOOGLE_LOGIN(3, -1),
    TYPE_GOOGLE_PLUS_LOGIN(4, -1),
    TYPE_WECHAT_LOGIN(5, -1),
    TYPE_QQ_LOGIN(6, -1),
    TYPE_AUTO_LOGIN(7, -1);

    private final int loginType;
    private final int authType;

    LoginType(int loginType, int authType) {
        this.loginType = loginType;
        this.authType = authType;
    }

    public final int getLoginType() {
        return loginType;
    }

    public final int getAuthType() {
        return authType;
    }

    /**
     * 按登录类型与认证类型查找
     *
     * @return the constant with this login type whose auth type matches or is -1, else TYPE_NONE
     */
    public static LoginType parseValue(int loginType, int authType) {
        for (LoginType type : values()) {
            if (type.loginType == loginType && (type.authType == -1 || type.authType == authType)) {
                return type;
            }
        }
        return TYPE_NONE;
    }
}
