/*
 * Splits a byte stream into lines, reading it through a reusable buffer and decoding each line as
 * UTF-8. The unread bytes are the window start..end. readLine searches that window for '\n', and
 * when there is none it collects bytes across refills until a break appears. readLine and close
 * both lock on the wrapped stream.
 */
package com.youdao.sdk.other;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader
  implements Closeable
{
  /**
   * Set to null by close; readLine checks this and refuses to read after the reader is closed.
   */
  public byte[] buffer;
  public final Charset charset;
  public int end;
  public int start;
  public final InputStream stream;
  
  public LineReader(InputStream inputStream, Charset charset)
  {
    this(inputStream, 8192, charset);
  }
  
  public LineReader(InputStream inputStream, int capacity, Charset charset)
  {
    if ((inputStream == null) || (charset == null)) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    // Only a charset equal to StandardCharsets.UTF_8 is accepted; any other charset throws here.
    if (!charset.equals(StandardCharsets.UTF_8)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }
    this.stream = inputStream;
    this.charset = charset;
    this.buffer = new byte[capacity];
  }
  
  /**
   * Replaces the whole window with the next chunk of the stream. At end of stream it throws
   * EOFException and leaves start and end as they were.
   */
  public final void fillBuffer()
    throws IOException
  {
    int read = this.stream.read(this.buffer, 0, this.buffer.length);
    if (read == -1) {
      throw new EOFException();
    }
    this.start = 0;
    this.end = read;
  }
  
  public void close()
    throws IOException
  {
    synchronized (this.stream)
    {
      // Because of the null check, a second close does nothing and does not close the stream
      // again.
      if (this.buffer != null)
      {
        this.buffer = null;
        this.stream.close();
      }
      return;
    }
  }
  
  public String readLine()
    throws IOException
  {
    synchronized (this.stream)
    {
      if (this.buffer == null) {
        throw new IOException("LineReader is closed");
      }
      if (this.start >= this.end) {
        fillBuffer();
      }
      for (int i = this.start; i != this.end; i++)
      {
        if (this.buffer[i] == '\n')
        {
          // drop a '\r' directly before the line break
          int lineEnd = i;
          // The '\r' is dropped only when it sits inside the same window. For example, window
          // "ab\r\ncd" yields "ab" and moves start to 4.
          if ((i != this.start) && (this.buffer[(i - 1)] == '\r')) {
            lineEnd = i - 1;
          }
          String line = new String(this.buffer, this.start, lineEnd - this.start, this.charset.name());
          this.start = (i + 1);
          return line;
        }
      }
      // When the window holds no break, bytes go into this side buffer. Its toString drops one
      // trailing byte 13 ('\r'), so a "\r\n" that was split across refills is still trimmed.
      ByteArrayOutputStream out = new ByteArrayOutputStream(80 + (this.end - this.start))
      {
        public String toString()
        {
          int length = this.count;
          if ((length > 0) && (this.buf[(length - 1)] == 13)) {
            length -= 1;
          }
          try
          {
            return new String(this.buf, 0, length, LineReader.this.charset.name());
          }
          catch (UnsupportedEncodingException e)
          {
            throw new AssertionError(e);
          }
        }
      };
      // Loops until a '\n' arrives. If the stream ends first, fillBuffer throws EOFException and
      // the bytes collected so far are never returned.
      for (;;)
      {
        out.write(this.buffer, this.start, this.end - this.start);
        // if fillBuffer() throws, the next call refills the buffer
        this.end = -1;
        fillBuffer();
        for (int j = this.start; j != this.end; j++)
        {
          if (this.buffer[j] == 10)
          {
            if (j != this.start) {
              out.write(this.buffer, this.start, j - this.start);
            }
            this.start = (j + 1);
            return out.toString();
          }
        }
      }
    }
  }
}
