/*
 * Thrown by a BlockStreamFilter subclass when its input has no more blocks; process() catches it
 * and writes the footer.
 */
package com.cmic.sso.sdk.codec.stream;

import java.io.IOException;

public class StreamExhaustedException extends IOException {
    public StreamExhaustedException() {
        super();
    }
}
