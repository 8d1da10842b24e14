/*
 * Holder of four display strings, empty by default, that a route marker carries as its tag.
 */
package app.altitude;

public class RouteInfo
{
    public String fromName = "";
    public String toName = "";
    public String altitudeText = "";
    public String aerialDistance = "";
}
