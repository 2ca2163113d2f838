/*
 * Runs a subclass-defined byte transform over a stream, block by block. process wraps the input in
 * a PushbackInputStream so hooks can peek and unread bytes, lets processHeader run once, then
 * repeatedly asks readBlockLength for a block size. Each block is split into chunks of at most
 * getChunkSize bytes for processChunk, followed by onBlockEnd. The loop ends only when a hook
 * throws StreamExhaustedException, after which processFooter runs.
 */
package com.cmic.sso.sdk.codec.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockStreamFilter {
    protected void processHeader(PushbackInputStream pushbackinputstream, OutputStream outputstream) throws IOException {
    }

    protected void processFooter(PushbackInputStream pushbackinputstream, OutputStream outputstream) throws IOException {
    }

    protected abstract void processChunk(PushbackInputStream pushbackinputstream, OutputStream outputstream, int length) throws IOException;

    protected abstract int getHeaderLength();

    /**
     * By default every block is exactly getHeaderLength bytes long; subclasses may override this
     * to read a length from the stream.
     */
    protected int readBlockLength(PushbackInputStream pushbackinputstream, OutputStream outputstream) throws IOException {
        return getHeaderLength();
    }

    protected abstract int getChunkSize();

    protected void onBlockEnd(PushbackInputStream pushbackinputstream, OutputStream outputstream) throws IOException {
    }

    // Reads up to length bytes; returns the count read, or -1 if the stream was already at its end
    protected int readBytes(InputStream inputstream, byte buffer[], int offset, int length) throws IOException {
        int count = 0;
        do {
            if (count >= length) {
                return length;
            }
            // Bytes are read one at a time, so a short count happens only at end of stream.
            int value = inputstream.read();
            if (value == -1) {
                return count != 0 ? count : -1;
            }
            buffer[offset + count] = (byte) value;
            count++;
        } while (true);
    }

    public void process(InputStream inputstream, OutputStream outputstream) throws IOException {
        int blockLength;
        PushbackInputStream pushbackinputstream = new PushbackInputStream(inputstream);
        processHeader(pushbackinputstream, outputstream);
        try {
            // Runs until a subclass signals the end of the input
            do {
                blockLength = readBlockLength(pushbackinputstream, outputstream);
                int pos;
                // With a chunk size of 3 and a block length of 7, the loop sends chunks at pos 0
                // and 3 and stops at pos 6. The tail then gets 7-6=1 byte. A block length of 0
                // still calls processChunk once, with length 0.
                for (pos = 0; pos + getChunkSize() < blockLength; pos += getChunkSize()) {
                    processChunk(pushbackinputstream, outputstream, getChunkSize());
                }

                if (pos + getChunkSize() == blockLength) {
                    processChunk(pushbackinputstream, outputstream, getChunkSize());
                } else {
                    processChunk(pushbackinputstream, outputstream, blockLength - pos);
                }
                onBlockEnd(pushbackinputstream, outputstream);
            } while (true);
        } catch (StreamExhaustedException exhausted) {
            // Only exhaustion reaches the footer; any other IOException propagates without it.
            processFooter(pushbackinputstream, outputstream);
        }
        return;
    }

    public byte[] processString(String s) throws IOException {
        // The deprecated getBytes overload copies the low 8 bits of each char, so one byte per
        // char fills this buffer.
        byte buffer[] = new byte[s.length()];
        s.getBytes(0, s.length(), buffer, 0);
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(buffer);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        process(bytearrayinputstream, bytearrayoutputstream);
        return bytearrayoutputstream.toByteArray();
    }
}
