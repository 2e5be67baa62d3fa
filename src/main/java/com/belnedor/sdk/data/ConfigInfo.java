package com.belnedor.sdk.data;

import java.util.ArrayList;

/**
 * Per-app settings object. The constructor fills only the service URL, APPID and COOPID. Every
 * other field keeps its default, 0 for ints and "" for strings, until its setter runs.
 */
public class ConfigInfo {

    private String URL_GAMESERVICE = "";
    private int APPID = 0;
    private int COOPID = 0;
    private String SINA_APPID = "";
    private String SINA_APPSECRET = "";
    private String QQ_APPID = "";
    private String QQ_APPSECRET = "";
    /**
     * The flags below are plain ints with no range check. Any value a setter receives is stored
     * and returned unchanged.
     */
    private int THIRDSTATUS = 0;
    private int BBS = 0;
    private int MOREAPP = 0;
    private int MANAGE = 0;
    private int PLAYLOG = 0;
    private int PACK = 0;
    private int CLOSEREG = 0;
    private int CLOSELOGIN = 0;
    private int CLOSEPAY = 0;
    private int ISCHECK = 0;
    private int ISUSEONEREGISTER = 0;
    private int ISUSEPHONEREGISTER = 0;
    private int ISSHIMING = 0;
    private int ISOPENSHIMING = 0;
    private int ISYOUKUPAY= 0;
    /**
     * Starts as "" rather than null, so getKEFU returns "" until setKEFU is called.
     */
    private String KEFU = "";

    /**
     * The arguments are stored as given. A null url is kept and later returned by
     * getURL_GAMESERVICE.
     */
    public ConfigInfo(String url, int appid,int coopid) {
        this.URL_GAMESERVICE = url;
        this.APPID = appid;
        this.COOPID = coopid;
    }

    /**
     * @return the uRL_GAMESERVICE
     */
    public String getURL_GAMESERVICE() {
        return URL_GAMESERVICE;
    }

    /**
     * @param uRL_GAMESERVICE the uRL_GAMESERVICE to set
     */
    public void setURL_GAMESERVICE(String uRL_GAMESERVICE) {
        URL_GAMESERVICE = uRL_GAMESERVICE;
    }

    /**
     * @return the aPPID
     */
    public int getAPPID() {
        return APPID;
    }

    /**
     * @param aPPID the aPPID to set
     */
    public void setAPPID(int aPPID) {
        APPID = aPPID;
    }

    /**
     * @return the cOOPID
     */
    public int getCOOPID() {
        return COOPID;
    }

    /**
     * @param cOOPID the cOOPID to set
     */
    public void setCOOPID(int cOOPID) {
        COOPID = cOOPID;
    }

    /**
     * @return the sINA_APPID
     */
    public String getSINA_APPID() {
        return SINA_APPID;
    }

    /**
     * @param iSSHIMING the iSSHIMING to set
     */
    public void setISSHIMING(int iSSHIMING) {
    	ISSHIMING = iSSHIMING;
    }

    /**
     * @return the iSSHIMING
     */
    public int getISSHIMING() {
        return ISSHIMING;
    }
    
    /**
     * @param iSOPENSHIMING the iSOPENSHIMING to set
     */
    public void setISOPENSHIMING(int iSOPENSHIMING) {
    	ISOPENSHIMING = iSOPENSHIMING;
    }
    
    /**
     * @return the iSOPENSHIMING
     */
    public int getISOPENSHIMING() {
        return ISOPENSHIMING;
    }
    
    /**
     * @param sINA_APPID the sINA_APPID to set
     */
    public void setSINA_APPID(String sINA_APPID) {
        // The string setters accept null and overwrite the "" default, so the matching getter can
        // return null afterwards.
        SINA_APPID = sINA_APPID;
    }

    /**
     * @return the sINA_APPSECRET
     */
    public String getSINA_APPSECRET() {
        return SINA_APPSECRET;
    }

    /**
     * @param sINA_APPSECRET the sINA_APPSECRET to set
     */
    public void setSINA_APPSECRET(String sINA_APPSECRET) {
        SINA_APPSECRET = sINA_APPSECRET;
    }

    /**
     * @return the qQ_APPID
     */
    public String getQQ_APPID() {
        return QQ_APPID;
    }

    /**
     * @param qQ_APPID the qQ_APPID to set
     */
    public void setQQ_APPID(String qQ_APPID) {
        QQ_APPID = qQ_APPID;
    }

    /**
     * @return the qQ_APPSECRET
     */
    public String getQQ_APPSECRET() {
        return QQ_APPSECRET;
    }

    /**
     * @param qQ_APPSECRET the qQ_APPSECRET to set
     */
    public void setQQ_APPSECRET(String qQ_APPSECRET) {
        QQ_APPSECRET = qQ_APPSECRET;
    }

    /**
     * @return the iSCHECK
     */
    public int getISCHECK() {
        return ISCHECK;
    }

