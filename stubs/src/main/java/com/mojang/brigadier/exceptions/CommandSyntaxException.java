// Stand-in for Mojang brigadier's CommandSyntaxException: text that could not be parsed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * This stub takes plain text, while Brigadier's own exception is built from an exception type
     * and a Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
