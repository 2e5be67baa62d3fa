/*
 * Collects device and network details once, at construction, and exposes them through getters. The
 * constructor stores the Context and calls initData, which queries NetUtil, DeviceInfo, Build,
 * PhoneInfo, the display metrics, Settings, the system properties and the Wi-Fi manager, and
 * writes each result through a setter. Several getters map null to an empty string or to fifteen
 * zeros, so callers can mostly treat those values as non-null. The static helpers can also be
 * called on their own with any Context.
 */
package com.belnedor.sdk.base.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.NetUtil;

import java.lang.reflect.Method;

public class MobileInfo {
	private String APN;

	private String IMEI = null;

	private String IMSI = null;

	private String CellID;

	private String SMSCenter;

	private String Country;

	private String Language;

	private String androidID;

	/**
	 * These fields start as empty strings or 0, and keep those values if initData stops before
	 * reaching them.
	 */
	private String deviceId = "";
	private String serial = "";
	private String cpuInfo = "";
	private String wifiInfo = "";
	private int width = 0;
	private int height = 0;
	private String model = "";
	private String cpuHardware = "";

	private Context context;

	public MobileInfo(Context context) {
		this.context = context;
		initData();
	}

	/**
	 * Instance getter; the static getDeviceId(Context) overload further down is what actually
	 * reads the value.
	 */
	public String getDeviceId() {
	    if(deviceId == null ){
            return "";
        }
        return deviceId;
    }

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSerial() {
		if(serial == null ){
			return "";
		}
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getCpuInfo() {
		if(cpuInfo == null ){
			return "";
		}
		return cpuInfo;
	}

	public void setCpuInfo(String cpuInfo) {
		this.cpuInfo = cpuInfo;
	}
	public String getWifiInfo() {
		if(wifiInfo == null ){
			return "";
		}
		return wifiInfo;
	}
	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public void setWifiInfo(String wifiInfo) {
		this.wifiInfo = wifiInfo;
	}
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getModel() {
		return model;
	}

	public String getCpuHardware() {
		return cpuHardware;
	}

	public void setCpuHardware(String cpuHardware) {
		this.cpuHardware = cpuHardware;
	}

	/**
	 * All steps share one try block, so an exception in any step skips every later step and leaves
	 * those fields at their initial values.
	 */
	private void initData(){
		try {
			setAPN(NetUtil.getAccessPointTypeName(context));
			String imei = DeviceInfo.initIMEI(context);
			// When DeviceInfo gives no IMEI, the Wi-Fi MAC address is stored in its place, which
			// can itself be empty.
			if (null == imei) {
				setIMEI(getWifiMac(context));
			} else {
				setIMEI(imei);
			}
			setIMSI(DeviceInfo.initIMSI(context));
			setModel(Build.MODEL);
			// CellID, SMSCenter and Country are set to fixed strings rather than read from the
			// device.
			setCellID("0" );
			setSMSCenter( "0");
			setCountry("86");
			setLanguage(PhoneInfo.getMobileLanguage());
			// Writes width and height directly instead of returning them.
			getDisplayMetrics(context);
			setCpuInfo(getCpu(context));
			setDeviceId(getDeviceId(context));
			setSerial(getSerial(context));
			setWifiInfo(getWifiMac(context));
			setCpuHardware(DeviceInfo.getCpuModel());
			setAndroidID(DeviceInfo.getAndroidId(context));
		 }catch (Exception e){
            e.printStackTrace();
        }
	}

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
		return Language;
	}


	public void setLanguage(String Language) {
		this.Language = Language;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String Country) {
		this.Country = Country;
	}

	/**
	 * A null IMEI is replaced by fifteen zeros, and that value is stored, so later calls return it
	 * too.
	 */
	public String getIMEI() {
	    if(IMEI == null ){
            IMEI = "000000000000000";
        }
		return IMEI;
	}


	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	/**
	 * Same fallback as getIMEI: null becomes fifteen zeros and is stored.
	 */
	public String getIMSI() {
        if(IMSI == null ){
            IMSI = "000000000000000";
        }
		return IMSI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public String getCellID() {
		return this.CellID;
	}

	public void setCellID(String CellID) {
		this.CellID = CellID;
	}

	public String getSMSCenter() {
		return SMSCenter;
	}

	public void setSMSCenter(String SMSCenter) {
		this.SMSCenter = SMSCenter;
	}

	public String getAPN() {
		return this.APN;
	}

	public void setAPN(String APN) {
		this.APN = APN;
	}

	/**
	 * Any failure is swallowed and leaves width and height unchanged, which is 0 when called from
	 * initData. The new DisplayMetrics is discarded as soon as the application resources supply
	 * their own.
	 */
	public void getDisplayMetrics(Context context) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();

                this.width = dm.widthPixels;
                this.height = dm.heightPixels;

        } catch (Exception e) {

        }
	}

	public static String getDeviceId(Context context) {
		// Reads ANDROID_ID through Settings.System using the Secure key name; a null result
		// becomes "".
		String androidID = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if(androidID != null ){
            return androidID;
        }
		return "";
	}

	/**
	 * Calls the platform's hidden SystemProperties.get("ro.serialno") by reflection. If the class
	 * or method is missing, or the call throws, the exception is swallowed and "" is returned, as
	 * it is for a null result.
	 */
	public static String getSerial(Context context) {
		String actualSerialnumber = null;
		Class<?> c;
		try {
			c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			actualSerialnumber = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception E) {

		}
		if(actualSerialnumber != null ){
            return actualSerialnumber;
        }
		return "";
	}


	public static String getCpu(Context context) {
		String cpu = Build.CPU_ABI;
		return cpu;
	}

	/**
	 * Returns "" when there is no connection info or any call throws; otherwise returns
	 * WifiInfo.getMacAddress as is, which may be null, and getWifiInfo maps null to "".
	 */
	public static String getWifiMac(Context context) {
		String macAddress = null;
		try {
			WifiManager wm =
					(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wm.getConnectionInfo();
			if (winfo == null) {
				macAddress = "";
			} else {
				macAddress = winfo.getMacAddress();
			}
		}catch (Exception e){
			macAddress = "";
		}
		return macAddress;
	}
}
