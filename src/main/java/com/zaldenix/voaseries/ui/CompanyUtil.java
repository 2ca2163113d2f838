/*
 * Reads the two company codes for the usage terms and the privacy agreement from string resources
 * and returns them as a pair.
 */
package com.zaldenix.voaseries.ui;

import android.content.Context;
import android.util.Pair;

import com.zaldenix.voaseries.R;

/**
 * 使用条款和隐私协议所署的公司
 */
public class CompanyUtil {

    /**
     * @return first = 使用条款的公司代码，second = 隐私协议的公司代码
     */
    public static Pair<String, String> getCompany(Context context) {
        return new Pair<>(context.getString(R.string.company_usage_code),
                context.getString(R.string.company_privacy_code));
    }
}
