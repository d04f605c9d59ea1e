package unnamed;

/**
 * A city of the world map: its cell (column, row), id and name.
 */
final class CityEntry {
   /**
    * Cell on the map grid, held as bytes; the id is a short.
    */
   public byte column;
   public byte row;
   public short id;
   public String name;
}
