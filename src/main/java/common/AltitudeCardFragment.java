package common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.asas.altimeter.altitude.barometerfree.R;

import java.util.Locale;

import app.altitude.UnitConverter;

/**
 * One altitude card of the pager. Values given before its view exists are kept and shown once
 * the view is created.
 */
public class AltitudeCardFragment extends Fragment {

    private String title = "";
    private boolean filled = false;
    private String latitude;
    private String longitude;
    private String accuracy;
    private String error;
    private double altitudeMetres;
    private String unitSuffix;
    private String pressureText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_altitude_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    /**
     * The altitude is in metres and is shown in the unit of the suffix (" ft" or " m"); a null
     * pressure text hides the pressure row.
     */
    public void updateCard(String latitude, String longitude, String accuracy, String error,
                           double altitudeMetres, String unitSuffix, String pressureText) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.error = error;
        this.altitudeMetres = altitudeMetres;
        this.unitSuffix = unitSuffix;
        this.pressureText = pressureText;
        filled = true;
        refresh();
    }

    /** Metres shown to one decimal in the unit of the suffix (" ft" or " m"), suffix included. */
    public static String altitudeText(double altitudeMetres, String unitSuffix) {
        double altitude = unitSuffix.trim().equals("ft")
                ? UnitConverter.metersToFeet(altitudeMetres) : altitudeMetres;
        return String.format(Locale.ENGLISH, "%.1f", altitude) + unitSuffix;
    }

    /**
     * Shows the kept values; does nothing while the card has no view.
     */
    public void refresh() {
        View view = getView();
        if (view == null) return;
        ((TextView) view.findViewById(R.id.cardTitleTextView)).setText(title);
        TextView pressureView = view.findViewById(R.id.cardPressureTextView);
        pressureView.setVisibility(filled && pressureText != null ? View.VISIBLE : View.GONE);
        if (!filled) return;
        ((TextView) view.findViewById(R.id.cardAltitudeTextView)).setText(altitudeText(altitudeMetres, unitSuffix));
        ((TextView) view.findViewById(R.id.cardLatitudeTextView)).setText("Latitude: " + latitude);
        ((TextView) view.findViewById(R.id.cardLongitudeTextView)).setText("Longitude: " + longitude);
        ((TextView) view.findViewById(R.id.cardAccuracyTextView)).setText("Accuracy: " + accuracy + " m");
        ((TextView) view.findViewById(R.id.cardErrorTextView)).setText("Error: ±" + error + " m");
        if (pressureText != null) {
            pressureView.setText("Pressure: " + pressureText);
        }
    }
}
