/*
 * Holds one Android Context and lazily builds the service, mobile and client info objects from it,
 * caching each until a setter replaces it. The aid and the properties go through UserData with the
 * same context, while the game info stays null until set.
 */
package com.belnedor.sdk.data;

import android.content.Context;

import com.belnedor.sdk.base.info.ClientInfo;
import com.belnedor.sdk.base.info.GameInfo;
import com.belnedor.sdk.base.info.MobileInfo;
import com.belnedor.sdk.base.info.ServiceInfo;
import com.belnedor.sdk.util.TextUtil;

public class DataCollection {

    private ServiceInfo serviceInfo = null;
    private MobileInfo mobileInfo = null;
    private ClientInfo clientInfo = null;
    private GameInfo mGameInfo = null;

    private Context mContext = null;
    private String mAid;

    public DataCollection(Context context) {

        mContext = context;
    }

    public Context Context() {
        return mContext;
    }
    
    /**
     * Reads from UserData while the cached value is empty, so the first call after construction
     * loads it from storage, and an empty stored value is read again on the next call.
     */
    public String getmAid() {
    	if (TextUtil.isEmpty(mAid)){
    		mAid = UserData.getAid(mContext);
    	}
		return mAid;
	}

	/**
	 * Empty input is ignored, which leaves both storage and the cached value unchanged.
	 */
	public void setmAid(String mAid) {
		if (!TextUtil.isEmpty(mAid)){
			UserData.saveAid(mContext, mAid);
			this.mAid = mAid;
		}
	}

	public ServiceInfo getServiceInfo() {
        if (null == serviceInfo) {
            serviceInfo = new ServiceInfo(mContext);
        }
        return serviceInfo;
    }

    public void setServerInfo(ServiceInfo info) {
        serviceInfo = info;
    }

    public MobileInfo getMobileInfo() {
        if (null == mobileInfo) {
            mobileInfo = new MobileInfo(mContext);
        }
        return mobileInfo;
    }

    public void setMobileInfo(MobileInfo info) {
        mobileInfo = info;
    }

    public ClientInfo getClientInfo() {
        if (null == clientInfo) {
            clientInfo = new ClientInfo(mContext);
        }
        return clientInfo;
    }

    public void setClientInfo(ClientInfo info) {
        clientInfo = info;
    }

    public GameInfo getmGameInfo() {
        return mGameInfo;
    }

    public void setmGameInfo(GameInfo mGameInfo) {
        this.mGameInfo = mGameInfo;
    }

    /**
     * Builds a new object on every call and fills it from UserData, so edits to it are kept only
     * when passed to setPropertiesInfo.
     */
    public PropertiesInfo getPropertiesInfo () {
        PropertiesInfo properties = new PropertiesInfo(mContext);
        UserData.getPropertiesInfo(mContext, properties);
        return properties;
    }

    public void setPropertiesInfo (PropertiesInfo properties) {
        UserData.putPropertiesInfo(mContext, properties);
    }
}
