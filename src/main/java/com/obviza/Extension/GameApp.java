/*
 * Application class that adds nothing to PPApplication and only calls its onCreate.
 */
package com.obviza.Extension;

import com.obviza.ppsdk.PPApplication;

public class GameApp extends PPApplication {
	
	public void onCreate() {
		super.onCreate();
	}

}
