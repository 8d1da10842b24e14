/*
 * A single callback through which a LocationEvent reaches its implementer.
 */
package events;

public interface LocationEventListener {

    void onLocationEvent(LocationEvent event);
}
