/*
 * The renderers an ad source may pick from by an ad's style (IAdSource.setMultiAdRenderer). The
 * sources of this tree draw their ads through the list's own renderer and ignore it.
 */
package com.zaldenix.sdk.nativeads;

public class NativeMultiAdRenderer {
}
