/*
 * Serializable holder for a game's app ID, app key, company ID, game version and coop ID, each
 * read and written through plain accessors, plus an open-account flag exposed read-only through
 * isOpenAccount.
 */
package com.belnedor.sdk.base.info;

import java.io.Serializable;

public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String GAME_INFO  = "game_sdk_gameInfo";
	private String mAppId;
	private String mAppKey;
	private String mCompanyId;
	private String mGameVersion;
	/**
	 * Reads as "-1" until setmCoopId stores another value.
	 */
	private String mCoopId = "-1";
	/**
	 * Starts at 1, and any nonzero value counts as open, so isOpenAccount returns true by default.
	 */
	private int mOpenAccount = 1;

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getmCompanyId() {
		return mCompanyId;
	}

	public void setmCompanyId(String mCompanyId) {
		this.mCompanyId = mCompanyId;
	}

	public String getmGameVersion() {
		return mGameVersion;
	}

	public void setmGameVersion(String mGameVersion) {
		this.mGameVersion = mGameVersion;
	}

	public String getmCoopId() {
		return mCoopId;
	}

	public void setmCoopId(String mCoopId) {
		this.mCoopId = mCoopId;
	}

	/**
	 * Returns a boxed Boolean that is false only when mOpenAccount is exactly 0.
	 */
	public Boolean isOpenAccount() {
		if (mOpenAccount == 0) return false;
		else return true;
	}



}
