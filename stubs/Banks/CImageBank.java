// Stand-in for the game engine's image bank: the frame's images by their handles.
package Banks;

import java.util.HashMap;

public class CImageBank extends HashMap<Integer, CImage>
{
	public CImage getImageFromHandle(int handle)
	{
		return get(handle);
	}
}
