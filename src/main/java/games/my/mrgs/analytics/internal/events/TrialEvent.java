/*
 * A trial event with only ProductEvent's fields, built through newEvent.
 */
package games.my.mrgs.analytics.internal.events;

import games.my.mrgs.MRGSMap;

public final class TrialEvent
    extends ProductEvent
{
    private TrialEvent(MRGSMap postParams) {
        super(postParams);
    }

    public static TrialEvent newEvent(MRGSMap postParams) {
        return new TrialEvent(postParams);
    }
}
