package com.belbeno.validation;

import com.google.common.base.Strings;
import com.belbeno.contracts.Contracts;
import com.belbeno.lang.Collections;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Provides support for basic validation rules consisting of non-null checks and property comparisons.
 * 
 * @param <O> Object being validated.
 */
public class Validation<O> {
  /**
   * These message codes are stored in m_messageCode by the built-in checks and passed to
   * ValidationErrors when a rule fails.
   */
  static final String NULL_MESSAGE_CODE = "Null";
  static final String NOT_NULL_MESSAGE_CODE = "NotNull";
  static final String CONTAINS_MESSAGE_CODE = "Contains";
  static final String CONTAINS_ALL_MESSAGE_CODE = "ContainsAll";
  static final String IS_EMPTY_MESSAGE_CODE = "IsEmpty";
  static final String HAS_SIZE_MESSAGE_CODE = "Size";
  static final String DATE_AFTER_MESSAGE_CODE = "DateAfter";
  static final String DATE_BEFORE_MESSAGE_CODE = "DateBefore";
  static final String DATE_ON_OR_AFTER_MESSAGE_CODE = "DateOnOrAfter";
  static final String DATE_ON_OR_BEFORE_MESSAGE_CODE = "DateOnOrBefore";
  static final String IS_ENUM_MESSAGE_CODE = "IsEnum";
  static final String IS_DEFINED_MESSAGE_CODE = "IsDefined";
  static final String IS_ONLY_DEFINED_MESSAGE_CODE = "IsOnlyDefined";
  static final String IS_NON_NEGATIVE_MESSAGE_CODE = "IsNonNegative";
  static final String IS_POSITIVE_MESSAGE_CODE = "IsPositive";
  static final String IS_NEGATIVE_MESSAGE_CODE = "IsNegative";
  static final String IS_GREATER_THAN_MESSAGE_CODE = "IsGreaterThan";
  static final String IS_GREATER_THAN_OR_EQUAL_MESSAGE_CODE = "IsGreaterThanOrEqual";
  static final String IS_LESS_THAN_MESSAGE_CODE = "IsLessThan";
  static final String IS_LESS_THAN_OR_EQUAL_MESSAGE_CODE = "IsLessThanOrEqual";
  static final String NOT_EMPTY_MESSAGE_CODE = "NotEmpty";

  private O m_object;
  /**
   * m_result, m_messageCode and m_arguments are scratch state shared by every builder of this
   * instance. Each rule must be finished through withMessage, withDefaultMessage, and(),
   * property() or enforce() before the next check starts, because the next check overwrites them.
   */
  private boolean m_result;
  private String m_messageCode;
  private Object[] m_arguments;
  private ValidationErrors<O> m_errors;
  private ValidationPropertyBuilder m_currentProperty;

  /**
   * Constructs a validation instance.
   * 
   * @param object Object being validated.
   */
  public Validation(O object) {
    m_object = object;
    m_errors = new ValidationErrors<>(object);
  }

  /**
   * Constructs a validation instance which can set its parent with any error messages in the case of validation
   * failure, allowing object entities to be composed of other object entities in a way that validation errors propagate
   * correctly.
   * 
   * @param object Object being validated.
   * @param parent Parent object entity being validated.
   */
  public Validation(O object, IValidatable<?> parent) {
    this(object);
    // The parent goes through Contracts.nonNullValue before validation() is called on it, so the
    // parent's validation is built at construction time.
    m_errors.merge(Contracts.nonNullValue(parent, "parent validation").validation().m_errors);
  }

  /**
   * Begin evaluation of validation with a boolean expression.
   * 
   * @param result Boolean expression result.
   * @return Self.
   */
  public ValidationEvaluationBuilder verify(boolean result) {
    m_result = result;
    return new ValidationEvaluationBuilder();
  }

  /**
   * Begin evaluation of validation with a boolean expression.
   * 
   * @param verifier Validation function supporting each property.
   * @return Self.
   */
  public ValidationEvaluationBuilder verify(Function<O, Boolean> verifier) {
    // The verifier runs immediately against m_object. Unlike the property-level verify, exceptions
    // propagate here, and a null Boolean result throws when it is unboxed into m_result.
    m_result = verifier.apply(m_object);
    return new ValidationEvaluationBuilder();
  }

  /**
   * Begin evaluation of validation with a boolean expression.
   * 
   * @param result Boolean expression result.
   * @return Self.
   */
  public ValidationEvaluationBuilder not(boolean result) {
    m_result = !result;
    return new ValidationEvaluationBuilder();
  }

