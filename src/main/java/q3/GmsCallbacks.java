/*
 * Binder interface with three reply callbacks. Each takes a status code plus, in differing mixes,
 * a service binder, a Bundle or a zzk value.
 */
package q3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzk;

public interface GmsCallbacks extends IInterface
{
    void onPostInitComplete(int statusCode, IBinder service, Bundle bundle) throws RemoteException;

    void onPostInitHandler(int statusCode, Bundle bundle) throws RemoteException;

    void onPostInitCompleteWithAccount(int statusCode, IBinder service, zzk accountInfo) throws RemoteException;
}
