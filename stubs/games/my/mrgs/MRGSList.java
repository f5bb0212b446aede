// Stand-in for the service core's MRGSList.
package games.my.mrgs;

import java.util.ArrayList;

public class MRGSList extends ArrayList<Object>
{
}
