/*
 * Assembles the common request envelope. getHead adds the protocol fields and the command;
 * clientInfo, mobileInfo, serviceInfo, properties and gameInfo are then filled from the
 * DataCollection, and the subclass's getCommandInfo supplies the payload. getDataBytes returns
 * this JSON as UTF-8 bytes, encode passes those bytes to SimpleCipher, and baiwenEncode returns
 * the same JSON as a String. Both builders return null when any step throws, and getDataBytes also
 * returns null when no action is set.
 */
package com.belnedor.sdk.post;

import android.os.Build;

import com.belnedor.sdk.base.info.ClientInfo;
import com.belnedor.sdk.base.info.GameInfo;
import com.belnedor.sdk.base.info.MobileInfo;
import com.belnedor.sdk.base.info.ServiceInfo;
import com.belnedor.sdk.data.DataCollection;
import com.belnedor.sdk.data.PropertiesInfo;
import com.belnedor.sdk.util.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestBase extends RequestData {

    /**
     * Source for every section; the gameInfo field is used only for clientInfo's subCoopId.
     */
    public DataCollection dataSource = null;

    public RequestBase(DataCollection dataSource, GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        this.dataSource = dataSource;
    }

    public String getServerUrl() {
        return mUrl;
    }

    /**
     * Sends getDataBytes' UTF-8 JSON through SimpleCipher.ecryptAfterCompressData; responses come
     * back through decompressAfterdecrypt in FlResponseBase.decode.
     */
    public byte[] encode() {
        //需要数组压缩和加密
        byte[] originBytes = getDataBytes();
        byte[] encodeBytes = SimpleCipher.ecryptAfterCompressData(originBytes);
        return encodeBytes;
    }

    /**
     * Has no action check, so with a null action the "command" key is just absent, because
     * org.json drops null values.
     */
    @Override
    public String baiwenEncode() {
        JSONObject rootjsonObject = null;

        try {
            rootjsonObject = new JSONObject();
            rootjsonObject = getHead(rootjsonObject);
            rootjsonObject.put("clientInfo", getClientJson());
            rootjsonObject.put("mobileInfo", getMobileJson());
            rootjsonObject.put("serviceInfo", getServiceJson());
            rootjsonObject.put("properties", getPropertiesJson());
            rootjsonObject.put("gameInfo", getGameInfoJson());
            JSONObject tmpJsonObject = getCommandInfo();
            if (tmpJsonObject != null)
                rootjsonObject.put("commandInfo", tmpJsonObject);

            return rootjsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public byte[] getDataBytes() {
        // Without an action there is no command to send, so no body is built.
        if (getmAction() == null) {
            return null;
        }
        JSONObject rootjsonObject = null;

        try {
            rootjsonObject = new JSONObject();
            rootjsonObject = getHead(rootjsonObject);
            rootjsonObject.put("clientInfo", getClientJson());
            rootjsonObject.put("mobileInfo", getMobileJson());
            rootjsonObject.put("serviceInfo", getServiceJson());
            rootjsonObject.put("properties", getPropertiesJson());
            rootjsonObject.put("gameInfo", getGameInfoJson());
            JSONObject tmpJsonObject = getCommandInfo();
            if (tmpJsonObject != null)
                rootjsonObject.put("commandInfo", tmpJsonObject);

            // An explicit UTF-8 charset keeps the bytes independent of the platform default.
            return rootjsonObject.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set only by the constructor and read only by getClientJson.
     */
    private GameInfo gameInfo;

    /**
     * 生成“gameInfo”对象
     */
    protected final JSONObject getGameInfoJson() throws JSONException {

        // Values come from dataSource.getmGameInfo(), not from the gameInfo field passed to the
        // constructor.
        JSONObject gameInfoJson = new JSONObject();

        GameInfo tmpGameInfo = dataSource.getmGameInfo();

        gameInfoJson.put("appkey", tmpGameInfo.getmAppKey());
        gameInfoJson.put("appid", tmpGameInfo.getmAppId());
        gameInfoJson.put("gameversion", tmpGameInfo.getmGameVersion());
        gameInfoJson.put("coopid", tmpGameInfo.getmCoopId());

        return gameInfoJson;
    }

    protected final JSONObject getPropertiesJson() throws JSONException {

        // Only seven fields are sent; sign and timestamp, though kept in PropertiesInfo, are not
        // included.
        JSONObject propertiesJson = new JSONObject();

        PropertiesInfo tmpPropertiesInfo = dataSource.getPropertiesInfo();

        propertiesJson.put("accountBound", tmpPropertiesInfo.accountBound);
        propertiesJson.put("accountType", tmpPropertiesInfo.accountType);
        propertiesJson.put("isChecked", tmpPropertiesInfo.isChecked);
        propertiesJson.put("sourceid", tmpPropertiesInfo.sourceid);
        propertiesJson.put("stauts", tmpPropertiesInfo.stauts);
        propertiesJson.put("username", tmpPropertiesInfo.username);
        propertiesJson.put("uuid", tmpPropertiesInfo.uuid);

        return propertiesJson;
    }

    protected final JSONObject getServiceJson() throws JSONException {

        JSONObject serviceJson = new JSONObject();

        ServiceInfo tmpServiceInfo = dataSource.getServiceInfo();
        // Reloading first picks up values persisted by FlResponseBase.fetchServiceInfo since this
        // object was last read.
        tmpServiceInfo.ReloadServiceInfo(dataSource.Context());

        serviceJson.put("resourceUpdateTime", tmpServiceInfo.resourceUpdateTime);
        serviceJson.put("activeTime", tmpServiceInfo.activeTime);
        serviceJson.put("uid", tmpServiceInfo.uid);
        return serviceJson;
    }

    protected final JSONObject getMobileJson() throws JSONException {
        MobileInfo tmpMobileInfo = dataSource.getMobileInfo();
        JSONObject mobileJson = new JSONObject();

        mobileJson.put("model", tmpMobileInfo.getModel());
        mobileJson.put("apn", tmpMobileInfo.getAPN());
        mobileJson.put("imei", tmpMobileInfo.getIMEI());
        mobileJson.put("android_id", tmpMobileInfo.getAndroidID());
        mobileJson.put("smsCenter", tmpMobileInfo.getSMSCenter());
        mobileJson.put("cellId", tmpMobileInfo.getCellID());
        mobileJson.put("imsi", tmpMobileInfo.getIMSI());
        mobileJson.put("height", tmpMobileInfo.getHeight());
        mobileJson.put("language", tmpMobileInfo.getLanguage());
        mobileJson.put("width", tmpMobileInfo.getWidth());
        mobileJson.put("country", tmpMobileInfo.getCountry());
        // The CPU ABI comes straight from Build rather than from MobileInfo.
        mobileJson.put("cpu", Build.CPU_ABI);
        mobileJson.put("cpuHardware", tmpMobileInfo.getCpuHardware());
        return mobileJson;
    }

    protected final JSONObject getClientJson() throws JSONException {
        ClientInfo tmClientInfo = dataSource.getClientInfo();
        JSONObject clienJsonObject = new JSONObject();
        clienJsonObject.put("editionId", tmClientInfo.getEditionID());
        // A null gameInfo from the constructor throws NullPointerException here, which
        // getDataBytes and baiwenEncode catch, returning null.
        clienJsonObject.put("subCoopId", gameInfo.getmCoopId());
        clienJsonObject.put("softLanguage", tmClientInfo.getSoftLanguage());
        clienJsonObject.put("platformId", tmClientInfo.getPlatformID());
        clienJsonObject.put("productId", tmClientInfo.getProductId());
        return clienJsonObject;
    }


    /**
     * The protocol version is fixed at "1.2.0" and command is the action. Overrides must return
     * the object they were given, because callers keep using the returned reference.
     */
    protected JSONObject getHead(JSONObject jsonOb) throws JSONException {
        jsonOb.put("protocolType", "request");
        jsonOb.put("protocol", "1.2.0");
        jsonOb.put("command", getmAction());
        return jsonOb;
    }

    protected abstract JSONObject getCommandInfo();

}
