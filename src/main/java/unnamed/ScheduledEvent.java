package unnamed;

/**
 * One step of a creature's timed pose list (reply -85): after time ticks counted from the previous
 * step, the creature shows the pose value.
 */
public final class ScheduledEvent {
   /**
    * Times add up: steps of 5 and 3 show the second pose 8 ticks after the list starts.
    */
   public short time;
   public short value;
}
