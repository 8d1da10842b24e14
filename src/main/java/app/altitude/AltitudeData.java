/*
 * Plain holder of three display strings, each empty by default, that a location marker carries as
 * its tag.
 */
package app.altitude;

public class AltitudeData
{
    public String altitude = "";
    public String address = "";
    public String coordinates = "";
}
