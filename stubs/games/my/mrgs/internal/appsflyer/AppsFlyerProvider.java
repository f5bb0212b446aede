// Stand-in for the service core's view of the AppsFlyer provider.
package games.my.mrgs.internal.appsflyer;

public interface AppsFlyerProvider
{
    String getAppsFlyerId();

    void setCustomerUserId(String value);
}
