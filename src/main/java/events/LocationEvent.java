package events;

/**
 * Tells a LocationEventListener to (re)start locating.
 */
public class LocationEvent {
}
