/*
 * Checks that a custom item loaded on the test server carries its configured components. The ruby
 * disc should have a music component with its sound and name, and a keep-on-death component, but
 * no hat component.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

@ExtendWith(TestServer.class)
class ItemBehavioursTest {
    @Test
    void loadedItemsCarryTheirBehaviours() {
        CustomItemBehavior disc = CustomContentApi.getInstance().getCustomItem("example:ruby_disc");

        MusicDiscItem music = (MusicDiscItem) disc.components.get(MusicDiscItem.MUSIC_DISC_KEY);
        assertEquals("example:ruby_song", music.soundId);
        assertEquals("Ruby Song", music.displayName);
        // assertSame rather than assertEquals: the music component must point back to the very
        // object that getCustomItem returned.
        assertSame(disc, music.parentItem);
        assertInstanceOf(KeepOnDeathItem.class, disc.components.get(KeepOnDeathItem.KEEP_ON_DEATH_KEY));
        assertFalse(disc.components.has(HatItem.HAT_KEY));
    }
}
