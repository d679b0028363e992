/*
 * Sets a slime's size by writing to an entity data entry found through reflection. The first call
 * finds the static EntityDataAccessor field on Slime, reads its value and caches it for all later
 * calls.
 */
package adapter.nms.v1_21_1;

import app.api.VersionedImpl;
import app.api.ReflectionUtil;
import app.api.SlimeHandler;
import app.api.ErrorLog;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Slime;

import org.bukkit.craftbukkit.entity.CraftSlime;
import org.bukkit.entity.Entity;

@VersionedImpl(version = Version.v1_21_1, type = SlimeHandler.class)
public class SlimeSizeSetter implements SlimeHandler {

    /**
     * Shared by all instances; it stays null after a failed lookup, so each later call tries
     * again.
     */
    static Object sizeAccessor = null;

    @Override
    public void setSlimeSize(Entity entity, int newSize) {
        if (sizeAccessor == null) {
            try {
                Field accessorField = ReflectionUtil.findFieldOfType(Slime.class, EntityDataAccessor.class);
                if (accessorField == null) throw new NullPointerException();
                // The field is static, hence the null target.
                sizeAccessor = ReflectionUtil.getFieldValue(accessorField, null);
            } catch (Exception e) {
                ErrorLog.error("Error getting SIZE field of Slime entity.");
                e.printStackTrace();
                // On failure, the size is left unchanged.
                return;
            }
        }
        Slime nmsEntity = ((CraftSlime) entity).getHandle();
        nmsEntity.getEntityData().set((EntityDataAccessor<Integer>) sizeAccessor, newSize);
    }

}
