/*
 * Picks Chinese or English texts for the SSL warning dialogs from the context's locale and caches
 * one shared instance, so the language seen on the first getInstance call is kept for all later
 * calls.
 */
package com.youdao.sdk.other;

import android.content.Context;

import java.util.Locale;

public class SslWarningStrings {

    public String title;
    public String message;
    public String checkButton;
    public String cancelButton;
    public String continueButton;
    public String detailTitle;
    public String confirmButton;
    public String issuedToLabel;
    public String issuedByLabel;
    public String validDateLabel;
    public String fingerprintLabel;
    public String otherLabel;

    public boolean chinese = true;
    public SslWarningStrings(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Chinese is the default; only a language code not ending in zh, such as en, switches to
        // English.
        if (!language.endsWith("zh"))
            chinese = false;

        title = chinese ? "安全警告" : "Security Warning";

        message = chinese ? "当前网站证书非法或来自不可信任的授权中心，是否信任并继续访问？"
                : "The current site certificate is illegal or issued from an untrusted " +
                "authorization center. Trusted it and continued?";

        checkButton = chinese ? "查看" : "check";
        cancelButton = chinese ? "取消" : "cancel";
        continueButton = chinese ? "继续" : "continue";
        detailTitle = chinese ? "证书详情" : "Cert detail";
        confirmButton = chinese ? "确定" : "confirm";
        issuedToLabel = chinese ? "颁发给：" : "IssuedTo: ";
        // Each label after issuedToLabel starts with a newline so the concatenated details land on
        // separate lines.
        issuedByLabel = chinese ? "\n颁发者：" : "\nIssuedFrom: ";
        validDateLabel = chinese ? "\n有效期：" : "\nValid date: ";
        fingerprintLabel = chinese ? "\n证书指纹：" : "\nCert fingerprint: ";
        otherLabel = chinese ? "\n其他：" : "\nOther: ";
    }

    public static SslWarningStrings instance;
    /**
     * Synchronized so concurrent first calls build only one instance; contexts passed later are
     * ignored.
     */
    public synchronized static SslWarningStrings getInstance(Context context) {
        if (instance == null)
            instance = new SslWarningStrings(context);

        return instance;
    }
}
