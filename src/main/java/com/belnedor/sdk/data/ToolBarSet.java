/*
 * Holds five feature on/off flags and a background image string, filled either from status strings
 * through initSwitch or from the preferences store "key_function_status" through initDate.
 * initSwitch turns each string into true only when it equals "on". storeData writes the flags and
 * bgImg under the same keys that initDate reads, so the two methods round-trip the state. Call
 * initSwitch, and set bgImg if needed, before storeData; otherwise the defaults of false and ""
 * are what gets written.
 */
package com.belnedor.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.belnedor.sdk.util.PreferencesUtil;

/**
 * 控制 公告  客服 是否显示标识的工具类
 */
public class ToolBarSet {

    /**
     * Each flag stays false until initSwitch or initDate assigns it.
     */
    private boolean announceSwitch;
    private boolean clientSwitch;
    private boolean inviteFriendSwitch;
    private boolean inviteCodeSwitch;
    private boolean accountSwitch;
    /**
     * Public, and also settable through setBgImg; initDate replaces it with whatever
     * PreferencesUtil.getString returns for "bgImg".
     */
    public String bgImg = "";

    public ToolBarSet() {
    }

    /**
     * Each argument goes through getValueformString, so "on" gives true and anything else,
     * including null, "ON" or "1", gives false.
     */
    public void initSwitch(String announceSwitchStatus,
                           String clientSwitchStatus,
                           String inviteFriendSwitchStatus,
                           String inviteCodeSwitchStatus,
                           String accountSwitchStatus) {
        setAnnounceSwitch(announceSwitchStatus);
        setClientSwitch(clientSwitchStatus);
        setInviteFriendSwitch(inviteFriendSwitchStatus);
        setInviteCodeSwitch(inviteCodeSwitchStatus);
        setAccountSwitch(accountSwitchStatus);
    }

    /**
     * Opens the same store name as initDate, and the keys must match those read there, or stored
     * state will not come back on the next initDate.
     */
    public void storeData(Context context) {
        PreferencesUtil util = new PreferencesUtil(context, "key_function_status");
        util.putBoolean("announceStatus", this.isAnnounceSwitch());
        util.putBoolean("clientStatus", this.isClientSwitch());
        util.putBoolean("inviteFriendStatus", this.isInviteFriendSwitch());
        util.putBoolean("inviteCodeStatus", this.isInviteCodeSwitch());
        util.putBoolean("accountStatus", this.isAccountSwitch());
        util.putString("bgImg", this.bgImg);
    }

    /**
     * Overwrites all six fields, so values set earlier by initSwitch or setBgImg are lost after
     * this call.
     */
    public void initDate(Context context) {
        PreferencesUtil util = new PreferencesUtil(context, "key_function_status");
        util.getBoolean("announceStatus");
        this.announceSwitch = util.getBoolean("announceStatus");
        this.clientSwitch = util.getBoolean("clientStatus");
        this.inviteFriendSwitch = util.getBoolean("inviteFriendStatus");
        this.inviteCodeSwitch = util.getBoolean("inviteCodeStatus");
        this.accountSwitch = util.getBoolean("accountStatus");
        bgImg = util.getString("bgImg");
    }

    public boolean isAnnounceSwitch() {
        return announceSwitch;
    }

    private void setAnnounceSwitch(String announceSwitchStatus) {
        this.announceSwitch = getValueformString(announceSwitchStatus);
    }

    public boolean isClientSwitch() {
        return clientSwitch;
    }

    private void setClientSwitch(String clientSwitchStatus) {

        this.clientSwitch = getValueformString(clientSwitchStatus);
    }

    public boolean isInviteFriendSwitch() {
        return inviteFriendSwitch;
    }

    private void setInviteFriendSwitch(String inviteFriendSwitchStatus) {
        this.inviteFriendSwitch = getValueformString(inviteFriendSwitchStatus);
    }

    public boolean isInviteCodeSwitch() {
        return inviteCodeSwitch;
    }

    private void setInviteCodeSwitch(String inviteCodeSwitchStatus) {

        this.inviteCodeSwitch = getValueformString(inviteCodeSwitchStatus);
    }

    public boolean isAccountSwitch() {
        return accountSwitch;
    }

    private void setAccountSwitch(String accountSwitchStatus) {

        this.accountSwitch = getValueformString(accountSwitchStatus);
    }

    /**
     * Exact, case-sensitive match through TextUtils.equals, which accepts null: "on" gives true,
     * "On" gives false, and null gives false.
     */
    private boolean getValueformString(String statusString) {

        return TextUtils.equals("on", statusString);
    }


    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

}
