/*
 * A subscription event: ProductEvent's product fields plus three flags the caller supplies. The
 * private constructor leaves newEvent as the only way to build one.
 */
package games.my.mrgs.analytics.internal.events;

import games.my.mrgs.MRGSMap;

public final class SubscriptionEvent
    extends ProductEvent
{
    public final boolean isNew;
    public final boolean isTrial;
    public final boolean isIntroOffer;

    private SubscriptionEvent(MRGSMap postParams, boolean isNew, boolean isTrial, boolean isIntroOffer) {
        // Parsing comes first, so a missing product or id throws before the flags matter.
        super(postParams);
        this.isNew = isNew;
        this.isTrial = isTrial;
        this.isIntroOffer = isIntroOffer;
    }

    public static SubscriptionEvent newEvent(
        MRGSMap postParams, boolean isNew, boolean isTrial, boolean isIntroOffer)
    {
        return new SubscriptionEvent(postParams, isNew, isTrial, isIntroOffer);
    }
}
