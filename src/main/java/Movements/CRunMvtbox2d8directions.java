/*
 * Moves an object with a Box2D body that is owned by a base extension object, which is found at
 * run time by its identifier. initialize reads the settings, and each move() call first makes sure
 * the body and fixture exist. move() then turns the object step by step toward the allowed
 * joystick direction and pushes it along its facing. Finally it copies the body position back to
 * the object. m_calculAngle, m_gotoAngle, m_gotoSpeed and m_numberOfSteps carry an unfinished turn
 * across frames. The setters and actionEntry change body parameters from events and expressions.
 */
package Movements;

import Banks.CImage;

import Extensions.CRunBox2DBase;
import Extensions.CRunBox2DBasePosAndAngle;

import Objects.CExtension;
import Objects.CObject;

import RunLoop.CRunMBase;

import Services.CBinaryFile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;

public class CRunMvtbox2d8directions extends CRunMBase
{
	public static final float			ACCMULT				= 3.0f;
	public static final float			DECMULT				= 0.05f;							
	public static final float			SPEEDRATE			= 0.9f;
		
	public static final int				B2FLAG_ROTATE		= 0x00001;
	public static final int				B2FLAG_FINECOLLISIONS= 0x00004;

	public CRunBox2DBase				m_base;
	public float						m_friction			= 0.0f;	
	public float						m_gravity			= 0.0f;	
	public float						m_density			= 0.0f;	
	public float						m_restitution		= 0.0f;	
	public float						m_speed				= 0.0f;		
	public float						m_acceleration		= 0.0f;		
	public float						m_deceleration		= 0.0f;		
	public int							m_shape				= 0;		
	public int							m_flags				= 0;		
	public float						m_previousX			= 0.0f;
	public float						m_previousY			= 0.0f;
	public int							m_player			= 0;		
	public int							m_dirs				= 0;		
	public double						m_previousAngle		= 0.0;
	public Fixture						m_fixture			= null;
	
	public float						m_rotationSpeed		= 0;
	public float						m_gotoSpeed			= 0;
	public double						m_gotoAngle			= 0;
	public double						m_calculAngle		= 0;
	public int							m_numberOfSteps		= 0;
	
	public CRunBox2DBasePosAndAngle 	posAndAngle			= new CRunBox2DBasePosAndAngle();
	
	public int							m_imgWidth			= 0;
	public int							m_imgHeight			= 0;
	
	public float						m_scaleX			= 1.0f;
	public float						m_scaleY			= 1.0f;
	
	public short						m_jointType			= 0;
	public short						m_jointAnchor		= 0;				
	
	public float						m_rJointLLimit		= 0.0f;			
	public float						m_rJointULimit		= 0.0f;		
	public float						m_dJointFrequency	= 0.0f;			
	public float						m_dJointDamping		= 0.0f;		
	public float						m_pJointLLimit		= 0.0f;			
	public float						m_pJointULimit		= 0.0f;						
	
	public String						m_jointName			= null;
	public String						m_jointObject		= null;
	
	public boolean						m_started			= false;
	
	/**
	 * Walks the object list and counts down rhNObjects for each non-null slot, so the loop ends
	 * once every live object has been seen. Returns null when no base object with a matching
	 * m_identifier exists yet.
	 */
	private CRunBox2DBase GetBase()
	{
		int nObj=rh.rhNObjects;
		for (CObject pObject : rh.rhObjectList) {
			if (pObject != null) {
				nObj--;
				// Extension objects only, identified as the Box2D base object
				if (pObject.hoType >= 32) {
					if (pObject.hoCommon.ocIdentifier == 1110590791) {
						CRunBox2DBase pBase = (CRunBox2DBase) ((CExtension) pObject).ext;
						if (pBase.identifier == m_identifier) 
							return pBase;
					}
				}
			}
			if ( nObj == 0 ) break;
		}
		return null;
	}
	
