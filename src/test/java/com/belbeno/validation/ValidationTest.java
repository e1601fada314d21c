/*
 * Drives the fluent Validation builder through each rule family and asserts on what enforce
 * records when it throws. Each test lists passing and failing cases side by side, then compares
 * the recorded message codes in order. This shows that a passing rule records nothing and a
 * failing one records exactly one error. property starts a named property, and() adds a further
 * rule to that same property, and a null value makes the number, collection and enum rules fail
 * with NotNull.
 */
package com.belbeno.validation;

import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ValidationTest {

  private enum Letter { A, B }

  /**
   * A validatable whose name must not be empty.
   */
  private static final class Item implements IValidatable<Item> {
    private final String m_name;

    Item(String name) {
      m_name = name;
    }

    @Override
    public Validation<Item> validation() {
      return new Validation<>(this).property("name").value(m_name).isNotEmpty().withDefaultMessage();
    }
  }

  /**
   * enforce must throw for these chains; the errors are read off the exception.
   */
  private static ValidationErrors<?> errorsOf(Validation<?> validation) {
    return assertThrows(ValidationException.class, validation::enforce).getErrors();
  }

  private static List<String> codes(List<? extends ObjectValidationError<?>> errors) {
    return errors.stream().map(ObjectValidationError::getMessageCode).collect(Collectors.toList());
  }

  /**
   * The codes of the number rules that fail for a value against a bound, in rule order.
   */
  private static List<String> numberFailures(Number value, Number bound) {
    // Applies seven rules to one property against the same value and bound. A rule that holds adds
    // nothing, so the returned list names only the failing ones.
    Validation<String> validation = new Validation<>("o");
    validation.property("n").value(value).isNonNegative()
      .and().value(value).isPositive()
      .and().value(value).isNegative()
      .and().value(value).isGreaterThan(bound)
      .and().value(value).isGreaterThanOrEqual(bound)
      .and().value(value).isLessThan(bound)
      .and().value(value).isLessThanOrEqual(bound).withDefaultMessage();
    return codes(errorsOf(validation).getPropertyErrors());
  }

  @Test
  void objectRulesRecordTheirCodeAndArguments() {
    // verify records its code when the condition is false and not when it is true, while not does
    // the reverse. Only the two predicates on "abc" fail, giving B and D.
    ValidationErrors<?> errors = errorsOf(new Validation<>("abc")
      .verify(true).withMessage("A")
      .verify(s -> s.isEmpty()).withMessage("B", 7)
      .not(false).withMessage("C")
      .not(s -> s.startsWith("a")).withMessage("D"));

    assertEquals(List.of("B", "D"), codes(errors.getObjectErrors()));
    // The arguments start with the object and its class, followed by the extras passed to
    // withMessage.
    assertArrayEquals(new Object[] {"abc", String.class, 7}, errors.getObjectErrors().get(0).getMessageArguments());
  }

  @Test
  void oneOfRulesCountDefinedValues() {
    // isDefined fails when no value is non-null, and isOnlyDefined fails when the count is not
    // exactly one. So (null, null) and ("a", null, "b") are the failing cases.
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .oneOf(null, "x").isDefined().withDefaultMessage()
      .oneOf(null, null).isDefined().withDefaultMessage()
      .oneOf("a", null).isOnlyDefined().withDefaultMessage()
      .oneOf("a", null, "b").isOnlyDefined().withDefaultMessage());

    assertEquals(List.of("IsDefined", "IsOnlyDefined"), codes(errors.getObjectErrors()));
  }

  @Test
  void propertyRulesRecordNameValueAndArguments() {
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("a").value((Object) "x").isNotNull()
      .and().value((Object) null).isNotNull()
      .property("b").value((Object) "x").isNull()
      .property("c").value(5).verify(n -> n > 3)
      .and().value(5).not(n -> n > 3).withMessage("TooBig", "extra"));

    assertEquals(List.of("NotNull", "Null", "TooBig"), codes(errors.getPropertyErrors()));
    // Property arguments are the name, the value, the object, its class, a rule-specific slot that
    // is null for not, and then the extras.
    assertArrayEquals(new Object[] {"c", 5, "o", String.class, null, "extra"},
      errors.getPropertyErrors().get(2).getMessageArguments());
  }

  @Test
  void whenAndOptionalSwitchOffOnlyTheNextRule() {
    // when(false), and optional() on a null value, each skip only the rule they precede. The rule
    // after and() still runs, so each property gets exactly one error.
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("a").when(false).then((Object) null).isNotNull()
      .and().value((Object) null).isNotNull()
      .property("b").value((String) null).optional().isNotEmpty()
      .and().value((String) null).isNotEmpty()
      .property("c").when(false).then("x").optional().isNull()
      .and().value("x").isNull().withDefaultMessage());

    assertEquals(List.of("a", "b", "c"),
      errors.getPropertyErrors().stream().map(PropertyValidationError::getPropertyName).collect(Collectors.toList()));
    assertEquals(List.of("NotNull", "NotEmpty", "Null"), codes(errors.getPropertyErrors()));
  }

  @Test
  void stringRulesCheckEmptinessAndEnumValues() {
    // A single space counts as not empty, and isEnum fails only when the mapping returns null, as
    // it does for "C".
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("s").value("").isNotEmpty()
      .and().value(" ").isNotEmpty()
      .and().value("A").isEnum(Letter.class, s -> s.equals("A") ? Letter.A : null)
      .and().value("C").isEnum(Letter.class, s -> s.equals("A") ? Letter.A : null).withDefaultMessage());

    assertEquals(List.of("NotEmpty", "IsEnum"), codes(errors.getPropertyErrors()));
    // For isEnum, argument 4 lists the enum constants, each one quoted.
    assertEquals("'A', 'B'", errors.getPropertyErrors().get(1).getMessageArguments()[4]);
  }

  @Test
  void numberRulesCompareEveryNumberType() {
    Number[][] values = {
      {-1, 1, 2}, {-1L, 1L, 2L}, {-1f, 1f, 2f}, {-1d, 1d, 2d},
      {(short) -1, (short) 1, (short) 2}, {(byte) -1, (byte) 1, (byte) 2}};
    for (Number[] n : values) {
      // With value and bound equal, -1 is neither non-negative nor positive and the strict
      // comparisons fail, giving four codes. With value 2 and bound 1, negative, less than, and
      // less than or equal fail.
      assertEquals(List.of("IsNonNegative", "IsPositive", "IsGreaterThan", "IsLessThan"), numberFailures(n[0], n[0]));
      assertEquals(List.of("IsNegative", "IsLessThan", "IsLessThanOrEqual"), numberFailures(n[2], n[1]));
    }
  }

  @Test
  void signRulesKeepTheFraction() {
    // If the fraction were dropped, 0.5 would fail IsPositive and -0.25 would pass IsNonNegative;
    // these lists show that neither happens.
    assertEquals(List.of("IsNegative", "IsGreaterThan", "IsLessThan"), numberFailures(0.5, 0.5));
    assertEquals(List.of("IsNonNegative", "IsPositive", "IsGreaterThan", "IsLessThan"), numberFailures(-0.25, -0.25));
  }

  @Test
  void nullValuesFailWithNotNull() {
    // A null value records NotNull in place of each rule's own code, once per rule.
    assertEquals(List.of("NotNull", "NotNull", "NotNull", "NotNull", "NotNull", "NotNull", "NotNull"),
      numberFailures(null, 1));
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("c").value((List<Integer>) null).contains(1)
      .and().value((List<Integer>) null).hasSize(1)
      .property("s").value((String) null).isEnum(Letter.class, Letter::valueOf).withDefaultMessage());

    assertEquals(List.of("NotNull", "NotNull", "NotNull"), codes(errors.getPropertyErrors()));
  }

  @Test
  void collectionRulesCheckElementsAndSize() {
    List<Integer> list = List.of(1, 2);
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("c").value(list).contains(2)
      .and().value(list).contains(3)
      .and().value(list).containsAll(List.of(1, 2))
      .and().value(list).containsAll(List.of(1, 4))
      .and().value(List.<Integer>of()).isEmpty()
      .and().value(list).isEmpty()
      .and().value(list).hasSize(2)
      .and().value(list).hasSize(3).withDefaultMessage());

    assertEquals(List.of("Contains", "ContainsAll", "IsEmpty", "Size"), codes(errors.getPropertyErrors()));
    // Argument 4 lists the whole required collection, not only the missing element 4.
    assertEquals("1, 4", errors.getPropertyErrors().get(1).getMessageArguments()[4]);
  }

  @Test
  void dateRulesCompareInstants() {
    Date early = new Date(1000);
    Date late = new Date(2000);
    // after and before are strict, so equal instants fail them, while onOrAfter and onOrBefore
    // accept equality.
    ValidationErrors<?> errors = errorsOf(new Validation<>("o")
      .property("d").value(late).after(early)
      .and().value(early).after(early)
      .and().value(early).before(late)
      .and().value(early).before(early)
      .and().value(early).onOrAfter(early)
      .and().value(early).onOrAfter(late)
      .and().value(early).onOrBefore(early)
      .and().value(late).onOrBefore(early).withDefaultMessage());

    assertEquals(List.of("DateAfter", "DateBefore", "DateOnOrAfter", "DateOnOrBefore"),
      codes(errors.getPropertyErrors()));
  }

  @Test
  void nestedObjectsMergeTheirErrors() {
    Item bad = new Item("");
    Item good = new Item("x");
    ValidationErrors<?> errors = errorsOf(new Validation<>("o", bad)
      .isValid(bad)
      .isValid(good)
      .allValid(List.of(bad, good), null)
      .allValid(bad, null, good));

    // good adds no error of its own. The last property error carries the nested item as its object
    // rather than "o".
    assertEquals(4, errors.getErrorCount());
    assertSame(bad, errors.getPropertyErrors().get(3).getObject());
  }

  @Test
  void enforceReturnsTheObjectOrThrows() {
    Item good = new Item("x");
    assertSame(good, good.validate());
    // With no failure, enforce returns the object it validated.
    assertEquals("o", new Validation<>("o").verify(true).enforce());

    ValidationException e = assertThrows(ValidationException.class, new Item("")::validate);
    // The message puts the error count before a fixed text, even when the count is one.
    assertEquals("1 validations have failed.", e.getMessage());
    assertEquals("name", e.getErrors().getPropertyErrors().get(0).getPropertyName());
  }

  @Test
  void contractsRefuseBadArguments() {
    NullPointerException e = assertThrows(NullPointerException.class,
      () -> new Validation<>("o").verify(true).withMessage(null));
    // The text comes from the name "message code" that is given to the null check.
    assertEquals("message code must not be null", e.getMessage());
    assertThrows(NullPointerException.class,
      () -> new Validation<>("o").property("p").value("x").isNotNull().withMessage(null));

    Validation<String>.ValidationPropertyBuilder property = new Validation<>("o").property("n");
    assertThrows(NullPointerException.class, () -> property.value(1).isGreaterThan(null));
    assertThrows(NullPointerException.class, () -> property.value(1).isGreaterThanOrEqual(null));
    assertThrows(NullPointerException.class, () -> property.value(1).isLessThan(null));
    assertThrows(NullPointerException.class, () -> property.value(1).isLessThanOrEqual(null));
    // A negative size is refused when the rule is built, not reported as a validation error.
    assertThrows(IllegalArgumentException.class, () -> property.value(List.of(1)).hasSize(-1));
  }
}
