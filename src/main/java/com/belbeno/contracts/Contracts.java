/*
 * Static guards that throw at once, with a message built from the checked value. nonNullValue and
 * the NumberContract checks return what they checked, so they can wrap an assignment or argument
 * inline. nonNullImmutableList turns a possibly null list into an immutable one.
 */
package com.belbeno.contracts;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Argument and state checks that fail fast with a message naming the offending value.
 */
public final class Contracts {

  private Contracts() {
  }

  /**
   * Require a value to be non-null.
   *
   * @param <T>
   *        The type of the value.
   * @param value
   *        The value to check.
   * @param name
   *        The name of the value, used in the exception message.
   *
   * @return The value, unchanged.
   *
   * @throws NullPointerException
   *         If the value is {@code null}.
   */
  public static <T> T nonNullValue(T value, String name) {
    if (value == null) {
      // The given name leads the message, so the name "message code" yields "message code must not
      // be null".
      throw new NullPointerException(name + " must not be null");
    }
    return value;
  }

  /**
   * Get an immutable copy of a list, treating {@code null} as an empty list.
   *
   * @param <T>
   *        The type of the list elements.
   * @param list
   *        The list to copy, or {@code null}.
   *
   * @return An immutable, never-null list holding the elements of the given list.
   */
  public static <T> List<T> nonNullImmutableList(List<T> list) {
    // ImmutableList.copyOf makes a copy, so later changes to the caller's list are not seen, and
    // it throws on null elements.
    return list == null ? ImmutableList.of() : ImmutableList.copyOf(list);
  }

  /**
   * Begin checks on an integer value.
   *
   * @param value
   *        The value to check.
   *
   * @return A {@link NumberContract} for the value.
   */
  public static NumberContract number(int value) {
    return new NumberContract(value);
  }

  /**
   * Checks on an integer value.
   */
  public static final class NumberContract {
    /**
     * The value being checked.
     *
     * @see #value()
     */
    private final int m_value;

    /**
     * Private, so instances come only from Contracts.number.
     */
    private NumberContract(int value) {
      m_value = value;
    }

    /**
     * Require the value to be at least a minimum.
     *
     * @param minimum
     *        The smallest allowed value.
     *
     * @return {@code this}, to allow fluent method calls.
     *
     * @throws IllegalArgumentException
     *         If the value is less than the minimum.
     */
    public NumberContract mustBeGreaterThanOrEqualTo(int minimum) {
      // The minimum is inclusive: number(-1).mustBeGreaterThanOrEqualTo(0) throws "-1 must be
      // greater than or equal to 0", while a value of 0 passes.
      if (m_value < minimum) {
        throw new IllegalArgumentException(m_value + " must be greater than or equal to " + minimum);
      }
      return this;
    }

    /**
     * Get the value being checked.
     *
     * @return The value being checked.
     */
    public int value() {
      return m_value;
    }
  }
}
