// Stand-in for ProtocolLib's MinecraftKey: a namespaced key as ProtocolLib reads and writes it.
package com.comphenix.protocol.wrappers;

public class MinecraftKey {
    private final String prefix;
    private final String key;

    public MinecraftKey(String prefix, String key) {
        this.prefix = prefix;
        this.key = key;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKey() {
        return key;
    }

    public String getFullKey() {
        return prefix + ":" + key;
    }
}