  /**
   * Begin evaluation of validation with a boolean expression.
   * 
   * @param verifier Validation function supporting each property.
   * @return Self.
   */
  public ValidationEvaluationBuilder not(Function<O, Boolean> verifier) {
    m_result = !verifier.apply(m_object);
    return new ValidationEvaluationBuilder();
  }

  /**
   * Begin evaluation of counted elements within the object by evaluating zero or more objects for which at least one
   * must not be null.
   * 
   * @param values Values to check for non-null status.
   * 
   * @return Self.
   */
  public OneOfValidationEvaluationBuilder oneOf(Object... values) {
    return new OneOfValidationEvaluationBuilder(values);
  }

  /**
   * Begin evaluation of an object property, first providing the property that is being interrogated for the rule.
   * 
   * @param name Property to be interrogated.
   * @return Self.
   */
  public ValidationPropertyBuilder property(String name) {
    // This builder is remembered so and() can return to the same property for further rules.
    m_currentProperty = new ValidationPropertyBuilder(name);
    return m_currentProperty;
  }

  /**
   * Shorthand to begin evaluation of another property value, which is useful for data flow.
   * 
   * @return Self.
   */
  public ValidationPropertyBuilder and() {
    // This returns the builder from the most recent property() call, or null if property() has
    // never been called on this instance.
    return m_currentProperty;
  }

  /**
   * Perform validation of a sub-object which is contained within the current object being validated.
   * 
   * @param validatable Sub object being validated.
   * @return Finished {@link #isValid(...)} validation.
   */
  public Validation<O> isValid(IValidatable<?> validatable) {
    // validation() is called on the sub-object each time this runs, and its errors are merged into
    // this instance's errors.
    m_errors.merge(Contracts.nonNullValue(validatable, "validatable").validation().m_errors);
    return this;
  }

  /**
   * Perform validation of a homogenous collection of sub-objects which is contained within the current object being
   * validated.
   * 
   * @param validatables Collection of sub-objects being validated.
   * @return Finished {@link #isValid(...)} validation.
   */
  @SuppressWarnings("unchecked")
  @SafeVarargs
  public final Validation<O> allValid(Collection<? extends IValidatable<?>>... validatables) {
    // A null varargs array and null or empty collections are skipped.
    if(validatables != null) {
      for(Collection<? extends IValidatable<?>> validatableCollection : validatables) {
        if(!Collections.isNullOrEmpty(validatableCollection)) {
          // Elements inside a collection are not null-checked here; each goes straight to isValid.
          validatableCollection.forEach(this::isValid);
        }
      }
    }
    return this;
  }

  /**
   * Perform validation of a homogenous collection of sub-objects which is contained within the current object being
   * validated.
   * 
   * @param validatables Collection of sub-objects being validated.
   * @return Finished {@link #isValid(...)} validation.
   */
  public final Validation<O> allValid(IValidatable<?>... validatables) {
    if(validatables != null) {
      for(IValidatable<?> validatable : validatables) {
        // This overload skips null elements instead of handing them to isValid.
        if(validatable != null) {
          isValid(validatable);
        }
      }
    }
    return this;
  }

  /**
   * Validate the current object.
   * 
   * @return Object that was validated.
   * 
   * @throws ValidationException Validation failure.
   */
  public O enforce() {
    // Only errors merged or recorded before this call are considered.
    if(m_errors.hasErrors()) {
      throw new ValidationException(m_errors);
    }

    return m_errors.getObject();
  }

  /**
   * Facilitates the evaluation of a validation rule which applies to the object state as whole.
   */
  public class ValidationEvaluationBuilder {
    /**
     * Validate the current object.
     * 
     * @return Object that was validated.
     * 
     * @throws ValidationException Validation failure.
     */
    public O enforce() {
      // Finishing with the default message first makes the pending rule count before errors are
      // checked.
      return withDefaultMessage().enforce();
    }

    /**
     * Evaluates the checked condition with the default message and continues with the current property.
     * 
     * @return Current property builder.
     */
    public ValidationPropertyBuilder and() {
      return withDefaultMessage().and();
    }

    /**
     * Shorthand to begin evaluation of another property value, which is useful for data flow.
     * 
     * @return Self.
     */
    public ValidationPropertyBuilder property(String name) {
      return withDefaultMessage().property(name);
    }

    /**
     * Used to determine if the checked condition yielded a validation error in which case a default message is
     * generated.
     * 
     * @return Finished validation.
     */
    public Validation<O> withDefaultMessage() {
      // Only the arguments are cleared here. The message code stays whatever m_messageCode holds,
      // which oneOf checks set, while plain verify()/not() leave it unchanged. Object-level
      // evaluate never clears it.
      m_arguments = new Object[0];
      return evaluate();
    }

