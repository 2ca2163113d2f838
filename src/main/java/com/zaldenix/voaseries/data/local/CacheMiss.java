/*
 * Error that VoaDataCache's Single lookups emit when neither memory nor the database has the
 * requested data.
 */
package com.zaldenix.voaseries.data.local;

public class CacheMiss extends Throwable {
    CacheMiss() {
        super("voa data cache missed.");
    }
}
