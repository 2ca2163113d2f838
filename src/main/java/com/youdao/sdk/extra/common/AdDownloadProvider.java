/*
 * Exposes files through the androidx FileProvider mechanism, adding no behavior of its own.
 */
package com.youdao.sdk.extra.common;

import androidx.core.content.FileProvider;

public class AdDownloadProvider extends FileProvider {
}
