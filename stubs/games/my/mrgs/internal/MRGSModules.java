// Stand-in for the service core's list of modules.
package games.my.mrgs.internal;

public enum MRGSModules
{
    ANALYTICS("MRGSAnalytics");

    public final String moduleName;

    MRGSModules(String moduleName) {
        this.moduleName = moduleName;
    }
}
