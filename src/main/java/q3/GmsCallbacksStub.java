/*
 * Receiving side of GmsCallbacks: zza decodes incoming transactions and passes them to the
 * abstract callbacks that a subclass implements.
 */
package q3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzk;
import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public abstract class GmsCallbacksStub extends zzb implements GmsCallbacks
{
    public GmsCallbacksStub()
    {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean zza(int code, Parcel source, Parcel dest, int flags) throws RemoteException
    {
        // Codes 1, 2 and 3 map to onPostInitComplete, onPostInitHandler and
        // onPostInitCompleteWithAccount. Each case reads its arguments in the order the sender
        // wrote them and calls zzc.zzb on the parcel before dispatching.
        switch(code)
        {
            case 1:
                int statusCode = source.readInt();
                IBinder service = source.readStrongBinder();
                Bundle params = (Bundle) zzc.zza(source, Bundle.CREATOR);
                zzc.zzb(source);
                onPostInitComplete(statusCode, service, params);
                break;

            case 2:
                int statusCode2 = source.readInt();
                Bundle params2 = (Bundle) zzc.zza(source, Bundle.CREATOR);
                zzc.zzb(source);
                onPostInitHandler(statusCode2, params2);
                break;

            case 3:
                int statusCode3 = source.readInt();
                IBinder service3 = source.readStrongBinder();
                zzk params3 = (zzk)zzc.zza(source, zzk.CREATOR);
                zzc.zzb(source);
                onPostInitCompleteWithAccount(statusCode3, service3, params3);
                break;

            default:
                // Any other code returns false, and no reply is written here.
                return false;
        }

        // Reached only after a callback returns normally; marks the reply as carrying no
        // exception.
        dest.writeNoException();
        return true;
    }
}
