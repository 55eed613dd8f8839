/*
 * Empty marker type with no fields or behaviour of its own.
 */
package pl.tordanex.mykrk2013.event;

public class UpdateFinishEvent {
}
