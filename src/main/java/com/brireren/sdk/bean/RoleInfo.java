/*
 * Plain pair of role id and role name, with setters and a toString such as RoleInfo{roleId='r1',
 * roleName='张三'}, which PayInfo's toString embeds.
 */
package com.brireren.sdk.bean;

public class RoleInfo {
    private String roleId;
    private String roleName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId='" + roleId + "', roleName='" + roleName + "'}";
    }
}
