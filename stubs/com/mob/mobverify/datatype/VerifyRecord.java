/*
 * Stand-in for MobVerify's result record: the fields VerifyTracker fills and reads back.
 */
package com.mob.mobverify.datatype;

public class VerifyRecord {
    private String method;
    private String steps;
    private boolean success;
    private boolean cached;
    private boolean failed;
    private int errorCode;
    private int innerCode;
    private String errorMsg;
    private String innerMsg;
    private long costTime;
    private long totalTime;

    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getSteps() { return steps; }
    public void setSteps(String steps) { this.steps = steps; }
    public void setSuccess(boolean success) { this.success = success; }
    public void setCached(boolean cached) { this.cached = cached; }
    public void setFailed(boolean failed) { this.failed = failed; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getInnerCode() { return innerCode; }
    public void setInnerCode(int innerCode) { this.innerCode = innerCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getInnerMsg() { return innerMsg; }
    public void setInnerMsg(String innerMsg) { this.innerMsg = innerMsg; }
    public void setCostTime(long costTime) { this.costTime = costTime; }
    public void setTotalTime(long totalTime) { this.totalTime = totalTime; }
}
