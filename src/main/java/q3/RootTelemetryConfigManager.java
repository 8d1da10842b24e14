/*
 * Process-wide holder of the current RootTelemetryConfiguration, created lazily by getInstance.
 * updateConfig keeps the configuration with the highest version, but null resets it to a version-0
 * default.
 */
package q3;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class RootTelemetryConfigManager
{
    private static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);
    private RootTelemetryConfiguration config;
    private static RootTelemetryConfigManager instance;

    public RootTelemetryConfiguration getConfig()
    {
        // Null until updateConfig is first called.
        return config;
    }

    public static synchronized RootTelemetryConfigManager getInstance()
    {
        if(instance == null)
            instance = new RootTelemetryConfigManager();
        return instance;
    }

    public final synchronized void updateConfig(RootTelemetryConfiguration configuration)
    {
        if(configuration == null)
        {
            // Resets whatever the current version is. Afterwards, only a configuration with a
            // version above 0 replaces the default.
            config = DEFAULT_CONFIG;
            return;
        }

        RootTelemetryConfiguration old = this.config;
        // Replaced only on a strictly higher getVersion(): 3 over 3 keeps the old config, and 4 over 3
        // replaces it.
        if(old == null || old.getVersion() < configuration.getVersion())
            config = configuration;
    }

    private RootTelemetryConfigManager()
    {

    }
}
