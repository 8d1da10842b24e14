/*
 * Rebuilds a ConnectionTelemetryConfiguration from a SafeParcel-encoded Parcel.
 * validateObjectHeader gives the end offset, and the loop reads one field header at a time and
 * routes it by field id. ensureAtEnd then checks that reading stopped exactly at that offset
 * before the object is built.
 */
package q3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int position = SafeParcelReader.validateObjectHeader(parcel);

        // Defaults for absent fields: null for the configuration and both lists, false for both
        // flags, and 0 for the count.
        RootTelemetryConfiguration rtc = null;
        int[] methodKeyAllowlist = null;
        int[] methodKeyDisallowlist = null;
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        int maxMethodInvocationsLogged = 0;

        while(parcel.dataPosition() < position)
        {
            int i = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order; if an id appears twice, the later value wins.
            switch (SafeParcelReader.getFieldId(i))
            {
                case 1:
                    rtc = SafeParcelReader.createParcelable(parcel, i, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    methodKeyAllowlist = SafeParcelReader.createIntArray(parcel, i);
                    break;
                case 5:
                    maxMethodInvocationsLogged = SafeParcelReader.readInt(parcel, i);
                    break;
                case 6:
                    methodKeyDisallowlist = SafeParcelReader.createIntArray(parcel, i);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel with extra fields
                    // still decodes.
                    SafeParcelReader.skipUnknownField(parcel, i);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, position);
        return new ConnectionTelemetryConfiguration(rtc, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, methodKeyAllowlist, maxMethodInvocationsLogged, methodKeyDisallowlist);
    }

    @Override
    public final Object[] newArray(int size)
    {
        // Gives a typed array so Parcel can fill arrays of this class.
        return new ConnectionTelemetryConfiguration[size];
    }
}
