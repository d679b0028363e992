// Stand-in for Mojang authlib's Property: a named profile value, such as a skin texture, with its signature.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
}
