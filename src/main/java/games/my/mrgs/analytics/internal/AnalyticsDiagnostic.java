/*
 * Records what the analytics init found: the params, whether the module came up and which
 * forwarding was switched on. It prints all of this as one line, and only this package can set it.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

/**
 * What MRGSAnalyticsModule.init saw, for the core's integration report.
 */
public final class AnalyticsDiagnostic
{
    private MRGSAppsFlyerParams params;
    private boolean enabled;
    private boolean forwardPayments;
    private boolean forwardMetrics;

    void setParams(MRGSAppsFlyerParams params) {
        this.params = params;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * One-way: nothing here turns a forwarding flag back off.
     */
    void forwardPaymentsEnabled() {
        forwardPayments = true;
    }

    void forwardMetricsEnabled() {
        forwardMetrics = true;
    }

    @Override
    public String toString() {
        // Null params print "no params" instead of a key.
        return "MRGSAnalytics: devKey=" + (params != null ? params.getDevKey() : "no params")
            + ", enabled=" + enabled + ", forwardPayments=" + forwardPayments
            + ", forwardMetrics=" + forwardMetrics;
    }
}
