/*
 * Stand-in for the game platform's SDK (not served): the player's role, as the platform is told it.
 */
package com.lanrenia.sdk.data.model;

/**
 * Write-only role record: setters fill the fields and toString is the only way to read them back,
 * so nothing checks or uses the values.
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    private int gameRoleLevel;
    private int vipLevel;
    private String gameBalance;
    private String partyName;
    private String sid;
    private int currentFlag;

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{server=" + serverID + "(" + serverName + "), sid=" + sid + ", role=" + gameRoleID
                + "(" + gameRoleName + "), level=" + gameRoleLevel + ", vip=" + vipLevel + ", balance="
                + gameBalance + ", guild=" + partyName + ", currentFlag=" + currentFlag + "}";
    }
}
