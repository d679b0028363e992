/*
 * Runs a Bukkit command as a console-backed sender and collects what it prints into a LoadResult.
 * run stores a new LoadResult in the static resultCache under the handle's source, which is the
 * CapturingCommandSource the constructor wrapped around the stack. It then dispatches the command
 * and returns the cached entry. Text arriving through the sendMessage overloads here, or through
 * the wrapped source, is looked up in the same cache and appended. It is passed on to the real
 * sender only while success is false. Cache entries expire one minute after being written.
 */
package itemsadder.nms.v1_21;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import app.api.VersionedImpl;
import app.api.ResultLoader;
import app.api.LoadResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.command.ProxiedNativeCommandSender;

@VersionedImpl(version = Version.v1_21, type = ResultLoader.class)
public class CapturingCommandSender extends ProxiedNativeCommandSender implements ResultLoader {

    /**
     * Shared with CapturingCommandSource, which looks up its entry using itself as the key.
     */
    static final Cache<CommandSource, LoadResult> resultCache =
            CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();

    public CapturingCommandSender() {
        // The command stack comes from the console's server, and the console sender serves as both
        // caller and callee.
        this(((CraftServer) Bukkit.getConsoleSender().getServer()).getServer().createCommandSourceStack(), Bukkit.getConsoleSender(), Bukkit.getConsoleSender());
    }

    public CapturingCommandSender(CommandSourceStack handle, CommandSender caller, CommandSender callee) {
        // The stack's source is swapped for a capturing wrapper. The wrapper keeps the original
        // stack so it can still forward messages.
        super(handle.withSource(new CapturingCommandSource(handle)), caller, callee);
    }

    @Override
    public LoadResult run(String command, boolean suppressErrors) {
        LoadResult result = new LoadResult();
        resultCache.put(getHandle().source, result);
        // The success field first holds suppressErrors; while it is true, captured messages are
        // not passed on. After dispatch it holds the dispatch outcome.
        result.success = suppressErrors;
        result.success = Bukkit.dispatchCommand(this, command);
        // The result is read back from the cache rather than from the local variable. If the entry
        // expired during dispatch, this returns null.
        return resultCache.getIfPresent(getHandle().source);
    }

    public void sendMessage(String message) {
        // The line is recorded before deciding whether to forward it. The assert only runs when
        // assertions are enabled.
        LoadResult result = resultCache.getIfPresent(this.getHandle().source);
        assert result != null;
        result.addLine(message);

        if (!result.success) {
            super.sendMessage(message);
        }
    }

    public void sendMessage(String... messages) {
        LoadResult result = resultCache.getIfPresent((this.getHandle().source));
        assert result != null;
        // Multiple messages are joined with single spaces, so ("a", "b") is stored as one line "a
        // b".
        result.addLine(String.join(" ", messages));

        if (!result.success) {
            super.sendMessage(messages);
        }
    }

    public void sendMessage(UUID sender, String message) {
        LoadResult result = resultCache.getIfPresent((this.getHandle().source));
        assert result != null;
        result.addLine(message);

        if (!result.success) {
            super.sendMessage(sender, message);
        }
    }

    public void sendMessage(UUID sender, String... messages) {
        LoadResult result = resultCache.getIfPresent((this.getHandle().source));
        assert result != null;
        result.addLine(String.join(" ", messages));

        if (!result.success) {
            super.sendMessage(sender, messages);
        }
    }
}
