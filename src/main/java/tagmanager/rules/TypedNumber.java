/*
 * Number that holds either a long or a double, flagged by isLong, so that integer values compare
 * exactly while fractions still work. parse, compareNumber, equals and hashCode all depend on
 * which form is held.
 */
package tagmanager.rules;

public class TypedNumber extends Number implements Comparable {

  public double doubleVal;
  public long longVal;
  public boolean isLong;

  public TypedNumber(double d) {
    this.doubleVal = d;
    this.isLong = false;
  }

  public TypedNumber(long l) {
    this.longVal = l;
    this.isLong = true;
  }

  public static TypedNumber fromLong(long l) {
    return new TypedNumber(l);
  }

  /**
   * Tries long first, then double: "42" becomes a long, "4.2" a double, and "abc" ends in
   * NumberFormatException.
   */
  public static TypedNumber parse(String str) {
    try {
      return TypedNumber.fromLong(Long.parseLong(str));
    } catch (NumberFormatException e) {
    }
    try {
      return new TypedNumber(Double.parseDouble(str));
    } catch (NumberFormatException e) {
    }
    throw new NumberFormatException(str + " is not a valid TypedNumber");
  }

  @Override
  public byte byteValue() {
    return (byte)longValue();
  }

  @Override
  public double doubleValue() {
    return isLong ? longVal : doubleVal;
  }

  @Override
  public float floatValue() {
    return (float)doubleValue();
  }

  @Override
  public int intValue() {
    return (int)longValue();
  }

  @Override
  public long longValue() {
    // A double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
    return isLong ? longVal : (long)doubleVal;
  }

  @Override
  public short shortValue() {
    return (short)longValue();
  }

  @Override
  public String toString() {
    return isLong ? Long.toString(longVal) : Double.toString(doubleVal);
  }

  public int compareNumber(TypedNumber tn) {
    // Only two longs compare as longs, which avoids precision loss above 2^53; any mixed pair
    // compares as doubles, so 3 against 2.5 returns a positive value.
    if (isLong && tn.isLong) {
      return new Long(longVal).compareTo(tn.longVal);
    } else {
      return Double.compare(doubleValue(), tn.doubleValue());
    }
  }

  @Override
  public boolean equals(Object arg0) {
    if (arg0 instanceof TypedNumber) {
      return compareNumber((TypedNumber)arg0) == 0;
    }
    return false;
  }

  @Override
  public int compareTo(Object arg0) {
    return compareNumber((TypedNumber)arg0);
  }

  @Override
  public int hashCode() {
    // Hashing the long form gives equal values such as 2 and 2.0 the same hash.
    return new Long(longValue()).hashCode();
  }
}
