/*
 * Builds experience bottle item stacks whose look comes from the plugin config: create uses the
 * xpbottle-item section for a bottle tied to a signer, and create2 uses xpbottle-on-death-item for
 * one tied to a player and a killer. Both read material id, data value, name, lore and a glow
 * flag, fill the lore placeholders, colour every line and return a one-item stack. Like
 * CooldownUtil, the singleton takes its plugin reference when the class loads.
 */
package dev.belberia.experiencebottle.utility;

import dev.belberia.experiencebottle.ExperienceBottle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtil {

    ExperienceBottle instance = ExperienceBottle.getInstance();
    private List<String> baseLore;
    /**
     * Groups thousands for the {amount} placeholder, e.g. 1500 gives 1,500 under an English
     * locale.
     */
    DecimalFormat df = new DecimalFormat("#,###");

    private static ItemUtil ourInstance = new ItemUtil();

    public static ItemUtil getInstance() {
        return ourInstance;
    }

    public ItemStack create(int xp, String signer) {
        Material mat = Material.getMaterial(instance.getConfig().getInt("xpbottle-item.id"));
        int data = instance.getConfig().getInt("xpbottle-item.data");
        String name = instance.getConfig().getString("xpbottle-item.name");
        List<String> lore = new ArrayList<>();
        // Overwrites the shared baseLore field on every call; the loop below reads it only within
        // this call.
        baseLore = instance.getConfig().getStringList("xpbottle-item.lore");

        for (String base: baseLore){
            // With no signer the configured default signer is used, coloured once here and again
            // with the whole line.
            if (signer != null) {
                lore.add(instance.formatColor(base.replace("{signer}", signer).replace("{amount}", df.format(xp))));
            }else {
                lore.add(instance.formatColor(base.replace("{signer}", instance.formatColor(instance.getConfig().getString("settings.default-signer"))).replace("{amount}", df.format(xp))));
            }
        }

        // The data value is passed as the stack's short damage value.
        ItemStack xpbottle = new ItemStack(mat, 1, (short) data);
        ItemMeta meta =  xpbottle.getItemMeta();
        meta.setDisplayName(instance.formatColor(name));
        meta.setLore(lore);
        if (instance.getConfig().getBoolean("xpbottle-item.glowing", false)) {
            // A level-0 enchantment, allowed by the true flag, together with HIDE_ENCHANTS gives
            // the glint without showing an enchantment line.
            meta.addEnchant(Enchantment.DURABILITY, 0, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        xpbottle.setItemMeta(meta);
        return xpbottle;
    }

    public ItemStack create2(int xp, String player, String killer) {
        Material mat = Material.getMaterial(instance.getConfig().getInt("xpbottle-on-death-item.id"));
        int data = instance.getConfig().getInt("xpbottle-on-death-item.data");
        String name = instance.getConfig().getString("xpbottle-on-death-item.name");
        List<String> lore = new ArrayList<>();
        baseLore = instance.getConfig().getStringList("xpbottle-on-death-item.lore");

        // Unlike create, player and killer go in as given, so callers must pass non-null names or
        // String.replace throws.
        lore.addAll(baseLore.stream().map(base ->
                instance.formatColor(base.replace("{player}", player).replace("{killer}", killer).replace("{amount}", df.format(xp)))).collect(Collectors.toList()));

        ItemStack xpbottle = new ItemStack(mat, 1, (short) data);
        ItemMeta meta =  xpbottle.getItemMeta();
        // Only {player} is replaced in the name; {killer} and {amount} are filled in the lore
        // lines alone.
        meta.setDisplayName(instance.formatColor(name.replace("{player}", player)));
        meta.setLore(lore);
        if (instance.getConfig().getBoolean("xpbottle-on-death-item.glowing", false)) {
            meta.addEnchant(Enchantment.DURABILITY, 0, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        xpbottle.setItemMeta(meta);
        return xpbottle;
    }
}
