// Stand-in for the game engine's frame object: the members that the movements use, set by the
// engine. The engine's animation system is not rebuilt, so roa only tells whether there is one.
package Objects;

public class CObject
{
	public int hoType;
	public CObjectCommon hoCommon = new CObjectCommon();
	public int hoX;
	public int hoY;
	public int hoImgWidth;
	public int hoImgHeight;
	// The name that physics joints look objects up by.
	public String hoName;
	public CRCom roc = new CRCom();
	// The object's animations, null when it has none.
	public Object roa;

	public static class CObjectCommon
	{
		public int ocIdentifier;
	}

	public static class CRCom
	{
		public int rcMaxSpeed;
		public int rcMinSpeed;
		public int rcImage;
		public float rcScaleX = 1.0f;
		public float rcScaleY = 1.0f;
		public int rcSpeed;
		public boolean rcChanged;
		public float rcAngle;
		public int rcDir;
	}
}
