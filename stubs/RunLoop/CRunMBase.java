// Stand-in for the game engine's base of physics movements: the members that the movements use.
// The engine's animation and collision systems are not rebuilt.
package RunLoop;

import Objects.CObject;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Random;

public class CRunMBase
{
	// Set by the engine: the frame and the moving object.
	public CRun rh;
	public CObject ho;
	public int m_type;
	public Body m_body;
	public float m_angle;
	public double m_currentAngle;
	public int m_identifier;
	public int m_image;
	// Velocity that other objects add.
	public float m_addVX;
	public float m_addVY;
	public int m_eventCount;
	public int x;
	public boolean m_stopFlag;
	// The parameters of the physics function that the engine calls through actionEntry.
	public double m_param1;
	public double m_param2;
	private final Random random = new Random();

	public void InitBase(CObject object, int type)
	{
		ho = object;
		m_type = type;
	}

	// The direction set in a mask of the 32 directions, one of them at random where several are.
	public int dirAtStart(int dirs)
	{
		int count = Integer.bitCount(dirs);
		if (count == 0)
			return 0;
		int pick = random.nextInt(count);
		int dir = 0;
		while ((dirs & (1 << dir)) == 0 || pick-- > 0)
			dir++;
		return dir;
	}

	// The nearest of the 32 directions to an angle in degrees.
	public int AngleToDir(double angle)
	{
		return (int) (Math.round(angle / 11.25) & 31);
	}

	public void SetStopFlag(boolean flag)
	{
		m_stopFlag = flag;
	}

	public void ResetAddVelocity()
	{
		m_addVX = 0;
		m_addVY = 0;
	}

	public double getParam1()
	{
		return m_param1;
	}

	public double getParam2()
	{
		return m_param2;
	}

	public void animations(int anim)
	{
	}

	public void collisions()
	{
	}
}
