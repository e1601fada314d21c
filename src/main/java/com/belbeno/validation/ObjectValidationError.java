package com.belbeno.validation;

import com.google.common.base.MoreObjects;
import com.belbeno.contracts.Contracts;

import java.util.Arrays;
import java.util.Objects;

/**
 * Information about an object-level validation error.
 *
 * @param <T>
 *        The type of object that the validation rule was run against.
 */
public class ObjectValidationError<T> {
  /**
   * The name of the object.
   */
  protected String m_objectName;

  /**
   * The object that the validation failed against.
   *
   * @see #getObject()
   */
  protected T m_object;

  /**
   * A localization message code to identify what validation rule failed.
   *
   * @see #getMessageCode()
   */
  protected String m_messageCode;

  /**
   * Any arguments related to the validation rule that was broken.
   *
   * @see #getMessageArguments()
   */
  protected Object[] m_messageArguments;

  /**
   * A default message to use if a message cannot be found using the message code, or {@code null} if there is no
   * default message.
   *
   * @see #getDefaultMessage()
   */
  protected String m_defaultMessage;

  /**
   * Constructor
   *
   * @param object
   *        The {@link #getObject() object}.
   * @param messageCode
   *        The {@link #getMessageCode() message code}.
   * @param defaultMessage
   *        The {@link #getDefaultMessage() default message}.
   * @param messageArguments
   *        the {@link #getMessageArguments() message arguments}.
   */
  public ObjectValidationError(T object, String messageCode, String defaultMessage, Object... messageArguments) {
    // The object and message code are mandatory. The default message and arguments may be null and
    // are stored as given.
    m_object = Contracts.nonNullValue(object, "object");
    m_messageCode = Contracts.nonNullValue(messageCode, "message code");
    m_defaultMessage = defaultMessage;
    // The array is kept as passed, not copied, so later changes by the caller show through.
    // Calling with no trailing arguments gives an empty array. Passing an explicit null keeps
    // null, which the Arrays helpers below handle.
    m_messageArguments = messageArguments;
  }

  /**
   * Get the object that the validation failed against.
   *
   * @return The object that the validation failed against.
   */
  public T getObject() {
    return m_object;
  }

  /**
   * Get the message code that describes the reason for the validation error.
   *
   * @return The message code that describes the reason for the validation error.
   */
  public String getMessageCode() {
    return m_messageCode;
  }

  /**
   * Get the arguments needed to localize this validation error message.
   *
   * @return The arguments needed to localize the validation error message.
   */
  public Object[] getMessageArguments() {
    return m_messageArguments;
  }

  /**
   * Get the default message to use if a message can't be found in a message resource bundle, or {@code null} if there
   * is no default message.
   *
   * @return The default message to use if a message can't be found in a message resource bundle, or {@code null}.
   */
  public String getDefaultMessage() {
    return m_defaultMessage;
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode hashes the arguments by content, matching Arrays.equals in equals(). Two
    // errors with equal arguments in distinct arrays therefore hash alike.
    return Objects.hash(m_objectName, m_object, m_messageCode, Arrays.hashCode(m_messageArguments), m_defaultMessage);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj != null && obj.getClass() == getClass()) {
      // The cast only grants access to the fields. Generic types are erased, so it never fails at
      // run time.
      ObjectValidationError<T> other = (ObjectValidationError<T>) obj;
      return
        Objects.equals(m_objectName, other.m_objectName)
        && Objects.equals(m_object, other.m_object)
        && Objects.equals(m_messageCode, other.m_messageCode)
        && Arrays.equals(m_messageArguments, other.m_messageArguments)
        && Objects.equals(m_defaultMessage, other.m_defaultMessage);
    }
    return false;
  }

  @Override
  public String toString() {
    // Arguments go through Arrays.toString so their contents are printed, not the array's
    // identity.
    return MoreObjects.toStringHelper(this)
      .add("Object Name", m_objectName)
      .add("Object", m_object)
      .add("Message Code", m_messageCode)
      .add("Message Arguments", Arrays.toString(m_messageArguments))
      .add("Default Message", m_defaultMessage)
      .toString();
  }
}
