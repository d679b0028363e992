// Stand-in for DenizenCore's ElementTag: a plain text value.
package com.denizenscript.denizencore.objects.core;

import com.denizenscript.denizencore.objects.ObjectTag;

public class ElementTag implements ObjectTag {
    private final String value;

    public ElementTag(String value) {
        this.value = value;
    }

    public ElementTag(boolean value) {
        this(String.valueOf(value));
    }

    public static ElementTag valueOf(String text) {
        return new ElementTag(text);
    }

    public String asString() {
        return value;
    }
}
