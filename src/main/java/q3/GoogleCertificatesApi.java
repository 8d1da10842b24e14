/*
 * Binder interface for certificate queries: a check of a zzs value against a wrapped object, two
 * lookups that turn a zzo into a zzq, and a yes-or-no signing query.
 */
package q3;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface GoogleCertificatesApi extends IInterface
{
    boolean verifyCertificate(zzs zzs, IObjectWrapper wrapper) throws RemoteException;

    zzq getCertificates(zzo zzo) throws RemoteException;

    zzq getCertificatesForPackage(zzo zzo) throws RemoteException;

    boolean isGoogleSigned() throws RemoteException;
}