    /**
     * @param iSCHECK the iSCHECK to set
     */
    public void setISCHECK(int iSCHECK) {
        ISCHECK = iSCHECK;
    }

    /**
     * @return the tHIRDSTATUS
     */
    public int getTHIRDSTATUS() {
        return THIRDSTATUS;
    }

    /**
     * @param tHIRDSTATUS the tHIRDSTATUS to set
     */
    public void setTHIRDSTATUS(int tHIRDSTATUS) {
        THIRDSTATUS = tHIRDSTATUS;
    }

    /**
     * @return the bBS
     */
    public int getBBS() {
        return BBS;
    }

    /**
     * @param bBS the bBS to set
     */
    public void setBBS(int bBS) {
        BBS = bBS;
    }

    /**
     * @return the mOREAPP
     */
    public int getMOREAPP() {
        return MOREAPP;
    }

    /**
     * @param mOREAPP the mOREAPP to set
     */
    public void setMOREAPP(int mOREAPP) {
        MOREAPP = mOREAPP;
    }

    /**
     * @return the mANAGE
     */
    public int getMANAGE() {
        return MANAGE;
    }

    /**
     * @param mANAGE the mANAGE to set
     */
    public void setMANAGE(int mANAGE) {
        MANAGE = mANAGE;
    }

    /**
     * @return the pLAYLOG
     */
    public int getPLAYLOG() {
        return PLAYLOG;
    }

    /**
     * @param pLAYLOG the pLAYLOG to set
     */
    public void setPLAYLOG(int pLAYLOG) {
        PLAYLOG = pLAYLOG;
    }

    /**
     * @return the pACK
     */
    public int getPACK() {
        return PACK;
    }

    /**
     * @return the cLOSEREG
     */
    public int getCLOSEREG() {
        return CLOSEREG;
    }

    /**
     * @return the cLOSELOGIN
     */
    public int getCLOSELOGIN() {
        return CLOSELOGIN;
    }

    /**
     * @return the cLOSEPAY
     */
    public int getCLOSEPAY() {
        return CLOSEPAY;
    }

    /**
     * @param pACK the pACK to set
     */
    public void setPACK(int pACK) {
        PACK = pACK;
    }

    /**
     * @param cLOSEREG the cLOSEREG to set
     */
    public void setCLOSEREG(int cLOSEREG) {
        CLOSEREG = cLOSEREG;
    }

    /**
     * @param cLOSELOGIN the cLOSELOGIN to set
     */
    public void setCLOSELOGIN(int cLOSELOGIN) {
        CLOSELOGIN = cLOSELOGIN;
    }

    /**
     * @param cLOSEPAY the cLOSEPAY to set
     */
    public void setCLOSEPAY(int cLOSEPAY) {
        CLOSEPAY = cLOSEPAY;
    }

    /**
     * @return the ISUSEONEREGISTER
     */
    public int getISUSEONEREGISTER() {
        return ISUSEONEREGISTER;
    }

    /**
     * @param iSUSEONEREGISTER the ISUSEONEREGISTER to set
     */
    public void setISUSEONEREGISTER(int iSUSEONEREGISTER) {
        ISUSEONEREGISTER = iSUSEONEREGISTER;
    }

    /**
     * @return the iSUSEPHONEREGISTER
     */
    public int getISUSEPHONEREGISTER() {
        return ISUSEPHONEREGISTER;
    }

    /**
     * @param iSUSEPHONEREGISTER the iSUSEPHONEREGISTER to set
     */
    public void setISUSEPHONEREGISTER(int iSUSEPHONEREGISTER) {
        ISUSEPHONEREGISTER = iSUSEPHONEREGISTER;
    }

    /**
     * @return the kEFU
     */
    public String getKEFU() {
        return KEFU;
    }

    /**
     * @param kEFU the kEFU to set
     */
    public void setKEFU(String kEFU) {
        KEFU = kEFU;
    }

    /**
     * @return the iSYOUKUPAY
     */
    public int getISYOUKUPAY() {
        return ISYOUKUPAY;
    }

    /**
     * @param iSYOUKUPAY the iSYOUKUPAY to set
     */
    public void setISYOUKUPAY(int iSYOUKUPAY) {
        ISYOUKUPAY = iSYOUKUPAY;
    }
    
    /**
     * Builds a new mutable list on every call, so a caller may change it without affecting later
     * calls. It currently holds one entry.
     */
    public static final ArrayList<String> getCountrys() {
    	ArrayList<String> mCountryList = new ArrayList<String>();
    	mCountryList.add("大陆");
    	return mCountryList;
    }
    
    /**
     * Returns a new list on each call, with "86" at index 0 and "886" at index 1. Callers that
     * choose a code by index depend on this order: index 0 is the mainland entry of getCountrys.
     */
    public static final ArrayList<String> getCountryCodes() {
    	ArrayList<String> mCountryCodeList = new ArrayList<String>();

    	mCountryCodeList.add("86");
    	mCountryCodeList.add("886");
    	return mCountryCodeList;
    }
}
