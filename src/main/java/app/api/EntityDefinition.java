package app.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A custom entity as the item config defines it under "entities": its settings, its bones and
 * its animations.
 */
public class EntityDefinition {
    public final String namespacedId;
    public final Settings settings;
    public final Map<String, ModelConfig> bones = new LinkedHashMap<>();
    public final Map<String, Animation> animations = new LinkedHashMap<>();

    public EntityDefinition(String namespacedId, ConfigurationSection section) {
        this.namespacedId = namespacedId;
        // A missing settings section gives every Settings default.
        this.settings = new Settings(section.getConfigurationSection("settings"));
        ConfigurationSection bonesSection = section.getConfigurationSection("bones");
        if (bonesSection != null) {
            // Bones and animations keep their config order because both maps are linked.
            for (String bone : bonesSection.getKeys(false)) bones.put(bone, new ModelConfig(bone, bonesSection.getConfigurationSection(bone)));
        }
        ConfigurationSection animationsSection = section.getConfigurationSection("animations");
        if (animationsSection != null) {
            for (String name : animationsSection.getKeys(false)) animations.put(name, new Animation(name, animationsSection.getConfigurationSection(name)));
        }
    }

    /**
     * How the entity behaves: whether it can be ridden and how fast, whether it keeps its drops
     * and burns in daylight, and how its bones turn.
     */
    public static class Settings {
        public final boolean mountable;
        public final boolean keepDrops;
        public final boolean canBurn;
        public final double groundSpeed;
        public final double airSpeed;
        public final boolean ignoreSeat;
        public final RotationMode rotationMode;
        /**
         * For a player shown as the custom entity: whether it shows as itself again when hurt or when it attacks,
         * and whether sneaking stops the animation.
         */
        public final boolean removeOnDamaged;
        public final boolean removeOnAttack;
        public final boolean stopOnSneak;

        Settings(ConfigurationSection settings) {
            // A setting takes its default both when the section is missing and when the key is
            // absent. keep_drops defaults to true, ground and air speed to 0.2 and 0.1, and the
            // rest to false.
            mountable = settings != null && settings.getBoolean("mountable");
            keepDrops = settings == null || settings.getBoolean("keep_drops", true);
            canBurn = settings != null && settings.getBoolean("can_burn");
            groundSpeed = settings == null ? 0.2 : settings.getDouble("ground_speed", 0.2);
            airSpeed = settings == null ? 0.1 : settings.getDouble("air_speed", 0.1);
            ignoreSeat = settings != null && settings.getBoolean("ignore_seat");
            removeOnDamaged = settings != null && settings.getBoolean("remove_on_damaged");
            removeOnAttack = settings != null && settings.getBoolean("remove_on_attack");
            stopOnSneak = settings != null && settings.getBoolean("stop_on_sneak");
            // The name is upper-cased to match a RotationMode constant, e.g. "simple" to SIMPLE.
            // An unknown name throws IllegalArgumentException, and the whole definition fails.
            rotationMode = RotationMode.valueOf((settings == null ? "simple" : settings.getString("rotation_mode", "simple")).toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Frames per bone, one a tick; a bone without frames stays at rest.
     */
    public static class Animation {
        public final String name;
        public final Map<String, List<Frame>> frames = new LinkedHashMap<>();
        public final int length;

        Animation(String name, ConfigurationSection section) {
            this.name = name;
            int longest = 0;
            for (String bone : section.getKeys(false)) {
                List<Frame> boneFrames = new ArrayList<>();
                // A bone whose value is not a list gets no frames and stays at rest.
                for (Object value : section.get(bone) instanceof List<?> list ? list : List.of()) {
                    // Each frame must be a map, or a ClassCastException is thrown. A missing model
                    // gives 0, and hidden is set only by a boolean true.
                    Map<?, ?> frame = (Map<?, ?>) value;
                    boneFrames.add(new Frame(frame.get("model") instanceof Number n ? n.intValue() : 0, Boolean.TRUE.equals(frame.get("hidden")),
                            Offset3D.of((List<?>) frame.get("position")), Offset3D.of((List<?>) frame.get("rotation"))));
                }
                frames.put(bone, boneFrames);
                // The animation lasts as long as its longest bone. E.g. bones with 10 and 24
                // frames give 24 ticks.
                longest = Math.max(longest, boneFrames.size());
            }
            this.length = longest;
        }
    }
}
