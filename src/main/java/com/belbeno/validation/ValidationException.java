package com.belbeno.validation;

import com.belbeno.contracts.Contracts;

/**
 * An exception thrown when one or more validation tests fail.
 */
public class ValidationException
  extends RuntimeException {

  /**
   * The validation errors.
   *
   * @see #getErrors()
   */
  private final ValidationErrors<?> m_errors;

  /**
   * Constructor
   *
   * @param errors
   *        The {@link #getErrors() validation errors}.
   */
  public ValidationException(ValidationErrors<?> errors) {
    // Errors must be present, because getMessage() reads their count.
    m_errors = Contracts.nonNullValue(errors, "validation errors");
  }

  /**
   * Get the validation errors that caused this exception to be thrown.
   *
   * @return The validation errors that caused this exception to be thrown.
   */
  public ValidationErrors<?> getErrors() {
    return m_errors;
  }

  /**
   * Get the message for this exception.
   *
   * @return The message that describes this exception.
   */
  @Override
  public String getMessage() {
    // The count is read each time the message is asked for, so errors added after construction
    // change the text. For example, 3 errors give "3 validations have failed."
    return "" + m_errors.getErrorCount() + " validations have failed.";
  }
}
