package tagmanager.rules;

/**
 * Gives the name of the event being handled.
 */
public interface EventSource {

  String getEventName();

}
