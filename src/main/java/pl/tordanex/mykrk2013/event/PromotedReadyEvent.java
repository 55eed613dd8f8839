/*
 * Empty marker type; instances carry no data beyond their class.
 */
package pl.tordanex.mykrk2013.event;

public class PromotedReadyEvent {

}
