/*
 * Fills Google Map info windows from the marker's tag. getInfoContents picks one of two layouts by
 * marker title and fills it from an AltitudeData or RouteInfo tag. When the tag is null, the
 * layout keeps its own text.
 */
package app.altitude;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.asas.altimeter.altitude.barometerfree.R;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

public class AltitudeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
    /**
     * Must be an Activity, because both branches cast it to get a layout inflater; any other
     * Context throws ClassCastException on the first info window.
     */
    private Context context;

    public AltitudeInfoWindowAdapter(Context ctx)
    {
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker mapMarker)
    {
        // Returning null makes the map draw its default window frame and then ask getInfoContents
        // for what goes inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker mapMarker) {

        View v;

        // Only a marker whose title is "your altitude", in any case, gets the location layout. Every
        // other marker is treated as a route marker.
        if (mapMarker.getTitle().equalsIgnoreCase("your altitude")) {
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.my_location, null);
            TextView title = v.findViewById(R.id.textView1);
            TextView txtAltitude = v.findViewById(R.id.textView2);
            TextView txtAddress = v.findViewById(R.id.textView3);
            TextView txtCoordinates = v.findViewById(R.id.textView4);

            Object tag = mapMarker.getTag();

            if(tag != null)
            {
                // Every location marker must carry an AltitudeData tag; any other tag type throws
                // ClassCastException here.
                AltitudeData alt = (AltitudeData)tag;

                String altText = alt.altitude;
                String address = alt.address;
                String coordinates = alt.coordinates;

                txtAltitude.setText(altText);
                txtAddress.setText(address);
                txtCoordinates.setText(coordinates);
            }
        } else {
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.fetching_layout, null);
            TextView title = v.findViewById(R.id.textView1);
            TextView route = v.findViewById(R.id.textView2);
            TextView altitude = v.findViewById(R.id.textView3);
            TextView distance = v.findViewById(R.id.textView4);

            Object tag = mapMarker.getTag();

            if(tag != null)
            {
                // Route markers must carry a RouteInfo tag. The distance line is set whatever the
                // other fields hold.
                RouteInfo ri = (RouteInfo)tag;

                distance.setText("Aerial Distance = " + ri.aerialDistance);

                // All three fields must be non-empty: fromName "A", toName "B" and altitudeText
                // "120 m" show "A", an arrow, "B", then "120 m".
                if(!ri.fromName.equalsIgnoreCase("") && !ri.toName.equalsIgnoreCase("") && !ri.altitudeText.equalsIgnoreCase(""))
                {
                    route.setVisibility(View.VISIBLE);
                    altitude.setVisibility(View.VISIBLE);

                    title.setText("Altitude From A to B");
                    route.setText(ri.fromName + Character.toString('\u2192') + ri.toName);
                    altitude.setText(ri.altitudeText);
                }
                else
                {
                    // While any of the three is empty, the route and altitude rows are set to
                    // GONE, so they take no space.
                    title.setText("Fetching Altitude...");
                    route.setVisibility(View.GONE);
                    altitude.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }
}
