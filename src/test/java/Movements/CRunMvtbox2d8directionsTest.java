/*
 * Runs the eight-direction physics movement through MovementExample, each test with its own frame,
 * physics world and stored values read from example/movement.txt with some lines replaced. It then
 * checks what the movement leaves on the body, the fixture, the frame object and the joints.
 * Helpers patch the stored values, repeat frames, compare world velocities and reach the physics
 * functions through actionEntry. World units are pixels divided by 16, and the world's y grows up,
 * so moving up the screen is a positive vy but a smaller hoY.
 */
package Movements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Banks.CImage;

import Example.MovementExample;

import Objects.CObject;

import Services.CBinaryFile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

// Drives the movement as the example does: frame object, physics object and stored values from
// example/movement.txt (start right, turning, box shape, 16 pixels per world unit).
public class CRunMvtbox2d8directionsTest
{
	// Lines of example/movement.txt.
	static final int START = 1, FLAGS = 6, SHAPE = 7, DEC = 10, DIRS = 11;

	/**
	 * Takes pairs of a zero-based line index and the int to write there, so values(START, 256)
	 * puts "256" on the second line; an odd count of changes throws. Each index used falls on an
	 * int or short of LAYOUT, so pack parses the new value.
	 */
	static List<String> values(int... changes) throws IOException
	{
		// The path is relative, so the tests must run from the project root.
		List<String> values = Files.readAllLines(Paths.get("example/movement.txt"));
		for (int n = 0; n < changes.length; n += 2)
			values.set(changes[n], Integer.toString(changes[n + 1]));
		return values;
	}

	/**
	 * Identifier 1 is the one under which the movement finds the physics object;
	 * noPhysicsObjectWithTheIdentifierLeavesTheObject uses 2 to get none.
	 */
	static MovementExample example(int... changes) throws IOException
	{
		return new MovementExample(1, values(changes));
	}

	static void frames(MovementExample example, String token, int count)
	{
		for (int n = 0; n < count; n++)
			example.frame(token);
	}

	/**
	 * Velocities are in world units per second; the tolerance absorbs float rounding over the
	 * steps.
	 */
	static void assertVelocity(float vx, float vy, Body body)
	{
		assertEquals(vx, body.getLinearVelocity().x, 1e-3);
		assertEquals(vy, body.getLinearVelocity().y, 1e-3);
	}

	@Test
	public void initializeReadsStoredValuesAndFindsPhysicsObject() throws IOException
	{
		// 256 is 1 << 8, a mask holding only direction 8, so the start direction is not picked at
		// random and the angle is 8 * 11.25 = 90 degrees.
		MovementExample example = example(START, 256);
		CRunMvtbox2d8directions movement = example.movement;
		assertSame(example.base, movement.m_base);
		assertEquals(90.0, movement.m_currentAngle, 0);
		assertEquals(5.0f, movement.m_speed, 0);
		assertEquals(20.0f, movement.m_rotationSpeed, 0);
		assertEquals("rope", movement.m_jointName);
		assertEquals("ball", movement.m_jointObject);
		assertEquals(Math.PI / 4, movement.m_rJointULimit, 1e-6);
		assertEquals(0.5f, movement.m_dJointDamping, 0);
	}

	@Test
	public void heldJoystickThrustsThatWayAndReleaseSlows() throws IOException
	{
		// Each start mask holds the token's own direction (bit 0 right, bit 4 up-right, bit 8 up),
		// so turning does not delay the thrust; the y signs are negative because the screen's y
		// grows down.
		String[] tokens = { "R", "UR", "U" };
		int[][] signs = { { 1, 0 }, { 1, -1 }, { 0, -1 } };
		for (int n = 0; n < tokens.length; n++)
		{
			MovementExample example = example(START, 1 << (4 * n));
			frames(example, tokens[n], 6);
			assertEquals(tokens[n], signs[n][0], Integer.signum(example.object.hoX - 320));
			assertEquals(tokens[n], signs[n][1], Integer.signum(example.object.hoY - 240));
		}
		MovementExample example = example();
		frames(example, "R", 10);
		assertVelocity(10, 0, example.movement.m_body);
		// The first frame released steps before the movement sets the damping again.
		frames(example, "-", 10);
		// The expectation is Box2D's damping with a coefficient of 1: each 1/60 s step multiplies
		// the velocity by 1 / (1 + 1/60), and nine such steps give about 10 * 0.862 = 8.62.
		assertVelocity((float) (10 * Math.pow(1 / (1 + 1 / 60.0), 9)), 0, example.movement.m_body);
	}

