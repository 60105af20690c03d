/*
 * Stores an int in transformed form: set reverses the value's bit order and XORs it with a fixed
 * mask, and get undoes both steps. The arithmetic helpers decode, compute, re-encode and return
 * the plain result. Equality, hashing, copying and stream I/O use the encoded word directly, so
 * serialized data holds encoded values. ofPlain marks an instance whose toString prints the
 * encoded word instead of the decoded value.
 */
package com.jalrorel.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class XInt {
  private int encoded;
  private boolean isPlain = false;

  public XInt(int x) {
    set(x);
  }

  static final XInt ofPlain(int x) {
    XInt xInt = new XInt(x);
    xInt.isPlain = true;
    return xInt;
  }

  /**
   * Compares encoded words, which match exactly when the decoded values match. The same reference,
   * including both null, is equal, and a null element throws.
   */
  public static final boolean arraysEquals(XInt[] x, XInt[] y) {
    if (x == y) {
      return true;
    } else {
      if (x != null && y != null && x.length == y.length) {
        for (int i = 0; i < x.length; i++) {
          if (x[i].encoded != y[i].encoded) {
            return false;
          }
        }
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * dst must be at least as long as org and already hold instances.
   */
  public static final void copyArray(XInt[] org, XInt[] dst) {
    for (int i = 0; i < org.length; i++) {
      dst[i].encoded = org[i].encoded;
    }
  }

  public static final XInt[] createArray(int length, int ofVal) {
    XInt[] xInt = new XInt[length];
    fillArray(xInt, ofVal);
    return xInt;
  }

  public static final XInt[] createArray(int[] values) {
    XInt[] xInt = new XInt[values.length];
    fillArray(xInt, values);
    return xInt;
  }

  public static final void fillArray(XInt[] os, int value) {
    for (int i = 0; i < os.length; i++) {
      os[i] = new XInt(value);
    }
  }

  public static final void fillArray(XInt[] os, int[] values) {
    for (int i = 0; i < os.length; i++) {
      os[i] = new XInt(values[i]);
    }
  }

  /**
   * Overflow wraps as in int arithmetic, and div or rem by zero throws ArithmeticException.
   */
  public final int add(int x) {
    return set(get() + x);
  }

  public final int div(int x) {
    return set(get() / x);
  }

  /**
   * A null or non-XInt argument fails the cast, and the caught exception gives false.
   */
  public final boolean equals(Object o) {
    try {
      XInt xint = (XInt) o;
      return xint.encoded == encoded;
    } catch (Throwable t) {
    }
    return false;
  }

  /**
   * Reversal undoes itself: 1 reverses to 0x80000000 and back to 1, so get inverts set once the
   * mask is XORed off.
   */
  public final int get() {
    int t = ((0xf75af96e ^ encoded));
    int r = 0;
    for (int i = 0; i < 32; i++) {
      r |= ((t >>> (31 - i)) & 1) << i;
    }
    return r;
  }

  public final int hashCode() {
    return encoded;
  }

  public final int mul(int x) {
    return set(get() * x);
  }

  /**
   * Reads the raw encoded word written by writeTo, with no transformation.
   */
  public final void readFrom(DataInputStream dis) throws IOException {
    encoded = dis.readInt();
  }

  public final int rem(int x) {
    return set(get() % x);
  }

  public final int set(int x) {
    int t = x;
    int r = 0;
    for (int i = 0; i < 32; i++) {
      r |= ((t >>> (31 - i)) & 1) << i;
    }
    encoded = (0xf75af96e ^ r);
    return x;
  }

  public final void set(XInt x) {
    this.encoded = x.encoded;
  }

  public final int sub(int x) {
    return set(get() - x);
  }

  public final String toString() {
    return "" + ((isPlain) ? encoded : get());
  }

  public final void writeTo(DataOutputStream dos) throws IOException {
    dos.writeInt(encoded);
  }
}
