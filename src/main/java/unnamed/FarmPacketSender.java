package unnamed;

/**
 * Writer of the farm's requests (stage 10). Each request goes out under the code of the reply
 * that FarmMessageHandler reads for it.
 */
public final class FarmPacketSender extends PacketWriter {
   /**
    * One writer shared by all farm requests.
    */
   private static FarmPacketSender instance;
   /** The request last sent, kept until the session is reset. */
   public Packet current;

   public static FarmPacketSender getInstance() {
      if (instance == null) {
         instance = new FarmPacketSender();
      }
      return instance;
   }

   /** The writer for a message built by the caller. */
   public static PacketWriter getWriter() {
      return getInstance();
   }

   /** A fresh writer, for a message that may be dropped before it is sent. */
   public static PacketWriter newWriter() {
      // Its message is kept apart from the shared writer's message and its current.
      return new FarmPacketSender();
   }

   private void begin(int code) {
      startMessage((byte) code);
      // Keeps a reference to the message being built, so current is the request sent last.
      this.current = this.message;
   }

   /** 61: the farm of a player (the own one, or a friend's). */
   public final void loadFarm(int ownerId) {
      // Layout: owner id as an int.
      begin(61);
      writeInt(ownerId);
      send();
   }

   /** 64: sow a seed on a plot; seed -1 clears the plot. */
   public final void setCrop(int worldId, int plot, int seedId) {
      // Layout: world int, plot byte, seed byte.
      begin(64);
      writeInt(worldId);
      writeByte(plot);
      writeByte(seedId);
      send();
   }

   /** 66: harvest a ripe plot. */
   public final void harvest(int worldId, int plot) {
      begin(66);
      writeInt(worldId);
      writeByte(plot);
      send();
   }

   /** 65: use one warehouse item (water is 100) on a plot or an animal. */
   public final void useItem(int worldId, int target, int itemId) {
      begin(65);
      writeInt(worldId);
      writeByte(target);
      // Unlike the plot and the seed, the item id goes out as a short.
      writeShort(itemId);
      send();
   }

   /** The automatic tasks' name for useItem. */
   public final void applyItem(int worldId, int target, int itemId) {
      useItem(worldId, target, itemId);
   }

   /** 73: sell an animal. */
   public final void sellAnimal(int worldId, int animalId) {
      begin(73);
      writeInt(worldId);
      writeByte(animalId);
      send();
   }

   /** 74: collect an animal's product. */
   public final void collectProduct(int worldId, int animalId) {
      begin(74);
      writeInt(worldId);
      writeByte(animalId);
      send();
   }

   /** 80 phase 0: ask the price of the next piece of land. */
   public final void buyLand(int worldId) {
      begin(80);
      // The phase byte comes before the world id here, unlike the phaseRequest layout.
      writeByte(0);
      writeInt(worldId);
      send();
   }

   /** 80 phase 1: buy the land, choice 0 with coins, 1 with gold. */
   public final void payForLand(int phase, int choice) {
      phaseRequest(80, phase, choice);
   }

   /** 81: the upgrade the server offered, choice 0 with coins, 1 with gold. */
   public final void chooseUpgrade(int phase, int choice) {
      phaseRequest(81, phase, choice);
   }

   /** 90: upgrade the next plot; phase 0 asks the price, phase 1 pays (1 coins, 2 gold). */
   public final void upgradePlot(int phase, int choice) {
      phaseRequest(90, phase, choice);
   }

   /** 94: upgrade the warehouse; phase 0 asks the price, phase 1 pays (1 coins, 2 gold). */
   public final void upgradeWarehouse(int phase, int choice) {
      phaseRequest(94, phase, choice);
   }

   /** 84: build the stall; phase 0 asks, phase 1 confirms. */
   public final void buildStall(int phase) {
      // A choice of 0 is always sent so the layout matches the other phase requests.
      phaseRequest(84, phase, 0);
   }

   /** 86: upgrade the stall; phase 0 asks, phase 1 confirms. */
   public final void upgradeStall(int phase) {
      phaseRequest(86, phase, 0);
   }

   /** 85: take the stall's takings. */
   public final void collectStall() {
      begin(85);
      // This request has no body beyond its code.
      send();
   }

   /** 93: speed up the land's help; phase 0 asks, phase 1 pays. */
   public final void speedUpHelp(int phase) {
      phaseRequest(93, phase, 0);
   }

   /** 91: ask friends for help on a land tile (-1: the tile in work). */
   public final void sendHelp(short tileId) {
      // The tile id is written as a short, so -1 goes out as a short too.
      begin(91);
      writeShort(tileId);
      send();
   }

   /** 69: answer the server's two-choice question about a farm. */
   public final void answerQuestion(int worldId, int choice) {
      begin(69);
      writeInt(worldId);
      writeByte(choice);
      send();
   }

   /** 95: the stealing status. */
   public final void requestStealStatus() {
      begin(95);
      send();
   }

   /** 96: visit the next farm to steal from. */
   public final void visitNext(int from) {
      begin(96);
      writeByte(from);
      send();
   }

   /** 70: quick cash, an amount of the given kind. */
   public final void quickCash(int amount, int kind) {
      begin(70);
      writeInt(amount);
      writeByte(kind);
      send();
   }

   /** 62: buy count units of an item (seed, animal or tool), currency 1 coins or 2 gold. */
   public final void buyItem(short itemId, byte currency, int count) {
      // Layout: item short, currency byte, count byte.
      begin(62);
      writeShort(itemId);
      writeByte(currency);
      writeByte(count);
      send();
   }

   /** 63: sell a stack of the storage or the cargo. */
   public final void sell(int itemId) {
      begin(63);
      writeShort(itemId);
      send();
   }

   /** 72: yes to the server's question of a kind. */
   public final void confirm(byte kind) {
      begin(72);
      writeByte(kind);
      send();
   }

   /**
    * Shared layout: code, then a phase byte, then a choice byte.
    */
   private void phaseRequest(int code, int phase, int choice) {
      begin(code);
      writeByte(phase);
      writeByte(choice);
      send();
   }
}
