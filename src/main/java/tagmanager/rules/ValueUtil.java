package tagmanager.rules;

import com.google.android.gms.internal.d.a;

/**
 * Converts between Java objects and rule values.
 */
public final class ValueUtil {

  /**
   * Text of a missing value; a String instance of its own, so callers can tell it by reference.
   */
  public static final String DEFAULT_STRING = new String("");

  public static final a DEFAULT_VALUE = objectToValue(DEFAULT_STRING);

  public static a objectToValue(Object object) {
    return new a(object);
  }

  /**
   * The value as text, e.g. "42" for a Long; a missing value gives DEFAULT_STRING.
   */
  public static String valueToString(a value) {
    if (value == null || value.value == null) {
      return ValueUtil.DEFAULT_STRING;
    }
    return value.value.toString();
  }

  /**
   * True for the boolean true or the text "true" in any case; false for anything else, a missing
   * value included.
   */
  public static Boolean valueToBoolean(a value) {
    return Boolean.valueOf(valueToString(value));
  }

}
