/*
 * Wraps a command source so that system messages during a captured run are stored in the
 * LoadResult for that source. sendSystemMessage finds the entry keyed by this object, forwards the
 * message unless success is true, and records its text. It then sets result.flag from the calling
 * stack: true for a success report, false for a failure report, and null for anything else. The
 * other methods delegate to the wrapped stack's source.
 */
package itemsadder.nms.v1_21;

import app.api.LoadResult;

import java.lang.invoke.MethodType;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import org.bukkit.command.CommandSender;

class CapturingCommandSource implements CommandSource {
    /**
     * The original stack. Its source receives forwarded messages and answers the accepts and
     * sender queries.
     */
    final CommandSourceStack stack;

    CapturingCommandSource(CommandSourceStack stack) {
        this.stack = stack;
    }

    @Override
    public void sendSystemMessage(Component iChatBaseComponent) {
        // The key is this instance, because CapturingCommandSender installed it as the stack's
        // source and run stores the result under that source.
        LoadResult result = CapturingCommandSender.resultCache.getIfPresent(this);

        if (!result.success) {
            stack.source.sendSystemMessage(iChatBaseComponent);
        }

        // Each message is added to the result's text on a line of its own.
        result.addLine(iChatBaseComponent.toString());

        // Inspect the calling frames to tell whether this message came from a success or a failure report
        List<StackWalker.StackFrame> stackFrames = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(Stream::toList);
        // Frames are walked from the innermost outward, and the first match returns. A success
        // match is named "a" or "sendSuccess", returns void and takes (Supplier, boolean). A
        // failure match is named "b" or "sendFailure", returns void and takes (Component) or
        // (Component, boolean). getMethodType needs the RETAIN_CLASS_REFERENCE option.
        for (StackWalker.StackFrame frame : stackFrames) {
            if ((frame.getMethodName().equals("a") || frame.getMethodName().equals("sendSuccess"))) { // sendSuccess
                MethodType methodType = frame.getMethodType();
                if (methodType.returnType().equals(void.class) && methodType.parameterCount() == 2) {
                    List<Class<?>> args = methodType.parameterList();
                    if (args.get(0).equals(Supplier.class) && args.get(1).equals(boolean.class)) {
                        result.flag = true;
                        return;
                    }
                }
            }
            if ((frame.getMethodName().equals("b") || frame.getMethodName().equals("sendFailure"))) { // sendFailure
                MethodType methodType = frame.getMethodType();
                if (methodType.returnType().equals(void.class)) {
                    if (methodType.parameterCount() == 1) {
                        List<Class<?>> args = methodType.parameterList();
                        if (args.get(0).equals(Component.class)) {
                            result.flag = false;
                            return;
                        }
                    }
                    else if (methodType.parameterCount() == 2) {
                        List<Class<?>> args = methodType.parameterList();
                        if (args.get(0).equals(Component.class) && args.get(1).equals(boolean.class)) {
                            result.flag = false;
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no frame matched, so a later neutral message replaces an earlier true
        // or false.
        result.flag = null;
    }

    /**
     * The accept flags come from the original source, so the same messages reach this wrapper.
     */
    public boolean acceptsSuccess() {
        return stack.source.acceptsSuccess();
    }

    public boolean acceptsFailure() {
        return stack.source.acceptsFailure();
    }

    public boolean shouldInformAdmins() {
        return stack.source.shouldInformAdmins();
    }

    /**
     * The wrapper stack passed in goes straight to the original source, which builds the Bukkit
     * sender.
     */
    public CommandSender getBukkitSender(CommandSourceStack wrapper) {
        return stack.source.getBukkitSender(wrapper);
    }
}
