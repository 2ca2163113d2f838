/*
 * Builds one VerifyRecord per request, either init or phoneAccessCode, and hands it to
 * ResultReporter in finish. A start method must run first: it replaces the record, resets its
 * flags and marks the start time, and every other method returns early while no record exists. The
 * record methods chain by returning this and fill in steps, failure flags and error and inner
 * codes and messages. When a start finds no network, it marks the record failed and reports it at
 * once, and later calls keep editing that same record.
 */
package com.mob.mobverify.state;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.mobverify.core.CarrierDetector;
import com.mob.mobverify.core.ResultReporter;
import com.mob.mobverify.datatype.VerifyRecord;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLog;

import org.json.JSONObject;

// 统计关键路径的结果或者异常，一个实例负责一次请求
public class VerifyTracker {

	/**
	 * Uptime at the last start; uptimeMillis pauses in deep sleep, so elapsed times exclude that.
	 */
	private long startTimeMillis;

	/**
	 * Null until a start method runs, then replaced on each start, so a tracker follows one
	 * request at a time.
	 */
	private VerifyRecord result;

	/**
	 * 记录开始时间。
	 */
	public VerifyTracker startInit() {
		result = new VerifyRecord();
		startTimeMillis = SystemClock.uptimeMillis();
		result.setMethod("init");
		result.setSteps("init");
		result.setSuccess(false);
		result.setCached(false);
		result.setFailed(false);
		if (!VerifyUtils.isNetworkAvailable(MobSDK.getContext())) {
			setNetworkUnavailable().finish();
		}
		return this;
	}

	public VerifyTracker startPhoneAccessCode() {
		result = new VerifyRecord();
		startTimeMillis = SystemClock.uptimeMillis();
		result.setMethod("phoneAccessCode");
		result.setSteps("phoneAccessCode");
		result.setSuccess(false);
		result.setCached(false);
		result.setFailed(false);
		if (!VerifyUtils.isNetworkAvailable(MobSDK.getContext())) {
			setNetworkUnavailable().finish();
		}
		return this;
	}

	// 记录请求过程
	public void appendStep(String subMethod) {
		if (result != null) {
			// Steps form a comma-separated trail: starting from "init", appendStep("x") gives
			// "init,x".
			result.setSteps(result.getSteps() + "," + subMethod);
		}
	}

	// 记录异常
	public synchronized VerifyTracker recordException(VerifyException exception) {
		if (result == null) {
			return this;
		}
		result.setFailed(true);
		// Carrier codes are applied before the cause is parsed; because that sets a non-empty
		// error message for phoneAccessCode, the check below keeps the carrier error and stores
		// parsed values only as inner ones.
		applyCarrierPreError();
		if (exception == null) {
			return this;
		}

		// The cause message is read as JSON in one of three shapes: with reqId the inner code is
		// "result"; with seq it is "code" unless that equals 1, then "status"; otherwise "result",
		// or jsonObject.resultCode when result is -1. Example: {"seq":"a","code":1,"status":7}
		// gives inner code 7.
		if (exception.getCause() != null && !TextUtils.isEmpty(exception.getCause().getMessage())) {
			String causeString = exception.getCause().getMessage();
			try {
				JSONObject object = new JSONObject(causeString);
				if (object.has("reqId")) {
					result.setInnerCode(object.getInt("result"));
				} else if (object.has("seq")) {
					int code = object.getInt("code");
					int status = object.getInt("status");
					if (code != 1) {
						result.setInnerCode(code);
					} else {
						result.setInnerCode(status);
					}
				} else {
					int code = object.getInt("result");
					if (code != -1) {
						result.setInnerCode(code);
					} else {
						object = object.getJSONObject("jsonObject");
						result.setInnerCode(Integer.parseInt(object.getString("resultCode")));
					}
				}
			} catch (Throwable t) {
				VerifyLog.getInstance().w(t, "[MobVerify] ==>%s", t.toString());
				// Non-JSON text or a missing field falls back to the current error code.
				result.setInnerCode(result.getErrorCode());
			}
			result.setInnerMsg(exception.getCause().getMessage());
			// Error fields copy the inner ones only when nothing set an error message earlier.
			if (TextUtils.isEmpty(result.getErrorMsg())) {
				result.setErrorCode(result.getInnerCode());
				result.setErrorMsg(result.getInnerMsg());
			}
		} else {
			// Without a cause message, the inner code mirrors the error code already on the
			// record.
			result.setInnerCode(result.getErrorCode());
			result.setInnerMsg(VerifyUtils.getErrorMessage(exception));
		}
		return this;
	}

