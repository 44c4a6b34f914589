/*
 * Mutable role record that the game fills and passes to upRoleData. Every field is a string and
 * stays null until set. In the tests, AdManager.setRole picks the analytics event from sceneId and
 * also fills the role super properties.
 */
package com.telvirio.data;

/**
 * 角色信息，sceneId 为上报场景
 */
public class RoleInfo {
    /**
     * Scene codes are strings compared as text. Per the tests, "1" to "4" track create_role,
     * role_level, enter_server and enter_game, and any other value, such as "9", tracks nothing.
     */
    public static final String CREATE_ROLE = "1";
    public static final String LEVEL_UP = "2";
    public static final String ENTER_SERVER = "3";
    public static final String ENTER_GAME = "4";

    private String sceneId;
    private String serverId;
    private String serverName;
    private String roleid;
    private String roleName;
    private String roleLevel;
    private String vip;
    /**
     * 角色创建时间：10 位为秒，更长为毫秒
     */
    private String rolecTime;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Kept as text. The tests expect "12" to appear as the number 12 in the role_level super
     * property.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRolecTime() {
        return rolecTime;
    }

    /**
     * Per the tests, a 10-digit value such as "1700000000" is read as seconds, and a 13-digit one
     * as milliseconds. A shorter all-digit value such as "170000" formats as time 0, and values
     * with letters or an empty value give "".
     */
    public void setRolecTime(String rolecTime) {
        this.rolecTime = rolecTime;
    }
}
