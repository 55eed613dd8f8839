/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package tagmanager.rules;

public interface CacheMarker {

}
