package app.api;

import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.bukkit.configuration.ConfigurationSection;

/**
 * One bone of a custom entity definition: its kind, its models (custom item ids, shown by their
 * custom model data), the bones it hangs from, and where it stands and how it is turned at rest.
 */
public class ModelConfig {
    public final String name;
    public final ModelType type;
    public final boolean useHandSlot;
    public final boolean hasModel;
    public final boolean animateRotation;
    public final List<String> parents;
    private final List<String> models;
    private final Frame rest;

    public ModelConfig(String name, ConfigurationSection bone) {
        this.name = name;
        // Locale.ROOT upper-cases the same way in every locale. An unknown type throws
        // IllegalArgumentException, and a missing type counts as NORMAL.
        this.type = ModelType.valueOf(bone.getString("type", "normal").toUpperCase(java.util.Locale.ROOT));
        this.useHandSlot = bone.getBoolean("hand_slot");
        this.models = bone.getStringList("models");
        this.hasModel = !models.isEmpty();
        // Rotation animates unless the bone sets this to false.
        this.animateRotation = bone.getBoolean("animate_rotation", true);
        this.parents = bone.getStringList("parents");
        // A missing or short offset or rotation list gives zeros. The cast throws where the key
        // holds something other than a list.
        this.rest = new Frame(0, false, Offset3D.of((List<?>) bone.get("offset")), Offset3D.of((List<?>) bone.get("rotation")));
    }

    public Offset3D getPositionOffset() {
        return new Offset3D(rest.position.x, rest.position.y, rest.position.z);
    }

    /**
     * The custom model data of the index-th model; -1, which shows nothing, where there is none.
     */
    public int getModelId(int index) {
        // An index outside the list gives -1, e.g. index 0 for a bone without models.
        if (index < 0 || index >= models.size()) return -1;
        // Looked up on every call, so an item registered later is picked up.
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(models.get(index));
        // An id that names no custom item also gives -1.
        return item == null ? -1 : item.getCustomModelData();
    }

    public int getDefaultModelId() {
        return getModelId(0);
    }

    public Rotation getRotation() {
        return rest.rotation;
    }

    public Offset3D getRotationOffset() {
        return rest.rotationOffset;
    }

    /**
     * The bone as it stands when no animation moves it.
     */
    public Frame getRestFrame() {
        return rest;
    }
}
