package q3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzk;

public abstract class GmsCallbacksStub extends j4.b_2 implements GmsCallbacks
{
    public GmsCallbacksStub()
    {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean d(int code, Parcel source, Parcel dest, int flags) throws RemoteException
    {
        // Codes 1 to 3 map to the three GmsCallbacks methods. Fields must be read in the order the
        // caller wrote them.
        switch(code)
        {
            case 1:
                int statusCode = source.readInt();
                IBinder service = source.readStrongBinder();
                Bundle params = (Bundle) j4.c_2.a(source, Bundle.CREATOR);
                j4.c_2.b(source);
                onPostInitComplete(statusCode, service, params);
                break;

            case 2:
                int statusCode2 = source.readInt();
                Bundle params2 = (Bundle) j4.c_2.a(source, Bundle.CREATOR);
                j4.c_2.b(source);
                onPostInitHandler(statusCode2, params2);
                break;

            case 3:
                int statusCode3 = source.readInt();
                IBinder service3 = source.readStrongBinder();
                zzk params3 = (zzk)j4.c_2.a(source, zzk.CREATOR);
                j4.c_2.b(source);
                onPostInitCompleteWithAccount(statusCode3, service3, params3);
                break;

            default:
                // Unknown codes return false before any reply is written.
                return false;
        }

        // Reached only after the callback returned. An exception from the callback skips this
        // no-exception marker.
        dest.writeNoException();
        return true;
    }
}