    /**
     * Used to determine if the checked condition yielded a validation error in which case the message is built using
     * the specified message code and arguments.
     * 
     * @return Finished validation.
     */
    public Validation<O> withMessage(String messageCode, Object... arguments) {
      // A null message code is not accepted. The arguments are stored as given and appended after
      // the object and its class.
      m_messageCode = Contracts.nonNullValue(messageCode, "message code");
      m_arguments = arguments;
      return evaluate();
    }

    /**
     * Validation arguments for an object.
     * 
     * @return Validation output arguments.
     */
    protected Object[] objectErrorParameters() {
      // Layout is [object, object class, arguments...], e.g. two arguments give an array of length
      // 4. getClass() requires a non-null object under validation.
      Object[] parameters = new Object[2 + m_arguments.length];
      parameters[0] = m_object;
      parameters[1] = m_object.getClass();
      System.arraycopy(m_arguments, 0, parameters, 2, m_arguments.length);
      return parameters;
    }

    /**
     * Evaluate the result of the check and return validation state.
     * 
     * @return Completed validation instance.
     */
    protected Validation<O> evaluate() {
      // Object-level rules have no condition gate, and a failed result always records an object
      // error.
      if(!m_result) {
        m_errors.objectError(m_messageCode, null, objectErrorParameters());
      }
      return Validation.this;
    }
  }

  /**
   * Specialization of the standard {@link ValidationEvaluationBuilder} which
   * provides validation over multiple values.
   */
  public class OneOfValidationEvaluationBuilder extends ValidationEvaluationBuilder {
    private Object[] m_values;

    /**
     * Constructor which validates the different values using the classification of
     * {@link #isDefined()} or {@link #isOnlyDefined()}.
     * 
     * @param values Values to be checked for non-null status.
     */
    public OneOfValidationEvaluationBuilder(Object... values) {
      m_values = values;
    }

    /**
     * Checks that at least one of the values is defined.
     */
    public ValidationEvaluationBuilder isDefined() {
      Optional<Boolean> allNull = Arrays.asList(m_values).stream()
          .map(Objects::isNull)
          .collect(Collectors.reducing((first, second) -> first && second));

      // reducing() without an identity gives an empty Optional for zero values, so oneOf() with no
      // arguments fails. For (null, "x") the reduction is true && false = false, so the rule
      // passes.
      m_result = allNull.isPresent() && !allNull.get();
      m_messageCode = IS_DEFINED_MESSAGE_CODE;
      return new ValidationEvaluationBuilder();
    }

    /**
     * Checks that no more than one of the values is defined.
     */
    public ValidationEvaluationBuilder isOnlyDefined() {
      // Zero or one non-null value passes, including an empty list. The loop stops at the second
      // non-null, e.g. (a, null, b) fails once b is reached.
      m_result = true;

      boolean oneDefined = false;
      for(Object value : m_values) {
        if(value != null) {
          if(oneDefined) {
            m_result = false;
            break;
          }
          oneDefined = true;
          m_result = true;
        }
      }

      m_messageCode = IS_ONLY_DEFINED_MESSAGE_CODE;
      return new ValidationEvaluationBuilder();
    }
  }

  /**
   * Facilitates the evaluation of a validation rule for a properties value.
   */
  public class ValidationPropertyBuilder {
    private String m_name;
    /**
     * m_expected is the comparison target reported to the message as parameter 4. It is cleared
     * after each rule.
     */
    private Object m_expected;
    private boolean m_condition;

    /**
     * Constructs a new property validation rule builder instance.
     * 
     * @param name Name of property being validated.
     */
    public ValidationPropertyBuilder(String name) {
      // The property name must be non-null. A new property starts with its condition active.
      m_name = Contracts.nonNullValue(name, "property name");
      m_condition = true;
    }

    /**
     * Obtain a validation builder that by default supports standard null and value equality tests.
     * 
     * @param <T> Property type.
     * @param value Property value.
     * @return Right-hand-side instance for comparison.
     */
    public <T> DefaultValidationPropertyBuilder<T> value(T value) {
      return new DefaultValidationPropertyBuilder<>(value);
    }

    /**
     * Obtain a validation builder that by default supports standard null and value equality tests.
     * 
     * @param <E> Property element type.
     * @param collection Property value.
     * @return Right-hand-side instance for comparison.
     */
    public <E> CollectionValidationPropertyBuilder<E, Collection<E>> value(Collection<E> collection) {
      return new CollectionValidationPropertyBuilder<>(collection);
    }

