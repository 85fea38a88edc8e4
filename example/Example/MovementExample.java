// The engine's part for the eight-direction physics movement, and no more: a frame with a physics
// object and one moving object, the movement's stored values read from a text file, then one frame
// per joystick token. The game engine itself is not rebuilt.
package Example;

import Extensions.CRunBox2DBase;

import Movements.CRunMvtbox2d8directions;

import Objects.CExtension;
import Objects.CObject;

import RunLoop.CRun;

import Services.CBinaryFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class MovementExample
{
	// What initialize() reads, in order: b a skipped byte, i an int, s a short, t a 24-byte string.
	public static final String LAYOUT = "biiiiiisiiiiiiissttiiiiii";

	public final CRun rh = new CRun();
	public final CRunBox2DBase base;
	public final CObject object = new CObject();
	public final CRunMvtbox2d8directions movement = new CRunMvtbox2d8directions();

	public MovementExample(int identifier, List<String> values)
	{
		// The movement pairs with this physics object only when this identifier matches its stored
		// values: the test passes 1 and gets a body, and passes 2 and gets none.
		base = new CRunBox2DBase(identifier, 16.0f);
		CExtension physics = new CExtension();
		physics.hoType = 32;
		physics.hoCommon.ocIdentifier = 1110590791;
		physics.ext = base;
		object.hoX = 320;
		object.hoY = 240;
		object.hoImgWidth = 32;
		object.hoImgHeight = 32;
		// rhNObjects must count the objects in rhObjectList.
		rh.rhObjectList = new CObject[] { physics, object };
		rh.rhNObjects = 2;
		// rh and ho are set before initialize, because initialize already finds the physics
		// object; the test reads m_base straight after construction.
		movement.rh = rh;
		movement.ho = object;
		movement.initialize(new CBinaryFile(pack(values)));
	}

	// One value a line, in LAYOUT's order; a # starts a comment.
	public static byte[] pack(List<String> values)
	{
		// LAYOUT packs to 131 bytes: one b, nineteen i, three s and two t. The rest of the 256
		// stays zero. Fewer than 25 lines throws, and so does a number out of its type's range.
		ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		for (int n = 0; n < LAYOUT.length(); n++)
		{
			// A value cannot hold a #. A line that is only a comment gives an empty value, which
			// fails as a number.
			String value = values.get(n).split("#")[0].trim();
			switch (LAYOUT.charAt(n))
			{
			case 'b':
				data.put(Byte.parseByte(value));
				break;
			case 'i':
				data.putInt(Integer.parseInt(value));
				break;
			case 's':
				data.putShort(Short.parseShort(value));
				break;
			default:
				// The string is cut or zero-padded to 24 bytes. Cutting can split a multi-byte
				// character.
				data.put(Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 24));
			}
		}
		return data.array();
	}

	// The joystick bits of a token of U, D, L and R; any other letter, such as -, holds none.
	public static int joystick(String token)
	{
		int bits = 0;
		for (char letter : token.toCharArray())
		{
			// A letter's index gives its bit: U 1, D 2, L 4, R 8, the bits CRun's rhPlayer uses.
			// Lower case holds none.
			int bit = "UDLR".indexOf(letter);
			if (bit >= 0)
				bits |= 1 << bit;
		}
		return bits;
	}

	// One frame: the joystick, the event count, the physics step, then the movement.
	public boolean frame(String token)
	{
		rh.rhPlayer[movement.m_player] = joystick(token);
		rh.rh4EventCount++;
		// The world steps with what the movement set on the previous frame, so this token first
		// moves the body on the next frame.
		base.handleRunObject();
		return movement.move();
	}

	public static void main(String[] args) throws IOException
	{
		// args[0] is the identifier, args[1] the values file, and every later argument is one
		// frame's token.
		MovementExample example = new MovementExample(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1])));
		System.out.println("joystick x y speed dir angle");
		for (int n = 2; n < args.length; n++)
		{
			example.frame(args[n]);
			System.out.println(args[n] + " " + example.object.hoX + " " + example.object.hoY + " " + example.movement.getSpeed() + " " + example.movement.getDir() + " " + example.movement.getAngle());
		}
	}
}
