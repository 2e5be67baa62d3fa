/*
 * Turns a server response into fields. decode strips a header, then decrypts and decompresses
 * through SimpleCipher. parse reads the resulting JSON and runs fetchCommand, fetchResult,
 * fetchServiceInfo, fetchPropertiesInfo and fetchData in that order. The service and properties
 * sections are copied into objects taken from the DataCollection and persisted, which updates
 * state that RequestBase also reads from that collection. Subclasses supply fetchData for
 * command-specific content.
 */
package com.belnedor.sdk.post;

import android.text.TextUtils;

import com.belnedor.sdk.base.info.ServiceInfo;
import com.belnedor.sdk.data.DataCollection;
import com.belnedor.sdk.data.PropertiesInfo;
import com.belnedor.sdk.util.SimpleCipher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FlResponseBase extends ResponseData {
    protected JSONObject iRootJsonNode = null;
    protected DataCollection iDataSource = null;

    /**
     * Static, so every response instance shares it; it holds the PropertiesInfo most recently
     * filled from a properties section, and savePropertiesInfo writes that one back even when
     * called on another instance.
     */
    protected static PropertiesInfo propertiesInfo;
    @Override
    public byte[] decode(byte[] originBytes) {
        // The cache receives the raw bytes before any decoding.
        storeCache(originBytes);
        byte[] decodeBytes = null;

        // If header removal, decryption or decompression throws, decode returns null.
        try {
            decodeBytes =  SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(originBytes));
        } catch (Exception e) {
        }
        return decodeBytes;
    }

    public FlResponseBase(DataCollection dataCollection) {
        this.iDataSource = dataCollection;
    }

    @Override
    public void parse(byte[] jsonBytes) {
        // A null JSON root stops parsing before any field is touched.
        iRootJsonNode = initJsonObject(jsonBytes);
        if (iRootJsonNode == null)
            return;

        // A JSONException in one step skips every later step, including fetchData, but leaves
        // values set by earlier steps in place.
        try {
            fetchCommand();
            fetchResult();
            fetchServiceInfo();
            fetchPropertiesInfo();
            fetchData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    protected void fetchCommand() throws JSONException {
        if (iRootJsonNode.has("command")){
    		command = iRootJsonNode.getString("command");
    	}
    }
    /**
     * code and tips keep their previous values when the keys are absent; a "result" that is not an
     * object throws from getJSONObject and aborts the rest of parse.
     */
    protected void fetchResult() throws JSONException {
    	if (iRootJsonNode.has("result")) {
			JSONObject jsonObject = (JSONObject) iRootJsonNode
					.getJSONObject("result");
			if (jsonObject != null) {
				if(jsonObject.has("code"))
					this.code = jsonObject.getInt("code");
				if(jsonObject.has("tips")){
					this.tips = jsonObject.getString("tips");
				}
			}
		}
    }

    protected void fetchServiceInfo() throws JSONException {
        if (iRootJsonNode.has("serviceInfo")) {
            JSONObject jsonObject = (JSONObject) iRootJsonNode
                    .getJSONObject("serviceInfo");
            ServiceInfo serviceInfo = iDataSource.getServiceInfo();
            if (jsonObject.has("resourceUpdateTime"))
                serviceInfo.resourceUpdateTime = jsonObject
                        .getString("resourceUpdateTime");
            if (jsonObject.has("activeTime")) {
                serviceInfo.activeTime = jsonObject
                        .getString("activeTime");
            }
            // Unlike resourceUpdateTime and activeTime, which keep their prior values when absent,
            // uid is reset to "" when missing or empty.
            String tmpString = null;
            if (jsonObject.has("uid"))
                tmpString = jsonObject.getString("uid");
            if (TextUtils.isEmpty(tmpString))
                serviceInfo.uid = "";
            else
                serviceInfo.uid = tmpString;
            // Persists the updated service info so that RequestBase.getServiceJson, which reloads
            // it from the Context, sends it on later requests.
            serviceInfo.writeServiseInfo(iDataSource.Context());
        }
    }

    /**
     * Only keys present in the section overwrite fields; the others keep the values already held
     * by the DataCollection's PropertiesInfo.
     */
    protected void fetchPropertiesInfo() throws JSONException {
        if (iRootJsonNode.has("properties")) {

            JSONObject jsonObject = (JSONObject) iRootJsonNode
                    .getJSONObject("properties");
            propertiesInfo = iDataSource.getPropertiesInfo();
            if (jsonObject.has("accountType"))
                propertiesInfo.accountType = jsonObject
                        .getString("accountType");
            if (jsonObject.has("accountBound"))
                propertiesInfo.accountBound = jsonObject
                        .getString("accountBound");
            if (jsonObject.has("isChecked"))
                propertiesInfo.isChecked = jsonObject.getString("isChecked");
            if (jsonObject.has("sourceid"))
                propertiesInfo.sourceid = jsonObject.getString("sourceid");
            if (jsonObject.has("stauts"))
                propertiesInfo.stauts = jsonObject.getString("stauts");
            if (jsonObject.has("username"))
                propertiesInfo.username = jsonObject.getString("username");
            if (jsonObject.has("uuid")) {
                propertiesInfo.uuid = jsonObject.getString("uuid");
            }
            if (jsonObject.has("sign"))
                propertiesInfo.sign = jsonObject.getString("sign");
            if (jsonObject.has("timestamp")) {
                propertiesInfo.timestamp = jsonObject.getString("timestamp");
            }
            savePropertiesInfo();
        }
    }
    /**
     * Does nothing until at least one properties section has been parsed, because propertiesInfo
     * starts null.
     */
    public void savePropertiesInfo() {
        if (propertiesInfo != null) {

            iDataSource.setPropertiesInfo(propertiesInfo);

        }
    }
    /**
     * Runs last, with iRootJsonNode set and the service and properties data already stored.
     */
    protected abstract void fetchData();
}
