/*
 * Stands in as the native command source for a CapturingCommandSender and records each system
 * message into the LoadResult that the sender stored under this adapter. Messages are forwarded to
 * the wrapped source unless the run is silenced. The call stack is then inspected to set the
 * result's flag to true for a success report, false for a failure report, or null otherwise. The
 * remaining methods delegate to the wrapped stack's source.
 */
package adapter.nms.v1_21_1;

import app.api.LoadResult;

import java.lang.invoke.MethodType;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import org.bukkit.command.CommandSender;

class CommandSourceAdapter implements CommandSource {

    /**
     * The original stack; its source receives forwarded messages and answers the accepts and
     * inform queries.
     */
    final CommandSourceStack commandStack;

    CommandSourceAdapter(CommandSourceStack commandStack) {
        this.commandStack = commandStack;
    }

    @Override
    public void sendSystemMessage(Component text) {
        // This adapter is the cache key that CapturingCommandSender.run stored its result under,
        // so the lookup finds that run's result.
        LoadResult commandResult = CapturingCommandSender.commandResultCache.getIfPresent(this);
        if(!commandResult.success) {
            commandStack.source.sendSystemMessage(text);
        }

        // Each message is added to the text on a line of its own.
        commandResult.addLine(text.toString());

        // Inspect the call stack to tell whether the message came from a success or a failure report
        for(StackWalker.StackFrame frame : StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(Stream::toList)) {
            // A void method named a or sendSuccess that takes (Supplier, boolean) marks a success.
            if((frame.getMethodName().equals("a") || frame.getMethodName().equals("sendSuccess"))) {
                MethodType type = frame.getMethodType();
                if(type.returnType().equals(void.class) && type.parameterCount() == 2) {
                    List<Class<?>> params = type.parameterList();
                    if(params.get(0).equals(Supplier.class) && params.get(1).equals(boolean.class)) {
                        commandResult.flag = true;
                        return;
                    }
                }
            }
            // A void method named b or sendFailure that takes (Component) or (Component, boolean)
            // marks a failure.
            if((frame.getMethodName().equals("b") || frame.getMethodName().equals("sendFailure"))) {
                MethodType type = frame.getMethodType();
                if(type.returnType().equals(void.class)) {
                    if(type.parameterCount() == 1) {
                        List<Class<?>> params = type.parameterList();
                        if(params.get(0).equals(Component.class)) {
                            commandResult.flag = false;
                            return;
                        }
                    } else if(type.parameterCount() == 2) {
                        List<Class<?>> params = type.parameterList();
                        if(params.get(0).equals(Component.class) && params.get(1).equals(boolean.class)) {
                            commandResult.flag = false;
                            return;
                        }
                    }
                }
            }
        }
        // Reached when no frame matched, which leaves the outcome unknown.
        commandResult.flag = null;
    }

    public boolean acceptsSuccess() {
        return commandStack.source.acceptsSuccess();
    }

    public boolean acceptsFailure() {
        return commandStack.source.acceptsFailure();
    }

    public boolean shouldInformAdmins() {
        return commandStack.source.shouldInformAdmins();
    }

    public CommandSender getBukkitSender(CommandSourceStack commandSourceStack) {
        return commandStack.source.getBukkitSender(commandSourceStack);
    }
}
