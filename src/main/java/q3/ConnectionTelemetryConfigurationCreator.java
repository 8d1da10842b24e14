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

        RootTelemetryConfiguration rtc = null;
        int[] intArray = null;
        int[] intArray2 = null;
        boolean boolean1 = false;
        boolean boolean2 = false;
        int value = 0;

        // Reads fields until the position reaches the end found above. Ids may come in any order.
        while(parcel.dataPosition() < position)
        {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i))
            {
                case 1:
                    // Field 1 is a nested RootTelemetryConfiguration, parsed with its own creator.
                    rtc = SafeParcelReader.createParcelable(parcel, i, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    boolean1 = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    boolean2 = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    // Both arrays stay null when absent, unlike the false and 0 defaults.
                    intArray = SafeParcelReader.createIntArray(parcel, i);
                    break;
                case 5:
                    value = SafeParcelReader.readInt(parcel, i);
                    break;
                case 6:
                    intArray2 = SafeParcelReader.createIntArray(parcel, i);
                    break;
                default:
                    // Unknown ids are skipped rather than failing the read.
                    SafeParcelReader.skipUnknownField(parcel, i);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, position);
        // Arguments follow field ids 1 to 6 in order.
        return new ConnectionTelemetryConfiguration(rtc, boolean1, boolean2, intArray, value, intArray2);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ConnectionTelemetryConfiguration[size];
    }
}