	/**
	 * Brings an angle into 0..360 by whole turns. 360 itself is left unchanged, and -30 becomes
	 * 330.
	 */
	private double Normalize(double _angle)
	{
		while (_angle > 360.0f) _angle -= 360.0f;
		while (_angle < 0.0f) _angle += 360.0f;
		
		return _angle;
	}
	/**
	 * Maps 0..360 onto -180..180, so 270 becomes -90. Inputs above 540 would stay above 180.
	 */
	private double Minus(double _angle)
	{
		if (_angle > 180.0f) return _angle - 360.0f;
		return _angle;
	}
	
	/**
	 * The reads must follow the stored layout exactly, because each value is read in sequence.
	 * Percent values are divided by 100, so a friction of 50 becomes 0.5.
	 */
	public void initialize(CBinaryFile file)
	{
		file.skipBytes(1);
		int ldir = file.readInt();
		
		// A start direction is an index on a 32-step circle, so direction 8 gives 8*180/16 = 90
		// degrees.
		m_currentAngle = (dirAtStart(ldir) * 180.0f / 16.0f);
		m_friction = file.readInt() / 100.0f;
		m_gravity = file.readInt() / 100.0f;
		m_density = file.readInt() / 100.0f;
		m_restitution = file.readInt() / 100.0f;
		m_flags = file.readInt();
		m_shape = file.readShort();
		ho.roc.rcMaxSpeed = file.readInt();	// 1/100
		m_speed = ho.roc.rcMaxSpeed / 100.0f / 2.0f;
		m_acceleration = file.readInt() / 300.0f;
		m_deceleration = file.readInt() * DECMULT;
		m_dirs = file.readInt();
		m_identifier = file.readInt();
		// Gives degrees turned per move() step, so a stored 50 gives 10 degrees per step.
		m_rotationSpeed = (file.readInt() / 100.0f) * 20.0f;		// 1/100
		m_player = file.readInt();
		
		m_jointType = file.readShort();
		m_jointAnchor = file.readShort();
		m_jointName = file.readString(24);
		m_jointObject = file.readString(24);
		// Rotation joint limits are stored in degrees and converted to radians here.
		m_rJointLLimit = (float)(file.readInt() * Math.PI / 180.0);
		m_rJointULimit = (float)(file.readInt() * Math.PI / 180.0);
		m_dJointFrequency = file.readInt();
		m_dJointDamping = file.readInt() / 100.0f;
		m_pJointLLimit = file.readInt();
		m_pJointULimit = file.readInt();
		
		m_gotoSpeed = 0f;
		
		m_currentAngle = Minus(m_currentAngle);
		m_gotoAngle = m_currentAngle;
		m_calculAngle = m_currentAngle;
		m_numberOfSteps = 0;
		
		ho.roc.rcMinSpeed = 0;
		m_previousAngle = -1;
		
		m_started = false;
		
		// May still be null if the base object is not created yet. CreateBody() looks it up again
		// on demand.
		m_base = GetBase();
		m_body = null;
		
		InitBase(ho, 3);
	}
	
	public void kill()
	{
		CRunBox2DBase pBase=GetBase();
		if ( pBase != null && m_body != null )
		{
			// Clears the user data, which CreateBody() passed as this, before the base destroys
			// the body.
			m_body.setUserData( null );
			pBase.rDestroyBody(m_body);
		}
	}
	
