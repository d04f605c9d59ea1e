/*
 * Part of the stand-in game server (see GameServer): the farm's animals, kept while the server
 * runs: their templates in the farm's catalogue (56) and images (55), each farm's animals in its
 * snapshot (61) and alone (79), with hunger, sickness, health and eggs that change over time;
 * food, medicine and tonic used on them (65), and their sale (73).
 */
package server;

import java.io.IOException;
import java.util.Vector;

final class Barn {
   /**
    * The templates: the chicken, category 1 (walks on land, fed by thrown food, lays eggs), and the
    * fish, category 4 (swims in the pond, fed by food thrown in the water); ids, names, categories,
    * prices in gold and in gems, and the images of the three stages the client draws.
    */
   static final byte CHICKEN = 50;
   static final byte[] TEMPLATES = {CHICKEN, 54};
   static final String[] NAMES = {"G\u00e0", "C\u00e1"};
   static final byte[] CATEGORIES = {1, 4};
   static final int[][] PRICES = {{200, 2}, {100, 1}};
   static final short[][] STAGE_IMAGES = {{2001, 2002, 2003}, {2005, 2006, 2007}};
   /** Farm minutes to grow up. */
   static final short GROW_MINUTES = 30;
   /** The egg's image, and what an animal and an egg sell for. */
   static final short EGG_IMAGE = 2004;
   static final int SELL_PRICE = 150;
   static final int EGG_PRICE = 20;
   /**
    * Farm minutes from a meal until hungry, and from hungry until sick (diarrhoea); health falls a
    * point a minute of hunger until a tonic; an adult lays an egg every LAY_MINUTES, up to MAX_EGGS.
    */
   static final int HUNGRY_AFTER = 20;
   static final int SICK_AFTER = 10;
   static final int LAY_MINUTES = 10;
   static final int MAX_EGGS = 3;
   /** The variants of the items for animals: 0 diarrhoea, 1 flu, 4 tonic, 5 food. */
   static final byte CURE = 0;
   static final byte TONIC = 4;
   static final byte FOOD = 5;

   private Barn() {
   }

   /** The index of a template id, -1 for none. */
   static int template(int id) {
      for (int i = 0; i < TEMPLATES.length; ++i) {
         if (TEMPLATES[i] == id) {
            return i;
         }
      }
      return -1;
   }

   /** 56's animal templates; only the chicken has a product (its eggs). */
   static void writeTemplates(Reply out) throws IOException {
      out.writeByte(TEMPLATES.length);
      for (int i = 0; i < TEMPLATES.length; ++i) {
         out.writeByte(TEMPLATES[i]);
         out.writeUTF(NAMES[i]);
         out.writeByte(CATEGORIES[i]);
         out.writeShort(Catalogue.ITEMS[0].id); // its icons: an item's
         out.writeShort(Catalogue.ITEMS[0].id);
         out.writeShort(TEMPLATES[i] == CHICKEN ? EGG_IMAGE : -1);
         out.writeShort(GROW_MINUTES);
         out.writeInt(PRICES[i][0]);
         out.writeInt(PRICES[i][1]);
         out.writeByte(STAGE_IMAGES[i].length);
         for (int j = 0; j < STAGE_IMAGES[i].length; ++j) {
            out.writeShort(STAGE_IMAGES[i][j]);
         }
      }
   }

   /** 55: blank placeholders of the stages (five frames of 24 px) and of the egg. */
   static void writeImages(Reply out) throws IOException {
      for (int i = 0; i < STAGE_IMAGES.length; ++i) {
         for (int j = 0; j < STAGE_IMAGES[i].length; ++j) {
            out.write(Catalogue.image(STAGE_IMAGES[i][j], 24, 5 * 24));
         }
      }
      out.write(Catalogue.image(EGG_IMAGE, 24, 24));
   }

   /** The animals of a farm, by id; a sold one leaves a null, so the others keep their ids. */
   static Vector animals(Account account) {
      if (account.animals == null) {
         account.animals = new Vector();
      }
      return account.animals;
   }

   static Animal animal(Account account, int id) {
      Vector animals = animals(account);
      return id >= 0 && id < animals.size() ? (Animal) animals.elementAt(id) : null;
   }

   /** 61's animals: a template and its state each, -1 where one was sold. */
   static void writeAnimals(Account account, Reply out) throws IOException {
      Vector animals = animals(account);
      out.writeByte(animals.size());
      for (int i = 0; i < animals.size(); ++i) {
         Animal animal = (Animal) animals.elementAt(i);
         out.writeByte(animal == null ? -1 : animal.template);
         if (animal != null) {
            animal.writeState(out);
         }
      }
   }

   /** 79: one animal anew. */
   static byte[] animalState(int id, Animal animal) throws IOException {
      Reply out = new Reply();
      out.writeByte(id);
      out.writeByte(animal.template);
      animal.writeState(out);
      return out.bytes();
   }

   /** An animal; the clock is the farm's, a second a farm minute. */
   static final class Animal {
      final byte template;
      long bornAt = System.currentTimeMillis();
      /** Fed long enough ago to be hungry from the start. */
      long fedAt = this.bornAt - HUNGRY_AFTER * 1000L;
      long curedAt;
      long tonicAt;
      long collectedAt;

      Animal(byte template) {
         this.template = template;
      }

      static int minutesSince(long time) {
         return (int) ((System.currentTimeMillis() - time) / 1000);
      }

      boolean hungry() {
         return minutesSince(this.fedAt) >= HUNGRY_AFTER;
      }

      /** Sick from SICK_AFTER minutes of hunger, unless cured since. */
      boolean sick() {
         long from = this.fedAt + (HUNGRY_AFTER + SICK_AFTER) * 1000L;
         return System.currentTimeMillis() >= from && this.curedAt < from;
      }

      int health() {
         long weakFrom = Math.max(this.fedAt + HUNGRY_AFTER * 1000L, this.tonicAt);
         return Math.max(0, Math.min(100, 100 - minutesSince(weakFrom)));
      }

      /** Eggs laid since grown up or last collected, while not sick (a chicken's only). */
      int eggs() {
         long from = Math.max(this.bornAt + GROW_MINUTES * 1000L, this.collectedAt);
         return this.sick() || this.template != CHICKEN ? 0 : Math.max(0, Math.min(MAX_EGGS, minutesSince(from) / LAY_MINUTES));
      }

      /** An item used on it, by its variant; false when it has no need of it. */
      boolean use(byte variant) {
         long now = System.currentTimeMillis();
         if (variant == FOOD && this.hungry()) {
            this.fedAt = now;
         } else if (variant == CURE && this.sick()) {
            this.curedAt = now;
         } else if (variant == TONIC && this.health() < 100) {
            this.tonicAt = now;
         } else {
            return false;
         }
         return true;
      }

      /** As the client reads it: age (seconds), eggs, 0, health, hungry, diarrhoea, flu. */
      void writeState(Reply out) throws IOException {
         out.writeInt(minutesSince(this.bornAt) * 60);
         out.writeByte(this.eggs());
         out.writeByte(0);
         out.writeByte(this.health());
         out.writeBoolean(this.hungry());
         out.writeBoolean(this.sick());
         out.writeBoolean(false);
      }
   }
}
