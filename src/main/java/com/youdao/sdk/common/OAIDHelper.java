/*
 * Obtains the device's OAID from the MdidSdk library and keeps it in memory and in the settings
 * preferences under "device_identifier_oaid". The init method runs the library entry and the SDK
 * setup once per instance. The SDK then reports back through onSupportResult, which stores any new
 * non-empty value. The getOAID method returns the in-memory value and reloads it from preferences
 * when it is empty. Callers can therefore get null before the callback fires or any value has been
 * saved.
 */
package com.youdao.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.other.SettingsPrefs;

public class OAIDHelper {
    /**
     * Set before the SDK calls run, so a later init call is skipped even if those calls threw.
     */
    private boolean initialized;
    private String oaid;

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and thread-safely by class initialisation.
     */
    private static class InstanceHolder {
        private static OAIDHelper instance = new OAIDHelper();

        private static OAIDHelper get() {
            return instance;
        }
    }

    public static OAIDHelper getInstance() {
        return InstanceHolder.get();
    }

    private OAIDHelper() {
    }

    public void init(Context context) {
        if (!this.initialized) {
            this.initialized = true;
            // Exceptions and Errors are caught separately here so that a failing or missing
            // library only logs a warning and the SDK step below still runs.
            try {
                JLibrary.InitEntry(context);
            } catch (Exception e) {
                YouDaoLog.w("OAIDHelper initEntry exception = " + e.getMessage());
            } catch (Error e2) {
                YouDaoLog.w("OAIDHelper initEntry error = " + e2.getMessage());
            }
            try {
                // The logged number is only InitSdk's return code; the OAID itself arrives later
                // through the listener.
                YouDaoLog.d("OAIDHelper initSdk errorCode = " + MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean z, IdSupplier idSupplier) {
                        OAIDHelper.this.onSupportResult(z, idSupplier);
                    }
                }));
            } catch (Exception e3) {
                YouDaoLog.w("OAIDHelper initSdk exception = " + e3.getMessage());
            } catch (Error e4) {
                YouDaoLog.w("OAIDHelper initSdk error = " + e4.getMessage());
            }
        }
    }

    public String getOAID() {
        // Preferences are read only while the field is empty, so a value already delivered by the
        // callback wins over the saved one.
        if (TextUtils.isEmpty(this.oaid) && SettingsPrefs.getSettingsPrefs().contains("device_identifier_oaid")) {
            this.oaid = SettingsPrefs.getSettingsPrefs().getString("device_identifier_oaid", "");
        }
        return this.oaid;
    }

    public final void onSupportResult(boolean isSupport, IdSupplier ids) {
        YouDaoLog.d("OAIDHelper OnSupport isSupport = " + isSupport);
        // Nothing changes unless the supplier is non-null and support is reported.
        if (ids != null && isSupport) {
            try {
                String oaid = ids.getOAID();
                // Saving only a changed, non-empty value avoids rewriting preferences on every
                // callback.
                if (!TextUtils.isEmpty(oaid) && !oaid.equals(this.oaid)) {
                    this.oaid = oaid;
                    saveOaid(oaid);
                }
                YouDaoLog.d("OAIDHelper oaid = " + this.oaid);
            } catch (Exception e) {
                YouDaoLog.w("OAIDHelper OnSupport exception = " + e.getMessage());
            } catch (Error e2) {
                YouDaoLog.w("OAIDHelper OnSupport error = " + e2.getMessage());
            }
        }
    }

    private void saveOaid(String oaid) {
        SettingsPrefs.getSettingsPrefs().edit().putString("device_identifier_oaid", oaid).apply();
    }
}
