/*
 * Stand-in for Play services' obfuscated internal.a (tag manager, 6.5 generation; not served):
 * the ids of the rule functions.
 */
package com.google.android.gms.internal;

public enum a {
    ENDS_WITH,
    EQUALS,
    EVENT,
    GREATER_EQUALS,
    LOWERCASE_STRING,
    MOBILE_ADWORDS_UNIQUE_ID,
    REGEX,
    RESOLUTION,
    STARTS_WITH,
    TIME
}
