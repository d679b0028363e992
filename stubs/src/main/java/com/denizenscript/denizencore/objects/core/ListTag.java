// Stand-in for DenizenCore's ListTag: a list of values, written as text split by "|".
package com.denizenscript.denizencore.objects.core;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.scripts.ScriptEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListTag extends ArrayList<String> implements ObjectTag {
    public static ListTag valueOf(String text) {
        ListTag list = new ListTag();
        list.addAll(Arrays.asList(text.split("\\|")));
        return list;
    }

    /** The elements that read as the kind, as that kind. */
    public <T extends ObjectTag> List<T> filter(Class<T> type, ScriptEntry entry) {
        List<T> values = new ArrayList<>();
        for (String element : this) {
            T value = ObjectTag.valueOf(type, element);
            if (value != null) values.add(value);
        }
        return values;
    }
}
