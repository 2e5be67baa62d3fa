/*
 * Mutable holder for the role data the game reports: the server, role id, name and level as
 * strings, the creation time and the info type.
 */
package com.obviza.ppsdk.model;

/**
 * describe:游戏角色信息；infoType 为 PPGame.ROLE_CREATE / ROLE_UPDATE / ENTER_SERVER
 */
public class PPGameRoleInfo {
    /**
     * The string fields start as "", so a field that was never set does not print as null in
     * toString.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * 0 until set; it keeps whatever number the game passes.
     */
    private long roleCreationTime;
    /**
     * 0 until set, so a caller has to set it to one of the values named above.
     */
    private int infoType;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreationTime() {
        return roleCreationTime;
    }

    public void setRoleCreationTime(long roleCreationTime) {
        this.roleCreationTime = roleCreationTime;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    /**
     * Prints every field.
     */
    @Override
    public String toString() {
        return "PPGameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCreationTime=" + roleCreationTime +
                ", infoType=" + infoType +
                '}';
    }
}
