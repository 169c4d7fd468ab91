/*
 * Describes a role as the game reports it; all fields are fixed by the constructor.
 */
package com.obnetia.framework.bean;

/**
 * The game's role, as it reports it.
 */
public class DcRoleParam {

    private final String roleId;
    private final int roleLevel;
    private final String roleName;
    private final String serverId;
    private final String serverName;

    /**
     * Argument order is id, level, name, server id, server name; for example ("role-1", 10,
     * "Hero", "s1", "Server One").
     */
    public DcRoleParam(String roleId, int roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
