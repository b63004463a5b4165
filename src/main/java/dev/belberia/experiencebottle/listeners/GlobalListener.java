package dev.belberia.experiencebottle.listeners;

import dev.belberia.experiencebottle.ExperienceBottle;
import dev.belberia.experiencebottle.utility.ExperienceUtil;
import dev.belberia.experiencebottle.utility.ItemUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class GlobalListener implements Listener {

    /**
     * Resolved once when the listener is constructed, so the plugin instance must already exist at
     * that point.
     */
    ExperienceBottle instance = ExperienceBottle.getInstance();

    /**
     * A right click with a bottle this plugin made is cancelled, so the bottle is not thrown; one
     * bottle is used up and its amount is added to the player's experience.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        ItemStack item = p.getItemInHand();
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasLore()) return;
        int amount = readAmount(item, "xpbottle-item");
        if (amount < 0) amount = readAmount(item, "xpbottle-on-death-item");
        if (amount < 0) return;

        e.setCancelled(true);
        item.setAmount(item.getAmount() - 1);
        p.setItemInHand(item.getAmount() > 0 ? item : null);
        ExperienceUtil.setTotalExperience(p, ExperienceUtil.getTotalExperience(p) + amount);
    }

    /**
     * A player killed by another player drops their experience as a bottle instead of as orbs.
     * create2 takes no null name, so other deaths are left alone.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        int exp = ExperienceUtil.getTotalExperience(p);
        if (p.getKiller() == null || exp == 0) return;
        e.getDrops().add(ItemUtil.getInstance().create2(exp, p.getName(), p.getKiller().getName()));
        e.setDroppedExp(0);
    }

    /**
     * The amount on a bottle of the given kind, or -1 when the item is not of that kind's type or
     * its lore does not follow that kind's configured lore line by line. The amount is read from
     * the line where the configured lore holds {amount}, with grouping separators dropped.
     */
    private int readAmount(ItemStack item, String kind) {
        List<String> lore = item.getItemMeta().getLore();
        List<String> baseLore = instance.getConfig().getStringList(kind + ".lore");
        if (item.getType() != Material.getMaterial(instance.getConfig().getInt(kind + ".id")) || lore.size() != baseLore.size()) return -1;
        String amount = null;
        for (int i = 0; i < lore.size(); i++) {
            String regex = Pattern.quote(instance.formatColor(baseLore.get(i))).replace("{amount}", "\\E(.+)\\Q")
                    .replace("{signer}", "\\E.*\\Q").replace("{player}", "\\E.*\\Q").replace("{killer}", "\\E.*\\Q");
            Matcher m = Pattern.compile(regex).matcher(lore.get(i));
            if (!m.matches()) return -1;
            if (m.groupCount() > 0) amount = m.group(1).replaceAll("\\D", "");
        }
        return amount == null || amount.isEmpty() ? -1 : Integer.parseInt(amount);
    }
}
