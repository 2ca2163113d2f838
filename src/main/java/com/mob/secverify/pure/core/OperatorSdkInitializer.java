/*
 * Turns a server-supplied parameter map into local settings, then builds the SDK wrapper for the
 * SIM's carrier. applyConfig copies client settings, timeouts and cache options into the
 * OperatorInfo, PureConfig, OaidStorage and CacheOAuthManager singletons. It should run before
 * initOperator, because initOperator reads the useWoCucc flag that applyCacheConfig stores.
 * initOperator maps the connectivity operator type to a carrier, checks the disable status and the
 * carrier close flags, then takes that carrier's sub-map and constructs the matching OperatorSdk.
 * Failures are never thrown out of initOperator; they come back in the first slot of a two-element
 * array.
 */
package com.mob.secverify.pure.core;

import cn.com.chinatelecom.account.api.Helper;

import com.mob.commons.ForbThrowable;
import com.mob.secverify.core.OperatorInfo;
import com.mob.secverify.common.exception.VerifyErr;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.login.impl.cache.CacheOAuthManager;
import com.mob.secverify.pure.config.CarrierConfig;
import com.mob.secverify.pure.config.PureConfig;
import com.mob.secverify.pure.core.ope.OperatorSdk;
import com.mob.secverify.pure.core.ope.cm.CmccOperatorSdk;
import com.mob.secverify.pure.core.ope.ct.CtccOperatorSdk;
import com.mob.secverify.pure.core.ope.cu.CuccOperatorSdk;
import com.mob.secverify.support.ConnectivityHelper;
import com.mob.secverify.support.OaidStorage;
import com.mob.secverify.support.VerifyStatistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各运营商SDK初始化器
 */
public class OperatorSdkInitializer {

	/**
	 * The cache step runs last and ends by writing the useWoCucc flag that initOperator depends
	 * on; both private apply methods return early on a null map.
	 */
	public static void applyConfig(HashMap<String, Object> params) {
		OaidStorage.setConfig(params);
		applyClientConfig(params);
		applyCacheConfig(params);
	}

