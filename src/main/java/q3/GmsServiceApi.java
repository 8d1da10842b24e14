/*
 * Binder interface with one call that sends a GetServiceRequest together with the GmsCallbacks to
 * reply on.
 */
package q3;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface GmsServiceApi extends IInterface
{
    void getService(GmsCallbacks callbacks, GetServiceRequest serviceRequest) throws RemoteException;
}