	@Test
	public void turnsInStepsTheShorterWayRound() throws IOException
	{
		// Start direction, joystick, the angles frame by frame and the direction reached.
		Object[][] turns = {
			{ 0, "U", new float[] { 20, 40, 60, 90, 90 }, 8 },
			{ 15, "D", new float[] { 188.75f, 208.75f, 228.75f, 248.75f, 270 }, 24 },
			{ 17, "U", new float[] { 171.25f, 151.25f, 131.25f, 111.25f, 90 }, 8 } };
		// Directions are 11.25 degrees apart and the turn goes 20 degrees a frame. From direction
		// 15 (168.75) to down (270) is 101.25 going up against 258.75 going down, so the angle
		// rises; from 17 (191.25) to up (90) it falls by the same 101.25.
		for (Object[] turn : turns)
		{
			MovementExample example = example(START, 1 << (int) turn[0]);
			for (float angle : (float[]) turn[2])
			{
				example.frame((String) turn[1]);
				assertEquals(angle, example.movement.getAngle(), 1e-4);
			}
			assertEquals(turn[3], example.movement.getDir());
		}
	}

	@Test
	public void directionNotAllowedNeitherTurnsNorThrusts() throws IOException
	{
		// DIRS 1 allows direction 0 only, while U asks for direction 8 (CMove.Joy2Dir[1]), so
		// after five frames the angle and velocity are still 0.
		MovementExample example = example(DIRS, 1);
		frames(example, "U", 5);
		assertEquals(0, example.movement.getAngle(), 0);
		assertVelocity(0, 0, example.movement.m_body);
	}

	@Test
	public void rotateFlagChoosesAngleOrDirection() throws IOException
	{
		// FLAGS 0 clears the rotate flag: with it the object keeps direction 0 and turns its angle
		// to 90; without it the angle stays 0 and the object points at direction 8. The movement
		// reports direction 8 either way.
		MovementExample turning = example();
		MovementExample pointing = example(FLAGS, 0);
		frames(turning, "U", 4);
		frames(pointing, "U", 4);
		assertEquals(90, turning.object.roc.rcAngle, 0);
		assertEquals(0, turning.object.roc.rcDir);
		assertEquals(8, turning.movement.getDir());
		assertEquals(0, pointing.object.roc.rcAngle, 0);
		assertEquals(8, pointing.object.roc.rcDir);
		assertEquals(8, pointing.movement.getDir());
		assertEquals(pointing.movement.x, pointing.movement.getAngle(), 0);
	}

	@Test
	public void bodyTakesTheStoredShapeAndFollowsScale() throws IOException
	{
		// The 32 by 32 pixel object is a 2 by 2 world-unit box, so a mass of 4 means density 1.
		// Doubling rcScaleX gives 4 by 2 and a mass of 8, with the fixture replaced rather than
		// added.
		MovementExample box = example();
		box.frame("-");
		assertEquals(4, box.movement.m_body.getMass(), 1e-4);
		box.object.roc.rcScaleX = 2;
		box.frame("-");
		assertEquals(1, box.movement.m_body.getFixtureList().size);
		assertEquals(8, box.movement.m_body.getMass(), 1e-4);

		// Without animations the object is a box whatever its stored shape.
		MovementExample plain = example(SHAPE, 1);
		plain.frame("-");
		assertEquals(Shape.Type.Polygon, plain.movement.m_fixture.getType());

		// With animations and a 32-pixel image, the circle's radius is 16 pixels, which is 1 world
		// unit.
		MovementExample circle = example(SHAPE, 1);
		circle.object.roa = new Object();
		circle.rh.rhApp.imageBank.put(0, new CImage(32, 32));
		circle.frame("-");
		assertEquals(Shape.Type.Circle, circle.movement.m_fixture.getType());
		assertEquals(1, circle.movement.m_fixture.getShape().getRadius(), 1e-4);

		// The image shape takes image 5's box, 64 by 32 pixels or 4 by 2 units, hence a mass of 8.
		MovementExample image = example(SHAPE, 2);
		image.object.roa = new Object();
		image.object.roc.rcImage = 5;
		image.rh.rhApp.imageBank.put(5, new CImage(64, 32));
		image.frame("-");
		assertEquals(Shape.Type.Polygon, image.movement.m_fixture.getType());
		assertEquals(8, image.movement.m_body.getMass(), 1e-4);
	}

