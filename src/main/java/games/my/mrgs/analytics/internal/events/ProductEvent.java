/*
 * Base of trial and subscription events: reads the product map nested in a request's POST
 * parameters into final fields.
 */
package games.my.mrgs.analytics.internal.events;

import games.my.mrgs.MRGSMap;

/**
 * The product of a POST request: productId (required), price and currency.
 */
public abstract class ProductEvent
{
    public final String productId;
    public final double price;
    public final String currency;

    ProductEvent(MRGSMap postParams) {
        MRGSMap product = (MRGSMap) postParams.get("product");
        if (product == null || product.get("productId") == null) {
            // Thrown before any field is set, so no event has a null id.
            throw new IllegalArgumentException("product or productId is missing");
        }
        productId = (String) product.get("productId");
        // A missing price becomes 0.0; currency may stay null.
        price = ((Number) product.get("price", 0)).doubleValue();
        currency = (String) product.get("currency");
    }
}
