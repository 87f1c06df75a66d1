/*
 * Buffer-driven block codec base that maps every 3 raw bytes to 4 encoded bytes. Subclasses supply
 * decodeChunk, encodeChunk and the alphabet test. decodeBytes and encodeBytes first reset all
 * state, then feed the whole input in one call and send a second call with a negative length to
 * flush. The result is copied out of the shared output buffer, which subclasses grow with
 * ensureBufferCapacity. Because the state is held in fields, an instance must not be used by two
 * threads at once.
 */
package org.garnevio.codec;

public abstract class BaseCodec
{
  protected byte[] buffer;
  protected int bufferLength;
  protected boolean eof;
  protected int linePos;
  protected int modulus;
  private int readPos;
  protected final byte padByte = 61;

  private final int unencodedBlockSize = 3;

  private final int encodedBlockSize = 4;

  protected final int lineLength = 0;
  /**
   * Bytes added per output line by getEncodedLength; set once by the subclass through the
   * constructor.
   */
  private final int lineSeparatorLength;

  protected BaseCodec(int lineSeparatorLength)
  {
    this.lineSeparatorLength = lineSeparatorLength;
  }

  /**
   * Copies up to bLen pending bytes, starting at readPos, and returns the count. It returns -1
   * when no buffer remains and eof is set, and 0 otherwise. The buffer is dropped once all of it
   * has been read.
   */
  private int readFromBuffer(byte[] b, int bLen)
  {
    int i;
    if (this.buffer != null) {
      i = Math.min(this.buffer != null ? this.bufferLength - this.readPos : 0, bLen);
      System.arraycopy(this.buffer, this.readPos, b, 0, i);
      this.readPos += i;
      if (this.readPos >= this.bufferLength)
        this.buffer = null;
    }
    else if (this.eof) {
      i = -1;
    } else {
      i = 0;
    }
    return i;
  }

  private void reset() {
    this.buffer = null;
    this.bufferLength = 0;
    this.readPos = 0;
    this.linePos = 0;

    this.modulus = 0;
    this.eof = false;
  }

  /**
   * A null buffer gets 8192 bytes. A buffer that is too small is doubled once, keeping the old
   * contents and bufferLength, for example 8192 becomes 16384.
   */
  protected final void ensureBufferCapacity(int capacity) {
    if ((this.buffer == null) || (this.buffer.length < this.bufferLength + capacity)) {
      if (this.buffer == null) {
        this.buffer = new byte[8192];
        this.bufferLength = 0;
        this.readPos = 0;
      } else {
        byte[] b = new byte[this.buffer.length * 2];
        System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
        this.buffer = b;
      }
    }
  }

  abstract void encodeChunk(byte[] data, int offset, int length);

  protected abstract boolean isAlphabetByte(byte value);

  abstract void decodeChunk(byte[] data, int offset, int length);

  /**
   * Null or empty input is returned as is, not copied.
   */
  public final byte[] decodeBytes(byte[] in)
  {
    reset();

    if ((in == null) || (in.length == 0)) {
      return in;
    }

    decodeChunk(in, 0, in.length);

    // a negative length signals end of input
    decodeChunk(in, 0, -1);

    // Sized by bufferLength alone, because reset zeroed readPos and only readFromBuffer advances
    // it.
    byte[] result = new byte[this.bufferLength];
    readFromBuffer(result, result.length);

    return result;
  }

  public final byte[] encodeBytes(byte[] in)
  {
    reset();

    if ((in == null) || (in.length == 0)) {
      return in;
    }

    encodeChunk(in, 0, in.length);

    // a negative length signals end of input
    encodeChunk(in, 0, -1);

    // Sized as the bytes still unread, bufferLength minus readPos.
    byte[] result = new byte[this.bufferLength - this.readPos];
    readFromBuffer(result, result.length);

    return result;
  }

  protected final boolean hasAlphabetOrPad(byte[] octet)
  {
    if (octet == null) {
      return false;
    }

    for (byte element : octet) {
      // Padding alone counts as a match even when isAlphabetByte rejects it.
      if (this.padByte == element) {
        return true;
      }
      if (isAlphabetByte(element)) {
        return true;
      }
    }
    return false;
  }

  public final long getEncodedLength(byte[] pArray)
  {
    // Rounds up to whole 3-byte blocks, then multiplies by 4: 10 bytes give (10 + 2) / 3 = 4
    // blocks, so 16 bytes. The cast to long comes after the int division.
    long len = (long) ((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * this.encodedBlockSize;
    if (this.lineLength > 0) {
      // Adds one separator length per started line of len bytes, only when lineLength is positive.
      len += (len + this.lineLength - 1L) / this.lineLength * this.lineSeparatorLength;
    }
    return len;
  }
}
