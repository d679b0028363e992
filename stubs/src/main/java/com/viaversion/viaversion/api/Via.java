// Stand-in for ViaVersion's Via: the entry to its API.
package com.viaversion.viaversion.api;

public final class Via {
    private static final ViaAPI<Object> API = new ViaAPI<>();

    private Via() {}

    public static ViaAPI<?> getAPI() {
        return API;
    }
}
