/*
 * Mutable holder for one game role, filled through setters and read back unchanged; until set,
 * appid is 0 and every string is null.
 */
package com.belnedor.sdk.data;

/**
 * 游戏角色信息，随 roleinfo 请求提交
 */
public class RoleInfo {
	/**
	 * appid is the only number; the rest, level included, stay text exactly as the caller gave
	 * them, with no checks or trimming.
	 */
	private int appid;
	private String serverid;
	private String servername;
	private String roleid;
	private String rolename;
	private String rolelevel;
	private String rolectime;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public String getRolectime() {
		return rolectime;
	}

	public void setRolectime(String rolectime) {
		this.rolectime = rolectime;
	}
}
