/*
 * Stands in as the command source of a CommandSourceStack so that command output can be captured
 * into a LoadResult held in CommandSenderProxy.resultCache, keyed by this adapter instance. Each
 * message is forwarded to the wrapped source only while the result's success field is false, then
 * appended to the result, and a walk of the call stack decides whether it came from a success or a
 * failure report. The remaining methods pass straight through to the wrapped source.
 */
package compat.nms.v1_20_6;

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
     * The wrapped stack; its source receives forwarded messages and answers the pass-through
     * calls.
     */
    final CommandSourceStack stack;

    CommandSourceAdapter(CommandSourceStack stack) {
        this.stack = stack;
    }

    @Override
    public void sendSystemMessage(Component component) {
        // Expects an entry for this adapter to be in the cache already, since the result is used
        // without a null check.
        LoadResult result = CommandSenderProxy.resultCache.getIfPresent(this);
        if (!result.success) {
            stack.source.sendSystemMessage(component);
        }
        // Each call adds a line to the text and overwrites the flag.
        result.addLine(component.toString());

        // Walk the call stack to find out whether the message came from sendSuccess or sendFailure.
        List<StackWalker.StackFrame> frames = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(Stream::toList);
        // Frames run from the innermost call outward, so the nearest matching reporting method
        // decides; a frame with a matching name but another signature is skipped and the walk goes
        // on.
        for (StackWalker.StackFrame frame : frames) {
            if (frame.getMethodName().equals("a") || frame.getMethodName().equals("sendSuccess")) {
                MethodType methodType = frame.getMethodType();
                //sendSuccess(Supplier<Component> message, boolean broadcastToAdmins)
                if (!methodType.returnType().equals(void.class)) continue;
                if (methodType.parameterCount() != 2) continue;

                List<Class<?>> params = methodType.parameterList();
                if (!params.get(0).equals(Supplier.class)) continue;
                if (!params.get(1).equals(boolean.class)) continue;

                // For example a command calling sendSuccess(() -> msg, false) lands here and marks
                // the result as a success.
                result.flag = true;
                return;
            }

            if (frame.getMethodName().equals("b") || frame.getMethodName().equals("sendFailure")) {
                MethodType methodType = frame.getMethodType();
                // sendFailure(Component message)
                // sendFailure(Component message, boolean broadcastToAdmins)
                if (!methodType.returnType().equals(void.class)) continue;

                // Both sendFailure shapes, (Component) and (Component, boolean), count as a
                // failure; any other parameter count is passed over.
                if (methodType.parameterCount() == 1) {
                    if (!methodType.parameterList().get(0).equals(Component.class)) continue;
                } else if (methodType.parameterCount() == 2) {
                    List<Class<?>> params = methodType.parameterList();
                    if (!params.get(0).equals(Component.class)) continue;
                    if (!params.get(1).equals(boolean.class)) continue;
                } else continue;

                result.flag = false;
                return;
            }
        }

        // No matching caller frame was found.
        result.flag = null;
    }

    /**
     * g and h report the wrapped source's acceptsSuccess and acceptsFailure answers unchanged.
     */
    public boolean g() {
        return stack.source.acceptsSuccess();
    }

    public boolean h() {
        return stack.source.acceptsFailure();
    }


    public boolean i() {
        return stack.source.U_();
    }

    /**
     * The parameter shadows the field: the wrapped source is this.stack.source, while the stack
     * handed in is what goes to getBukkitSender.
     */
    public CommandSender a(CommandSourceStack stack) {
        return this.stack.source.getBukkitSender(stack);
    }
}
