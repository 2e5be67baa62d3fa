/*
 * Request for the "user/initialize" action, built on RequestBase from the given data collection
 * and game info; getCommandInfo returns null, so it supplies no command JSON.
 */
package com.belnedor.sdk.util;

import com.belnedor.sdk.base.info.GameInfo;
import com.belnedor.sdk.data.DataCollection;
import com.belnedor.sdk.post.RequestBase;

import org.json.JSONObject;

public class InitializeUserRequest extends RequestBase
{
	public InitializeUserRequest(DataCollection dataCollection, GameInfo gameInfo)
    {
		super(dataCollection, gameInfo);
        mAction = "user/initialize";
    }

    /* 子类重写 */
    protected JSONObject getCommandInfo()
    {
        return null;
    }
}