    /**
     * Obtain a validation builder that by default supports standard null and value equality tests.
     * 
     * @param date Property value.
     * @return Right-hand-side instance for comparison.
     */
    public DateValidationPropertyBuilder value(Date date) {
      return new DateValidationPropertyBuilder(date);
    }

    /**
     * Obtain a validation builder that by default supports standard null and value equality tests.
     * 
     * @param string Property value.
     * @return Right-hand-side instance for comparison.
     */
    public StringValidationPropertyBuilder value(String string) {
      return new StringValidationPropertyBuilder(string);
    }

    /**
     * Obtain a validation builder that by default supports standard null and value equality tests with additional
     * support for numeric relational operations.
     * 
     * @param number Property value.
     * @return Right-hand-side instance for comparison.
     */
    public <N extends Number> NumericValidationPropertyBuilder<N> value(N number) {
      return new NumericValidationPropertyBuilder<>(number);
    }

    /**
     * Provides conditional validation based on a value.
     * 
     * @param condition Condition result.
     * @return Right-hand-side instance for comparison.
     */
    public ConditionalValidationPropertyBuilder when(boolean condition) {
      // The condition lasts for the next rule only, since evaluate sets it back to true.
      m_condition = condition;
      return new ConditionalValidationPropertyBuilder();
    }

    /**
     * Provides conditional validation based on a value upon which a new property value can be evaluated.
     */
    public class ConditionalValidationPropertyBuilder {
      /**
       * Obtain a validation builder that by default supports standard null and value equality tests.
       * 
       * @param <T> Property type.
       * @param value Property value.
       * @return Right-hand-side instance for comparison.
       */
      public <T> DefaultValidationPropertyBuilder<T> then(T value) {
        return ValidationPropertyBuilder.this.value(value);
      }

      /**
       * Obtain a validation builder that by default supports standard null and value equality tests.
       * 
       * @param <E> Property element type.
       * @param collection Property value.
       * @return Right-hand-side instance for comparison.
       */
      public <E> CollectionValidationPropertyBuilder<E, Collection<E>> then(Collection<E> collection) {
        return ValidationPropertyBuilder.this.value(collection);
      }

      /**
       * Obtain a validation builder that by default supports standard null and value equality tests.
       * 
       * @param date Property value.
       * @return Right-hand-side instance for comparison.
       */
      public DateValidationPropertyBuilder then(Date date) {
        return ValidationPropertyBuilder.this.value(date);
      }

      /**
       * Obtain a validation builder that by default supports standard null and value equality tests.
       * 
       * @param string Property value.
       * @return Right-hand-side instance for comparison.
       */
      public StringValidationPropertyBuilder then(String string) {
        return ValidationPropertyBuilder.this.value(string);
      }

      /**
       * Obtain a validation builder that by default supports standard null and value equality tests with additional
       * support for numeric relational operations.
       * 
       * @param number Property value.
       * @return Right-hand-side instance for comparison.
       */
      public <N extends Number> NumericValidationPropertyBuilder<N> then(N number) {
        return new NumericValidationPropertyBuilder<>(number);
      }
    }

    /**
     * Designed to allow for extensive specialism of a value provider suitable for validation.
     * 
     * @param <B> Builder type.
     * @param <T> Property type.
     */
    public abstract class TypedValidationPropertyBuilder<B extends TypedValidationPropertyBuilder<B, T>, T> {
      protected T m_value;

      /**
       * Constructs a new property validation rule builder instance.
       * 
       * @param value Property value.
       */
      public TypedValidationPropertyBuilder(T value) {
        m_value = value;
      }

      /**
       * Conditions that the property is optional (nullable).
       * 
       * @return Self.
       */
      public B optional() {
        // optional() ANDs into the existing condition. It never turns back on a rule disabled by
        // when(false). A null value disables the next rule, and a non-null value leaves the
        // condition as it was.
        ValidationPropertyBuilder.this.m_condition = ValidationPropertyBuilder.this.m_condition && m_value != null;
        return self();
      }

