package app.api;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * One player's progress breaking one custom block. Progress and stage times are kept in
 * nanoseconds and advanced only by arm swings through tick().
 */
public class BlockBreakSession {
    private final Player player;
    Block block;
    CustomBlockInstance customBlock;
    ItemStack tool;
    CustomBlockRegistry registry;
    Vector blockLocation;
    long progress;
    long stageTime;
    /**
     * -1 means no crack overlay; 0 to 9 are the visible stages.
     */
    int stage = -1;
    private boolean usingCorrectTool;
    BukkitTask task;
    private long startTime;
    private long totalTime;
    private long stageDuration;
    private volatile boolean finished;

    public BlockBreakSession(Block block, Player player, CustomBlockInstance customBlock, CustomBlockRegistry registry) {
        this.block = block;
        this.player = player;
        this.customBlock = customBlock;
        this.registry = registry;
        this.blockLocation = block.getLocation().toVector();
    }

    public void start() {
        // Clears any overlay left from an earlier session before times are recomputed.
        sendBreakStage(-1);
        tool = player.getInventory().getItemInMainHand();
        // calculateBreakTime returns seconds, so 1.5 s becomes 1,500,000,000 ns.
        totalTime = (long) (calculateBreakTime() * 1E09F);
        usingCorrectTool = customBlock.isRightTool(tool);
        // Anything at or under 10 ms breaks at once, with no timer or overlay.
        if (totalTime <= 10 * 1000 * 1000) {
            breakBlock();
            return;
        }
        // Ten equal stages; a 2 s break advances one stage every 200 ms.
        stageDuration = totalTime / 10;
        progress = 0;
        stageTime = 0;
        startTime = System.nanoTime();
        if (!usingCorrectTool) {
            sendToolMessage(player);
        }
        // Runs every tick and ends the session once half a second passes without a tick(), since
        // tick() resets startTime.
        task = Scheduler.runTimer(runnable -> {
            if ((System.nanoTime() - startTime) <= 500 * 1000 * 1000) {
                return;
            }
            complete();
        }, 0L, 1);
    }

    /**
     * Returns true only when the block was broken, so the caller can drop the session.
     */
    public boolean tick() {
        if (progress >= totalTime) {
            breakBlock();
            return true;
        }
        // Swapping the held item restarts the session with a new break time; stop(false) leaves it
        // registered.
        if (!tool.equals(player.getInventory().getItemInMainHand())) {
            stop(false);
            start();
            return false;
        }
        progress += System.nanoTime() - startTime;
        stageTime += System.nanoTime() - startTime;
        startTime = System.nanoTime();
        if (stageTime >= stageDuration) {
            // Advances at most one stage per swing however much time has passed.
            stage += 1;
            stageTime = 0;
        }
        sendBreakStage(stage);
        return false;
    }

    public void complete() {
        stop(true);
    }

