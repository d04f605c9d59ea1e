/*
 * Record with an id, values and text. findById scans a Vector of these in order and returns the
 * first entry whose id matches, or null when none does.
 */
package unnamed;

import java.util.Vector;

public final class EntryFinder {
    public short id;
    public short value;
    public byte kind;
    public int[] values;
    public int amount;
    public String text;

    public EntryFinder() {
        this.values = new int[2];
        this.text = "";
    }

    public static EntryFinder findById(Vector vector, int id) {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            EntryFinder entry = (EntryFinder) vector.elementAt(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }
}
