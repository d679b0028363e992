/*
 * Sets a slime's size by writing straight into the entity's synced data, through a static
 * EntityDataAccessor field found on Slime by its type. The accessor is cached after the first
 * successful lookup. A failed lookup logs, leaves the size unchanged and is retried on the next
 * call. The entity must be a CraftSlime.
 */
package compat.nms.v1_20_6;

import app.api.ErrorLog;
import app.api.ReflectionUtil;
import app.api.SlimeHandler;
import app.api.VersionedImpl;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Slime;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftSlime;
import org.bukkit.entity.Entity;

@VersionedImpl(type = SlimeHandler.class, version = Version.v1_20_6)
public class SlimeSizeImpl implements SlimeHandler {

    static Object sizeDataAccessor = null;


    @Override
    public void setSlimeSize(Entity entity, int size) {
        if (sizeDataAccessor == null) {
            try {
                Field field = ReflectionUtil.findFieldOfType(Slime.class, EntityDataAccessor.class);
                if (field==null) throw new NullPointerException();
                sizeDataAccessor = ReflectionUtil.getFieldValue(field, null);
            } catch (Exception e) {
                ErrorLog.error("Error getting SIZE field of Slime entity.");
                e.printStackTrace();
                return;
            }
        }

        Slime nmsSlime = ((CraftSlime) entity).getHandle();
        nmsSlime.ap().set((EntityDataAccessor<Integer>) sizeDataAccessor, size);
    }
}
