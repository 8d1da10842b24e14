/*
 * Saved-location record with six string fields, all empty unless a constructor sets them; it
 * implements Serializable.
 */
package app.altitude;

import java.io.Serializable;

public class MyLocation implements Serializable
{
    public String name = "";
    public String latitude = "";
    public String longitude = "";
    public String altitude = "";
    public String date = "";
    public String notes = "";

    /**
     * Leaves every field as the empty string, never null.
     */
    public MyLocation()
    {

    }

    public MyLocation(String name, String latitude, String longitude, String altitude, String date, String notes)
    {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.date = date;
        this.notes = notes;
    }

    @Override
    public String toString()
    {
        // The text covers name, latitude, longitude, altitude and date; notes is not part of it.
        return "MyLocation{" +
                "name='" + name + '\'' +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", altitude='" + altitude + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
