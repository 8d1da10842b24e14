/*
 * Caller side of GoogleCertificatesApi over a binder. Each method takes a fresh data parcel from
 * zza() and writes its arguments. It sends the parcel with zzB under a fixed transaction code,
 * reads the answer from the reply, then recycles the reply.
 */
package q3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class GoogleCertificatesApiProxy extends zza implements GoogleCertificatesApi
{
    /**
     * Package-private; GoogleCertificatesApiStub.asInterface creates it when the binder offers no
     * local GoogleCertificatesApi.
     */
    GoogleCertificatesApiProxy(IBinder b)
    {
        super(b, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean verifyCertificate(zzs zzs, IObjectWrapper wrapper) throws RemoteException
    {
        Parcel p0 = zza();
        zzc.zzc(p0, zzs);
        zzc.zze(p0, wrapper);
        // Code 5 here, 6 and 8 for the two lookups, and 7 for isGoogleSigned. These must match the
        // codes the receiving side expects.
        Parcel p1 = zzB(5, p0);
        boolean b = zzc.zzf(p1);
        // The reply is recycled only after its value has been read out.
        p1.recycle();
        return b;
    }

    @Override
    public final zzq getCertificates(zzo zzo) throws RemoteException
    {
        Parcel p0 = zza();
        zzc.zzc(p0, zzo);
        Parcel p1 = zzB(6, p0);
        zzq zzq = (zzq)zzc.zza(p1, com.google.android.gms.common.zzq.CREATOR);
        p1.recycle();
        return zzq;
    }

    @Override
    public final zzq getCertificatesForPackage(zzo zzo) throws RemoteException
    {
        Parcel p0 = zza();
        zzc.zzc(p0, zzo);
        Parcel p1 = zzB(8, p0);
        zzq zzq = (zzq)zzc.zza(p1, com.google.android.gms.common.zzq.CREATOR);
        p1.recycle();
        return zzq;
    }

    @Override
    public final boolean isGoogleSigned() throws RemoteException
    {
        // Takes no arguments, so only the parcel from zza() is sent.
        Parcel p1 = zzB(7, zza());
        boolean b = zzc.zzf(p1);
        p1.recycle();
        return b;
    }
}
