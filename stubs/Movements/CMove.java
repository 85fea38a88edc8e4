// Stand-in for the game engine's movement base: the joystick table that the movements use.
package Movements;

public class CMove
{
	// Joystick bits (1 up, 2 down, 4 left, 8 right) to one of the 32 directions (0 right, 8 up,
	// 16 left, 24 down). Opposite bits cancel; -1 where no direction is left.
	public static final int[] Joy2Dir = { -1, 8, 24, -1, 16, 12, 20, 16, 0, 4, 28, 0, -1, 8, 24, -1 };
}
