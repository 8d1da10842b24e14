/*
 * Turns a binder into a GoogleCertificatesApi. A null binder gives null, a local implementation is
 * returned as it is, and any other binder is wrapped in a GoogleCertificatesApiProxy.
 */
package q3;

import android.os.IBinder;
import android.os.IInterface;
import com.google.android.gms.internal.common.zzb;

public abstract class GoogleCertificatesApiStub extends zzb implements GoogleCertificatesApi
{
    public static GoogleCertificatesApi asInterface(IBinder binder)
    {
        if(binder == null)
            return null;

        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        return queryLocalInterface instanceof GoogleCertificatesApi ? (GoogleCertificatesApi)queryLocalInterface : new GoogleCertificatesApiProxy(binder);
    }

    protected GoogleCertificatesApiStub()
    {
        // Registers the same descriptor that asInterface queries.
        super("com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }
}
