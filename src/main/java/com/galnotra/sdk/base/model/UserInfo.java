package com.galnotra.sdk.base.model;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>Depict: 用户信息，随登录帐号保存，并由 getConfig 放入 Bundle 交给游戏</li>
 * </ul>
 * Holds the new-registration flag, the associated phone and email, the login types bound to the
 * account and the user's extra key/value pairs.
 */
public final class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean newReg;
    private String associatePhone;
    private String associateEmail;
    private final HashSet<LoginType> boundLoginTypes = new HashSet<>();
    private final HashMap<String, String> userExtra = new HashMap<>();

    /**
     * @return a copy of the given info, or an empty one for null
     */
    public static UserInfo from(UserInfo info) {
        UserInfo copy = new UserInfo();
        if (info != null) {
            copy.newReg = info.newReg;
            copy.associatePhone = info.associatePhone;
            copy.associateEmail = info.associateEmail;
            copy.boundLoginTypes.addAll(info.boundLoginTypes);
            copy.userExtra.putAll(info.userExtra);
        }
        return copy;
    }

    public final void setNewReg(boolean newReg) {
        this.newReg = newReg;
    }

    public final String getAssociatePhone() {
        return associatePhone;
    }

    public final void setAssociatePhone(String associatePhone) {
        this.associatePhone = associatePhone;
    }

    public final String getAssociateEmail() {
        return associateEmail;
    }

    public final void setAssociateEmail(String associateEmail) {
        this.associateEmail = associateEmail;
    }

    /**
     * Null is ignored.
     */
    public final void addBoundLoginType(LoginType loginType) {
        if (loginType != null) {
            boundLoginTypes.add(loginType);
        }
    }

    public final void addBoundLoginTypes(Collection<LoginType> loginTypes) {
        if (loginTypes != null) {
            for (LoginType loginType : loginTypes) {
                addBoundLoginType(loginType);
            }
        }
    }

    public final Set<LoginType> getBoundLoginTypes() {
        return new HashSet<>(boundLoginTypes);
    }

    public final boolean containsLoginType(LoginType loginType) {
        return boundLoginTypes.contains(loginType);
    }

    /**
     * Each non-null value of the bundle is kept as its text; a null bundle adds nothing.
     */
    public final void putUserExtra(Bundle extra) {
        if (extra != null) {
            for (String key : extra.keySet()) {
                Object value = extra.get(key);
                if (value != null) {
                    userExtra.put(key, value.toString());
                }
            }
        }
    }

    public final void putUserExtra(Map<String, String> extra) {
        if (extra != null) {
            userExtra.putAll(extra);
        }
    }

    /**
     * @return a copy of the extra key/value pairs, empty when there are none
     */
    public final Map<String, String> getUserExtra() {
        return new HashMap<>(userExtra);
    }
}
