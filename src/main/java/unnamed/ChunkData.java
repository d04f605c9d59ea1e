/*
 * Plain holder of two short arrays and one byte array; it has no methods of its own.
 */
package unnamed;

public final class ChunkData {

	public short[] indices;

	public short[] offsets;

	public byte[] bytes;
}
