/*
 * Lets callers send their own named AppsFlyer events with string parameters.
 */
package games.my.mrgs.analytics;

import java.util.Map;

public interface MRGSAppsFlyer
{
    void sendEvent(String eventName, Map<String, String> eventParams);
}
