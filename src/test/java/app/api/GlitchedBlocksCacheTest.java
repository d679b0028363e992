/*
 * Restarts the plug-in with a bad fixed-glitched-blocks file in its data folder and checks what
 * happens on enable. A file of 256KB or more, or one with unreadable content, is deleted. The
 * chunk marks it held are lost, while new marks still work afterwards.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Restarts the plug-in, so it runs in a test JVM of its own.
 */
@Tag("restart")
@ExtendWith(TestServer.class)
class GlitchedBlocksCacheTest {
    /**
     * Written while the plug-in is disabled, so enabling reads it.
     */
    private static final File FILE = new File(TestServer.plugin.getDataFolder(), "blocks/fixed_glitched_blocks.pregion");

    @Test
    void aFileOfTheSizeLimitIsDeletedAndTheLogSaysWhichFileAndLimit() throws Exception {
        Chunk fixed = TestServer.server.getWorld().getChunkAt(0, 0);
        // Marked before the restart so the last assertion can show the mark went away with the
        // deleted file.
        CustomContentApi.getInstance().glitchedBlocks.markFixed(fixed);
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        };
        // The handler is removed in finally, so it stays attached only across the restart even if
        // a step throws.
        Bukkit.getLogger().addHandler(handler);
        try {
            TestServer.server.getPluginManager().disablePlugin(TestServer.plugin);
            // 256 * 1024 = 262144 bytes, exactly 256KB, so a file right at the limit already
            // counts as too big.
            Files.write(FILE.toPath(), new byte[256 * 1024]);
            TestServer.plugin.setEnabled(true);
        } finally {
            Bukkit.getLogger().removeHandler(handler);
        }
        assertFalse(FILE.exists());
        // The exact message must name both the file and the limit.
        assertTrue(logged.contains("Cleaned up fixed_glitched_blocks.pregion file (size >= 256KB)"), logged.toString());
        assertFalse(CustomContentApi.getInstance().glitchedBlocks.isFixed(fixed));
    }

    @Test
    void aCorruptFileIsDeletedAndChunksAreKeptAgain() throws Exception {
        TestServer.server.getPluginManager().disablePlugin(TestServer.plugin);
        // Files.write does not create missing parent folders, so they are made first.
        Files.createDirectories(FILE.getParentFile().toPath());
        // Three bytes are far below the size limit, so the deletion here comes from the content
        // alone.
        Files.write(FILE.toPath(), new byte[]{1, 2, 3});
        TestServer.plugin.setEnabled(true);
        assertFalse(FILE.exists());
        Chunk chunk = TestServer.server.getWorld().getChunkAt(1, 1);
        CustomContentApi.getInstance().glitchedBlocks.markFixed(chunk);
        // After the file is removed, the cache accepts and keeps new marks again.
        assertTrue(CustomContentApi.getInstance().glitchedBlocks.isFixed(chunk));
    }
}
