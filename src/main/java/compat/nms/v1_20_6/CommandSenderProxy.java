/*
 * Runs a command as a proxied native sender on the console's command source and collects the
 * messages it produces into a LoadResult. run stores a fresh result in a static cache keyed by
 * this sender's handle source, dispatches through Bukkit, and returns the cached entry. Each
 * sendMessage overload looks that entry up, records the text, and forwards it to the real sender
 * unless the flag says otherwise.
 */
package compat.nms.v1_20_6;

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
import org.bukkit.craftbukkit.v1_20_R4.CraftServer;
import org.bukkit.craftbukkit.v1_20_R4.command.ProxiedNativeCommandSender;

@VersionedImpl(type = ResultLoader.class, version = Version.v1_20_6)
public class CommandSenderProxy extends ProxiedNativeCommandSender implements ResultLoader {
    /**
     * Shared by all instances; an entry expires one minute after it is put, and lookups after that
     * return null.
     */
    static final Cache<net.minecraft.commands.CommandSource, LoadResult> resultCache = CacheBuilder.newBuilder().expireAfterWrite(1,TimeUnit.MINUTES).build();
    public CommandSenderProxy() {
        this(((CraftServer)Bukkit.getConsoleSender().getServer()).getServer().createCommandSourceStack(), Bukkit.getConsoleSender(), Bukkit.getConsoleSender());
    }
    public CommandSenderProxy(CommandSourceStack stack, org.bukkit.command.CommandSender caller,org.bukkit.command.CommandSender callee) {
        // withSource swaps in a CommandSourceAdapter, and that adapter is the key that run and
        // sendMessage use.
        super(stack.withSource(new CommandSourceAdapter(stack)), caller, callee);
    }

    @Override
    public LoadResult run(String cmd,boolean silent){
        LoadResult result = new LoadResult();
        resultCache.put(this.getHandle().source, result);
        // success starts out holding the silent flag: when true, messages are recorded but not
        // forwarded. After dispatch it holds the dispatch outcome.
        result.success=silent;
        result.success=Bukkit.dispatchCommand(this,cmd);
        // The result is looked up again rather than returned directly, so null comes back if the
        // entry has already expired.
        return resultCache.getIfPresent(this.getHandle().source);
    }

    public void sendMessage(String message) {
        LoadResult result = resultCache.getIfPresent(this.getHandle().source);
        assert result!=null;
        result.addLine(message);
        // After run returns, success holds the dispatch outcome, so later messages on this source
        // are forwarded only when dispatch returned false.
        if(!result.success)CommandSenderProxy.super.sendMessage(message);
    }

    public void sendMessage(String... messages) {
        LoadResult result = resultCache.getIfPresent(this.getHandle().source);
        assert result!=null;
        // Lines are joined with single spaces, and each call adds a line to the earlier text.
        result.addLine(String.join(" ", messages));
        if(!result.success)CommandSenderProxy.super.sendMessage(messages);
    }

    public void sendMessage(UUID uuid, String message) {
        LoadResult result = resultCache.getIfPresent(this.getHandle().source);
        assert result!=null;
        result.addLine(message);
        // The UUID overloads record the text the same way and pass the uuid through unchanged when
        // forwarding.
        if(!result.success)CommandSenderProxy.super.sendMessage(uuid,message);
    }

    public void sendMessage(UUID uuid, String... messages) {
        LoadResult result = resultCache.getIfPresent(this.getHandle().source);
        assert result!=null;
        result.addLine(String.join(" ", messages));
        if(!result.success)CommandSenderProxy.super.sendMessage(uuid,messages);
    }
}
