/*
 * Macro that returns the current event name from the injected EventSource, or
 * ValueUtil.DEFAULT_VALUE when that name is null.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class EventMacro extends Macro {

  public final static String functionName = com.google.android.gms.internal.a.EVENT.toString();
  public final EventSource eventSource;
  
  public EventMacro(EventSource eventSource) {
    super(functionName);
    this.eventSource = eventSource;
  }

  @Override
  public a evaluate(Map<String, a> parameters) {
    String eventName = eventSource.getEventName();
    return eventName == null ? ValueUtil.DEFAULT_VALUE : ValueUtil.objectToValue(eventName);
  }

  @Override
  public boolean isCacheable() {
    // Non-cacheable, since the name is read from eventSource afresh on every evaluate call.
    return false;
  }

}
