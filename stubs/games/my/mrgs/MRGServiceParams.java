// Stand-in for the service core's MRGServiceParams.
package games.my.mrgs;

public class MRGServiceParams
{
}