	@Test
	public void addedVelocityIsAppliedOnce() throws IOException
	{
		// The first frame creates the body. An added velocity set after it shows in full after the
		// next frame as 3, and on the frame after that is only damped, 3 * 60/61 or about 2.95,
		// rather than added again.
		MovementExample example = example();
		example.frame("-");
		example.movement.m_addVX = 3;
		example.frame("-");
		assertVelocity(3, 0, example.movement.m_body);
		example.frame("-");
		assertVelocity(3 / (1 + 1 / 60.0f), 0, example.movement.m_body);
	}

	@Test
	public void actionsPlaceStopAndTurnTheBody() throws IOException
	{
		// Positions go from pixels to world units by dividing by 16 and negating y: x 200 is 12.5,
		// y 50 is -3.125 and y 80 is -5. setXPosition keeps the body's y, and setYPosition keeps
		// its x.
		MovementExample example = example();
		example.frame("-");
		CRunMvtbox2d8directions movement = example.movement;
		Body body = movement.m_body;
		movement.setPosition(100, 50);
		assertEquals(100, example.object.hoX);
		assertEquals(50, example.object.hoY);
		movement.setXPosition(200);
		assertEquals(new Vector2(12.5f, -3.125f), body.getPosition());
		movement.setYPosition(80);
		assertEquals(new Vector2(12.5f, -5), body.getPosition());
		movement.setSpeed(100);
		assertVelocity(20.5f, 0, body);
		// stop is ignored while m_eventCount equals the frame's event count and acts once they
		// differ.
		movement.m_eventCount = example.rh.rh4EventCount;
		movement.stop(false);
		assertVelocity(20.5f, 0, body);
		movement.m_eventCount = 0;
		movement.stop(false);
		assertVelocity(0, 0, body);
		movement.setSpeed(100);
		// Direction 8 is up the screen, a positive world vy; an angle of 180 points left.
		movement.setDir(8);
		assertVelocity(0, 20.5f, body);
		movement.setAngle(180);
		assertVelocity(-20.5f, 0, body);
		// Gravity is a percentage: 50 gives a gravity scale of 0.5.
		movement.setGravity(50);
		assertEquals(0.5f, body.getGravityScale(), 0);
	}

	@Test
	public void expressionsReadTheMovement() throws IOException
	{
		MovementExample example = example();
		frames(example, "R", 5);
		CRunMvtbox2d8directions movement = example.movement;
		assertEquals(7, movement.getSpeed());
		assertEquals(0, movement.getDir());
		assertEquals(0, movement.getAngle(), 0);
		assertEquals(300, movement.getAcceleration());
		movement.setAcc(600);
		movement.setDec(30);
		movement.setGravity(50);
		assertEquals(600, movement.getAcceleration());
		assertEquals(30, movement.getDeceleration());
		assertEquals(50, movement.getGravity());
	}

	/**
	 * Sets the two parameters, then runs the physics function numbered code; getter codes return
	 * their value as the result.
	 */
	static double call(CRunMvtbox2d8directions movement, int code, double param1, double param2)
	{
		movement.m_param1 = param1;
		movement.m_param2 = param2;
		return movement.actionEntry(code);
	}

	@Test
	public void physicsFunctionsPushTheBody() throws IOException
	{
		// DEC 0 removes the damping, so velocities change only through the calls.
		MovementExample example = example(DEC, 0);
		example.frame("-");
		CRunMvtbox2d8directions movement = example.movement;
		// 9984 gives -1 for a body at rest and 90 after 18944 sets a velocity of 100 at 90
		// degrees, which 9728 reads back as 100.
		assertEquals(-1, call(movement, 9984, 0, 0), 0);
		call(movement, 17920, 100, 0);
		// With a mass of 4, this is an impulse of 19 over that mass, 4.75.
		assertVelocity(19 / 4.0f, 0, movement.m_body);
		call(movement, 18944, 100, 90);
		assertEquals(100, call(movement, 9728, 0, 0), 1e-3);
		assertEquals(90, call(movement, 9984, 0, 0), 0);
		// The force stays on the body for two steps until 19968 stops it, so x gains 2 * (5/4) /
		// 60, about 0.042. The third step adds nothing, and 18944 had already set x back to 0.
		call(movement, 18432, 100, 0);
		example.base.handleRunObject();
		example.base.handleRunObject();
		call(movement, 19968, 0, 0);
		example.base.handleRunObject();
		assertVelocity(2 * 5 / 4.0f / 60, 18.45f, movement.m_body);
	}

