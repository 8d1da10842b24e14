package q3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // The loop reads fields until the parcel position reaches end.
        int end = r3.a_2.N(parcel);
        int version = 0;
        boolean enabled = false;
        boolean batchPeriodicCollection = false;
        int maxTransmittedMethodCalls = 0;
        int methodInvocationTransmissionIntervalSeconds = 0;

        while(parcel.dataPosition() < end)
        {
            int header = r3.a_2.D(parcel);
            // Fields are keyed by id 1 to 5, in any order. An id missing from the parcel keeps its
            // zero or false default.
            switch (r3.a_2.v(header))
            {
                case 1:
                    version = r3.a_2.F(parcel, header);
                    break;
                case 2:
                    enabled = r3.a_2.w(parcel, header);
                    break;
                case 3:
                    batchPeriodicCollection = r3.a_2.w(parcel, header);
                    break;
                case 4:
                    maxTransmittedMethodCalls = r3.a_2.F(parcel, header);
                    break;
                case 5:
                    methodInvocationTransmissionIntervalSeconds = r3.a_2.F(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a writer with extra fields still parses.
                    r3.a_2.M(parcel, header);
                    break;
            }
        }
        r3.a_2.u(parcel, end);
        return new RootTelemetryConfiguration(version, enabled, batchPeriodicCollection, maxTransmittedMethodCalls, methodInvocationTransmissionIntervalSeconds);
    }

    @Override
    public final Object[] newArray(int size)
    {
        // Typed array so Parcel can fill arrays of this class.
        return new RootTelemetryConfiguration[size];
    }
}
