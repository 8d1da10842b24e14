/*
 * Robolectric tests that check Play services binder and parcel code against real Android Parcels
 * and Binders. Safe-parcel creators must read back the telemetry configurations written by
 * writeToParcel, and must skip fields they do not know. GoogleCertificatesApiStub.asInterface
 * either returns a local implementation as it is or wraps a bare Binder, so each API call becomes
 * a transaction whose code and reply the fake binder checks. GmsCallbacksStub must map transaction
 * codes 1 to 3 onto its three callbacks and refuse any other code.
 */
package q3;

import static org.junit.Assert.*;

import android.os.*;
import com.google.android.gms.common.internal.*;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.*;
import com.google.android.gms.internal.common.zzc;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Q3BinderTest {
    /**
     * Builds a one-object safe parcel holding the given string under field id and true under field
     * 3, then rewinds it so a CREATOR reads it from the start. With id 42 the reader meets a field
     * it does not know and has to skip it.
     */
    private static Parcel safe(int id, String text) {
        Parcel p = Parcel.obtain();
        int h = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeString(p, id, text, false);
        SafeParcelWriter.writeBoolean(p, 3, true);
        SafeParcelWriter.finishObjectHeader(p, h);
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void creatorsReadRealParcels() {
        Parcel p = Parcel.obtain();
        // The nested RootTelemetryConfiguration is written inside the outer object, so one
        // createFromParcel call must read both levels back.
        new ConnectionTelemetryConfiguration(new RootTelemetryConfiguration(5, true, false, 100, 200), false, true, new int[] {1, 2}, 9, null).writeToParcel(p, 0);
        // Without this rewind createFromParcel would start at the end of the written data and find
        // nothing.
        p.setDataPosition(0);
        var c = (ConnectionTelemetryConfiguration) new ConnectionTelemetryConfigurationCreator().createFromParcel(p);
        var r = c.zza();
        // One joined string checks all five root fields in this order: version, invocation
        // telemetry, timing telemetry, batch period and maximum invocations per batch.
        assertEquals("5 true false 100 200", r.getVersion() + " " + r.getMethodInvocationTelemetryEnabled() + " " + r.getMethodTimingTelemetryEnabled() + " " + r.getBatchPeriodMillis() + " " + r.getMaxMethodInvocationsInBatch());
        assertEquals("false true [1, 2] 9", c.getMethodInvocationTelemetryEnabled() + " " + c.getMethodTimingTelemetryEnabled() + " " + Arrays.toString(c.getMethodInvocationMethodKeyAllowlist()) + " " + c.getMaxMethodInvocationsLogged());

        p = safe(42, "unknown");
        // Field 3 set to true must come back as method timing telemetry enabled, even with the
        // unknown field 42 before it.
        assertTrue(((RootTelemetryConfiguration) new RootTelemetryConfigurationCreator().createFromParcel(p)).getMethodTimingTelemetryEnabled());
        // Data position equal to data size shows the reader jumped to the end of the object header
        // past the skipped field.
        assertEquals(p.dataSize(), p.dataPosition());
    }

    @Test
    public void certificatesApiLocalOrOverBinder() throws RemoteException {
        assertNull(GoogleCertificatesApiStub.asInterface(null));
        var local = new GoogleCertificatesApiStub() {
            public boolean verifyCertificate(zzs s, IObjectWrapper w) { return false; }
            public zzq getCertificates(zzo o) { return null; }
            public zzq getCertificatesForPackage(zzo o) { return null; }
            public boolean isGoogleSigned() { return false; }
        };
        // A local implementation comes back as the same object, so its calls are never parcelled.
        assertSame(local, GoogleCertificatesApiStub.asInterface(local));

        var codes = new ArrayList<Integer>();
        // A bare Binder offers no local interface, so asInterface gives a proxy that turns each
        // method into a transact call on it.
        GoogleCertificatesApi api = GoogleCertificatesApiStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                // enforceInterface throws SecurityException if the proxy wrote a different
                // descriptor token, which fails the test.
                in.enforceInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
                codes.add(code);
                out.writeNoException();
                // Code 5 carries verifyCertificate. The reply is 1 only if the parcelable arrives
                // non-null and the object wrapper unwraps to "me", which works here because the
                // binder stays in the same process.
                if (code == 5)
                    out.writeInt(zzc.zza(in, zzs.CREATOR) != null && "me".equals(ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(in.readStrongBinder()))) ? 1 : 0);
                else if (code == 7)
                    out.writeInt(1);
                else
                    zzc.zzc(out, code == 6 ? zzq.CREATOR.createFromParcel(safe(2, "certs")) : null);
                return true;
            }
        });
        assertTrue(api.verifyCertificate(zzs.CREATOR.createFromParcel(safe(1, "pkg")), ObjectWrapper.wrap("me")));
        assertEquals("certs", api.getCertificates(null).zza());
        assertNull(api.getCertificatesForPackage(null));
        assertTrue(api.isGoogleSigned());
        // The recorded order shows the codes each proxy method uses: verifyCertificate 5,
        // getCertificates 6, getCertificatesForPackage 8 and isGoogleSigned 7.
        assertEquals(Arrays.asList(5, 6, 8, 7), codes);
    }

    /**
     * Writes an IGmsCallbacks transaction with the status code*10, a service binder and a trailing
     * parcelable, then sends it. It reads the reply's exception header only when the stub accepted
     * the code.
     */
    private static boolean send(Binder stub, int code, IBinder service, Parcelable extra) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
        data.writeInt(code * 10);
        // Code 2's callback takes only a status and a bundle, so a binder here would shift the
        // bundle out of place.
        if (code != 2) data.writeStrongBinder(service);
        zzc.zzc(data, extra);
        boolean ok = stub.transact(code, data, reply, 0);
        // readException throws again any exception the stub wrote into the reply, so a failing
        // callback fails the test.
        if (ok) reply.readException();
        return ok;
    }

    @Test
    public void gmsCallbacksDispatchOneToThree() throws RemoteException {
        var calls = new ArrayList<String>();
        var stub = new GmsCallbacksStub() {
            // sv == this is true only if the binder read from the parcel is the stub object
            // itself.
            public void onPostInitComplete(int st, IBinder sv, Bundle b) { calls.add(st + " " + (sv == this) + " " + b.getString("k")); }
            public void onPostInitHandler(int st, Bundle b) { calls.add(st + " " + b); }
            public void onPostInitCompleteWithAccount(int st, IBinder sv, zzk info) { calls.add(st + " " + sv + " " + (info != null)); }
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertTrue(send(stub, 1, stub, bundle));
        assertTrue(send(stub, 2, null, null));
        // A null service binder is read back as null, which gives the "null" in the expected "30
        // null true".
        assertTrue(send(stub, 3, null, new zzk()));
        // Code 4 is not one of the stub's codes, so transact returns false and no reply is read.
        assertFalse(send(stub, 4, null, null));
        assertEquals(Arrays.asList("10 true v", "20 null", "30 null true"), calls);
    }
}