	/**
	 * Creates the body lazily on the first move and does nothing once it exists. Returns false
	 * while no base object is found, which makes move() skip the frame.
	 */
	public Boolean CreateBody()
	{
		if (m_body != null)
		{
			return true;
		}
		if (m_base == null) m_base = GetBase();
		if (m_base == null) return false;
		
		m_body = m_base.rCreateBody(BodyDef.BodyType.DynamicBody, ho.hoX, ho.hoY, m_angle, m_gravity, this, 1, 0.0f);
		
		// Without animation data only a box can be built, so the shape is forced to 0 and the
		// object's own image size is used.
		if (ho.roa == null)
		{
			m_shape = 0;
			m_imgWidth = ho.hoImgWidth;
			m_imgHeight = ho.hoImgHeight;
		}
		else
		{
			m_image = ho.roc.rcImage;
			
			CImage img = rh.rhApp.imageBank.getImageFromHandle(m_image);
			m_imgWidth = img.getWidth();
			m_imgHeight = img.getHeight();
		}
		CreateFixture();
		
		m_body.setLinearDamping(m_deceleration);
		
		// Seeds the previous position so the first speed computed in move() is zero.
		Vector2 position = m_body.getPosition();
		m_previousX = position.x;
		m_previousY = position.y;
		
		return true;
	}
	
