// Stand-in for Denizen's MaterialTag: a material a script holds (its kind is all the plug-in names).
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;

public class MaterialTag implements ObjectTag {
}
