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
   /** The chicken: template id, name, category 1 (walks on land, fed by thrown food), prices. */
   static final byte CHICKEN = 50;
   static final String CHICKEN_NAME = "G\u00e0";
   static final int[] CHICKEN_PRICE = {200, 2};
   /** Farm minutes to grow up (the client draws three stages), and the images of those stages. */
   static final short GROW_MINUTES = 30;
   static final short[] STAGE_IMAGES = {2001, 2002, 2003};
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

   /** 56's animal templates: only the chicken. */
   static void writeTemplates(Reply out) throws IOException {
      out.writeByte(1);
      out.writeByte(CHICKEN);
      out.writeUTF(CHICKEN_NAME);
      out.writeByte(1);
      out.writeShort(Catalogue.ITEMS[0].id); // its icons: an item's
      out.writeShort(Catalogue.ITEMS[0].id);
      out.writeShort(EGG_IMAGE);
      out.writeShort(GROW_MINUTES);
      out.writeInt(CHICKEN_PRICE[0]);
      out.writeInt(CHICKEN_PRICE[1]);
      out.writeByte(STAGE_IMAGES.length);
      for (int i = 0; i < STAGE_IMAGES.length; ++i) {
         out.writeShort(STAGE_IMAGES[i]);
      }
   }

   /** 55: blank placeholders of the stages (five frames of 24 px) and of the egg. */
   static void writeImages(Reply out) throws IOException {
      for (int i = 0; i < STAGE_IMAGES.length; ++i) {
         out.write(Catalogue.image(STAGE_IMAGES[i], 24, 5 * 24));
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
         out.writeByte(animal == null ? -1 : CHICKEN);
         if (animal != null) {
            animal.writeState(out);
         }
      }
   }

   /** 79: one animal anew. */
   static byte[] animalState(int id, Animal animal) throws IOException {
      Reply out = new Reply();
      out.writeByte(id);
      out.writeByte(CHICKEN);
      animal.writeState(out);
      return out.bytes();
   }

   /** An animal; the clock is the farm's, a second a farm minute. */
   static final class Animal {
      long bornAt = System.currentTimeMillis();
      /** Fed long enough ago to be hungry from the start. */
      long fedAt = this.bornAt - HUNGRY_AFTER * 1000L;
      long curedAt;
      long tonicAt;
      long collectedAt;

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

      /** Eggs laid since grown up or last collected, while not sick. */
      int eggs() {
         long from = Math.max(this.bornAt + GROW_MINUTES * 1000L, this.collectedAt);
         return this.sick() ? 0 : Math.max(0, Math.min(MAX_EGGS, minutesSince(from) / LAY_MINUTES));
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
