/*
 * Part of the stand-in game server (see GameServer): the farm's animals, kept while the server
 * runs: their templates in the farm's catalogue (56) and images (55), each farm's animals in its
 * snapshot (61) and alone (79), with hunger, sickness, health and products that change over
 * time; food, medicine and tonic used on them (65), and their sale (73).
 */
package server;

import java.io.IOException;
import java.util.Vector;

final class Barn {
   /**
    * The templates, by the categories the client moves them in: the pig, 1 (walks on land, fed by
    * thrown food, has piglets); the chicken, 2 (fed at the feeder, lays eggs); the cow, 3 (fed at
    * the trough); the fish, 4 (swims in the pond, fed by food thrown in the water). Ids, names,
    * categories, prices in gold and in gems, the images of the three stages the client draws, the
    * image of the product (-1 none) and what a product sells for.
    */
   static final byte[] TEMPLATES = {52, 50, 53, 54};
   static final String[] NAMES = {"Heo", "G\u00e0", "B\u00f2", "C\u00e1"};
   static final byte[] CATEGORIES = {1, 2, 3, 4};
   static final int[][] PRICES = {{300, 3}, {200, 2}, {400, 4}, {100, 1}};
   static final short[][] STAGE_IMAGES = {{2001, 2002, 2003}, {2005, 2006, 2007}, {2008, 2009, 2010}, {2011, 2012, 2013}};
   static final short[] PRODUCT_IMAGES = {2014, 2015, -1, -1};
   static final int[] PRODUCT_PRICES = {60, 20, 0, 0};
   /** Farm minutes to grow up, and what an animal sells for. */
   static final short GROW_MINUTES = 30;
   static final int SELL_PRICE = 150;
   /**
    * Farm minutes from a meal until hungry, and from hungry until sick (diarrhoea); health falls a
    * point a minute of hunger until a tonic; an adult has a product every LAY_MINUTES, up to
    * MAX_PRODUCTS.
    */
   static final int HUNGRY_AFTER = 60;
   static final int SICK_AFTER = 30;
   static final int LAY_MINUTES = 10;
   static final int MAX_PRODUCTS = 3;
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

   /** 56's animal templates. */
   static void writeTemplates(Reply out) throws IOException {
      out.writeByte(TEMPLATES.length);
      for (int i = 0; i < TEMPLATES.length; ++i) {
         out.writeByte(TEMPLATES[i]);
         out.writeUTF(NAMES[i]);
         out.writeByte(CATEGORIES[i]);
         out.writeShort(Catalogue.ITEMS[0].id); // its icons: an item's
         out.writeShort(Catalogue.ITEMS[0].id);
         out.writeShort(PRODUCT_IMAGES[i]);
         out.writeShort(GROW_MINUTES);
         out.writeInt(PRICES[i][0]);
         out.writeInt(PRICES[i][1]);
         out.writeByte(STAGE_IMAGES[i].length);
         for (int j = 0; j < STAGE_IMAGES[i].length; ++j) {
            out.writeShort(STAGE_IMAGES[i][j]);
         }
      }
   }

   /** 55: blank placeholders of the stages (five frames of 24 px) and of the products. */
   static void writeImages(Reply out) throws IOException {
      for (int i = 0; i < STAGE_IMAGES.length; ++i) {
         for (int j = 0; j < STAGE_IMAGES[i].length; ++j) {
            out.write(Catalogue.image(STAGE_IMAGES[i][j], 24, 5 * 24));
         }
         if (PRODUCT_IMAGES[i] != -1) {
            out.write(Catalogue.image(PRODUCT_IMAGES[i], 24, 24));
         }
      }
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

      /** Products since grown up or last collected, while not sick, where its template has one. */
      int products() {
         long from = Math.max(this.bornAt + GROW_MINUTES * 1000L, this.collectedAt);
         return this.sick() || PRODUCT_IMAGES[template(this.template)] == -1 ? 0
               : Math.max(0, Math.min(MAX_PRODUCTS, minutesSince(from) / LAY_MINUTES));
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

      /** As the client reads it: age (seconds), products, 0, health, hungry, diarrhoea, flu. */
      void writeState(Reply out) throws IOException {
         out.writeInt(minutesSince(this.bornAt) * 60);
         out.writeByte(this.products());
         out.writeByte(0);
         out.writeByte(this.health());
         out.writeBoolean(this.hungry());
         out.writeBoolean(this.sick());
         out.writeBoolean(false);
      }
   }
}
