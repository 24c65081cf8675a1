/*
 * A version made of three int parts, ordered by major first, then minor, then patch. equals
 * requires all three parts to match, and hashCode packs them into one int so equal versions hash
 * the same. compareTo casts its argument, so comparing with any non-Version throws
 * ClassCastException.
 */
package com.elvelin.framework.black_diamond.entity;

import android.support.annotation.NonNull;

public class Version implements Comparable{
  public final int major, minor, patch;

  @Override
  public int compareTo(@NonNull Object o) {
    return compareVersion((Version) o);
  }

  public Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Version) {
      Version other = (Version) obj;
      return this.major == other.major
        && this.minor == other.minor
        && this.patch == other.patch;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: 1.2.3 packs to 10203. Different versions can share a value, since 1.0.100 and 1.1.0
    // both give 10100, but equals still tells them apart.
    return Integer.valueOf(major * 10000 + minor * 100 + patch).hashCode();
  }

  /**
   * 比较版本大小
   */
  public int compareVersion(@NonNull Version other) {
    if (this.major != other.major) {
      // Only the sign is meaningful: comparing 2.0.0 with 1.9.9 gives 1, and the minor and patch
      // parts are never reached.
      return this.major - other.major;
    }

    if (this.minor != other.minor) {
      return this.minor - other.minor;
    }

    return this.patch - other.patch;
  }
}
