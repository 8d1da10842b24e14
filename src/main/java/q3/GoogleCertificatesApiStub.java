package q3;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GoogleCertificatesApiStub extends j4.b_2 implements GoogleCertificatesApi
{
    /**
     * A null binder gives null. An in-process implementation is returned as is, and any other
     * binder is wrapped in a proxy.
     */
    public static GoogleCertificatesApi asInterface(IBinder binder)
    {
        if(binder == null)
            return null;

        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        return queryLocalInterface instanceof GoogleCertificatesApi ? (GoogleCertificatesApi)queryLocalInterface : new GoogleCertificatesApiProxy(binder);
    }

    protected GoogleCertificatesApiStub()
    {
        super(null);
    }
}