	/**
	 * Returns {exception, sdk}, where each slot may be null. Checks run in the order disable
	 * status, null params, carrier closed, carrier config, and the first failure decides the
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	public static Object[] initOperator(HashMap<String, Object> params) {
		// 1: CMCC, 2: CUCC, 3: CTCC
		int operatorType = ConnectivityHelper.getOperatorType();
		// Operator type 0 or any unknown value still records CMCC in PureConfig, though the
		// carrier check below then rejects it as unsupported.
		String operator = "CMCC";
		switch (operatorType) {
			case 2:
				operator = "CUCC";
				break;
			case 3:
				operator = "CTCC";
				break;
			default:
				break;
		}
		PureConfig.getInstance().setOperator(operator);

		Throwable exception = null;
		OperatorSdk operatorSdk = null;
		Object[] result = new Object[2];

		// Any nonzero disable status rejects the call before params are even looked at.
		int disablePara = OperatorInfo.getInstance().getDisableStatus();

		//判断是否需要禁用号码认证
		if (disablePara != 0) {
			exception = new VerifyException(new ForbThrowable());
		} else if (params == null) {
			exception = new VerifyException(VerifyErr.C_RESPONSE_DATA_ABNORMAL);
		} else {
			boolean isOpen = true;
			// 1 表示该运营商已关闭
			int[] carrierClose = CarrierConfig.getCarrierClose();
			//判断当前运营商是否开启
			switch (operatorType) {
				// The close array is indexed opposite to the type codes: type 1 reads index 2,
				// type 2 reads index 1, type 3 reads index 0. Only the value 1 closes a carrier.
				case 1:
					if (carrierClose[2] == 1) {
						isOpen = false;
					}
					break;
				case 2:
					if (carrierClose[1] == 1) {
						isOpen = false;
					}
					break;
				case 3:
					if (carrierClose[0] == 1) {
						isOpen = false;
					}
					break;
				default:
					// Unknown operator types end here as C_UNSUPPORTED_OPERATOR.
					isOpen = false;
					break;
			}
			if (!isOpen) {
				exception = new VerifyException(VerifyErr.C_UNSUPPORTED_OPERATOR);
			} else {
				//各运营商开始初始化配置
				switch (operatorType) {
					case 1:
						try {
							// A missing key goes through the else branch, and a value that is not
							// a HashMap throws ClassCastException into the catch. Both end as
							// C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, as does a failing constructor.
							HashMap<String, Object> operatorParams = (HashMap<String, Object>) params.get("cmccLogin");
							if (operatorParams != null) {
								// The clientId is recorded for statistics before construction, so
								// it stays set even if the constructor throws.
								applyClientId(operatorParams);
								operatorSdk = new CmccOperatorSdk(operatorParams);
							} else {
								Throwable e = new Throwable("Can not get cm operator config, problem encountered during sdk initializing");
								exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
							}
						} catch (Throwable e) {
							exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
						}
						break;
					case 3:
						try {
							HashMap<String, Object> operatorParams = (HashMap<String, Object>) params.get("ctccLogin");
							if (operatorParams != null) {
								applyClientId(operatorParams);
								operatorSdk = new CtccOperatorSdk(operatorParams);
								// The library loads only after the SDK object exists, so a load
								// failure returns both an exception in slot 0 and a non-null sdk
								// in slot 1.
								Throwable loadLibraryException = loadCtaLibrary();
								if (loadLibraryException != null) {
									exception = new VerifyException(VerifyErr.C_INIT_CARRIER_ERROR, loadLibraryException);
								}
							} else {
								Throwable e = new Throwable("Can not get ct operator config, problem encountered during sdk initializing");
								exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
							}
						} catch (Throwable e) {
							exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
						}
						break;
					case 2:
						try {
							HashMap<String, Object> operatorParams = null;
							boolean useGwCucc = false;
							// The wo config is used only when the flag from applyCacheConfig is on
							// and its map holds both clientId and clientSecret; otherwise
							// cuccLogin is used.
							if (OperatorInfo.getInstance().isUseWoCucc()) {
								operatorParams = (HashMap<String, Object>) params.get("woCuccLogin");

								if (operatorParams != null && operatorParams.get("clientId") != null && operatorParams.get("clientSecret") != null) {
									useGwCucc = true;
								} else {
									operatorParams = (HashMap<String, Object>) params.get("cuccLogin");
								}
							} else {
								operatorParams = (HashMap<String, Object>) params.get("cuccLogin");
							}
							// Overwrites the shared flag with the choice actually made. For
							// example, a true flag with clientSecret missing is stored back as
							// false.
							OperatorInfo.getInstance().setUseWoCucc(useGwCucc);

							if (operatorParams != null) {
								applyClientId(operatorParams);
								// Unlike the other carriers, a constructor failure here is
								// reported as C_INIT_CARRIER_ERROR rather than as a config error.
								try {
									if (useGwCucc) {
										operatorSdk = new com.mob.secverify.pure.core.ope.wo.WoCuccOperatorSdk(operatorParams);
									} else {
										operatorSdk = new CuccOperatorSdk(operatorParams);
									}
								} catch (Throwable t) {
									exception = new VerifyException(VerifyErr.C_INIT_CARRIER_ERROR, t);
								}
							} else {
								Throwable e = new Throwable("Can not get cu operator config, problem encountered during sdk initializing");
								exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
							}
						} catch (Throwable e) {
							exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e);
						}
						break;
				}
			}
		}

		result[0] = exception;
		result[1] = operatorSdk;
		return result;
	}

	/**
	 * Returns null when both the library load and the Helper call succeed. Otherwise it logs and
	 * returns the first Throwable, which the caller wraps as C_INIT_CARRIER_ERROR.
	 */
	private static Throwable loadCtaLibrary() {
		try {
			System.loadLibrary("CtaApiLib");
		} catch (Throwable t) {
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "CtaApiLib not exists,please check you ABI config in build.gradle: " + t.getMessage());
			return t;
		}

