/*
 * Pairs an Adventure component with its JSON form, serialized once in the constructor. The legacy
 * text is recomputed by Comp.legacy on every getLegacyText call.
 */
package app.api;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;

public class ComponentText
{
    public final String json;
    public final Component component;

    public ComponentText(Component component)
    {
        this.component = component;
        this.json = Comp.componentToJson(component);
    }

    public static ComponentText of(Component component)
    {
        return new ComponentText(component);
    }

    public String getLegacyText()
    {
        return Comp.legacy(component);
    }
}
