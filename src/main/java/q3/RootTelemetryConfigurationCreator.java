/*
 * Rebuilds a RootTelemetryConfiguration from a SafeParcel-encoded Parcel. It reads field headers
 * up to the end offset from validateObjectHeader, stores fields 1 to 5 by id and skips the rest.
 * ensureAtEnd then checks that reading stopped exactly at that offset.
 */
package q3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults, so an empty object decodes as version 0, not enabled,
        // with zero limits.
        int version = 0;
        boolean enabled = false;
        boolean batchPeriodicCollection = false;
        int maxTransmittedMethodCalls = 0;
        int methodInvocationTransmissionIntervalSeconds = 0;

        while(parcel.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(parcel);
            // Field order does not matter, and a repeated id keeps its last value.
            switch (SafeParcelReader.getFieldId(header))
            {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    batchPeriodicCollection = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    maxTransmittedMethodCalls = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    methodInvocationTransmissionIntervalSeconds = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its encoded size, so parcels with extra fields
                    // still decode.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RootTelemetryConfiguration(version, enabled, batchPeriodicCollection, maxTransmittedMethodCalls, methodInvocationTransmissionIntervalSeconds);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new RootTelemetryConfiguration[size];
    }
}
