/*
 * Config element for the music_disc key, keeping the sound id and display name strings passed to
 * its constructor.
 */
package app.api;

public class MusicDiscItem extends ConfigElement {
    public static final String MUSIC_DISC_KEY = "music_disc";
    public final String soundId;
    public final String displayName;
    
    public MusicDiscItem(CustomItemBehavior nativeItem, String id, String name) {
        super(nativeItem);
        soundId = id;
        displayName = name;
    }
}
