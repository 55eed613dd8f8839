/*
 * Marker type with no fields; an instance carries only its type.
 */
package pl.tordanex.mykrk2013.event;

public class DownloadStartEvent {
}
