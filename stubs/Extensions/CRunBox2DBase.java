// Stand-in for the game engine's physics object: it holds a gdx-box2d World, steps it each frame
// and does the physics calls that the movements make. Frame positions are pixels with y growing
// down the screen and the world's y grows up, so angles are degrees anticlockwise, 90 up the screen.
package Extensions;

import Banks.CImage;

import RunLoop.CRunMBase;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class CRunBox2DBase
{
	// Passed for a coordinate that rBodySetPosition leaves as it is.
	public static final int POSITION_UNCHANGED = 0x56586532;

	public int identifier;
	// Pixels per world unit.
	public float factor;
	public float RunFactor = 1.0f;
	public World world = new World(new Vector2(0, 0), true);
	// The forces in force, applied each frame until stopped.
	private final HashMap<Body, Vector2> forces = new HashMap<>();

	public CRunBox2DBase(int identifier, float factor)
	{
		this.identifier = identifier;
		this.factor = factor;
	}

	// Called by the engine each frame before the objects move.
	public int handleRunObject()
	{
		for (Map.Entry<Body, Vector2> force : forces.entrySet())
			force.getKey().applyForceToCenter(force.getValue(), true);
		world.step(1.0f / 60.0f, 8, 3);
		return 0;
	}

	private Vector2 atAngle(float speed, float angle)
	{
		double radians = Math.toRadians(angle);
		return new Vector2((float) (speed * Math.cos(radians)), (float) (speed * Math.sin(radians)));
	}

	private Vector2 toWorld(int x, int y)
	{
		return new Vector2(x / factor, -y / factor);
	}

	public Body rCreateBody(BodyDef.BodyType type, int x, int y, float angle, float gravity, CRunMBase movement, int flags, float deceleration)
	{
		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(toWorld(x, y));
		def.angle = (float) Math.toRadians(angle);
		def.gravityScale = gravity;
		// Flag 1: the movement turns the body itself.
		def.fixedRotation = (flags & 1) != 0;
		def.linearDamping = deceleration;
		Body body = world.createBody(def);
		body.setUserData(movement);
		return body;
	}

	private Fixture createFixture(Body body, Shape shape, float density, float friction, float restitution)
	{
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = restitution;
		Fixture fixture = body.createFixture(def);
		shape.dispose();
		return fixture;
	}

	public Fixture rBodyCreateBoxFixture(Body body, CRunMBase movement, int x, int y, int sx, int sy, float density, float friction, float restitution)
	{
		PolygonShape box = new PolygonShape();
		box.setAsBox(sx / 2.0f / factor, sy / 2.0f / factor, body.getLocalPoint(toWorld(x, y)), 0);
		return createFixture(body, box, density, friction, restitution);
	}

	public Fixture rBodyCreateCircleFixture(Body body, CRunMBase movement, int x, int y, int radius, float density, float friction, float restitution)
	{
		CircleShape circle = new CircleShape();
		circle.setRadius(radius / factor);
		circle.setPosition(body.getLocalPoint(toWorld(x, y)));
		return createFixture(body, circle, density, friction, restitution);
	}

	// The engine traces the image's outline; this stand-in takes the image's box, scaled.
	public Fixture rBodyCreateShapeFixture(Body body, CRunMBase movement, int x, int y, int image, float density, float friction, float restitution, float scaleX, float scaleY)
	{
		CImage img = movement.rh.rhApp.imageBank.getImageFromHandle(image);
		return rBodyCreateBoxFixture(body, movement, x, y, (int) (img.getWidth() * scaleX), (int) (img.getHeight() * scaleY), density, friction, restitution);
	}

	public void rDestroyBody(Body body)
	{
		forces.remove(body);
		world.destroyBody(body);
	}

	// The body of the object named name, or null.
	private Body bodyOf(String name)
	{
		Array<Body> bodies = new Array<>();
		world.getBodies(bodies);
		for (Body body : bodies)
		{
			if (body.getUserData() instanceof CRunMBase && name.equals(((CRunMBase) body.getUserData()).ho.hoName))
				return body;
		}
		return null;
	}

	// Joins the movement's body to the body of the object named object, anchored at the object's
	// hot spot (the engine's action points are not rebuilt). Types: 1 revolute with angle limits
	// in radians, 2 distance with frequency and damping, 3 prismatic with limits in pixels.
	public Joint rJointCreate(CRunMBase movement, int type, int anchor, String name, String object, float param1, float param2)
	{
		Body body = movement.m_body;
		Body other = bodyOf(object);
		if (other == null)
			return null;
		JointDef def;
		if (type == 1)
		{
			RevoluteJointDef revolute = new RevoluteJointDef();
			revolute.initialize(body, other, body.getPosition());
			revolute.enableLimit = true;
			revolute.lowerAngle = param1;
			revolute.upperAngle = param2;
			def = revolute;
		}
		else if (type == 2)
		{
			DistanceJointDef distance = new DistanceJointDef();
			distance.initialize(body, other, body.getPosition(), other.getPosition());
			distance.frequencyHz = param1;
			distance.dampingRatio = param2;
			def = distance;
		}
		else
		{
			PrismaticJointDef prismatic = new PrismaticJointDef();
			prismatic.initialize(body, other, body.getPosition(), new Vector2(1, 0).rotateRad(body.getAngle()));
			prismatic.enableLimit = true;
			prismatic.lowerTranslation = param1 / factor;
			prismatic.upperTranslation = param2 / factor;
			def = prismatic;
		}
		Joint joint = world.createJoint(def);
		joint.setUserData(name);
		return joint;
	}

	public void rBodyAddLinearVelocity(Body body, float speed, float angle)
	{
		body.setLinearVelocity(body.getLinearVelocity().add(atAngle(speed, angle)));
	}

	public void rBodyAddVelocity(Body body, float vx, float vy)
	{
		body.setLinearVelocity(body.getLinearVelocity().add(vx, vy));
	}

	public void rBodySetAngle(Body body, float angle)
	{
		body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
	}

	public float rBodyGetAngle(Body body)
	{
		return (float) Math.toDegrees(body.getAngle());
	}

	public void rGetBodyPosition(Body body, CRunBox2DBasePosAndAngle posAndAngle)
	{
		Vector2 position = body.getPosition();
		posAndAngle.x = Math.round(position.x * factor);
		posAndAngle.y = Math.round(-position.y * factor);
		posAndAngle.angle = rBodyGetAngle(body);
	}

	public void rBodySetPosition(Body body, int x, int y)
	{
		Vector2 position = toWorld(x, y);
		Vector2 current = body.getPosition();
		body.setTransform(x == POSITION_UNCHANGED ? current.x : position.x, y == POSITION_UNCHANGED ? current.y : position.y, body.getAngle());
	}

	public void rBodySetLinearVelocity(Body body, float speed, float angle)
	{
		body.setLinearVelocity(atAngle(speed, angle));
	}

	public void rBodySetLinearVelocityAdd(Body body, float speed, float angle, float vx, float vy)
	{
		body.setLinearVelocity(atAngle(speed, angle).add(vx, vy));
	}

	// Velocity changes by force / mass.
	public void rBodyApplyMMFImpulse(Body body, float force, float angle)
	{
		body.applyLinearImpulse(atAngle(force, angle), body.getWorldCenter(), true);
	}

	public void rBodyApplyForce(Body body, float force, float angle)
	{
		forces.put(body, atAngle(force, angle));
	}

	public void rBodyStopForce(Body body)
	{
		forces.remove(body);
	}

	public void rBodyResetMassData(Body body)
	{
		body.resetMassData();
	}
}
