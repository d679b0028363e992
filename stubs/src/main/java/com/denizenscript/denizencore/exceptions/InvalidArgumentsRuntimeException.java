// Stand-in for DenizenCore's InvalidArgumentsRuntimeException: a command's arguments turn out wrong as it runs.
package com.denizenscript.denizencore.exceptions;

public class InvalidArgumentsRuntimeException extends RuntimeException {
    public InvalidArgumentsRuntimeException(String message) {
        super(message);
    }
}
