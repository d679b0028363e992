/*
 * An event listener that can detach itself: unregister removes its Bukkit handlers through
 * EventUtil and passes its runtime class to Scheduler.removeTasks. onShutdown is an empty hook.
 */
package app.api;

import org.bukkit.event.Listener;

public interface ManagedListener extends Listener
{
    static boolean tryUnregister(ManagedListener managedListener)
    {
        if (managedListener != null)
        {
            managedListener.unregister();
            return true;
        }
        return true;
    }

    default void unregister()
    {
        EventUtil.unregister(this);
        Scheduler.removeTasks(this.getClass());
    }

    default void onShutdown()
    { }
}
