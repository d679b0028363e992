// Stand-in for DenizenCore's InvalidArgumentsException: a command's arguments don't parse.
package com.denizenscript.denizencore.exceptions;

public class InvalidArgumentsException extends Exception {
    public InvalidArgumentsException(String message) {
        super(message);
    }
}
