/*
 * Turns MobSDK.isAuth() into a privacy status: 0 (unknown) becomes 1, 1 (accepted) and 2 (not
 * required) become 0, and any other value becomes 2.
 */
package com.mob.mobverify.state;

import com.mob.MobSDK;
import com.mob.mobverify.log.VerifyLog;

/**
 * 隐私协议业务
 */
public class PolicyUtils {

	public static int getPrivacyPolicyStatus() {
		// Stays 0 if isAuth throws, so a failure yields the same status as acceptance.
		int status = 0;
		try {
			switch (MobSDK.isAuth()) {
				case 0:
					VerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "PolicyUtils", "privacy service", " unknow status");
					status = 1;
					break;
				case 1:
					VerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "PolicyUtils", "privacy service", " accepted");
					status = 0;
					break;
				case 2:
					VerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "PolicyUtils", "privacy service", " dont need be accepted");
					status =  0;
					break;
				default:
					VerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "PolicyUtils", "privacy service", " not accepted");
					status = 2;
					break;
			}
		} catch (Throwable t) {
			VerifyLog.getInstance().w(t, "[MobVerify][%s][%s] ==>%s", "PolicyUtils", "privacy service", t.getMessage());
		}
		return status;
	}

}
