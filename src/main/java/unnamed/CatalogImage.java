package unnamed;

/**
 * A catalogue part: an image sheet sent with -14 (col its id, row its version, tiles the PNG
 * bytes, extra an optional short), or an (id, version) pair of the -11 list.
 */
public final class CatalogImage {
   /**
    * applyVersions reads only id from the -11 pairs. addImage reads id and data.
    */
   public short id;
   public short version;
   public byte[] data;
   public short extra;
}
