package unnamed;

/**
 * A zone of a map the server watches (a route, -84 kind 0), registered on the board: a circle or
 * a polygon, which lasts some ticks (mode 0) or until its end point.
 */
public final class RouteInfo {
   public byte routeId;
   public byte mode;
   public byte startX;
   public byte startY;
   public short cost;
   /** 1 a circle of radius, 2 a polygon of xs, ys. */
   public byte shape;
   public short radius;
   /**
    * xs and ys pair up by index as the polygon's corners, so both must have the same length.
    */
   public short[] xs;
   public short[] ys;
   /**
    * Counts the life of a mode 0 zone; in any other mode endX, endY end it.
    */
   public int ticks;
   public short endX;
   public short endY;
}
