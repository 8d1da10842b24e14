/*
 * Robolectric tests of Play services common helpers. They cover how ClientSettings merges required
 * and per-API scopes and picks a default account, and how PendingResults become Tasks, with failed
 * statuses turned into ApiException or ResolvableApiException. They also check ObjectUtils
 * equality, hashing and toString, lookups by name in StringResources, and the rule that
 * RootTelemetryConfigManager keeps only a newer configuration version.
 */
package q3;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.*;
import android.os.Bundle;
import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.gms.common.api.*;
import com.google.android.gms.common.internal.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class Q3CommonTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a new Api with its own ClientKey, so extra and none act as two separate map
     * keys.
     */
    private static Api<?> api() {
        return new Api<>("x", new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {}, new Api.ClientKey<>());
    }

    private static Set<Scope> set(Scope... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    @Test
    public void clientSettingsScopes() {
        Scope a = new Scope("a"), b = new Scope("b"), c = new Scope("c");
        Api<?> extra = api(), none = api();
        var options = new HashMap<Api<?>, zab>();
        options.put(extra, new zab(set(b)));
        options.put(none, new zab(set()));
        // Merging gives required {a} ∪ {b} ∪ {} = {a, b}. Each API's scopes are its own plus the
        // required ones. A null account falls back to the fixed default Google account.
        var s = new ClientSettings(null, set(a), options, 0, null, "p", "c", null, false);
        assertEquals(set(a, b), s.getAllScopes());
        assertEquals(set(a, b), s.getScopesForApi(extra));
        assertEquals(set(a), s.getScopesForApi(none));
        assertEquals(new Account("<<default account>>", "com.google"), s.getAccountOrDefault());

        Account me = new Account("me", "com.google");
        // Adding {a, c} and then {a} stores a only once, because the scopes are kept as a set.
        s = new ClientSettings.Builder().addScopes(set(a, c)).addScopes(set(a)).setAccount(me).build();
        assertEquals(set(a, c), s.getAllScopes());
        assertEquals(me, s.getAccountOrDefault());
        // A builder given no scopes still yields an empty set, not null.
        assertTrue(new ClientSettings.Builder().build().getRequiredScopes().isEmpty());
    }

    @Test
    public void pendingResultsBecomeTasks() {
        var ok = PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        // A successful status makes a completed Task whose result is the mapper's output, here
        // "code 0".
        assertEquals("code 0", TaskUtils.toTask(ok, r -> "code " + r.getStatus().getStatusCode()).getResult());
        assertNull(TaskUtils.toVoidTask(PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)).getResult());

        // A failed status without a resolution yields exactly ApiException, which carries the
        // status code 15.
        Exception e = TaskUtils.toVoidTask(PendingResults.immediatePendingResult(new Status(15))).getException();
        assertEquals(ApiException.class, e.getClass());
        assertEquals(15, ((ApiException) e).getStatusCode());
        PendingIntent fix = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // A status with a PendingIntent yields ResolvableApiException holding that same intent.
        // The mapper is never used.
        e = TaskUtils.toTask(PendingResults.immediatePendingResult(new Status(6, "x", fix)), r -> 1).getException();
        assertSame(fix, ((ResolvableApiException) e).getResolution());
    }

    private static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    @Test
    public void objectUtils() {
        assertTrue(ObjectUtils.objectsEqual(null, null));
        assertFalse(ObjectUtils.objectsEqual(null, "a"));
        // new String makes a separate object, so this checks equals and not identity.
        assertTrue(ObjectUtils.objectsEqual("a", new String("a")));
        // The hash depends on argument order, so (1, 2) and (2, 1) differ.
        assertNotEquals(ObjectUtils.hash(1, 2), ObjectUtils.hash(2, 1));
        // The helper prints the simple class name, and a null value appears as "null".
        assertEquals("ArrayList{x=1, y=null}", ObjectUtils.toStringHelper(new ArrayList<>()).add("x", 1).add("y", null).toString());
        assertTrue(ObjectUtils.bundlesEqual(bundle("k", 1), bundle("k", 1)));
        // A null bundle never equals a non-null one. The next two lines require both the keys and
        // the values to match.
        assertFalse(ObjectUtils.bundlesEqual(bundle("k", 1), null));
        assertFalse(ObjectUtils.bundlesEqual(bundle("k", 1), bundle("k", 2)));
        assertFalse(ObjectUtils.bundlesEqual(bundle("k", 1), bundle("j", 1)));
    }

    @Test
    public void stringsAndTelemetryClient() {
        var strings = new StringResources(ctx);
        assertEquals(ctx.getString(R.string.app_name), strings.getString("app_name"));
        // An unknown resource name gives null instead of throwing.
        assertNull(strings.getString("no_such_string"));
        assertNotNull(ClientFactory.create(ctx).getApiKey());
    }

    @Test
    public void telemetryConfigKeepsHigherVersion() {
        // The manager is a process-wide singleton, so the first updateConfig(null) resets whatever
        // earlier tests left behind.
        var m = RootTelemetryConfigManager.getInstance();
        var three = new RootTelemetryConfiguration(3, true, true, 1, 2);
        var four = new RootTelemetryConfiguration(4, true, true, 1, 2);
        m.updateConfig(null);
        m.updateConfig(three);
        // An update with the same version 3 does not replace the stored one; only a higher version
        // does, and the lower three after four is ignored too.
        m.updateConfig(new RootTelemetryConfiguration(3, false, false, 0, 0));
        assertSame(three, m.getConfig());
        m.updateConfig(four);
        m.updateConfig(three);
        assertSame(four, m.getConfig());
        // Null is not ignored. It resets to a default configuration with version 0 and invocation
        // telemetry off.
        m.updateConfig(null);
        assertEquals(0, m.getConfig().getVersion());
        assertFalse(m.getConfig().getMethodInvocationTelemetryEnabled());
    }
}