	/**
	 * Rebuilds the single fixture from the current scale. The recorded m_scaleX and m_scaleY let
	 * move() detect a later scale change. Shape 0 is a box, 1 a circle and 2 a shape taken from
	 * the current image.
	 */
	private void CreateFixture()
	{
		if (m_fixture != null)
			m_body.destroyFixture(m_fixture);
		
		m_scaleX = ho.roc.rcScaleX;
		m_scaleY = ho.roc.rcScaleY;
		
		switch (m_shape)
		{
		case 0:
			m_fixture = m_base.rBodyCreateBoxFixture(m_body, this, ho.hoX, ho.hoY, (int) (m_imgWidth * m_scaleX), (int) (m_imgHeight * m_scaleY), m_density, m_friction, m_restitution);
			break;
			
		case 1:
			// The radius averages width and height and both scales, using integer division by 4.
			// For a 32x48 image at scale 1: (80/4)*(1+1)/2 = 20.
			m_fixture = m_base.rBodyCreateCircleFixture(m_body, this, ho.hoX, ho.hoY, (int)((((ho.hoImgWidth + ho.hoImgHeight) / 4) * (m_scaleX + m_scaleY)) / 2.0f), m_density, m_friction, m_restitution);
			break;
			
		case 2:
			m_fixture = m_base.rBodyCreateShapeFixture(m_body, this, ho.hoX, ho.hoY, ho.roc.rcImage, m_density, m_friction, m_restitution, m_scaleX, m_scaleY);
			break;
		}
	}
		
	
	/**
	 * Passes the limit pair that belongs to the joint type: rotation limits in radians for 1,
	 * frequency and damping for 2, and lower and upper limits for 3. Any other type creates no
	 * joint.
	 */
	public void CreateJoint()
	{
		switch (m_jointType) 
		{
		case 1:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_rJointLLimit, m_rJointULimit);
			break;
		case 2:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_dJointFrequency, m_dJointDamping);
			break;
		case 3:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_pJointLLimit, m_pJointULimit);
			break;
		}
	}
	
	public boolean move()
	{
		if ( !CreateBody() )
		{
			return false;
		}

		if (ho.roc.rcScaleX != m_scaleX || ho.roc.rcScaleY != m_scaleY) 
			CreateFixture();
		
		int anim=0;
		Boolean bRot = false;
		// The low four bits of the player input hold the joystick directions. A move is accepted
		// only if its direction index is set in the m_dirs bit mask.
		if ((rh.rhPlayer[m_player] & 0xf) != 0)
		{
			if ((m_dirs & (1<<CMove.Joy2Dir[rh.rhPlayer[m_player]&0xf])) != 0)
			{
				// Direction requested by the joystick
				m_gotoAngle = CMove.Joy2Dir[rh.rhPlayer[m_player]&0xf] * 11.25f;
				m_gotoAngle = Minus(m_gotoAngle);
				m_calculAngle = Minus(m_calculAngle);

				// Both angles are in -180..180, so dir lies in -360..360, and the sign choice
				// turns the short way round. For goto 90 and current 45, dir is 45, giving a
				// positive speed and floor(45/10) = 4 steps at 10 degrees. For goto -90 and
				// current 135, dir is -225, so the turn is positive over 135 degrees.
				double dir = m_gotoAngle - m_calculAngle;
				if (dir > 0 && Math.abs(dir) <= 180)
				{
					m_gotoSpeed=m_rotationSpeed;
				}
				else if (dir > 0 && Math.abs(dir) > 180)
				{
					m_gotoSpeed=-m_rotationSpeed;
				}
				else if (dir < 0 && Math.abs(dir) <= 180)
				{
					m_gotoSpeed=-m_rotationSpeed;
				}
				else if (dir < 0 && Math.abs(dir) > 180)
				{
					m_gotoSpeed=m_rotationSpeed;
				}
				if (Math.abs(dir) < 180)
					m_numberOfSteps = (int)Math.max(1, Math.floor(Math.abs(dir)/m_rotationSpeed));
				else
					m_numberOfSteps = (int)Math.max(1, Math.floor((360 - Math.abs(dir))/m_rotationSpeed));

				bRot = true;
			}
		}

		// Turn?
		if (m_numberOfSteps > 0)
		{
			m_calculAngle += m_gotoSpeed;
			m_numberOfSteps--;
			if (m_numberOfSteps == 0)
				m_calculAngle = m_gotoAngle;

			m_currentAngle = Normalize(m_calculAngle);
		}
		// Move?
		if (bRot)
		{
			m_body.setLinearDamping(0);
			m_base.rBodyAddLinearVelocity(m_body, m_acceleration, (float)m_currentAngle);
		}
		else
		{
			m_body.setLinearDamping(m_deceleration);
		}
		
		// Extra velocity queued by other code is applied once, then cleared.
		m_base.rBodyAddVelocity(m_body, m_addVX, m_addVY);
		ResetAddVelocity();
		
		m_base.rBodySetAngle(m_body, (float)m_currentAngle);
		
		SetCurrentAngle();
		
	    Vector2 position = m_body.getPosition();
		
	    // Body units are converted to pixels with the base factor. Moving 7 pixels at a timer
	    // coefficient of 1 gives an rcSpeed of 50, and the result is capped at 250.
	    float deltaX = (position.x - m_previousX)*m_base.factor;
		float deltaY = (position.y - m_previousY)*m_base.factor;
		m_previousX = position.x;
		m_previousY = position.y;
		
		float scalarSpeed=(float) Math.sqrt(deltaX*deltaX + deltaY*deltaY);
		
		ho.roc.rcSpeed = (int)Math.floor((50.0 * scalarSpeed/7.0) * rh.rh4MvtTimerCoef);
		ho.roc.rcSpeed = Math.min(ho.roc.rcSpeed, 250);
		
		m_base.rGetBodyPosition(m_body, posAndAngle);
		
		// The first change of position marks the movement as started. After that, the position
		// setters only move the body and let this copy update the object.
		if (posAndAngle.x != ho.hoX || posAndAngle.y != ho.hoY) 
		{
			ho.hoX = posAndAngle.x;
			ho.hoY = posAndAngle.y;
			m_started = true;
			ho.roc.rcChanged = true;
		}
		
		animations(anim);
		
		if ((m_flags & B2FLAG_FINECOLLISIONS) != 0)
		{
			collisions();
		}
		
		return ho.roc.rcChanged;
	}
	
	/**
	 * m_previousAngle starts at -1, so the first call always publishes the angle. With the rotate
	 * flag the object is drawn rotated at direction 0; otherwise the angle is turned into a
	 * direction index.
	 */
	private void SetCurrentAngle()
	{
		if (m_currentAngle != m_previousAngle) 
		{
			m_previousAngle = m_currentAngle;
			
			ho.roc.rcChanged = true;
			if ((m_flags & B2FLAG_ROTATE) != 0)
			{
				ho.roc.rcAngle = (float) m_currentAngle;
				ho.roc.rcDir = 0;
			}
			else
			{
				ho.roc.rcDir = AngleToDir(m_currentAngle);
			}
		}
	}
	
	/**
	 * Uses the fixture directly, so it needs CreateBody() to have run.
	 */
	public void SetFriction(int friction)
	{
		m_friction = friction/100.0f;
		m_fixture.setFriction(m_friction);
	}
	
	public void SetGravity(int gravity)
	{
		m_gravity = gravity/100.0f;
		m_body.setGravityScale(m_gravity);
	}
	
	/**
	 * Mass data must be recomputed after a density change, or the body keeps its old mass.
	 */
	public void SetDensity(int density)
	{
		m_density = density/100.0f;
		m_fixture.setDensity(m_density);
		m_base.rBodyResetMassData(m_body);
	}
	
	public void SetRestitution(int restitution)
	{
		m_restitution = restitution/100.0f;
		m_fixture.setRestitution(m_restitution);
	}
	
	// Actions
	
	public void setAngle(float angle)
	{
		m_currentAngle = angle;
		m_calculAngle = angle;
		if (!m_started) SetCurrentAngle();
		
		Vector2 vect = m_body.getLinearVelocity();
		double length = Math.sqrt(vect.x * vect.x + vect.y * vect.y);
		vect.x = (float)(Math.cos(angle * Math.PI / 180) * length);
		vect.y = (float)(Math.sin(angle * Math.PI / 180) * length);
		m_body.setLinearVelocity(vect);
	}
	
	public float getAngle()
	{
		if ((m_flags&B2FLAG_ROTATE)!=0)
		{
			double angle=m_currentAngle;
			while (angle >= 360.0f) angle -= 360.0f;
			while (angle < 0.0f) angle += 360.0f;
			return (float)angle;
		}
		return x;
	}
	
	/**
	 * Before the body has moved the object, the object position is also set directly. This makes
	 * the change visible before the next move().
	 */
	public void setPosition(int x, int y)
	{
		if (x != ho.hoX || y != ho.hoY) 
		{
			if (!m_started) 
			{
				ho.hoX = x;
				ho.hoY = y;
			}
			m_base.rBodySetPosition(m_body, x, y);
		}
	}
	
	public void setXPosition(int x)
	{
		if (x != ho.hoX) 
		{
			if (!m_started) ho.hoX = x;
			m_base.rBodySetPosition(m_body, x, CRunBox2DBase.POSITION_UNCHANGED);
		}
	}
	
	public void setYPosition(int y)
	{
		if (y != ho.hoY) 
		{
			if (!m_started) ho.hoY = y;
			m_base.rBodySetPosition(m_body, CRunBox2DBase.POSITION_UNCHANGED, y);
		}
	}
	
	/**
	 * The velocity is only zeroed when m_eventCount differs from the current event count.
	 */
	public void stop(boolean bCurrent)
	{
		SetStopFlag(true);
		if (m_eventCount!=rh.rh4EventCount)
		{
			m_base.rBodySetLinearVelocityAdd(m_body, 0, 0, 0, 0);
		}
	}
	
	/**
	 * Converts percent to body speed along the body's angle, so 100 gives 20.5.
	 */
	public void setSpeed(int speed)
	{
		float speedf = speed / 100.0f * 20.5f;
		float angle = m_base.rBodyGetAngle(m_body);
		m_base.rBodySetLinearVelocity(m_body, speedf, angle);
	}
	
	public void setMaxSpeed(int speed)
	{
		// No max speed, Velocity/actual speed will give something :)
	}
	
	public void setDir(int dir)
	{
		if ((m_flags&B2FLAG_ROTATE)!=0)
		{
			// A direction index becomes degrees at 11.25 each, so 8 gives 90.
			setAngle(dir*11.25f);
		}
		else
		{
			ho.roc.rcDir = dir;
		}
	}
	
	public int getDir()
	{
		return (m_flags&B2FLAG_ROTATE)!=0 ? AngleToDir(m_currentAngle) : ho.roc.rcDir;
	}
	
	/**
	 * Scaled by the base run factor, unlike the value read in initialize.
	 */
	public void setAcc(int acc)
	{
		m_acceleration = acc / (300.0f * m_base.RunFactor);	
	}
	
	public void setDec(int dec)
	{
		m_deceleration = dec * DECMULT * m_base.RunFactor;
	}
	
	public void setRotSpeed(int speed)
	{
	}
	
	public void setGravity(int gravity)
	{
		m_gravity = gravity/100.0f;
		m_body.setGravityScale(m_gravity);
	}
	
	public int getSpeed()
	{
		return ho.roc.rcSpeed;
	}
	
	/**
	 * These getters undo the scaling used in initialize: acceleration times 300, deceleration
	 * divided by DECMULT, and gravity times 100.
	 */
	public int getAcceleration()
	{
		return (int)(m_acceleration * 300.0);
	}
	
	public int getDeceleration()
	{
		return (int)(m_deceleration / DECMULT);
	}
	
	public int getGravity()
	{
		return (int)(m_gravity * 100.0);
	}
	
	// B2D functions
	
	public double actionEntry(int code)
	{
		if (m_base == null) return 0.0;
		
		double pos=0;
		
		switch (code)
		{
		case 17920:		// apply impulse
			{
				float force = (float)getParam1()/100.0f * 19.0f * m_base.RunFactor;
				float angle = (float) getParam2();
				m_base.rBodyApplyMMFImpulse(m_body, force, angle);
			}
			break;
		case 18432:		// apply force
			{
				float force = (float)getParam1()/100.0f * 5.0f;
				float angle = (float) getParam2();
				m_base.rBodyApplyForce(m_body, force, angle);
			}
			break;
		case 18944:		// set speed
			{
				float speedf = (float)getParam1() / 100.0f * 20.5f * SPEEDRATE;
				float angle = (float) getParam2();
				m_base.rBodySetLinearVelocity(m_body, speedf, angle);
			}
			break;
		case 19968:		// stop force
			m_base.rBodyStopForce(m_body);
			break;
			
		case 20480:		// set density
			SetDensity((int) getParam1());
			break;
			
		case 17408:		// set friction
			SetFriction((int) getParam1());
			break;
			
		case 17664:		// set restitution
			SetRestitution((int) getParam1());
			break;
		case 20736:		// set gravity
			SetGravity((int) getParam1());
			break;
			
		}
		
		switch (code)
		{
		case 9472:		// get density
			pos=m_density*100.0f;
			break;
		case 8960:		// get friction
			pos=m_friction*100.0f;
			break;
			
		case 9216:		// get restitution
			pos=m_restitution*100.0f;
			break;

		case 10240:		// get mass
			pos=m_body.getMass();
			break;

		case 9728:		// get speed
			{
				Vector2 v = m_body.getLinearVelocity();
				double scalarSpeed=Math.sqrt(v.x*v.x + v.y*v.y);
				
				// Dividing by 18.45 and multiplying by 100 gives a percent-like speed. Values
				// below 0.001 are reported as 0.
				double d=scalarSpeed*100.0/18.45f;
				if (d<0.001) d=0;
				pos=d;
			}
			break;

		case 9984:		// get angle
			{
				Vector2 v = m_body.getLinearVelocity();
				// A body that is almost still has no direction, so -1 is returned. Otherwise atan2
				// is turned into whole degrees in 0..360, and velocity (0,-1) gives 270.
				if (Math.abs(v.x) < 0.001 && Math.abs(v.y) < 0.001) return -1.0;
				float angle=(float) (Math.atan2(v.y, v.x)*180.0/3.141592653589);
				if (angle<0) angle+=360.0f;
				pos=(int)angle;
			}
			break;
		}
		return pos;
	}
}
