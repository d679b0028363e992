package app.api;

/**
 * What is stored for one block: the number of its custom block's id (0 for none) and its data.
 */
public class RegionEntry {
    int id;
    Integer age;
    String fluid;
    String previousBiome;
    String jukeboxDisc;
    String jukeboxSound;

    public int getId() {
        return id;
    }

    /**
     * An entry with no custom block and no data has nothing to store.
     */
    boolean isEmpty() {
        return id == 0 && age == null && fluid == null && previousBiome == null && jukeboxDisc == null && jukeboxSound == null;
    }
}
