/*
 * Collects timing and error statistics for four SDK flows (initialization, pre-verify, verify,
 * authorization page), keeping one reusable StepRecord per flow in a lazily created shared
 * instance. A caller labels a record's step with a begin method, stamps a phase and wall-clock
 * start time with a start method, then calls a finish method that stores end time, duration and
 * cost, fills the error fields and hands the record, usually as a clone(), to StatReporter. Errors
 * follow one pattern: no network gives a fixed code, codes of 6119000 or more pass through, and
 * lower codes get a fallback while the raw code is kept. Each finish measures from the latest
 * start stamped on that flow's record.
 */
package com.mob.secverify.support;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.CoreReporter;
import com.mob.secverify.core.OperatorInfo;
import com.mob.secverify.datatype.StepRecord;
import com.mob.secverify.log.LogCategory;
import com.mob.secverify.log.StatReporter;
import com.mob.secverify.log.VerifyLog;

/**
 * 秒验流程统计
 *
 */
public class VerifyStatistics {

    /**
     * Shared instance, created on the first getInstance call and then returned to every later
     * caller, so all flows that use getInstance read and write the same four records.
     */
    private static volatile VerifyStatistics instance = null;

    /**
     * Checks for null once outside the lock and again inside it, so that after creation callers
     * skip synchronization entirely, and among threads that reach the lock together only the first
     * one to enter constructs the instance.
     */
    public static VerifyStatistics getInstance() {
        if (instance == null) {
            synchronized (VerifyStatistics.class) {
                if (instance == null) {
                    instance = new VerifyStatistics();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so code may also build separate instances; each gets its own
     * fresh records and shares no timing state with the instance returned by getInstance.
     */
    public VerifyStatistics() {
    }

    /**
     * Reported only by finishCoreStatistics, which skips reporting entirely while this field is
     * null.
     */
    private StepRecord coreRecord;//核心流程统计

    /**
     * One record per flow, created together with the instance and reused for every run. Each
     * begin, start and finish call overwrites fields in place, so values such as operator,
     * fromCache or an earlier error message stay on the record until a later call replaces them.
     */
    private StepRecord initRecord = new StepRecord();//初始化统计
    private StepRecord preVerifyRecord = new StepRecord();//预取号统计
    private StepRecord verifyRecord = new StepRecord();//取号统计
    private StepRecord authPageRecord = new StepRecord();//授权控件统计
    /**
     * Baseline on the SystemClock.uptimeMillis scale, which finishCoreStatistics subtracts from;
     * unlike the currentTimeMillis stamps used by the other records, this clock is not shifted
     * when the device's wall-clock time is changed.
     */
    private long startUptime;

    /**
     * 设置运营商信息
     */
    public void setOperator(String operator) {
        // Tags the three operator-dependent records with the same value; initRecord gets no
        // operator. Because the finish methods report the record's current state, this needs to
        // run before them for the reports to carry the operator.
        preVerifyRecord.setOperator(operator);
        authPageRecord.setOperator(operator);
        verifyRecord.setOperator(operator);
    }

    /**
     * 取号计时
     */
    public void beginVerify() {
        // Only sets the step label; no start time is stamped here. The verify record's start time
        // comes from startInitStep, startStep, endCacheStep or restartVerify, so a finish called
        // without one of those measures from whatever start time the record already holds.
        if (verifyRecord != null) {
            verifyRecord.setStep("verify");
        }
    }

    /**
     * Unlike the other begin methods, this both labels the step and stamps a start time right
     * away. A later startInitStep, startStep or endCacheStep for PREVERIFY replaces that time, so
     * the timestamp only matters if a finish follows with no start call in between.
     */
    public void beginPreVerify() {
        if (preVerifyRecord != null) {
            preVerifyRecord.setStep("preVerify");
            preVerifyRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * SDK初始化计时
     */
    public void beginInit() {
        // Labels the init step only; the init start time is set by startInitStep with INIT, which
        // finishInitStep then measures from.
        if (initRecord != null) {
            initRecord.setStep("init");
        }
    }

    /**
     * 授权页面计时
     */
    public void beginAuthPage() {
        // Besides labelling the authorization page step, this restamps the pre-verify record's
        // start time, so a pre-verify finish that follows measures from the moment the page step
        // began rather than from any earlier pre-verify start.
        if (authPageRecord != null) {
            authPageRecord.setStep("authPageOpend");
            //同时重置预取号开始时间
            preVerifyRecord.setStartTime(System.currentTimeMillis());
        }
    }


    /**
     * Opens a timed phase on one of three flows by writing the phase label and stamping the
     * current wall-clock time as its start. The label written is "preVerify" for all three flows.
     * INIT and any other category match no case and change nothing.
     */
    public void startStep(LogCategory type) {
        switch (type) {
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setPhase("preVerify");
                    preVerifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setPhase("preVerify");
                    verifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setPhase("preVerify");
                    authPageRecord.setStartTime(System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * 授权页面步骤计时
     */
    public void startAuthPageStep() {
        // Opens the authorization page phase on authPageRecord; finishAuthPage later measures from
        // the start time stamped here, provided no other start call on that record runs in
        // between.
        if (authPageRecord != null) {
            authPageRecord.setPhase("authPageOpend");
            authPageRecord.setStartTime(System.currentTimeMillis());
        }
    }


    /**
     * 初始化接口计时结束
     */
    public void finishInitStep(LogCategory category, VerifyException e) {
        // Ends the init phase of whichever flow the category names, not only the SDK init flow:
        // for each record it stamps the end time, stores end minus start as both duration and
        // cost, fills error fields from e, and reports. A category outside the four cases does
        // nothing.
        switch (category) {
            case INIT:
                if (initRecord != null) {
                    // The phase is written again at finish time, so the reported record carries
                    // the init label even if a different start call changed the phase after
                    // startInitStep.
                    initRecord.setPhase("init");
                    long startTime = initRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    // Duration and cost both come from the same end minus start; for example, a
                    // start of 1000 and an end of 1350 store 350 for both and 1350 as the end
                    // time.
                    initRecord.setDuration(endTime - startTime);
                    initRecord.setEndTime(endTime);
                    initRecord.setCostTime(endTime - startTime);
                    // Every finish outside finishCacheStep clears fromCache, which finishCacheStep
                    // sets to true.
                    initRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "初始化接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        initRecord.setError(false);
                    } else {
                        initRecord.setError(true);
                        // The network check runs when the finish is called, not when the failure
                        // happened, and it takes precedence over the exception: while offline, the
                        // exception's own code and messages are ignored.
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            // When offline, both display and raw codes get the same fixed value,
                            // and both messages get the same localized text, with the English
                            // default used when no localized string is found.
                            initRecord.setErrorCode(6119102);
                            initRecord.setRawErrorCode(6119102);
                            initRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            initRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            // The raw message prefers the cause's message and falls back to the
                            // exception's own message when there is no cause or the cause's
                            // message is empty; for example, e with a null cause gives the same
                            // text for raw and display messages.
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            // Codes of 6119000 and above are kept as is for both raw and display
                            // codes. Lower codes, including zero and negatives, are replaced on
                            // the display side by 6119101 while the raw code keeps the original: a
                            // code of 302 reports errorCode 6119101 and rawErrorCode 302.
                            if (errorCode >= 6119000) {
                                initRecord.setRawErrorCode(errorCode);
                                initRecord.setErrorCode(errorCode);
                                initRecord.setRawErrorMessage(rawErrorMessage);
                                initRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                initRecord.setRawErrorCode(errorCode);
                                initRecord.setErrorCode(6119101);
                                initRecord.setRawErrorMessage(rawErrorMessage);
                                initRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    // The init branch reports initRecord itself, whereas the other branches report
                    // a clone() of their record.
                    StatReporter.report(initRecord);
                }
                break;
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    // The pre-verify record gets the init phase label here, so its report
                    // describes the init part of the pre-verify flow, timed from the start stamped
                    // by startInitStep with PREVERIFY.
                    preVerifyRecord.setPhase("init");
                    long startTime = preVerifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    preVerifyRecord.setDuration(endTime - startTime);
                    preVerifyRecord.setCostTime(endTime - startTime);
                    preVerifyRecord.setEndTime(endTime);
                    preVerifyRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "预取号步骤初始化接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        preVerifyRecord.setError(false);
                    } else {
                        preVerifyRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            preVerifyRecord.setErrorCode(6119102);
                            preVerifyRecord.setRawErrorCode(6119102);
                            preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            preVerifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setErrorCode(errorCode);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                                preVerifyRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setErrorCode(6119101);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                                preVerifyRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    // Reports a clone() rather than the live field. If cloning throws
                    // CloneNotSupportedException the exception is swallowed, so this step is
                    // simply not reported and no error reaches the caller.
                    try {
                        StatReporter.report((StepRecord) preVerifyRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
            case VERIFY:
                if (verifyRecord != null) {
                    // Same handling as the pre-verify branch, applied to verifyRecord: init phase
                    // label, timing from its last stamped start, and the same offline,
                    // pass-through and 6119101 fallback rules.
                    verifyRecord.setPhase("init");
                    long startTime = verifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    verifyRecord.setDuration(endTime - startTime);
                    verifyRecord.setCostTime(endTime - startTime);
                    verifyRecord.setEndTime(endTime);
                    verifyRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "取号步骤初始化接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            verifyRecord.setErrorCode(6119102);
                            verifyRecord.setRawErrorCode(6119102);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            verifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setErrorCode(errorCode);
                                verifyRecord.setRawErrorMessage(rawErrorMessage);
                                verifyRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setErrorCode(6119101);
                                verifyRecord.setRawErrorMessage(rawErrorMessage);
                                verifyRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    try {
                        StatReporter.report((StepRecord) verifyRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    // Same handling again for authPageRecord, timed from the start stamped by
                    // startInitStep with AUTHPAGE or by whichever start call last touched this
                    // record.
                    authPageRecord.setPhase("init");
                    long startTime = authPageRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    authPageRecord.setDuration(endTime - startTime);
                    authPageRecord.setCostTime(endTime - startTime);
                    authPageRecord.setEndTime(endTime);
                    authPageRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "拉取授权页面初始化接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            authPageRecord.setErrorCode(6119102);
                            authPageRecord.setRawErrorCode(6119102);
                            authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            authPageRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setErrorCode(errorCode);
                                authPageRecord.setRawErrorMessage(rawErrorMessage);
                                authPageRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setErrorCode(6119101);
                                authPageRecord.setRawErrorMessage(rawErrorMessage);
                                authPageRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    try {
                        StatReporter.report((StepRecord) authPageRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
        }
    }

    /**
     * Ends the operator pre-fetch phase for one of three flows. Timing and the offline code
     * 6119102 match finishInitStep, but codes below 6119000 get a display code chosen by the
     * current operator from OperatorInfo instead of one fixed fallback. INIT and other categories
     * do nothing.
     */
    public void finishPreVerifyStep(LogCategory category, VerifyException e) {
        switch (category) {
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setPhase("preVerify");
                    long startTime = preVerifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    preVerifyRecord.setDuration(endTime - startTime);
                    preVerifyRecord.setCostTime(endTime - startTime);
                    preVerifyRecord.setEndTime(endTime);
                    preVerifyRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "预取号步骤运营商預取号接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        preVerifyRecord.setError(false);
                    } else {
                        preVerifyRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            preVerifyRecord.setErrorCode(6119102);
                            preVerifyRecord.setRawErrorCode(6119102);
                            preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            preVerifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            // At or above 6119000 the code passes through, with the raw message
                            // taken from the cause when present and the display message from the
                            // exception.
                            if (errorCode >= 6119000) {
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                                preVerifyRecord.setErrorCode(errorCode);
                                preVerifyRecord.setErrorMessage(throwableMsg);
                            } else {

                                //这里按照运营商降级到6119127 6119128   6119129
                                if ("CMCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    preVerifyRecord.setErrorCode(6119127);
                                    preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cmcc_pre_err", "cmcc pre err"));
                                } else if ("CUCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    preVerifyRecord.setErrorCode(6119128);
                                    preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cucc_pre_err", "cucc pre err"));
                                } else if ("CTCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    preVerifyRecord.setErrorCode(6119129);
                                    preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("ctcc_pre_err", "ctcc pre err"));
                                }
                                // Raw code and raw message are written after the operator branch,
                                // so they are set even when no operator string matches.
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                            }
                        }
                    }
                }
                // The report is sent for this case whether or not e was given, once the error
                // fields above have been filled.
                try {
                    StatReporter.report((StepRecord) preVerifyRecord.clone());
                } catch (CloneNotSupportedException ex) {

                }
                break;
            case VERIFY:
                if (verifyRecord != null) {
                    // Labels the verify record with the pre-verify phase, so this report covers
                    // the pre-fetch part of the verify flow, timed from the record's most recent
                    // start stamp.
                    verifyRecord.setPhase("preVerify");
                    long startTime = verifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    verifyRecord.setDuration(endTime - startTime);
                    verifyRecord.setCostTime(endTime - startTime);
                    verifyRecord.setEndTime(endTime);
                    verifyRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "取号步骤运营商預取号接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            verifyRecord.setErrorCode(6119102);
                            verifyRecord.setRawErrorCode(6119102);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            verifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            // In this branch rawErrorMessage is set to the exception's own
                            // message, the same text as errorMessage; the cause-derived text
                            // reaches rawErrorMessage only in the fallback branch below.
                            if (errorCode >= 6119000) {
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setRawErrorMessage(throwableMsg);
                                verifyRecord.setErrorCode(errorCode);
                                verifyRecord.setErrorMessage(throwableMsg);
                            } else {

                                //这里按照运营商降级到6119127 6119128   6119129
                                if ("CMCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    verifyRecord.setErrorCode(6119127);
                                    verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cmcc_get_token_err", "cmcc get token err"));
                                } else if ("CUCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    verifyRecord.setErrorCode(6119128);
                                    verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cucc_get_token_err", "cucc_get token err"));
                                } else if ("CTCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    verifyRecord.setErrorCode(6119129);
                                    verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("ctcc_get_token_err", "ctcc get token err"));
                                }
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setRawErrorMessage(rawErrorMessage);
                            }
                        }
                    }
                }
                // Reports a clone() of verifyRecord for this case, skipping the report silently if
                // CloneNotSupportedException is thrown.
                try {
                    StatReporter.report((StepRecord) verifyRecord.clone());
                } catch (CloneNotSupportedException ex) {

                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    // The authorization page record follows the same rules as the verify case
                    // above, including the exception's own message as raw message at or above
                    // 6119000 and the token-error keys in the operator fallback.
                    authPageRecord.setPhase("preVerify");
                    long startTime = authPageRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    authPageRecord.setDuration(endTime - startTime);
                    authPageRecord.setCostTime(endTime - startTime);
                    authPageRecord.setEndTime(endTime);
                    authPageRecord.setFromCache(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "拉取授权页面步骤运营商預取号接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            authPageRecord.setErrorCode(6119102);
                            authPageRecord.setRawErrorCode(6119102);
                            authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            authPageRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setRawErrorMessage(throwableMsg);
                                authPageRecord.setErrorCode(errorCode);
                                authPageRecord.setErrorMessage(throwableMsg);
                            } else {

                                //这里按照运营商降级到6119127 6119128   6119129
                                if ("CMCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    authPageRecord.setErrorCode(6119127);
                                    authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cmcc_get_token_err", "cmcc get token err"));
                                } else if ("CUCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    authPageRecord.setErrorCode(6119128);
                                    authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cucc_get_token_err", "cucc_get token err"));
                                } else if ("CTCC".equals(OperatorInfo.getInstance().getOperator())) {
                                    authPageRecord.setErrorCode(6119129);
                                    authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("ctcc_get_token_err", "ctcc get token err"));
                                }
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setRawErrorMessage(rawErrorMessage);
                            }
                        }
                    }
                }
                try {
                    StatReporter.report((StepRecord) authPageRecord.clone());
                } catch (CloneNotSupportedException ex) {

                }
                break;
        }
    }


    /**
     * Ends the final token phase of the verify flow, timed from the last start stamp, often the
     * one from restartVerify. Compared with the pre-verify finish, the offline code is 6119142 and
     * the operator fallback uses 6119167, 6119168 and 6119169 for the three operator strings.
     */
    public void finishVerify(VerifyException e) {
        if (verifyRecord != null) {
            long startTime = verifyRecord.getStartTime();
            long endTime = System.currentTimeMillis();
            // The phase is set to verify here even if the record last held another phase, so the
            // report always carries the verify label.
            verifyRecord.setPhase("verify");
            verifyRecord.setDuration(endTime - startTime);
            verifyRecord.setCostTime(endTime - startTime);
            verifyRecord.setEndTime(endTime);
            verifyRecord.setFromCache(false);
            VerifyLog.getInstance().d("[SecVerify] ==>%s", "取号步骤运营商取號接口耗时：" + (endTime - startTime));
            if (null == e) {
                verifyRecord.setError(false);
            } else {
                verifyRecord.setError(true);
                if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                    verifyRecord.setErrorCode(6119142);
                    verifyRecord.setRawErrorCode(6119142);
                    verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                    verifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                } else {
                    Throwable cause = e.getCause();
                    String throwableMsg = e.getMessage();
                    String rawErrorMessage = "";
                    if (null != cause) {
                        rawErrorMessage = cause.getMessage();
                    }
                    if (TextUtils.isEmpty(rawErrorMessage)) {
                        rawErrorMessage = throwableMsg;
                    }
                    int errorCode = e.getCode();
                    // At or above 6119000 both raw and display messages are the exception's own
                    // message; the cause-derived text is used as raw message only when the code
                    // falls below the threshold.
                    if (errorCode >= 6119000) {
                        verifyRecord.setRawErrorCode(errorCode);
                        verifyRecord.setRawErrorMessage(throwableMsg);
                        verifyRecord.setErrorCode(errorCode);
                        verifyRecord.setErrorMessage(throwableMsg);
                    } else {

                        //这里按照运营商降级到6119167 6119168 6119169
                        if ("CMCC".equals(OperatorInfo.getInstance().getOperator())) {
                            verifyRecord.setErrorCode(6119167);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cmcc_get_token_err", "cmcc get token err"));
                        } else if ("CUCC".equals(OperatorInfo.getInstance().getOperator())) {
                            verifyRecord.setErrorCode(6119168);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("cucc_get_token_err", "cucc_get token err"));
                        } else if ("CTCC".equals(OperatorInfo.getInstance().getOperator())) {
                            verifyRecord.setErrorCode(6119169);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("ctcc_get_token_err", "ctcc get token err"));
                        }
                        verifyRecord.setRawErrorCode(errorCode);
                        verifyRecord.setRawErrorMessage(rawErrorMessage);
                    }
                }
            }
            // Reporting happens inside the null check and after all fields are set; a
            // CloneNotSupportedException drops this report without any error reaching the caller.
            try {
                StatReporter.report((StepRecord) verifyRecord.clone());
            } catch (CloneNotSupportedException ex) {

            }
        }
    }

    /**
     * Resets step, phase and start time in one call, so a repeated verify attempt is timed from
     * now rather than from the earlier attempt's start, and its report is labelled as the verify
     * step and phase.
     */
    public void restartVerify() {
        if (verifyRecord != null) {
            verifyRecord.setStep("verify");
            verifyRecord.setPhase("verify");
            verifyRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Ends the authorization page step and sets step and phase together, so the report is labelled
     * correctly even without a prior beginAuthPage. Offline gives 6119122; otherwise only the
     * exception's own message is used, with no cause lookup, and codes below 6119000 fall back to
     * 6119101 while the raw code keeps the original.
     */
    public void finishAuthPage(VerifyException e) {
        if (authPageRecord != null) {
            authPageRecord.setStep("authPageOpend");
            authPageRecord.setPhase("authPageOpend");
            long startTime = authPageRecord.getStartTime();
            long endTime = System.currentTimeMillis();
            authPageRecord.setDuration(endTime - startTime);
            authPageRecord.setCostTime(endTime - startTime);
            authPageRecord.setEndTime(endTime);
            authPageRecord.setFromCache(false);
            VerifyLog.getInstance().d("[SecVerify] ==>%s", "授权页耗时：" + (endTime - startTime));
            if (null == e) {
                authPageRecord.setError(false);
            } else {
                authPageRecord.setError(true);
                if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                    authPageRecord.setErrorCode(6119122);
                    authPageRecord.setRawErrorCode(6119122);
                    authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                    authPageRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                } else {
                    String errorMsg = e.getMessage();
                    int errorCode = e.getCode();
                    // For example, a code of 6119300 is kept for both raw and display codes, while
                    // a code of 7 reports errorCode 6119101 and rawErrorCode 7, with the same
                    // message in both message fields.
                    if (errorCode >= 6119000) {
                        authPageRecord.setRawErrorCode(errorCode);
                        authPageRecord.setErrorCode(errorCode);
                        authPageRecord.setRawErrorMessage(errorMsg);
                        authPageRecord.setErrorMessage(errorMsg);
                    } else {
                        authPageRecord.setRawErrorCode(errorCode);
                        authPageRecord.setErrorCode(6119101);
                        authPageRecord.setRawErrorMessage(errorMsg);
                        authPageRecord.setErrorMessage(errorMsg);
                    }
                }
            }
            try {
                StatReporter.report((StepRecord) authPageRecord.clone());
            } catch (CloneNotSupportedException ex) {

            }
        }
    }

    /**
     * Measures against startUptime on the uptime clock rather than wall-clock time and reports
     * through CoreReporter instead of StatReporter. The clock is read twice, so cost and duration
     * can differ by the time between the two reads.
     */
    public void finishCoreStatistics() {
        if (coreRecord != null) {
            coreRecord.setCostTime(SystemClock.uptimeMillis() - startUptime);
            coreRecord.setDuration(SystemClock.uptimeMillis() - startUptime);
            CoreReporter.getInstance().report(coreRecord);
        }
    }


    /**
     * 开始初始化接口计时
     *
     * @param type
     */
    public void startInitStep(LogCategory type) {
        // Opens the init phase for any of the four flows by writing the init phase label and the
        // current wall-clock time; finishInitStep with the same category measures from this time.
        // This is the only start method that handles INIT, and it has no branch for other
        // categories.
        switch (type) {
            case PREVERIFY:
                preVerifyRecord.setPhase("init");
                preVerifyRecord.setStartTime(System.currentTimeMillis());
                break;
            case VERIFY:
                verifyRecord.setPhase("init");
                verifyRecord.setStartTime(System.currentTimeMillis());
                break;
            case AUTHPAGE:
                authPageRecord.setPhase("init");
                authPageRecord.setStartTime(System.currentTimeMillis());
                break;
            case INIT:
                initRecord.setPhase("init");
                initRecord.setStartTime(System.currentTimeMillis());
                break;
        }
    }


    /**
     * Opens the cache phase: writes the cache label and stamps the start time that finishCacheStep
     * with the same category later subtracts from. INIT and other categories match no case and
     * change nothing.
     */
    public void endCacheStep(LogCategory type) {
        switch (type) {
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setPhase("cache");
                    preVerifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setPhase("cache");
                    verifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setPhase("cache");
                    authPageRecord.setStartTime(System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * 缓存接口计时结束
     */
    public void finishCacheStep(LogCategory category, VerifyException e) {
        // Ends the cache phase for one of three flows and marks the record as served from cache.
        // The offline code differs per flow, 6119122 for pre-verify and 6119142 for verify and the
        // authorization page; codes below 6119000 fall back to 6119101 and codes at or above it
        // pass through, with the raw message taken from the cause when present.
        switch (category) {
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setPhase("cache");
                    long startTime = preVerifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    preVerifyRecord.setDuration(endTime - startTime);
                    preVerifyRecord.setCostTime(endTime - startTime);
                    preVerifyRecord.setEndTime(endTime);
                    // fromCache stays true on this record until a later finish outside
                    // finishCacheStep clears it, so only cache reports carry true.
                    preVerifyRecord.setFromCache(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "预取号步骤缓存接口耗时：" + (endTime - startTime));
                    // The test is written as non-null first here, but the outcome matches the
                    // other branches: a null e only sets error to false, and a non-null e fills
                    // codes and messages.
                    if (null != e) {
                        preVerifyRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            preVerifyRecord.setErrorCode(6119122);
                            preVerifyRecord.setRawErrorCode(6119122);
                            preVerifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            preVerifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setErrorCode(errorCode);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                                preVerifyRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                preVerifyRecord.setRawErrorCode(errorCode);
                                preVerifyRecord.setErrorCode(6119101);
                                preVerifyRecord.setRawErrorMessage(rawErrorMessage);
                                preVerifyRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    } else {
                        preVerifyRecord.setError(false);
                    }
                    try {
                        StatReporter.report((StepRecord) preVerifyRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setPhase("cache");
                    long startTime = verifyRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    verifyRecord.setDuration(endTime - startTime);
                    verifyRecord.setCostTime(endTime - startTime);
                    verifyRecord.setEndTime(endTime);
                    // As with pre-verify, the verify record is flagged as coming from cache, and
                    // every later report of this record keeps that flag until something resets it.
                    verifyRecord.setFromCache(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "取号步骤缓存接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        // When offline, the cache branches for verify and the authorization page
                        // use 6119142, the same code finishVerify uses, while the pre-verify cache
                        // branch uses 6119122.
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            verifyRecord.setErrorCode(6119142);
                            verifyRecord.setRawErrorCode(6119142);
                            verifyRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            verifyRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setErrorCode(errorCode);
                                verifyRecord.setRawErrorMessage(rawErrorMessage);
                                verifyRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                verifyRecord.setRawErrorCode(errorCode);
                                verifyRecord.setErrorCode(6119101);
                                verifyRecord.setRawErrorMessage(rawErrorMessage);
                                verifyRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    try {
                        StatReporter.report((StepRecord) verifyRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setPhase("cache");
                    long startTime = authPageRecord.getStartTime();
                    long endTime = System.currentTimeMillis();
                    authPageRecord.setDuration(endTime - startTime);
                    authPageRecord.setCostTime(endTime - startTime);
                    authPageRecord.setEndTime(endTime);
                    // Same cache handling applied to authPageRecord, timed from the start stamped
                    // by endCacheStep with AUTHPAGE or by any later start call on this record.
                    authPageRecord.setFromCache(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "拉取授权页面步骤缓存接口耗时：" + (endTime - startTime));
                    if (null == e) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!ConnectivityHelper.isNetworkAvailable(MobSDK.getContext())) {
                            authPageRecord.setErrorCode(6119142);
                            authPageRecord.setRawErrorCode(6119142);
                            authPageRecord.setErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                            authPageRecord.setRawErrorMessage(ConnectivityHelper.getLocalizedString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = e.getCause();
                            String throwableMsg = e.getMessage();
                            String rawErrorMessage = "";
                            if (null != cause) {
                                rawErrorMessage = cause.getMessage();
                            }
                            if (TextUtils.isEmpty(rawErrorMessage)) {
                                rawErrorMessage = throwableMsg;
                            }
                            int errorCode = e.getCode();
                            if (errorCode >= 6119000) {
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setErrorCode(errorCode);
                                authPageRecord.setRawErrorMessage(rawErrorMessage);
                                authPageRecord.setErrorMessage(throwableMsg);
                            } else {
                                //这里降级到6119101
                                authPageRecord.setRawErrorCode(errorCode);
                                authPageRecord.setErrorCode(6119101);
                                authPageRecord.setRawErrorMessage(rawErrorMessage);
                                authPageRecord.setErrorMessage(throwableMsg);
                            }
                        }
                    }
                    // Reports a clone() of authPageRecord, and like every other branch here, drops
                    // the report silently if cloning throws.
                    try {
                        StatReporter.report((StepRecord) authPageRecord.clone());
                    } catch (CloneNotSupportedException ex) {

                    }
                }
                break;
        }
    }

}
