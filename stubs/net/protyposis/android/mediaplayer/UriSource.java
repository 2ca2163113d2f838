/*
 * Stand-in for protyposis' MediaPlayer-Extended (net.protyposis.android.mediaplayer), which no registry
 * serves: a media source given by a Uri.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource {
    final Context context;
    final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
