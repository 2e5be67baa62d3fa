/*
 * Builds the "member/regist" request. The constructor sets the action, initData stores the
 * registration fields, and getCommandInfo returns them for RequestBase to place under
 * "commandInfo". Fields never set stay null, and org.json's put drops null values, so those keys
 * are simply absent.
 */
package com.belnedor.sdk.post;

import com.belnedor.sdk.base.info.GameInfo;
import com.belnedor.sdk.data.DataCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistRequest extends RequestBase {
    private String mUserName;
    private String mAccountType;
    private String mPassword;
    private String mCheckCode;
    private String mRegistType;
    private String mAc;


    public RegistRequest(DataCollection dataSource, GameInfo gameInfo) {
        super(dataSource, gameInfo);
        setmAction("member/regist");
    }

    /**
     * 注册业务数据配置
     *
     * @param mUserName
     * @param mPassword
     * @param mCheckCode
     * @param mRegistType
     */
    public void initData(String mUserName, String mPassword, String mCheckCode,
                         String mRegistType, String accountType, String ac) {
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.mCheckCode = mCheckCode;
        this.mRegistType = mRegistType;
        this.mAccountType = accountType;
        this.mAc = ac;
    }

    /**
     * On a JSONException this returns null, and RequestBase then leaves "commandInfo" out of the
     * request entirely.
     */
    @Override
    protected JSONObject getCommandInfo() {
        JSONObject commandInfo = null;
        try {
            commandInfo = new JSONObject();
            commandInfo.put("username", mUserName);
            commandInfo.put("password", mPassword);
            commandInfo.put("checkcode", mCheckCode);
            commandInfo.put("registType", mRegistType);
            commandInfo.put("accountType",mAccountType);
            commandInfo.put("ac",mAc);
        } catch (JSONException e) {
            commandInfo = null;
            e.printStackTrace();
        }
        return commandInfo;
    }
}
