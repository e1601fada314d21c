/*
 * Defines two validatable value classes: an address, and a person that holds one. Each builds a
 * fluent rule chain in validation(), and main runs that chain through validate() for a complete
 * person and for an invalid one. The person's chain nests the address's rules, so a blank city is
 * reported alongside the person's own failures. validate() either returns the person or throws a
 * ValidationException that carries every recorded error.
 */
import com.belbeno.validation.IValidatable;
import com.belbeno.validation.ObjectValidationError;
import com.belbeno.validation.PropertyValidationError;
import com.belbeno.validation.Validation;
import com.belbeno.validation.ValidationException;

/**
 * A runnable example of the library: a person with a nested address, validated once when valid and once when not.
 */
public class PersonExample {

  /**
   * An address, valid when its city is not empty.
   */
  static class Address implements IValidatable<Address> {
    private final String m_city;

    Address(String city) {
      m_city = city;
    }

    @Override
    public Validation<Address> validation() {
      return new Validation<>(this).property("city").value(m_city).isNotEmpty().withDefaultMessage();
    }
  }

  /**
   * A person with a name, an age and an address.
   */
  static class Person implements IValidatable<Person> {
    private final String m_name;
    private final Integer m_age;
    private final Address m_address;

    Person(String name, Integer age, Address address) {
      m_name = name;
      m_age = age;
      m_address = address;
    }

    @Override
    public Validation<Person> validation() {
      // Age must lie from 0 up to 149. isValid merges the address's errors into this chain. verify
      // records MustBeAdult when the lambda is false, so a missing age passes that rule.
      return new Validation<>(this)
        .property("name").value(m_name).isNotEmpty()
        .property("age").value(m_age).isGreaterThanOrEqual(0)
        .and().value(m_age).isLessThan(150).withDefaultMessage()
        .isValid(m_address)
        .verify(person -> person.m_age == null || person.m_age >= 18).withMessage("MustBeAdult");
    }

    @Override
    public String toString() {
      return "Person[name=" + m_name + ", age=" + m_age + ", city=" + m_address.m_city + "]";
    }
  }

  /**
   * Validate one valid and one invalid person, and print the outcome.
   *
   * @param args
   *        Not used.
   */
  public static void main(String[] args) {
    System.out.println("Valid: " + new Person("Ada", 36, new Address("London")).validate());
    try {
      // Expect four errors here. The empty name, the age of -3 (below 0) and the blank city are
      // property errors, and MustBeAdult is an object error because -3 is under 18.
      new Person("", -3, new Address("")).validate();
    } catch (ValidationException e) {
      System.out.println("Invalid: " + e.getMessage());
      for (ObjectValidationError<?> error : e.getErrors().getObjectErrors()) {
        System.out.println("  " + error.getObject() + ": " + error.getMessageCode());
      }
      for (PropertyValidationError<?> error : e.getErrors().getPropertyErrors()) {
        System.out.println("  " + error.getPropertyName() + ": " + error.getMessageCode() + ", value '"
          + error.getValue() + "'");
      }
    }
  }
}
