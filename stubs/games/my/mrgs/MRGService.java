// Stand-in for the service core's MRGService.
package games.my.mrgs;

public abstract class MRGService
{
}
