// Stand-in for the game engine's running frame: the members that the movements read, which the
// engine keeps up to date.
package RunLoop;

import Banks.CImageBank;

import Objects.CObject;

public class CRun
{
	// May hold null gaps; rhNObjects counts the objects in it.
	public CObject[] rhObjectList = new CObject[0];
	public int rhNObjects;
	// Each player's joystick bits: 1 up, 2 down, 4 left, 8 right.
	public int[] rhPlayer = new int[4];
	public CRunApp rhApp = new CRunApp();
	// 1 at the normal frame rate.
	public double rh4MvtTimerCoef = 1.0;
	// The count of event loops, raised each frame.
	public int rh4EventCount;

	public static class CRunApp
	{
		public CImageBank imageBank = new CImageBank();
	}
}
