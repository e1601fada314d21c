package com.belbeno.validation;

import com.google.common.base.MoreObjects;
import com.belbeno.contracts.Contracts;

import java.util.Arrays;
import java.util.Objects;

/**
 * Information about an issue found through validation.
 *
 * @param <T>
 *        The type of object that the validation rule was run against.
 */
public class PropertyValidationError<T>
  extends ObjectValidationError<T> {

  /**
   * The name of the property that is invalid.
   *
   * @see #getPropertyName()
   */
  private String m_propertyName;

  /**
   * The value of the property that is invalid.
   *
   * @see #getValue()
   */
  private Object m_value;

  /**
   * Constructor
   *
   * @param object
   *        The {@link #getObject() failing object}.
   * @param propertyName
   *        The {@link #getPropertyName() invalid property name}.
   * @param value
   *        The {@link #getValue() property value}.
   * @param messageCode
   *        The {@link #getMessageCode() message code}.
   * @param defaultMessage
   *        The {@link #getDefaultMessage() default message}.
   * @param messageArguments
   *        the {@link #getMessageArguments() message arguments}.
   */
  public PropertyValidationError(T object, String propertyName, Object value, String messageCode,
    String defaultMessage, Object... messageArguments) {
    // The base constructor checks the object and message code first, so a bad object fails before
    // the property name is looked at.
    super(object, messageCode, defaultMessage, messageArguments);
    // The property name is required. The value may be null, since a missing value can itself be
    // the error being reported.
    m_propertyName = Contracts.nonNullValue(propertyName, "property name");
    m_value = value;
  }

  /**
   * Get the name of the property that is invalid.
   *
   * @return The name of the property that is invalid.
   */
  public String getPropertyName() {
    return m_propertyName;
  }

  /**
   * Get the value of the property that is invalid.
   *
   * @return The value of the property that is invalid.
   */
  public Object getValue() {
    return m_value;
  }

  @Override
  public int hashCode() {
    // Folds in the base hash so object, code, arguments and default message all count, together
    // with the property name and value.
    return Objects.hash(super.hashCode(), m_propertyName, m_value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof PropertyValidationError) {
      PropertyValidationError<T> other = (PropertyValidationError<T>) obj;
      return
        super.equals(other)
        && Objects.equals(m_propertyName, other.m_propertyName)
        && Objects.equals(m_value, other.m_value);
    }
    return false;
  }

  @Override
  public String toString() {
    // This is built in full rather than by extending the base output, so the property name and
    // value sit between the object and the message fields.
    return MoreObjects.toStringHelper(this)
      .add("Object Name", m_objectName)
      .add("Object", m_object)
      .add("Property Name", m_propertyName)
      .add("Value", m_value)
      .add("Message Code", m_messageCode)
      .add("Message Arguments", Arrays.toString(m_messageArguments))
      .add("Default Message", m_defaultMessage)
      .toString();
  }
}
