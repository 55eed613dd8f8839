/*
 * Stand-in for play-services-tagmanager's obfuscated cr$a (6.5 generation; not served), a rule;
 * named only. A top-level class because the callers import it by the literal name cr$a.
 */
package com.google.android.gms.tagmanager;

public class cr$a {
}
