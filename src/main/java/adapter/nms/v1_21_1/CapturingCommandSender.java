/*
 * Runs a command through a console-backed proxy sender and captures the messages it produces into
 * a LoadResult. The constructor swaps the native source for a CommandSourceAdapter, and that
 * adapter is the key for this sender's entry in the shared cache. run puts a fresh result there,
 * dispatches the command and reads the result back. During dispatch, the sendMessage overloads
 * here and sendSystemMessage in the adapter append lines to that same entry.
 */
package adapter.nms.v1_21_1;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import app.api.LoadResult;
import app.api.ResultLoader;
import app.api.VersionedImpl;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.command.ProxiedNativeCommandSender;

@VersionedImpl(type = ResultLoader.class, version = Version.v1_21_1)
public class CapturingCommandSender extends ProxiedNativeCommandSender implements ResultLoader {

    /**
     * Keyed by the adapter instance, and the adapter does not override equals, so each sender has
     * its own entry and a later run on the same sender replaces it. Entries expire one minute
     * after being written.
     */
    static final Cache<CommandSource, LoadResult> commandResultCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();

    public CapturingCommandSender() {
        // Uses the server's command source stack, with the console as both caller and callee.
        this(((CraftServer) Bukkit.getConsoleSender().getServer()).getServer().createCommandSourceStack(), Bukkit.getConsoleSender(), Bukkit.getConsoleSender());
    }

    public CapturingCommandSender(
            CommandSourceStack handle,
            CommandSender caller,
            CommandSender callee) {
        // The adapter keeps the original handle so that real output can still be forwarded to it.
        super(handle.withSource(new CommandSourceAdapter(handle)), caller, callee);
    }

    @Override
    public LoadResult run(String command, boolean silence) {
        LoadResult commandResult = new LoadResult();
        commandResultCache.put(getHandle().source, commandResult);
        // The success field holds the silence flag while the command runs. When it is true,
        // messages are recorded but not forwarded. Afterwards it holds the dispatch outcome.
        commandResult.success = silence;
        commandResult.success = Bukkit.dispatchCommand(this, command);
        // Dispatch runs synchronously, so every message is already recorded by this point; the
        // lookup returns null if the entry has expired.
        return commandResultCache.getIfPresent(getHandle().source);
    }

    public void sendMessage(String message) {
        LoadResult commandResult = commandResultCache.getIfPresent(getHandle().source);
        assert commandResult != null;
        commandResult.addLine(message);
        // Forwards to the real sender only when the run was not silenced.
        if(!commandResult.success) {
            super.sendMessage(message);
        }
    }

    public void sendMessage(String... messages) {
        LoadResult commandResult = commandResultCache.getIfPresent(getHandle().source);
        assert commandResult != null;
        // Varargs are joined with single spaces into one line; for example "a" and "b" become "a
        // b".
        commandResult.addLine(String.join(" ", messages));
        if(!commandResult.success) {
            super.sendMessage(messages);
        }
    }

    public void sendMessage(UUID id, String message) {
        LoadResult commandResult = commandResultCache.getIfPresent(getHandle().source);
        assert commandResult != null;
        commandResult.addLine(message);
        if(!commandResult.success) {
            super.sendMessage(id, message);
        }
    }

    public void sendMessage(UUID id, String... messages) {
        LoadResult commandResult = commandResultCache.getIfPresent(getHandle().source);
        assert commandResult != null;
        commandResult.addLine(String.join(" ", messages));
        if(!commandResult.success) {
            super.sendMessage(id, messages);
        }
    }
}
