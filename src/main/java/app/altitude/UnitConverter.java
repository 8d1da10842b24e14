/*
 * Stores the chosen pressure and altitude units as strings in the private "units" preferences
 * file. Also offers fixed-factor conversions for pressure, length and distance.
 */
package app.altitude;

import android.content.Context;

public class UnitConverter
{
    public static String getPressureUnit(Context context)
    {
        return context.getSharedPreferences("units", Context.MODE_PRIVATE)
                .getString("pressure", "mbar");
    }

    public static String getAltitudeUnit(Context ctx)
    {
        // Defaults to the string "pressure" when no altitude unit has been saved.
        return ctx.getSharedPreferences("units", Context.MODE_PRIVATE)
                .getString("altitude", "pressure");
    }

    public static void setAltitudeUnit(Context context, String value)
    {
        // commit() writes at once; its result is not passed back to the caller.
        context.getSharedPreferences("units", Context.MODE_PRIVATE)
                .edit()
                .putString("altitude", value)
                .commit();
    }

    public static void setPressureUnit(Context context, String value)
    {
        context.getSharedPreferences("units", Context.MODE_PRIVATE)
                .edit()
                .putString("pressure", value)
                .commit();
    }

    public static double kpaToPsi(double kpa) {
        // Example: 100 kPa gives 14.5038 psi.
        return kpa * 0.145038d;
    }

    public static double kpaToMmHg(double kpa)
    {
        // Example: 100 kPa gives 750.062 mmHg.
        return kpa * 7.50062d;
    }

    public static double mbarToAtm(double mbar)
    {
        // Example: 1013.25 mbar gives about 1.0000 atm.
        return mbar * 0.000986923d;
    }

    public static double metersToFeet(double m)
    {
        return m * 3.28084d;
    }

    public static double feetToMeters(double f)
    {
        // Divides by the factor that metersToFeet multiplies by, so 328.084 ft gives 100 m.
        return f / 3.28084d;
    }

    public static double metersToKm(double m)
    {
        // Example: 1500 m gives 1.5 km.
        return m / 1000d;
    }
}
