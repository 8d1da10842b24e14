/*
 * Names three sources: GPS, LOCATION and BAROMETER.
 */
package app.altitude;

public enum SensorSource {
    GPS,
    LOCATION,
    BAROMETER
}