      /**
       * Verify that the property has suitable value through boolean evaluation.
       * 
       * @param result Result of evaluation.
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder verify(boolean result) {
        // verify and not write m_result only while the rule is active, and they leave
        // m_messageCode as it is.
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = result;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Verify that the property has suitable value through boolean evaluation.
       * 
       * @param result Result of evaluation.
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder not(boolean result) {
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = !result;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Verify that the property has suitable value through a validation function.
       * 
       * @param verifier Validation function supporting each property.
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder verify(Function<T, ?> verifier) {
        if(ValidationPropertyBuilder.this.m_condition) {
          try {
            // A non-Boolean result counts as a pass when it is non-null, so a verifier may return
            // a looked-up object. Any Exception thrown by the verifier counts as a failure and is
            // not propagated.
            Object result = verifier.apply(m_value);
            if(result instanceof Boolean) {
              m_result = (Boolean) result;
            }
            else {
              m_result = result != null;
            }
          }
          catch(Exception e) {
            m_result = false;
          }
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Verify that the property does not have suitable value through a validation function.
       * 
       * @param verifier Validation function supporting each property.
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder not(Function<T, ?> verifier) {
        if(ValidationPropertyBuilder.this.m_condition) {
          try {
            // In not(), any non-Boolean result fails the rule, null or not, while an exception
            // thrown by the verifier makes the rule pass.
            Object result = verifier.apply(m_value);
            if(result instanceof Boolean) {
              m_result = !(Boolean) result;
            }
            else {
              m_result = false;
            }
          }
          catch(Exception e) {
            m_result = true;
          }
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Verify that the property is not null.
       * 
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder isNotNull() {
        // Setting the code only inside the gate keeps a disabled rule from leaving a code behind,
        // and evaluate clears it anyway.
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = m_value != null;
          m_messageCode = NOT_NULL_MESSAGE_CODE;
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Verify that the property is null.
       * 
       * @return Right-hand-side instance for comparison.
       */
      public ValidationPropertyEvaluationBuilder isNull() {
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = m_value == null;
          m_messageCode = NULL_MESSAGE_CODE;
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Provides method implementation to support type casting for each property type.
       * 
       * @return Builder instance.
       */
      protected abstract B self();

      /**
       * Facilitates the evaluation of a validation rule for a properties value.
       */
      public class ValidationPropertyEvaluationBuilder {
        /**
         * Validate the current object.
         * 
         * @return Object that was validated.
         * 
         * @throws ValidationException Validation failure.
         */
        public O enforce() {
          // Finishing with the default message first makes the pending property rule count before
          // errors are checked.
          return withDefaultMessage().enforce();
        }

        /**
         * Evaluates the checked condition with the default message and continues with the current property.
         * 
         * @return Current property builder.
         */
        public ValidationPropertyBuilder and() {
          return withDefaultMessage().and();
        }

        /**
         * Shorthand to begin evaluation of another property value, which is useful for data flow.
         * 
         * @return Self.
         */
        public ValidationPropertyBuilder property(String name) {
          return withDefaultMessage().property(name);
        }

        /**
         * Used to determine if the checked condition yielded a validation error in which case a default message is
         * generated.
         * 
         * @return Finished validation.
         */
        public Validation<O> withDefaultMessage() {
          m_arguments = new Object[0];
          return evaluate();
        }

        /**
         * Used to determine if the checked condition yielded a validation error in which case the message is built
         * using the specified message code and arguments.
         * 
         * @return Finished validation.
         */
        public Validation<O> withMessage(String messageCode, Object... arguments) {
          // A null message code is not accepted. The arguments are appended after the five
          // standard property parameters.
          m_messageCode = Contracts.nonNullValue(messageCode, "message code");
          m_arguments = arguments;
          return evaluate();
        }

        /**
         * Validation arguments for a property.
         * 
         * @return Validation output arguments.
         */
        private Object[] propertyParameters() {
          // Layout is [name, value, object, object class, expected, arguments...], so message
          // arguments start at index 5, e.g. two arguments give length 7.
          Object[] parameters = new Object[5 + m_arguments.length];
          parameters[0] = m_name;
          parameters[1] = m_value;
          parameters[2] = m_object;
          parameters[3] = m_object.getClass();
          parameters[4] = m_expected;
          System.arraycopy(m_arguments, 0, parameters, 5, m_arguments.length);
          return parameters;
        }

        /**
         * Evaluate the result of the check and return validation state.
         * 
         * @return Completed validation instance.
         */
        private Validation<O> evaluate() {
          // An error is recorded only when the rule is active and its check failed. The condition,
          // message code and expected value are then reset, so a when()/optional() gate and an
          // expected value cover exactly one rule. m_result is not reset, but it is only read
          // while the condition holds, and every check writes it in that case.
          if(ValidationPropertyBuilder.this.m_condition && !m_result) {
            m_errors.propertyError(m_name, m_value, m_messageCode, null, propertyParameters());
          }

          ValidationPropertyBuilder.this.m_condition = true;
          m_messageCode = null;
          m_expected = null;
          return Validation.this;
        }
      }
    }

