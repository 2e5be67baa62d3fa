/*
 * Serializable holder for one game payment order: role and server details, the game's order
 * number, an amount kept in fen, an optional pass-through field and product details. Getters for
 * the optional string fields turn null or empty values into "", so callers never see null from
 * them. The role and server fields start as "" but their setters store whatever they are given,
 * including null. The amount is stored once; getAmount and getAmount_fen return it unchanged, and
 * getAmount_yuan derives a value from it.
 */
package com.obviza.ppsdk.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * describe:游戏支付信息
 */

public class PPGameOrderInfo implements Serializable {

    //角色id
    private String roleId = "";
    //角色名称
    private String roleName = "";
    /**
     * Unlike cpOrderID and the fields below it, these start as "" and have no null-guarding
     * getter, so a null passed to a setter comes back as null.
     */
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    //游戏方订单号
    private String cpOrderID;
    //支付金额,单位：分
    private double amount;
    //游戏方自定义字段，透传(可选)
    private String gameExtraInfo;
    //支付的商品名称/ID/描述等信息
    private String paySubject;

    //从游戏登陆回调中拿到的游戏角色id，非游戏账号id（可选）
    private String gameUserID;
    //商品名称
    private String productName;
    //商品id
    private String productId;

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

    /**
     * Returns the raw stored value, the same as getAmount_fen.
     */
    public double getAmount() {
        return amount;
    }

    public String getCpOrderID() {
        // TextUtils.isEmpty covers both null and "", so an unset order number reads as "".
        return TextUtils.isEmpty(cpOrderID) ? "" : cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public double getAmount_fen() {
        return amount;
    }

    /**
     * Divides the fen value by 100.0, so an amount of 600 gives 6.0 and 1 gives 0.01.
     */
    public double getAmount_yuan() {
        return amount / 100.0;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGameExtraInfo() {
        return TextUtils.isEmpty(gameExtraInfo) ? "" : gameExtraInfo;
    }

    public void setGameExtraInfo(String gameExtraInfo) {
        this.gameExtraInfo = gameExtraInfo;
    }

    public String getPaySubject() {
        return TextUtils.isEmpty(paySubject) ? "" : paySubject;
    }

    public void setPaySubject(String paySubject) {
        this.paySubject = paySubject;
    }

    public String getGameUserID() {
        return TextUtils.isEmpty(gameUserID) ? "" : gameUserID;
    }

    public void setGameUserID(String gameUserID) {
        this.gameUserID = gameUserID;
    }

    public String getProductName() {
        return TextUtils.isEmpty(productName) ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return TextUtils.isEmpty(productId) ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so an unset optional field prints as null
        // instead of "".
        return "PPGameOrderInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", amount=" + amount +
                ", gameExtraInfo='" + gameExtraInfo + '\'' +
                ", paySubject='" + paySubject + '\'' +
                ", gameUserID='" + gameUserID + '\'' +
                ", productName='" + productName + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
