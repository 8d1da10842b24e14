/*
 * Creates TelemetryLoggingClient instances. The one-argument overload delegates to the
 * two-argument one, which builds a new zao on each call, so no client is shared between calls.
 */
package q3;

import android.content.Context;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zao;

public class ClientFactory
{
    /**
     * Same as the two-argument form, with TelemetryLoggingOptions.zaa as the options.
     */
    public static TelemetryLoggingClient create(Context context)
    {
        return create(context, TelemetryLoggingOptions.zaa);
    }

    public static TelemetryLoggingClient create(Context context, TelemetryLoggingOptions options)
    {
        return new zao(context, options);
    }
}
