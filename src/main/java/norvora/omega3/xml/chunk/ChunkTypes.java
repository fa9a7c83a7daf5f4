package norvora.omega3.xml.chunk;

/**
 * Definition of the types of chunk that will be expanded from a multi-part
 * generator.
 */
public interface ChunkTypes {

  /**
   * @param typeName The name of the type of chunk to return. If the chunk type
   *          is unknown, returns <code>null</code>.
   * @return Details about the chunk.
   */
  public ChunkType getChunkType(String typeName);

}
