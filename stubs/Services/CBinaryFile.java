// Stand-in for the game engine's reader of stored data: reads a block in order, little-endian.
package Services;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class CBinaryFile
{
	private final ByteBuffer data;

	public CBinaryFile(byte[] bytes)
	{
		data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public void skipBytes(int count)
	{
		data.position(data.position() + count);
	}

	public int readInt()
	{
		return data.getInt();
	}

	public short readShort()
	{
		return data.getShort();
	}

	// A field of size bytes, zero-padded.
	public String readString(int size)
	{
		byte[] field = new byte[size];
		data.get(field);
		int length = 0;
		while (length < size && field[length] != 0)
			length++;
		return new String(field, 0, length, StandardCharsets.UTF_8);
	}
}
