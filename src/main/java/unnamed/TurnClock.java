package unnamed;

/** The clock of the turn at a card table: counts the seconds a player has left to move. */
public final class TurnClock {
   private static TurnClock instance;
   private long endTime;

   public static TurnClock getInstance() {
      if (instance == null) {
         instance = new TurnClock();
      }
      return instance;
   }

   /** Stops the clock. */
   public final void reset() {
      this.endTime = 0L;
   }

   /** Starts a turn of the given seconds. */
   public final void start(int seconds) {
      // 1000L makes the product a long, so a large number of seconds can't overflow int.
      this.endTime = System.currentTimeMillis() + seconds * 1000L;
   }

   /** Seconds left of the turn; 0 when the clock is stopped or has run out. */
   public final int secondsLeft() {
      long left = this.endTime - System.currentTimeMillis();
      // Rounds up: 1 ms left shows 1 and 1001 ms shows 2, so 0 appears only once the time is up.
      return left > 0L ? (int) ((left + 999L) / 1000L) : 0;
   }
}
