/*
 * Parses the initialize-user response into mToolBarSet: the background image comes from the root
 * node, and the on/off switches come from the status strings of five entries under "module".
 */
package com.belnedor.sdk.util;

import com.belnedor.sdk.data.DataCollection;
import com.belnedor.sdk.data.ToolBarSet;
import com.belnedor.sdk.post.FlResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeUserResponse extends FlResponseBase
{
	public ToolBarSet mToolBarSet = null;
	
    public InitializeUserResponse(DataCollection data)
    {
        super(data);
    }

    protected void fetchData()
    {
        try
        {
        	// Without a "module" key, mToolBarSet stays null. Any JSONException is swallowed.
        	if (iRootJsonNode.has("module"))
        		fetchModule();
        }
        catch (JSONException exception) 
        {

        }
    }
    
    private void fetchModule() throws JSONException
    {
    	JSONObject iModule = iRootJsonNode.getJSONObject("module");
    	
    	// Assigned before any value is read, so a missing key afterwards leaves a partly filled
    	// ToolBarSet rather than null.
    	mToolBarSet = new ToolBarSet();    	
    	// "bgimg" is read from the root node, not from the module object.
    	mToolBarSet.setBgImg(iRootJsonNode.getString("bgimg"));
    	mToolBarSet.initSwitch(iModule.getJSONObject("announcement").getString("status"),
    			               iModule.getJSONObject("customerservice").getString("status"),
    			               iModule.getJSONObject("invitation").getString("status"),
    			               iModule.getJSONObject("fillincode").getString("status"),
    			               iModule.getJSONObject("accountmanager").getString("status"));
    }
}
