// Stand-in for the game engine's physics object's answer to a body's position: pixels and degrees.
package Extensions;

public class CRunBox2DBasePosAndAngle
{
	public int x;
	public int y;
	public float angle;
}
