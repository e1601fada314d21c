/*
 * A single null-tolerant emptiness check, so callers can test an optional collection with one call
 * instead of a null test followed by isEmpty.
 */
package com.belbeno.lang;

import java.util.Collection;

/**
 * Helpers for collections.
 */
public final class Collections {

  private Collections() {
  }

  /**
   * Is a collection {@code null} or empty?
   *
   * @param collection
   *        The collection to check, or {@code null}.
   *
   * @return {@code true} if the collection is {@code null} or holds no elements.
   */
  public static boolean isNullOrEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }
}
