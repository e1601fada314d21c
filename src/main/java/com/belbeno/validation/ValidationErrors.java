package com.belbeno.validation;

import com.belbeno.contracts.Contracts;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of validation errors for a single object.
 * <p>
 * A collection of validation errors can contain errors related to one key object, and any number of errors related to the
 * "property" values of that object.
 * </p>
 * <p>
 * For example, an {@code address} object could have both address-level errors, and/or validation errors on its street
 * address, neighborhood, city and postal code properties.
 * </p>
 *
 * @param <T>
 *        The type of object that the validation errors are related to.
 */
public class ValidationErrors<T> {
  /**
   * The object that the errors are related to.
   *
   * @see #getObject()
   */
  private final T m_object;

  /**
   * A collection of validation errors related to the object itself.
   *
   * @see #getObjectErrors()
   */
  protected final List<ObjectValidationError<?>> m_objectErrors;

  /**
   * A collection of validation errors related to particular properties of the object.
   *
   * @see #getPropertyErrors()
   */
  protected final List<PropertyValidationError<?>> m_propertyErrors;

  /**
   * Constructor
   *
   * @param object
   *        The {@link #getObject() object-in-error}.
   */
  public ValidationErrors(T object) {
    // The object is not checked here, but getType() dereferences it and throws
    // NullPointerException if it is null.
    m_object = object;
    m_objectErrors = new ArrayList<>();
    m_propertyErrors = new ArrayList<>();
  }

  /**
   * Merge another validation error container into this one.
   *
   * @param other
   *        The {@link ValidationErrors} container to add into this container.
   *
   * @return {@code this}, to allow fluent method calls.
   */
  public ValidationErrors<T> merge(ValidationErrors<?> other) {
    // Errors are appended as they are, with no de-duplication, and each keeps the object it was
    // raised against. After merging, some errors may refer to objects other than getObject(). The
    // other container is left unchanged, and a null argument throws NullPointerException.
    m_objectErrors.addAll(other.m_objectErrors);
    m_propertyErrors.addAll(other.m_propertyErrors);
    return this;
  }

  /**
   * Get the object that the validation errors are related to.
   *
   * @return The object that the validation errors are related to.
   */
  public T getObject() {
    return m_object;
  }

  /**
   * Get the type of object that the validation errors are related to.
   *
   * @return The type of object that the validation errors are related to.
   */
  public Class<?> getType() {
    // This is the runtime class of the object, which may be a subclass of T.
    return this.m_object.getClass();
  }

  /**
   * Do any errors related to this object exist?
   *
   * @return {@code true} if at least one error exists on the object, or any of the object's properties.
   *
   * @see #getErrorCount()
   */
  public boolean hasErrors() {
    return getErrorCount() > 0;
  }

  /**
   * Get the number of errors related to this object.
   *
   * @return The number of errors related to this object.
   *
   * @see #hasErrors()
   */
  public int getErrorCount() {
    // The count covers both lists, merged errors included. For example, 2 object errors plus 3
    // property errors gives 5.
    return m_objectErrors.size() + m_propertyErrors.size();
  }


  /**
   * Add an error related to the main object to this validation set.
   *
   * @param messageCode
   *        The message code to help localize the message.
   * @param defaultMessage
   *        The default message to use if a message can't be retrieved using the message code.
   * @param arguments
   *        Any arguments required for the message.
   *
   * @return This {@link ValidationErrors}, to allow fluent method calls.
   */
  public ValidationErrors<T> objectError(String messageCode, String defaultMessage, Object... arguments) {
    // New errors are always tied to this container's own object, never to a merged one.
    m_objectErrors.add(new ObjectValidationError<>(m_object, messageCode, defaultMessage, arguments));
    return this;
  }

  /**
   * Add an error related to a property of the given object.
   *
   * @param propertyName
   *        The name of the property that is in error.
   * @param value
   *        The value of the property.
   * @param messageCode
   *        The message code to help localize the message.
   * @param defaultMessage
   *        The default message to use if a message can't be retrieved using the message code.
   * @param arguments
   *        Any arguments required for the message.
   *
   * @return This {@link ValidationErrors}, to allow fluent method calls.
   */
  public ValidationErrors<T> propertyError(String propertyName, Object value, String messageCode,
    String defaultMessage, Object... arguments) {
    // The value is stored with the error as given, which may be null, so reports can show the
    // rejected input.
    m_propertyErrors.add(new PropertyValidationError<>(m_object, propertyName, value, messageCode, defaultMessage,
      arguments));
    return this;
  }

  /**
   * Get a collection of object validation errors.
   *
   * @return A collection of object validation errors.
   */
  public List<ObjectValidationError<?>> getObjectErrors() {
    return Contracts.nonNullImmutableList(m_objectErrors);
  }

  /**
   * Get a collection of errors related to property values on the object.
   *
   * @return A collection of errors related to property values on the object.
   */
  public List<PropertyValidationError<?>> getPropertyErrors() {
    return Contracts.nonNullImmutableList(m_propertyErrors);
  }
}
