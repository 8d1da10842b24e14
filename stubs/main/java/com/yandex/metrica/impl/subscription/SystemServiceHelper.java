// Stand-in for AppMetrica's system service helper (no served AppMetrica holds it): fetches a
// platform service by name and runs one call on it; a missing service or any failure gives null.
package com.yandex.metrica.impl.subscription;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class SystemServiceHelper {

    private static final String TAG = "SystemServiceHelper";

    /** One call made on a platform service. */
    public interface ServiceCall<T, R> {
        R apply(T service);
    }

    private SystemServiceHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T, R> R getSystemServiceSafely(ServiceCall<T, R> call, Context context,
            String serviceName, String whatFor, String serviceClassName) {
        try {
            T service = (T) context.getSystemService(serviceName);
            if (service == null) {
                Log.w(TAG, serviceClassName + " is not available for " + whatFor);
                return null;
            }
            return call.apply(service);
        } catch (Throwable e) {
            Log.w(TAG, "Failed " + whatFor + " through " + serviceClassName, e);
            return null;
        }
    }

    public static boolean isApiAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
