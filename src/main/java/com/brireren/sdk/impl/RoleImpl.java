/*
 * Logs role events. setRoleInfo writes a separator, the event type and the role info's string form
 * through LogUtils, and does nothing else. The constants name the event types that callers pass
 * in.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.utils.LogUtils;

public class RoleImpl {

    public static final String CREATE = "createRole";
    public static final String LEVEL_UP = "levelUp";
    public static final String ENTER_SEVER = "enterServer";

    private RoleImpl() {
    }

    public static RoleImpl getInstance() {
        return Instance.mInstance;
    }

    /**
     * info must not be null, because toString is called on it directly.
     */
    public void setRoleInfo(String type, RoleInfo info) {
        LogUtils.line();
        LogUtils.i(type);
        LogUtils.i(info.toString());
    }

    private static class Instance {
        private static RoleImpl mInstance = new RoleImpl();
    }
}