    public void stop(boolean completed) {
        cancelTask();
        sendBreakStage(-1);
        if (completed) {
            BreakManager.getInstance().removeSession(player);
        }
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Sets finished before any check, so repeated calls from the timer and tick() do nothing.
     */
    public void breakBlock() {
        if (finished) {
            return;
        }
        Location location = block.getLocation();
        finished = true;
        cancelTask();
        // A location already being processed, or no longer registered, is skipped so one block is
        // never broken twice.
        if (BreakManager.getInstance().isBeingBroken(location) || registry.getAt(location) == null) {
            cleanup();
            return;
        }
        BreakManager.getInstance().addLocationSession(location, this);
        // The outcome is resolved on the scheduler thread and the location entry is always
        // released afterwards.
        Scheduler.runTask(() -> {
            if (Permissions.canBreakBlock(player, customBlock.getPermission()) && PlayerTracker.canBreak(block, player)) {
                BreakAttempt attempt = new BreakAttempt(player, block, customBlock, registry);
                attempt.setRightTool(usingCorrectTool);
                // Get the correspondent BreakResult ENUM
                BreakResult result = resolveResult(player, attempt);
                if (result == BreakResult.CANCEL) {
                    // Case of CANCEL, the event is not fired; blocks with 0.0 hardness are placed back
                    if (block.getType().getHardness() == 0.0F) {
                        customBlock.place(block, false);
                    }
                } else {
                    // Create the event and call it
                    CustomBlockBreakEvent event = new CustomBlockBreakEvent(player, block, customBlock);
                    event.setCancelled(attempt.isCancelled());

                    // Only when neither event was cancelled the block breaks, drops and wears the tool
                    if (EventUtil.call(event) && EventUtil.call(attempt)) {
                        registry.remove(block, true);
                        ItemDropper.drop(location, customBlock.getDrop());
                        Scheduler.runTask(() -> CustomItemBehavior.damageHeldItem(1, player));
                    }
                }
            }
            BreakManager.getInstance().removeLocationSession(location, this);
            cleanup();
        });
    }

    private void cleanup() {
        // The overlay is cleared 2 ticks later rather than at once.
        Scheduler.runLater(() -> sendBreakStage(-1), 2L);
        BreakManager.getInstance().removeSession(player);
    }

    /**
     * Later checks override earlier ones: wrong-tool settings replace CREATIVE_ALLOW, and CANCEL
     * replaces MSG.
     */
    private BreakResult resolveResult(Player player, BreakAttempt attempt) {
        // First of all, set the default result as RIGHT_TOOL
        BreakResult result = BreakResult.RIGHT_TOOL;
        // Let's check if the player can instantly break blocks (self-explanatory)
        if (player.getGameMode() == GameMode.CREATIVE) {
            result = BreakResult.CREATIVE_ALLOW;
        }
        // Neither cancelling nor messaging is enabled for a wrong tool
        if (!Config.cancelWrongToolBreak && !Config.sendWrongToolMessage) {
            result = BreakResult.WRONG_BUT_DO_NOTHING;
        }
        if (!usingCorrectTool) {
            // If a wrong result occurs, send the correspondent message
            if (sendToolMessage(player)) {
                result = BreakResult.MSG;
            }
            // Wrong tool breaks are cancelled if configured so
            if (Config.cancelWrongToolBreak) {
                // Cancel the event
                if (attempt != null) {
                    attempt.setCancelled(true);
                }
                result = BreakResult.CANCEL;
            }
            if (attempt != null) {
                attempt.setRightTool(false);
            }
        }
        return result;
    }

    private boolean sendToolMessage(Player player) {
        if (Config.sendWrongToolMessage) {
            ActionBarUtil.actionbar(player, Main.lang.getMessage("cannot-break-with-this-tool"));
            return true;
        }

        return false;
    }

    private void sendBreakStage(int stage) {
        // The negated entity id keeps this overlay apart from animations keyed by the player's own
        // id.
        sendBlockDamage(player, blockLocation, stage, -player.getEntityId());
    }

    public static void sendBlockDamage(Player player, Vector vector, int stage, int entityId) {
        SlotNames.sendBlockBreakAnimation(player, vector, stage, entityId);
    }

    /**
     * Returns seconds. Hardness 2 with the right tool at attack speed 1.5 gives 1.5 s; Efficiency
     * II raises speed to 6, giving 0.25 s. A wrong non-tool item gives 2 * 5 / 0.2 = 50 s.
     */
    public float calculateBreakTime() {

        float hardness = customBlock.hardness;

        //set result to wrong tool hardness
        float result = hardness * 5.0F;
        float speed = 1.0f;

        //check if we are using correct tool
        usingCorrectTool = customBlock.isRightTool(tool);

        if (usingCorrectTool) {
            result = hardness * 0.75f;
            //speed depends on the tool only if it is the correct one
            speed = ItemUtils.getAttackSpeed(tool) / 1.5f;
        }

        //slow down if incorrect tool and the held item is no tool at all
        if (!usingCorrectTool && !ItemUtils.isToolMaterial(tool.getType())) {
            speed = 0.2f;
        }

        //If tool has efficiency enchantment, add to speed by level^2 +1
        if (usingCorrectTool) {
            if (tool.hasItemMeta()) {
                int efficiency = tool.getItemMeta().getEnchantLevel(Enchantment.EFFICIENCY);

                if (efficiency > 0) {
                    speed += (efficiency * efficiency) + 1;
                }
            }
        }

        //if player is haste adjust speed
        if (player.hasPotionEffect(PotionEffectType.HASTE)) {
            // Amplifier 0 (Haste I) gives a factor of 1.0, so only higher levels speed up;
            // amplifier 1 gives 1.2.
            speed *= 1.0D + 0.2D * player.getPotionEffect(PotionEffectType.HASTE).getAmplifier();
        }

        //if player has mining fatigue slow down
        if (player.hasPotionEffect(PotionEffectType.MINING_FATIGUE))
            speed /= (float) Math.pow(3, player.getPotionEffect(PotionEffectType.MINING_FATIGUE).getAmplifier());

        result /= speed;

        //if player stands above water slow down
        if (player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER) {
            result *= 5f;
        }
        return result;
    }
}
