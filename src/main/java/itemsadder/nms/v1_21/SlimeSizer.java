/*
 * Sets a slime's size by writing straight to its synched entity data. The data accessor is found
 * by reflection as the static field of type EntityDataAccessor on Slime and kept in a static field
 * after the first success. If the lookup fails, the error is logged and the size is left
 * unchanged. Because the cached value stays null after a failure, the lookup is retried on the
 * next call.
 */
package itemsadder.nms.v1_21;

import app.api.ErrorLog;
import app.api.ReflectionUtil;
import app.api.SlimeHandler;
import app.api.VersionedImpl;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Slime;

import org.bukkit.craftbukkit.entity.CraftSlime;
import org.bukkit.entity.Entity;

@VersionedImpl(type = SlimeHandler.class, version = Version.v1_21)
public class SlimeSizer implements SlimeHandler {

    static Object sizeDataAccessor = null;

    @Override
    public void setSlimeSize(Entity entity, int size) {
        if (SlimeSizer.sizeDataAccessor == null) {
            try {
                Field sizeField = ReflectionUtil.findFieldOfType(Slime.class, EntityDataAccessor.class);

                // A missing field is turned into an exception so it takes the same logging path as
                // reflection errors.
                if (sizeField == null) throw new NullPointerException();

                // A null receiver reads the static field value.
                SlimeSizer.sizeDataAccessor = ReflectionUtil.getFieldValue(sizeField, null);
            } catch (Exception e) {
                ErrorLog.error("Error getting SIZE field of Slime entity.");
                e.printStackTrace();
                return;
            }
        }

        net.minecraft.world.entity.monster.Slime nmsSlime = ((CraftSlime) entity).getHandle();
        // The unchecked cast assumes the found accessor holds an Integer.
        nmsSlime.getEntityData().set((EntityDataAccessor<Integer>) SlimeSizer.sizeDataAccessor, size);
    }

}
