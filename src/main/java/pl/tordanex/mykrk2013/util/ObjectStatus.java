package pl.tordanex.mykrk2013.util;

/**
 * NORMAL means the object carries no special marking.
 */
public enum ObjectStatus {
	/**
	 * An object has empty status
	 */
	NORMAL,

	/**
	 * An object is marked as recommended
	 */
	RECOMMENDED;
}
