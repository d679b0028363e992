/*
 * Log4j filter that denies log messages about unrecognized recipes and returns NEUTRAL for
 * everything else, leaving the decision to other filters. Message objects and log events are
 * checked by exact match of their format template. The overloads taking a raw string, with one to
 * ten fixed parameters or varargs, match by prefix. The overload taking a plain Object message
 * never denies.
 */
package app.api;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class RecipeLogFilter extends AbstractFilter {
    /**
     * Compared against the unformatted template, so the {} placeholder is part of the match rather
     * than a recipe key.
     */
    private static final String UNRECOGNIZED_RECIPE_MESSAGE = "Tried to load unrecognized recipe: {} removed now.";

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        // Exact equality: a template with any other wording, even one differing only in its
        // trailing text, passes as NEUTRAL.
        if (msg.getFormat().equals(UNRECOGNIZED_RECIPE_MESSAGE)) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(LogEvent event) {
        // With the constant on the left, an event whose format is null yields NEUTRAL.
        if (UNRECOGNIZED_RECIPE_MESSAGE.equals(event.getMessage().getFormat())) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        // Here msg is the template before parameters are filled in, so the prefix up to the
        // placeholder is enough. Any template starting with that text is denied, whatever follows
        // it.
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        // Object messages have no template to test, so they always pass through.
        return Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {
        if (msg.startsWith("Tried to load unrecognized recipe: ")) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }
}
