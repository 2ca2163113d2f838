/*
 * Stand-in for SecVerify's statistics record of one step: the fields VerifyStatistics fills.
 */
package com.mob.secverify.datatype;

public class StepRecord implements Cloneable {
    private String step;
    private String phase;
    private String operator;
    private long startTime;
    private long endTime;
    private long costTime;
    private long duration;
    private boolean error;
    private boolean fromCache;
    private int errorCode;
    private int rawErrorCode;
    private String errorMessage;
    private String rawErrorMessage;

    public void setStep(String step) { this.step = step; }
    public void setPhase(String phase) { this.phase = phase; }
    public void setOperator(String operator) { this.operator = operator; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setCostTime(long costTime) { this.costTime = costTime; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setError(boolean error) { this.error = error; }
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public void setRawErrorCode(int rawErrorCode) { this.rawErrorCode = rawErrorCode; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public void setRawErrorMessage(String rawErrorMessage) { this.rawErrorMessage = rawErrorMessage; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
