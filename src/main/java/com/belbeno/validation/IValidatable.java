package com.belbeno.validation;

/**
 * An object that can be validated.
 * <p>
 * When validating an object, use the {@link #validation()} method to obtain a {@link Validation} builder, and use the
 * builder to describe the rules the object has to satisfy:
 * <pre>
 *   {@literal @}Override
 *   public Validation{@literal <Person>} validation() {
 *     return Validation.of(this)
 *       .property("First Name", person.getFirstName(), name -&gt; name.rule()
 *         .minLength(3, 100)
 *         .matchesRegex("^[a-zA-Z][a-zA-Z\\- .']*[a-zA-Z]$")
 *       )
 *       .property("Age", person.getAge(), age -&gt; age.rule()
 *         .minimum(17)
 *       )
 *       .objectRule(p -&gt; p.rule().minimum(1))
 *       .property("Size", person.size(), size -&gt; size.rule()
 *         .minimum(1)
 *       );
 *   }
 * </pre>
 * Note that when validating nested objects, if the nested objects are themselves validatable and you wish to include
 * their errors in the ultimate validation output, you must call their {@link #validation()} method and merge them in.
 * <pre>
 *   {@literal @}Override
 *   public Validation{@literal <Person>} validation() {
 *     Validation{@literal <Person>} validation = Validation.of(this)
 *       .property("First Name", person.getFirstName(), name -&gt; name.rule().required())
 *       .property("Age", person.getAge(), age -&gt; age.rule().minimum(17));
 *     Address address = getAddress();
 *     if (address != null) {
 *       validation = validation.merge(address.validation());
 *     }
 *     return validation;
 *   }
 * </pre>
 *
 * @param <T>
 *        The type of object validated by this object
 */
public interface IValidatable<T> {

  /**
   * Get the validation function for this class.
   *
   * @return A {@link Validation} builder object.
   */
  Validation<T> validation();

  /**
   * Validate this object.
   *
   * @return The result of enforcing this object's {@link #validation()}.
   *
   * @throws ValidationException
   *         If any validation rules were violated.
   */
  default T validate() {
    // Each call asks validation() for the rules again, so the outcome follows whatever
    // validation() returns at that moment. Per the contract above, enforce() throws
    // ValidationException when any rule fails; otherwise its result is handed back unchanged.
    return validation().enforce();
  }
}
