/*
 * Checks the result loader from ClientFactories and a ResultLoader built by reflection. A run must
 * capture the messages a command sends, report whether the command ran, and forward the output to
 * the caller only when its second argument is false.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class ResultLoaderTest {
    @Test
    void aCapturedCommandReturnsItsMessageAndAnUnknownOneFails() {
        // The captured text is the message alone, "hello there".
        LoadResult said = ClientFactories.getResultLoader().run("say hello there", true);
        assertEquals("hello there", said.text);

        // An unknown command gives a false flag instead of throwing.
        assertEquals(false, ClientFactories.getResultLoader().run("nosuchcommand", true).flag);
    }

    @Test
    void aRunKeepsEveryLineAndTellsWhetherTheCommandRan() {
        PluginCommand twice = new PluginCommand("twice", TestServer.plugin);
        // The executor sends two separate messages and reports success, so the run can be checked
        // for keeping both lines and their order.
        twice.setExecutor((sender, command, label, args) -> {
            sender.sendMessage("one");
            sender.sendMessage("two");
            return true;
        });
        TestServer.server.registerCommand(twice);
        LoadResult said = ClientFactories.getResultLoader().run("twice", false);
        // The captured lines are joined with "\n", in the order they were sent.
        assertEquals("one\ntwo", said.text);
        assertTrue(said.success);
        assertFalse(ClientFactories.getResultLoader().run("nosuchcommand", true).success);
    }

    @Test
    void onlyALoudRunPassesTheMessageOnToTheCaller() throws Exception {
        CraftPlayer player = TestServer.join();
        // Looks up the constructor that takes a native command source and two Bukkit senders, so
        // the test can choose which sender receives the output.
        Constructor<ResultLoader> sender = ImplementationLoader.findConstructor(ResultLoader.class, false,
                CommandSourceStack.class, CommandSender.class, CommandSender.class);
        CommandSourceStack console = MinecraftServer.getServer().createCommandSourceStack();
        // Both loaders send to the same player. Only the run with false reaches the player, so the
        // player's messages are exactly ["loud"].
        sender.newInstance(console, player, player).run("say quiet", true);
        sender.newInstance(console, player, player).run("say loud", false);
        assertEquals(List.of("loud"), player.getReceivedMessages());
    }
}
