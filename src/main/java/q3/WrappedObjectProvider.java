package q3;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface, so both calls throw RemoteException when the remote call fails.
 */
public interface WrappedObjectProvider extends IInterface
{
    b4.b_2 getWrappedObject() throws RemoteException;

    int getCode() throws RemoteException;
}
