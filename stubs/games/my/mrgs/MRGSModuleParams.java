// Stand-in for the service core's marker type of a module's params.
package games.my.mrgs;

public interface MRGSModuleParams
{
}