		try {
			Helper.cepahsul(true);
		} catch (Throwable t) {
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "CtaApiLib abnormal work: " + t.getMessage());
			return t;
		}

		return null;
	}

	/**
	 * 从初始化参数中获取各运营商的clientId(appId)，并设置到VerifyStatistics中
	 * @param params 初始化参数HashMap
	 */
	private static void applyClientId(HashMap<String, Object> params) {
		if (params == null) {
			return;
		}
		try {
			// A non-String clientId throws ClassCastException, which is caught and logged; a
			// missing key passes null to setOperator.
			String operator = (String) params.get("clientId");
			VerifyStatistics.getInstance().setOperator(operator);
		} catch (Throwable t) {
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "appId is null,please check server config");
		}
	}

	/**
	 * 将从服务端接口中获取的运行配置等信息同步到本地sdk中
	 * @param params 初始化参数HashMap
	 */
	private static void applyCacheConfig(HashMap<String, Object> params) {
		// Every key has a fallback: cacheType -1, cacheUrl null, useWocucc false. A map without
		// them therefore resets earlier values, while a wrongly typed value throws
		// ClassCastException to the caller.
		if (params != null) {
			Object cacheTypeObj = params.get("cacheType");
			int cacheType = -1;
			if (cacheTypeObj != null) {
				cacheType = (int) cacheTypeObj;
			}

			CacheOAuthManager.getInstance().setCacheType(cacheType);

			String cacheUrl = (String) params.get("cacheUrl");
			CacheOAuthManager.getInstance().setCacheUrl(cacheUrl);

			Object useWocuccObj = params.get("useWocucc");
			boolean useWocucc = false;
			if (useWocuccObj != null) {
				useWocucc = (boolean) useWocuccObj;
			}
			// initOperator reads this flag to choose between woCuccLogin and cuccLogin.
			OperatorInfo.getInstance().setUseWoCucc(useWocucc);
		}
	}

	/**
	 * 将从服务端接口中获取的运行配置等信息同步到本地sdk中
	 * @param params 初始化参数HashMap
	 */
	@SuppressWarnings("unchecked")
	private static void applyClientConfig(HashMap<String, Object> params) {
		if (params == null) {
			return;
		}
		HashMap<String, Object> clientConfig = (HashMap<String, Object>) params.get("clientConfig");
		// An absent or empty clientConfig returns before any setter runs, so values from an
		// earlier call stay in place.
		if (clientConfig == null || clientConfig.isEmpty()) {
			return;
		}

		int cmccClose;
		int cuccClose;
		int ctccClose;
		int isClose;
		int oppoNet;
		ArrayList<String> notUpload;

		// Each numeric entry is unboxed from Integer, and a value of another type throws
		// ClassCastException to the caller. The close flags, isClose and oppoNet default to 0.
		Object cmccCloseObj = clientConfig.get("cmccClose");
		if (cmccCloseObj != null) {
			cmccClose = (int) cmccCloseObj;
		} else {
			cmccClose = 0;
		}

		OperatorInfo.getInstance().setCmccClose(cmccClose);


		Object cuccCloseObj = clientConfig.get("cuccClose");
		if (cuccCloseObj != null) {
			cuccClose = (int) cuccCloseObj;
		} else {
			cuccClose = 0;
		}

		OperatorInfo.getInstance().setCuccClose(cuccClose);


		Object ctccCloseObj = clientConfig.get("ctccClose");
		if (ctccCloseObj != null) {
			ctccClose = (int) ctccCloseObj;
		} else {
			ctccClose = 0;
		}

		OperatorInfo.getInstance().setCtccClose(ctccClose);


		Object isCloseObj = clientConfig.get("isClose");
		if (isCloseObj != null) {
			isClose = (int) isCloseObj;
		} else {
			isClose = 0;
		}

		OperatorInfo.getInstance().setIsClose(isClose);


		Object oppoNetObj = clientConfig.get("oppoNet");
		if (oppoNetObj != null) {
			oppoNet = (int) oppoNetObj;
		} else {
			oppoNet = 0;
		}

		OperatorInfo.getInstance().setOppoNet(oppoNet);


		// There is no default here, so a missing notUpload entry stores null.
		notUpload = (ArrayList<String>) clientConfig.get("notUpload");
		OperatorInfo.getInstance().setNotUpload(notUpload);


		// The open, pre and verify timeouts each default to 4000 when absent.
		Object openTimeOutObj = clientConfig.get("openTimeOut");
		int openTimeOut;
		if (openTimeOutObj != null) {
			openTimeOut = (int) openTimeOutObj;
		} else {
			openTimeOut = 4000;
		}
		OperatorInfo.getInstance().setOpenTimeOut(openTimeOut);


		Object preTimeOutObj = clientConfig.get("preTimeOut");
		int preTimeOut;
		if (preTimeOutObj != null) {
			preTimeOut = (int) preTimeOutObj;
		} else {
			preTimeOut = 4000;
		}
		OperatorInfo.getInstance().setPreTimeOut(preTimeOut);


		Object verifyTimeOutObj = clientConfig.get("verifyTimeOut");
		int verifyTimeOut;
		if (verifyTimeOutObj != null) {
			verifyTimeOut = (int) verifyTimeOutObj;
		} else {
			verifyTimeOut = 4000;
		}
		OperatorInfo.getInstance().setVerifyTimeOut(verifyTimeOut);

		Object allowNoUIObj = clientConfig.get("allowNoUI");
		int allowNoUI = 0;
		if (allowNoUIObj != null) {
			allowNoUI = (int) allowNoUIObj;
		}
		// allowNoUI defaults to 0 and is written to both PureConfig and OaidStorage so both hold
		// the same value.
		PureConfig.getInstance().setAllowNoUI(allowNoUI);
		OaidStorage.setAllowNoUI(allowNoUI);

	}
}
