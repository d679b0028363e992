// Stand-in for the server's ResolvableProfile component: a player head's profile and its properties (the skin).
package net.minecraft.world.item.component;

import com.mojang.authlib.properties.PropertyMap;

import java.util.Optional;
import java.util.UUID;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id, PropertyMap properties) {
}
