// Stand-in for the game engine's image: only its size, which the movements read.
package Banks;

public class CImage
{
	private final int width;
	private final int height;

	public CImage(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
