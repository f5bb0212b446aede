/*
 * Public entry point: getInstance always returns the one AnalyticsImpl, created when this class
 * loads.
 */
package games.my.mrgs.analytics;

import games.my.mrgs.analytics.internal.AnalyticsImpl;

public abstract class MRGSAnalytics
{
    private static final MRGSAnalytics instance = new AnalyticsImpl();

    public static MRGSAnalytics getInstance() {
        return instance;
    }

    public abstract MRGSAppsFlyer getAppsFlyer();
}
