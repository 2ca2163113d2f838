/*
 * Stand-in for SecVerify's operator settings: the values the server's client config sets
 * (OperatorSdkInitializer), and the timeouts read from them.
 */
package com.mob.secverify.core;

import com.mob.secverify.pure.config.PureConfig;

import java.util.ArrayList;

public class OperatorInfo {
    private static final OperatorInfo INSTANCE = new OperatorInfo();

    private boolean useWoCucc;
    private int cmccClose;
    private int cuccClose;
    private int ctccClose;
    private int isClose;
    private int oppoNet;
    private ArrayList<String> notUpload;
    private int openTimeOut = 4000;
    private int preTimeOut = 4000;
    private int verifyTimeOut = 4000;

    public static OperatorInfo getInstance() {
        return INSTANCE;
    }

    /** Nonzero when the server closed number verification (its "isClose"). */
    public int getDisableStatus() { return isClose; }
    public boolean isUseWoCucc() { return useWoCucc; }
    public void setUseWoCucc(boolean useWoCucc) { this.useWoCucc = useWoCucc; }
    public int getCmccClose() { return cmccClose; }
    public void setCmccClose(int cmccClose) { this.cmccClose = cmccClose; }
    public int getCuccClose() { return cuccClose; }
    public void setCuccClose(int cuccClose) { this.cuccClose = cuccClose; }
    public int getCtccClose() { return ctccClose; }
    public void setCtccClose(int ctccClose) { this.ctccClose = ctccClose; }
    public void setIsClose(int isClose) { this.isClose = isClose; }
    public void setOppoNet(int oppoNet) { this.oppoNet = oppoNet; }
    public void setNotUpload(ArrayList<String> notUpload) { this.notUpload = notUpload; }
    public void setOpenTimeOut(int openTimeOut) { this.openTimeOut = openTimeOut; }
    public void setPreTimeOut(int preTimeOut) { this.preTimeOut = preTimeOut; }
    public void setVerifyTimeOut(int verifyTimeOut) { this.verifyTimeOut = verifyTimeOut; }

    /** The app sets no timeout of its own. */
    public int getCustomTimeout() { return 0; }
    public int getLoginTimeout() { return verifyTimeOut; }
    public int getPreLoginTimeout() { return preTimeOut; }

    public String getOperator() {
        return PureConfig.getInstance().getOperator();
    }
}
