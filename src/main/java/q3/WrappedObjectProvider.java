/*
 * Binder interface that returns a wrapped object and an integer code; either call can throw
 * RemoteException.
 */
package q3;

import android.os.IInterface;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface WrappedObjectProvider extends IInterface
{
    IObjectWrapper getWrappedObject() throws RemoteException;

    int getCode() throws RemoteException;
}