	@Test
	public void physicsFunctionsSetAndGetTheMaterial() throws IOException
	{
		MovementExample example = example();
		example.frame("-");
		CRunMvtbox2d8directions movement = example.movement;
		// Percent values: density 200 becomes 2, which doubles the mass to 8; friction 30 becomes
		// 0.3, restitution 40 becomes 0.4 and gravity 50 a scale of 0.5.
		call(movement, 20480, 200, 0);
		call(movement, 17408, 30, 0);
		call(movement, 17664, 40, 0);
		call(movement, 20736, 50, 0);
		assertEquals(200, call(movement, 9472, 0, 0), 1e-4);
		assertEquals(8, call(movement, 10240, 0, 0), 1e-4);
		assertEquals(30, call(movement, 8960, 0, 0), 1e-4);
		assertEquals(0.3f, movement.m_fixture.getFriction(), 1e-6);
		assertEquals(40, call(movement, 9216, 0, 0), 1e-4);
		assertEquals(0.4f, movement.m_fixture.getRestitution(), 1e-6);
		assertEquals(0.5f, movement.m_body.getGravityScale(), 0);
	}

	@Test
	public void noPhysicsObjectWithTheIdentifierLeavesTheObject() throws IOException
	{
		// Under identifier 2 the movement finds no physics object, so move returns false, no body
		// is made and the density reads 0.
		MovementExample example = new MovementExample(2, values());
		assertFalse(example.frame("R"));
		assertNull(example.movement.m_body);
		assertEquals(0, call(example.movement, 9472, 0, 0), 0);
	}

	@Test
	public void jointsJoinToTheNamedObjectAndKillRemovesTheBody() throws IOException
	{
		MovementExample example = example();
		// Destroyed before its first move: there is no body to remove yet.
		example().movement.kill();
		// The ball is named after the stored joint object and shares the example's frame and
		// physics object, so the joints can find it; ballMovement.move() gives it a body before
		// they are made.
		CObject ball = new CObject();
		ball.hoName = "ball";
		ball.hoX = 400;
		ball.hoY = 240;
		ball.hoImgWidth = 16;
		ball.hoImgHeight = 16;
		CRunMvtbox2d8directions ballMovement = new CRunMvtbox2d8directions();
		ballMovement.rh = example.rh;
		ballMovement.ho = ball;
		ballMovement.initialize(new CBinaryFile(MovementExample.pack(values())));
		example.frame("-");
		ballMovement.move();
		// Types 1, 2 and 3 make a revolute, a distance and a prismatic joint, each named by the
		// stored joint name.
		for (short type = 1; type <= 3; type++)
		{
			example.movement.m_jointType = type;
			example.movement.CreateJoint();
		}
		Array<Joint> joints = new Array<>();
		example.base.world.getJoints(joints);
		for (Joint joint : joints)
		{
			assertEquals("rope", joint.getUserData());
			assertSame(ballMovement.m_body, joint.getBodyB());
			// The revolute's lower limit mirrors the stored upper one, PI/4; the prismatic's upper
			// limit 2 is 32 pixels at 16 pixels a unit.
			if (joint instanceof RevoluteJoint)
				assertEquals(-Math.PI / 4, ((RevoluteJoint) joint).getLowerLimit(), 1e-6);
			else if (joint instanceof DistanceJoint)
				assertEquals(0.5f, ((DistanceJoint) joint).getDampingRatio(), 0);
			else
				assertEquals(2, ((PrismaticJoint) joint).getUpperLimit(), 1e-6);
		}
		assertEquals(3, EnumSet.of(joints.get(0).getType(), joints.get(1).getType(), joints.get(2).getType()).size());

		// Killing destroys the movement's body, leaving the ball's as the world's one body.
		example.movement.kill();
		assertEquals(1, example.base.world.getBodyCount());
	}
}
