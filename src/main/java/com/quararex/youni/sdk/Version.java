/*
 * Plain holder for the wallet version-check result, filled through setters. The fields are
 * package-private with no getters, so only classes in this package can read them.
 */
package com.quararex.youni.sdk;

/**
 * The wallet app's version info from the version check: the package, the lowest version code
 * accepted, the expected signature digests, a message and the download url.
 */
public class Version {
	String pkg;
	/**
	 * Lowest accepted version code; it stays 0 until set.
	 */
	int expectedVersion;
	String md5;
	String sha1;
	String msg;
	String url;

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setExpectedVersion(int expectedVersion) {
		this.expectedVersion = expectedVersion;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
