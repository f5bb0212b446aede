/*
 * Holds the settings the analytics init reads: a dev key fixed at construction and two mutable
 * forwarding flags.
 */
package games.my.mrgs.analytics;

import games.my.mrgs.MRGSModuleParams;

/**
 * AppsFlyer settings of the analytics module. Both forwarding flags are off unless set.
 */
public final class MRGSAppsFlyerParams
    implements MRGSModuleParams
{
    private final String devKey;
    /**
     * AppsFlyerImpl keeps this same object and reads both flags on each call, so setters used
     * after init still count.
     */
    private boolean forwardPaymentsEnabled;
    private boolean forwardMetricsEnabled;

    public MRGSAppsFlyerParams(String devKey) {
        this.devKey = devKey;
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isForwardPaymentsEnabled() {
        return forwardPaymentsEnabled;
    }

    public void setForwardPaymentsEnabled(boolean enabled) {
        forwardPaymentsEnabled = enabled;
    }

    public boolean isForwardMetricsEnabled() {
        return forwardMetricsEnabled;
    }

    public void setForwardMetricsEnabled(boolean enabled) {
        forwardMetricsEnabled = enabled;
    }
}
