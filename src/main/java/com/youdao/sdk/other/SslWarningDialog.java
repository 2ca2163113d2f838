/*
 * Shows a modal warning for a WebView SSL error and routes the user's choice to the
 * SslErrorHandler. Continue calls proceed; cancel, or back on the main dialog, calls cancel and
 * finishes the Activity the context must be. Check opens a second dialog listing subject, issuer,
 * validity, SHA1 fingerprint and URL, and closing it re-shows the main dialog held in the dialog
 * field. detailShown links the two dialogs' back-key handling.
 */
package com.youdao.sdk.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SslWarningDialog {

    /**
     * Kept so the detail dialog can re-show it; each showSslWarning call overwrites it.
     */
    public AlertDialog dialog;
    public boolean detailShown;

    /**
     * Reads the certificate's private mX509Certificate field and calls its private getDigest
     * method with SHA1 through reflection; if either is missing or any step throws, the result is
     * an empty string.
     */
    public CharSequence getCertificateFingerprint(SslCertificate sslCertificate, Context context) {
        String fingerprint = "";
        try {
            Class<?> class1 = Class.forName(SslCertificate.class.getName());
            Field field = class1.getDeclaredField("mX509Certificate");
            field.setAccessible(true);
            Object x509Certificate = field.get(sslCertificate);

            Method method = null;
            Class<?> class2 = Class.forName(sslCertificate.getClass().getName());
            method = class2.getDeclaredMethod("getDigest", X509Certificate.class, String.class);
            method.setAccessible(true);
            fingerprint = (String) method.invoke(sslCertificate, x509Certificate, "SHA1");
        } catch (Exception e) {
            fingerprint = "";
        }
        return fingerprint;
    }

    public void showSslWarning(final SslErrorHandler handler, final SslError error, final Context context) {
        final SslWarningStrings sslWarningStrings = SslWarningStrings.getInstance(context);
        SslCertificate sslCertificate = error.getCertificate();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(sslWarningStrings.title);
        builder.setMessage(sslWarningStrings.message);
        // AlertDialog buttons dismiss the dialog when clicked; this one also rejects the error and
        // closes the Activity.
        builder.setNegativeButton(sslWarningStrings.cancelButton,
                new DialogInterface.OnClickListener() {
                    // cancel
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        ((Activity)context).finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key action is not checked, so both key-down and key-up of one press pass
                // this test. Returning true for every key stops the dialog's default key handling,
                // so back does only what is written here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // After back has closed the detail dialog the flag is set, so the main
                    // dialog's next back event only clears it instead of closing everything.
                    if(!detailShown) {
                        dialog.cancel();
                        handler.cancel();
                        ((Activity)context).finish();
                    } else {
                        detailShown = false;
                    }
                }
                return true;
            }
        });
        builder.setNeutralButton(sslWarningStrings.checkButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder1.setTitle(sslWarningStrings.detailTitle);
                builder1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            // Closing the detail view brings back the main dialog, which the check
                            // button's click had dismissed.
                            dialog.cancel();
                            SslWarningDialog.this.dialog.show();
                            detailShown = true;
                        }
                        return true;
                    }
                });

                SslCertificate sslCert = error.getCertificate();

                String issuedTo = sslWarningStrings.issuedToLabel + sslCert.getIssuedTo().getCName();
                String issuedBy = sslWarningStrings.issuedByLabel + sslCert.getIssuedBy().getCName();

                Date startDate = sslCert.getValidNotBeforeDate();
                Date endDate = sslCert.getValidNotAfterDate();

                // Dates are written as year.month.day, with start and end joined by a hyphen.
                SimpleDateFormat simpleformat = new SimpleDateFormat("yyyy.MM.dd");
                String validDate = sslWarningStrings.validDateLabel + simpleformat.format(startDate) + "-" + simpleformat.format(endDate);

                CharSequence certFingerprint = getCertificateFingerprint(sslCert, context);

                String fingerprint = sslWarningStrings.fingerprintLabel + certFingerprint;

                String other = sslWarningStrings.otherLabel+ error.getUrl();
                // Fields are joined in a fixed order; the label texts supply the line breaks
                // between them.
                builder1.setMessage(issuedTo + issuedBy + validDate + fingerprint + other);

                builder1.setPositiveButton(sslWarningStrings.confirmButton, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int whichButton) {
                                                   SslWarningDialog.this.dialog.show();
                                               }
                                           }
                );

                AlertDialog certificateDialog = builder1.create();
                // Outside touches are ignored, so the user must leave through a button or back.
                certificateDialog.setCanceledOnTouchOutside(false);
                certificateDialog.show();

            }

        }).setPositiveButton(sslWarningStrings.continueButton, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Lets the WebView load the page despite the certificate error.
                        handler.proceed();
                    }
                });
        this.dialog = builder.create();
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }
}
