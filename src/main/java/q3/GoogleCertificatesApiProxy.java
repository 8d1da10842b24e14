package q3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

/**
 * Client side of the certificates binder. Each method sends one transaction and reads its reply.
 */
public final class GoogleCertificatesApiProxy extends j4.a_2 implements GoogleCertificatesApi
{
    GoogleCertificatesApiProxy(IBinder b)
    {
        super(b, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean verifyCertificate(zzs zzs, b4.b_2 wrapper) throws RemoteException
    {
        Parcel p0 = x0();
        // Arguments go in this order, and the remote side reads them in the same order.
        j4.c_2.c(p0, zzs);
        j4.c_2.d(p0, wrapper);
        Parcel p1 = d(5, p0);
        boolean b = j4.c_2.e(p1);
        // The reply is recycled only after its value has been read out.
        p1.recycle();
        return b;
    }

    @Override
    public final zzq getCertificates(zzo zzo) throws RemoteException
    {
        Parcel p0 = x0();
        j4.c_2.c(p0, zzo);
        Parcel p1 = d(6, p0);
        zzq zzq = (zzq)j4.c_2.a(p1, com.google.android.gms.common.zzq.CREATOR);
        p1.recycle();
        return zzq;
    }

    @Override
    public final zzq getCertificatesForPackage(zzo zzo) throws RemoteException
    {
        Parcel p0 = x0();
        j4.c_2.c(p0, zzo);
        Parcel p1 = d(8, p0);
        zzq zzq = (zzq)j4.c_2.a(p1, com.google.android.gms.common.zzq.CREATOR);
        p1.recycle();
        return zzq;
    }

    @Override
    public final boolean isGoogleSigned() throws RemoteException
    {
        // Takes no arguments, so only the parcel from x0() is sent.
        Parcel p1 = d(7, x0());
        boolean b = j4.c_2.e(p1);
        p1.recycle();
        return b;
    }
}