    /**
     * Provides a property validator that checks for equality of arbitrary types.
     * 
     * @param <T> Property type.
     */
    public class DefaultValidationPropertyBuilder<T> extends TypedValidationPropertyBuilder<DefaultValidationPropertyBuilder<T>, T> {
      /**
       * Constructs a new default property validation rule builder instance.
       * 
       * @param value Property value.
       */
      public DefaultValidationPropertyBuilder(T value) {
        super(value);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected DefaultValidationPropertyBuilder<T> self() {
        return this;
      }
    }

    /**
     * Provides a property validator for collections.
     * 
     * @param <E> Property element type.
     * @param <C> Property collection type.
     */
    public class CollectionValidationPropertyBuilder<E, C extends Collection<E>>
        extends TypedValidationPropertyBuilder<CollectionValidationPropertyBuilder<E, C>, C> {
      public CollectionValidationPropertyBuilder(C collection) {
        super(collection);
      }

      /**
       * Conditions that the property collection contains the provided element.
       * 
       * @param element Element that should be contained within the collection.
       */
      public ValidationPropertyEvaluationBuilder contains(E element) {
        if(ValidationPropertyBuilder.this.m_condition) {
          // A null collection fails every collection check with the NotNull code and no expected
          // value, whatever check was asked for.
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            m_result = m_value.contains(element);
            m_expected = element;
            m_messageCode = CONTAINS_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property collection contains all the provided collection elements.
       * 
       * @param collection Collection of elements that should be contained within the collection.
       */
      public ValidationPropertyEvaluationBuilder containsAll(C collection) {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            // A null argument collection passes trivially and leaves no expected value. Otherwise
            // the expected text is the elements' toString() joined by ", ", e.g. [1, 2] gives "1,
            // 2".
            m_result = collection == null ? true : m_value.containsAll(collection);
            m_expected =
                collection == null ? null : collection.stream()
                    .map(x -> x.toString())
                    .collect(Collectors.joining(", "));
            m_messageCode = CONTAINS_ALL_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property collection contains no elements.
       */
      public ValidationPropertyEvaluationBuilder isEmpty() {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            m_result = m_value.isEmpty();
            m_messageCode = IS_EMPTY_MESSAGE_CODE;
          }
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property collection contains a given number of elements.
       * 
       * @param size Number of expected elements within the collection.
       */
      public ValidationPropertyEvaluationBuilder hasSize(int size) {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            // The size contract is evaluated only while the rule is active and the collection is
            // non-null. m_expected keeps the boxed size for the message.
            m_result =
                m_value.size() == Contracts.number(size).mustBeGreaterThanOrEqualTo(0).value();
            m_expected = size;
            m_messageCode = HAS_SIZE_MESSAGE_CODE;
          }
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected CollectionValidationPropertyBuilder<E, C> self() {
        return this;
      }
    }

    /**
     * Provides a property validator that checks for equality of dates.
     */
    public class DateValidationPropertyBuilder extends
        TypedValidationPropertyBuilder<DateValidationPropertyBuilder, Date> {
      /**
       * Constructs a new default property validation rule builder instance.
       * 
       * @param date Property date.
       */
      public DateValidationPropertyBuilder(Date date) {
        super(date);
      }

      /**
       * Conditions that the property date is after an expected date.
       * 
       * @param date Date that should precede property date.
       */
      public ValidationPropertyEvaluationBuilder after(Date date) {
        // The date checks call methods on m_value directly, so the value must be non-null whenever
        // the rule is active. optional() disables the rule for a null date.
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = m_value.after(date);
          m_expected = date;
          m_messageCode = DATE_AFTER_MESSAGE_CODE;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property date is before an expected date.
       * 
       * @param date Date that should follow property date.
       */
      public ValidationPropertyEvaluationBuilder before(Date date) {
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = m_value.before(date);
          m_expected = date;
          m_messageCode = DATE_BEFORE_MESSAGE_CODE;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property date is either after or the same as an expected date.
       * 
       * @param date Date that the property date should follow or equal.
       */
      public ValidationPropertyEvaluationBuilder onOrAfter(Date date) {
        if(ValidationPropertyBuilder.this.m_condition) {
          // Date.equals compares millisecond instants, so a property date equal to the bound
          // passes onOrAfter but fails after. before/onOrBefore mirror this.
          m_result = m_value.after(date) || m_value.equals(date);
          m_expected = date;
          m_messageCode = DATE_ON_OR_AFTER_MESSAGE_CODE;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property date is either before or the same as an expected date.
       * 
       * @param date Date that should precede or equal the property date.
       */
      public ValidationPropertyEvaluationBuilder onOrBefore(Date date) {
        if(ValidationPropertyBuilder.this.m_condition) {
          m_result = m_value.before(date) || m_value.equals(date);
          m_expected = date;
          m_messageCode = DATE_ON_OR_BEFORE_MESSAGE_CODE;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected DateValidationPropertyBuilder self() {
        return this;
      }
    }

    /**
     * Provides a property validator for strings.
     */
    public class StringValidationPropertyBuilder extends TypedValidationPropertyBuilder<StringValidationPropertyBuilder, String> {
      /**
       * Constructs a new string property validation rule builder instance.
       * 
       * @param string Property string.
       */
      public StringValidationPropertyBuilder(String string) {
        super(string);
      }

      /**
       * Conditions that the property string denotes a valid enumeration value.
       */
      public <E extends Enum<E>> ValidationPropertyEvaluationBuilder isEnum(Class<E> enumType, Function<String, E> converter) {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            // The converter's result passes only if it is an instance of enumType, so a null
            // result fails. Exceptions thrown by the converter propagate. The expected text lists
            // every constant quoted, e.g. 'RED', 'GREEN'.
            m_result = enumType.isInstance(converter.apply(m_value));
            m_expected =
                Arrays.asList(enumType.getEnumConstants()).stream().map(value -> "'" + value.toString() + "'")
                    .collect(Collectors.joining(", "));
            m_messageCode = IS_ENUM_MESSAGE_CODE;
          }
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property string is not empty based on {@link Strings#isNullOrEmpty(String)}.
       */
      public ValidationPropertyEvaluationBuilder isNotEmpty() {
        if(ValidationPropertyBuilder.this.m_condition) {
          // Guava treats null and "" the same, so both fail, while a whitespace-only string such
          // as "  " passes.
          m_result = !Strings.isNullOrEmpty(m_value);
          m_messageCode = NOT_EMPTY_MESSAGE_CODE;
        }
        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected StringValidationPropertyBuilder self() {
        return this;
      }
    }

    /**
     * Provides a property validator for numeric based types.
     */
    public class NumericValidationPropertyBuilder<N extends Number>
        extends TypedValidationPropertyBuilder<NumericValidationPropertyBuilder<N>, N> {
      private ValueType m_valueType;

      /**
       * Constructs a new numeric property validation rule builder instance.
       * 
       * @param value Property value.
       */
      public NumericValidationPropertyBuilder(N value) {
        super(value);
        // The comparison category is fixed once here from the runtime type. A null value and any
        // unlisted Number subtype fall through to DOUBLE.
        if(value instanceof Integer || value instanceof AtomicInteger) {
          m_valueType = ValueType.INTEGER;
        }
        else if(value instanceof Long || value instanceof AtomicLong || value instanceof BigInteger) {
          m_valueType = ValueType.LONG;
        }
        else if(value instanceof Float) {
          m_valueType = ValueType.FLOAT;
        }
        else if(value instanceof Double || value instanceof BigDecimal) {
          m_valueType = ValueType.DOUBLE;
        }
        else if(value instanceof Short) {
          m_valueType = ValueType.SHORT;
        }
        else if(value instanceof Byte) {
          m_valueType = ValueType.BYTE;
        }
        else {
          m_valueType = ValueType.DOUBLE;
        }
      }

      /**
       * Conditions that the property number denotes a valid non-negative value.
       */
      public ValidationPropertyEvaluationBuilder isNonNegative() {
        if(ValidationPropertyBuilder.this.m_condition) {
          // A null value fails with the NotNull code rather than the sign code, and no expected
          // value is set. The same applies to every numeric check below.
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            m_result = m_value.doubleValue() >= 0;
            m_messageCode = IS_NON_NEGATIVE_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number denotes a valid positive value.
       */
      public ValidationPropertyEvaluationBuilder isPositive() {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            m_result = m_value.doubleValue() > 0;
            m_messageCode = IS_POSITIVE_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number denotes a valid negative value.
       */
      public ValidationPropertyEvaluationBuilder isNegative() {
        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            m_result = m_value.doubleValue() < 0;
            m_messageCode = IS_NEGATIVE_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number is greater than the provided value.
       */
      public <E extends Enum<E>> ValidationPropertyEvaluationBuilder isGreaterThan(N value) {
        // The bound is checked before the condition, so a null bound is rejected even when the
        // rule is disabled or the value is null. The same holds for the other three relational
        // checks.
        Contracts.nonNullValue(value, "greater than constraint");

        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            // Both sides are converted through the value's category, using intValue(), longValue()
            // and so on, and compared with the matching wrapper compare(). For FLOAT and DOUBLE
            // this means NaN sorts above every number and 0.0 above -0.0, e.g. NaN isGreaterThan
            // 1.0 passes and 0.0 isGreaterThan -0.0 passes.
            switch(m_valueType) {
              case INTEGER:
                m_result = Integer.compare(m_value.intValue(), value.intValue()) > 0;
                break;
              case LONG:
                m_result = Long.compare(m_value.longValue(), value.longValue()) > 0;
                break;
              case FLOAT:
                m_result = Float.compare(m_value.floatValue(), value.floatValue()) > 0;
                break;
              case DOUBLE:
                m_result = Double.compare(m_value.doubleValue(), value.doubleValue()) > 0;
                break;
              case SHORT:
                m_result = Short.compare(m_value.shortValue(), value.shortValue()) > 0;
                break;
              case BYTE:
                m_result = Byte.compare(m_value.byteValue(), value.byteValue()) > 0;
                break;
            }
            m_messageCode = IS_GREATER_THAN_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number is greater than or equal to the provided value.
       */
      public <E extends Enum<E>> ValidationPropertyEvaluationBuilder isGreaterThanOrEqual(N value) {
        Contracts.nonNullValue(value, "greater than or equal constraint");

        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            switch(m_valueType) {
              case INTEGER:
                m_result = Integer.compare(m_value.intValue(), value.intValue()) >= 0;
                break;
              case LONG:
                m_result = Long.compare(m_value.longValue(), value.longValue()) >= 0;
                break;
              case FLOAT:
                m_result = Float.compare(m_value.floatValue(), value.floatValue()) >= 0;
                break;
              case DOUBLE:
                m_result = Double.compare(m_value.doubleValue(), value.doubleValue()) >= 0;
                break;
              case SHORT:
                m_result = Short.compare(m_value.shortValue(), value.shortValue()) >= 0;
                break;
              case BYTE:
                m_result = Byte.compare(m_value.byteValue(), value.byteValue()) >= 0;
                break;
            }
            m_messageCode = IS_GREATER_THAN_OR_EQUAL_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number is less than the provided value.
       */
      public <E extends Enum<E>> ValidationPropertyEvaluationBuilder isLessThan(N value) {
        Contracts.nonNullValue(value, "less than constraint");

        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            switch(m_valueType) {
              case INTEGER:
                m_result = Integer.compare(m_value.intValue(), value.intValue()) < 0;
                break;
              case LONG:
                m_result = Long.compare(m_value.longValue(), value.longValue()) < 0;
                break;
              case FLOAT:
                m_result = Float.compare(m_value.floatValue(), value.floatValue()) < 0;
                break;
              case DOUBLE:
                m_result = Double.compare(m_value.doubleValue(), value.doubleValue()) < 0;
                break;
              case SHORT:
                m_result = Short.compare(m_value.shortValue(), value.shortValue()) < 0;
                break;
              case BYTE:
                m_result = Byte.compare(m_value.byteValue(), value.byteValue()) < 0;
                break;
            }

            m_messageCode = IS_LESS_THAN_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * Conditions that the property number is less than or equal to the provided value.
       */
      public <E extends Enum<E>> ValidationPropertyEvaluationBuilder isLessThanOrEqual(N value) {
        Contracts.nonNullValue(value, "less than or equal to constraint");

        if(ValidationPropertyBuilder.this.m_condition) {
          if(m_value == null) {
            m_result = false;
            m_messageCode = NOT_NULL_MESSAGE_CODE;
          }
          else {
            switch(m_valueType) {
              case INTEGER:
                m_result = Integer.compare(m_value.intValue(), value.intValue()) <= 0;
                break;
              case LONG:
                m_result = Long.compare(m_value.longValue(), value.longValue()) <= 0;
                break;
              case FLOAT:
                m_result = Float.compare(m_value.floatValue(), value.floatValue()) <= 0;
                break;
              case DOUBLE:
                m_result = Double.compare(m_value.doubleValue(), value.doubleValue()) <= 0;
                break;
              case SHORT:
                m_result = Short.compare(m_value.shortValue(), value.shortValue()) <= 0;
                break;
              case BYTE:
                m_result = Byte.compare(m_value.byteValue(), value.byteValue()) <= 0;
                break;
            }
            m_messageCode = IS_LESS_THAN_OR_EQUAL_MESSAGE_CODE;
          }
        }

        return new ValidationPropertyEvaluationBuilder();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected NumericValidationPropertyBuilder<N> self() {
        return this;
      }
    }
  }

  /**
   * The comparison category is chosen once per numeric builder and decides which primitive
   * conversion and compare() the relational checks use.
   */
  private static enum ValueType {
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    SHORT,
    BYTE;
  }
}
