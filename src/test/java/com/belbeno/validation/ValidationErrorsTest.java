/*
 * Exercises the error containers directly. One ValidationErrors instance collects object and
 * property errors through chained calls and merges another container. The tests then check counts,
 * order, the immutability of the returned lists, content-based equality of single errors, and the
 * null checks on their required parts.
 */
package com.belbeno.validation;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValidationErrorsTest {

  @Test
  void errorsCollectMergeAndStayImmutable() {
    ValidationErrors<String> errors = new ValidationErrors<>("o");
    assertFalse(errors.hasErrors());

    // Both adders return the same container, so the calls chain; the property error has name p,
    // value 1 and code B.
    errors.objectError("A", null).propertyError("p", 1, "B", "default", "arg");
    // The merged errors belong to the object 5, yet they join this container and keep 5 as their
    // own object, as the assertion on the second object error shows.
    errors.merge(new ValidationErrors<>(5).objectError("C", null));

    assertTrue(errors.hasErrors());
    // Three errors: two object errors, A then C in insertion order, plus one property error.
    assertEquals(3, errors.getErrorCount());
    assertEquals(String.class, errors.getType());
    assertEquals(List.of("A", "C"),
      errors.getObjectErrors().stream().map(ObjectValidationError::getMessageCode).collect(Collectors.toList()));
    assertEquals(5, errors.getObjectErrors().get(1).getObject());
    assertEquals("p", errors.getPropertyErrors().get(0).getPropertyName());
    assertThrows(UnsupportedOperationException.class, () -> errors.getObjectErrors().clear());
    assertThrows(UnsupportedOperationException.class, () -> errors.getPropertyErrors().clear());
  }

  @Test
  void errorValuesCompareByContent() {
    ObjectValidationError<String> error = new ObjectValidationError<>("o", "C", null, 1, "x");
    ObjectValidationError<String> same = new ObjectValidationError<>("o", "C", null, 1, "x");
    assertEquals(error, same);
    assertEquals(error.hashCode(), same.hashCode());
    assertEquals(error.toString(), same.toString());
    assertTrue(error.toString().contains("[1, x]"));
    // Only a message argument differs here, yet the errors are unequal, so arguments take part in
    // equality.
    assertNotEquals(error, new ObjectValidationError<>("o", "C", null, 2, "x"));

    PropertyValidationError<String> property = new PropertyValidationError<>("o", "p", 3, "C", null, 1);
    PropertyValidationError<String> sameProperty = new PropertyValidationError<>("o", "p", 3, "C", null, 1);
    assertEquals(property, sameProperty);
    assertEquals(property.hashCode(), sameProperty.hashCode());
    assertTrue(property.toString().contains("Value=3"));
    assertNotEquals(property, new PropertyValidationError<>("o", "p", 4, "C", null, 1));
  }

  @Test
  void errorValuesRefuseMissingParts() {
    assertThrows(NullPointerException.class, () -> new ObjectValidationError<>(null, "C", null));
    assertThrows(NullPointerException.class, () -> new ObjectValidationError<>("o", null, null));
    assertThrows(NullPointerException.class, () -> new PropertyValidationError<>("o", null, 1, "C", null));
  }
}
