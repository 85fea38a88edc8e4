// Stand-in for the game engine's extension object: a frame object run by an extension.
package Objects;

public class CExtension extends CObject
{
	// The extension's run object, such as the physics object.
	public Object ext;
}