	public synchronized VerifyTracker applyCarrierPreError() {
		if (result == null) {
			return this;
		}
		// Only phoneAccessCode records with one of the three known operators change; anything else
		// leaves the record as it is.
		String operator = CarrierDetector.getInstance().getOperator();
		if ("CMCC".equals(operator)) {
			if (TextUtils.equals(result.getMethod(), "phoneAccessCode")) {
				result.setErrorCode(6119167);
				result.setErrorMsg(VerifyUtils.getString("cmcc_pre_err", "cmcc pre err"));
			}
		} else if ("CUCC".equals(operator)) {
			if (TextUtils.equals(result.getMethod(), "phoneAccessCode")) {
				result.setErrorCode(6119168);
				result.setErrorMsg(VerifyUtils.getString("cucc_pre_err", "cucc pre err"));
			}
		} else if ("CTCC".equals(operator)) {
			if (TextUtils.equals(result.getMethod(), "phoneAccessCode")) {
				result.setErrorCode(6119169);
				result.setErrorMsg(VerifyUtils.getString("ctcc_pre_err", "ctcc pre err"));
			}
		}
		return this;
	}

	// 记录异常
	public VerifyTracker recordErrorCode(int errCode, VerifyException exception) {
		if (result == null) {
			return this;
		}
		result.setFailed(true);
		result.setErrorCode(errCode);
		// A null exception makes the inner code equal errCode.
		result.setInnerCode(exception != null ? exception.getCode() : errCode);
		result.setErrorMsg(VerifyUtils.getErrorMessage(exception));
		result.setInnerMsg(VerifyUtils.getDetailMessage(exception));
		return this;
	}

	// 记录异常
	public VerifyTracker recordErrorCodeAndMessage(int errCode, VerifyException exception) {
		if (result == null) {
			return this;
		}
		result.setFailed(true);
		result.setErrorCode(errCode);
		result.setInnerCode(exception != null ? exception.getCode() : errCode);
		result.setErrorMsg(VerifyUtils.getErrorMessage(exception));
		// Unlike recordErrorCode, the inner message is the short error message, not the detail
		// message.
		result.setInnerMsg(VerifyUtils.getErrorMessage(exception));
		return this;
	}

	// 记录无网
	public VerifyTracker setNetworkUnavailable() {
		if (result == null || TextUtils.isEmpty(result.getMethod())) {
			return this;
		}
		result.setFailed(true);
		// Codes follow the method name; another method keeps its prior codes but still gets the
		// network message.
		if (TextUtils.equals(result.getMethod(), "init")) {
			result.setErrorCode(6119102);
			result.setInnerCode(6119102);
		} else if (TextUtils.equals(result.getMethod(), "phoneAccessCode")) {
			result.setErrorCode(6119162);
			result.setInnerCode(6119162);
		}
		result.setErrorMsg(VerifyUtils.getString("network_unexist", "network unexist"));
		result.setInnerMsg(VerifyUtils.getString("network_unexist", "network unexist"));
		// Timing is set here for the immediate report from a start method; finish recomputes it
		// anyway.
		result.setCostTime(SystemClock.uptimeMillis() - startTimeMillis);
		result.setTotalTime(SystemClock.uptimeMillis() - startTimeMillis);
		result.setSuccess(false);
		return this;
	}

	// 记录隐私未同意
	public VerifyTracker setPrivacyNotAccepted() {
		if (result == null || TextUtils.isEmpty(result.getMethod())) {
			return this;
		}
		result.setFailed(true);
		if (TextUtils.equals(result.getMethod(), "init")) {
			result.setErrorCode(6119103);
			result.setInnerCode(6119103);
		} else if (TextUtils.equals(result.getMethod(), "phoneAccessCode")) {
			result.setErrorCode(6119163);
			result.setInnerCode(6119163);
		}
		// No timing is set here; finish supplies it when reporting.
		result.setErrorMsg(VerifyErr.C_MOB_PRIVACY_NOT_ACCEPTED_ERROR.getMessage());
		result.setInnerMsg(VerifyErr.C_MOB_PRIVACY_NOT_ACCEPTED_ERROR.getMessage());
		return this;
	}

	public void finish() {
		if (result != null) {
			// Each call recomputes both times from the last start and reports the record again.
			result.setCostTime(SystemClock.uptimeMillis() - startTimeMillis);
			result.setTotalTime(SystemClock.uptimeMillis() - startTimeMillis);
			ResultReporter.getInstance().report(result);
		}
	}

}
