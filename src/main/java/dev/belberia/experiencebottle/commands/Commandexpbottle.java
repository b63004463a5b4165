/*
 * Handles the xpbottle command, as its help text names it. With no arguments it prints usage. With
 * a subcommand it gives signed experience bottles to one or all online players (fixed or random
 * amounts), clears withdrawal cooldowns, shows help or reloads configuration. With a bare number
 * or "all" it turns the calling player's own experience into a bottle. Most reply text comes from
 * the language file and passes through formatColor, with placeholders such as {amount}, {target}
 * and {sender} filled by plain string replacement. Self-withdrawals record an expiry time in the
 * shared coolDowns map and refuse further withdrawals until it passes, using the unordered map as
 * scratch space to pick the duration.
 */
package dev.belberia.experiencebottle.commands;

import dev.belberia.experiencebottle.ExperienceBottle;
import dev.belberia.experiencebottle.utility.CooldownUtil;
import dev.belberia.experiencebottle.utility.ExperienceUtil;
import dev.belberia.experiencebottle.utility.ItemUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

/**
 * Bukkit calls onCommand for each use of the command. Both maps are static, so cooldowns are
 * shared by every instance of this executor and can be read from other classes through coolDowns.
 */
public class Commandexpbottle implements CommandExecutor {

    /**
     * Read once when the executor is constructed, so ExperienceBottle.getInstance() must already
     * return the plugin at that point. All config, language and formatting calls go through this
     * reference.
     */
    ExperienceBottle instance = ExperienceBottle.getInstance();
    /**
     * Source of the random amounts for giverd and giveallrd; one generator is reused across calls.
     */
    Random random = new Random();
    /**
     * Maps a player's UUID to the absolute time, in epoch milliseconds, at which their withdrawal
     * cooldown ends (now + seconds * 1000). Expired entries are not removed here; they stay in the
     * map and simply compare as past. In this class, only the clear subcommand deletes entries.
     */
    public static HashMap<UUID, Long> coolDowns = new HashMap<>();
    /**
     * Scratch map from player name to a cooldown duration in seconds, used only while a withdrawal
     * computes its cooldown. The entry is removed again at the end of that computation. While it
     * holds just the current player's entry, Collections.max over its values is that player's
     * duration.
     */
    static HashMap<String, Integer> unordered = new HashMap<>();

    /**
     * Dispatch runs in three passes over args. The no-argument pass comes first. The next pass
     * covers give, giveall, giverd, giveallrd and clear, whose handlers return when the sender has
     * permission. The last pass handles single-argument forms: help, all, reload or a numeric
     * amount. A sender denied a first-pass subcommand falls through to the last pass, which
     * deliberately ignores those names.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // No arguments: the sender sees either the usage text or the no-permission text. Either
        // way, execution continues down to the final return false.
        if (args.length == 0) {
            if (sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin")) {
                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.usage-message"))
                    sender.sendMessage(instance.formatColor(msg));

            } else {
                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                    sender.sendMessage(instance.formatColor(msg));
            }

        }

        // Subcommand names are compared case-insensitively, so "GIVE" and "give" take the same
        // path.
        if (args.length != 0) {
            if (args[0].equalsIgnoreCase("give")) {
                // Each permission check in this method also accepts xpbottle.admin as a catch-all.
                if (sender.hasPermission("xpbottle.give") || sender.hasPermission("xpbottle.admin")) {
                    // Three arguments (give <player> <amount>) use the configured default signer.
                    // Four arguments add an explicit signer as the last argument. Any other count
                    // shows the give usage text.
                    switch (args.length) {
                        case 3:
                            try {
                                // Only online players are found; anyone else yields null and the
                                // receiver-offline reply.
                                Player p = Bukkit.getPlayer(args[1]);
                                // The amount is parsed before the player is checked. So "give
                                // Nobody abc" reports an invalid number rather than an offline
                                // player. The min and max withdrawal settings are not applied on
                                // this path.
                                int amount = Integer.parseInt(args[2]);

                                // In this branch the sender is told of the gift before the
                                // receiver's inventory is checked, because the bottle is delivered
                                // either way.
                                if (p != null) {
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.sender-message"))
                                        sender.sendMessage(instance.formatColor(msg.replace("{amount}", instance.formatNumber(amount)).replace("{target}", p.getName())));
                                } else {
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-offline"))
                                        sender.sendMessage(instance.formatColor(msg.replace("{target}", args[1])));
                                    return true;
                                }

                                // firstEmpty() returns -1 when no slot is free. In that case the
                                // bottle is dropped at the receiver's location instead of being
                                // added.
                                if (p.getInventory().firstEmpty() == -1) {
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-inventory-full"))
                                        p.sendMessage(instance.formatColor(msg.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
                                    // Both the message and the bottle carry
                                    // settings.default-signer as the signer name.
                                    p.getWorld().dropItemNaturally(p.getLocation(), ItemUtil.getInstance().create(amount, instance.getConfig().getString("settings.default-signer")));
                                    p.updateInventory();
                                    // Returning here skips the addItem below, so a full inventory
                                    // never gets the bottle twice.
                                    return true;
                                }

                                for (String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-message"))
                                    p.sendMessage(instance.formatColor(msg.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
                                // The bottle goes into the first slot that accepts it, and
                                // updateInventory then pushes the change to the client.
                                p.getInventory().addItem(ItemUtil.getInstance().create(amount, instance.getConfig().getString("settings.default-signer")));
                                p.updateInventory();
                            } catch (NumberFormatException e) {
                                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                    sender.sendMessage(instance.formatColor(msg));
                            }
                            // Reached after success and after a bad number alike; the subcommand
                            // counts as handled in both cases.
                            return true;
                        case 4:
                            try {
                                Player target = Bukkit.getPlayer(args[1]);
                                // The fourth argument is used verbatim as the signer, both in the
                                // receiver's message and on the bottle.
                                String signer = args[3];
                                int amount = Integer.parseInt(args[2]);

                                // Unlike the three-argument form, the offline check comes before
                                // any message to the sender.
                                if (target == null) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-offline"))
                                        sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
                                    return true;
                                }

                                for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE.sender-message"))
                                    sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{target}", target.getName())));

                                // An empty slot means the bottle is added directly. Otherwise it
                                // is dropped at the receiver's location and the method returns
                                // without calling updateInventory.
                                if (target.getInventory().firstEmpty() != -1) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-message"))
                                        target.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", signer)));

                                    target.getInventory().addItem(ItemUtil.getInstance().create(amount, signer));
                                    target.updateInventory();
                                } else {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-inventory-full"))
                                        target.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", signer)));

                                    target.getWorld().dropItemNaturally(target.getLocation(), ItemUtil.getInstance().create(amount, signer));
                                    return true;
                                }

                            } catch (NumberFormatException ex) {
                                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                    sender.sendMessage(instance.formatColor(msg));
                            }
                            return true;
                        // Wrong argument count for give: usage is shown and the command still
                        // counts as handled.
                        default:
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.usage-message"))
                                sender.sendMessage(instance.formatColor(msg));
                            return true;
                    }
                } else {
                    // After this message, control reaches the last pass, which skips "give", and
                    // then returns false.
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (args[0].equalsIgnoreCase("giveall")) {
                // The argument switch sits inside the loop over online players, so every reply to
                // the sender repeats once per player. With three players online, "giveall 100"
                // sends the sender-message three times. A bad number or wrong count also repeats
                // once per player. With nobody online, nothing at all is sent.
                if (sender.hasPermission("xpbottle.give.all") || sender.hasPermission("xpbottle.admin")) {
                    for (Player online : Bukkit.getOnlinePlayers()) {
                        switch (args.length) {
                            case 2:
                                try {
                                    // The amount is re-parsed for each online player. A bad number
                                    // therefore yields one invalid message per player and gives
                                    // nobody a bottle.
                                    int amount = Integer.parseInt(args[1]);

                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.sender-message")) {
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount))));
                                    }

                                    if (online.getInventory().firstEmpty() != -1) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-message"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                        // The two-argument form passes null as the signer to
                                        // ItemUtil.create, while the receiver's message names
                                        // settings.default-signer. How a null signer is shown on
                                        // the item is decided inside create.
                                        online.getInventory().addItem(ItemUtil.getInstance().create(amount, null));
                                        online.updateInventory();
                                    } else {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-inventory-full"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                        online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(amount, null));
                                    }
                                } catch (NumberFormatException ex) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                        sender.sendMessage(instance.formatColor(message));
                                }
                                // break leaves only the switch; the for loop carries on with the
                                // next online player.
                                break;
                            case 3:
                                try {
                                    int amount = Integer.parseInt(args[1]);
                                    // The third argument becomes the signer for every player in
                                    // this run.
                                    String signer = args[2];

                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.sender-message")) {
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount))));
                                    }

                                    if (online.getInventory().firstEmpty() != -1) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-message"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", signer)));

                                        online.getInventory().addItem(ItemUtil.getInstance().create(amount, signer));
                                        online.updateInventory();
                                    } else {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-inventory-full"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(amount)).replace("{sender}", signer)));

                                        online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(amount, signer));
                                    }
                                } catch (NumberFormatException ex) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                        sender.sendMessage(instance.formatColor(message));
                                }
                                break;

                            // Without a break or return, this falls out of the switch and the loop
                            // moves to the next player, repeating the usage text.
                            default:
                                for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.usage-message"))
                                    sender.sendMessage(instance.formatColor(message));

                        }
                    }
                    // Returned whatever happened in the loop, including when no player was online.
                    return true;
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (args[0].equalsIgnoreCase("giverd")) {
                // The braceless if takes the whole switch as its body; the else further down
                // belongs to this if.
                if (sender.hasPermission("xpbottle.give.random") || sender.hasPermission("xpbottle.admin"))
                    switch (args.length) {
                        // Four arguments: giverd <player> <min> <max>. args[2] is min and args[3]
                        // is max, parsed max first.
                        case 4:
                            try {
                                Player p = Bukkit.getPlayer(args[1]);
                                int max = Integer.parseInt(args[3]);
                                int min = Integer.parseInt(args[2]);
                                // The bounds are checked before the player is looked up. Reversed
                                // bounds therefore report min-greater-than-max even for an offline
                                // player.
                                if (min > max) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.min-greater-than-max"))
                                        sender.sendMessage(instance.formatColor(message));
                                    return true;
                                }
                                // Draws uniformly from min to max inclusive. With min 10 and max
                                // 20, nextInt(11) gives 0 to 10, and adding min gives 10 to 20.
                                // When min equals max, nextInt(1) is 0, so the amount is exactly
                                // min. The min > max check above keeps the bound positive whenever
                                // the range fits in an int.
                                int rand = random.nextInt((max + 1) - min) + min;

                                // The random amount is drawn before this check, so an offline
                                // target still consumes a value from the generator.
                                if (p == null) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-offline"))
                                        sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
                                    return true;
                                } else {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.sender-message"))
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{target}", p.getName())));
                                }

                                // Same delivery rule as give. The bottle goes into a free slot, or
                                // is dropped at the player's location on a full inventory. This
                                // form passes null as the signer while messages name the default
                                // signer.
                                if (p.getInventory().firstEmpty() != -1) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-message"))
                                        p.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                    p.getInventory().addItem(ItemUtil.getInstance().create(rand, null));
                                    p.updateInventory();
                                } else {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-inventory-full"))
                                        p.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                    p.getWorld().dropItemNaturally(p.getLocation(), ItemUtil.getInstance().create(rand, null));
                                    return true;
                                }
                            } catch (NumberFormatException ex) {
                                for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                    sender.sendMessage(instance.formatColor(message));
                            }
                            return true;
                        // Five arguments add an explicit signer, taken from args[4].
                        case 5:
                            try {
                                Player target = Bukkit.getPlayer(args[1]);
                                String signer = args[4];
                                int max = Integer.parseInt(args[3]);
                                int min = Integer.parseInt(args[2]);
                                if (min > max) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.min-greater-than-max"))
                                        sender.sendMessage(instance.formatColor(message));
                                    return true;
                                }
                                // Same inclusive draw as the four-argument form: nextInt(max + 1 -
                                // min) + min.
                                int rand = random.nextInt((max + 1) - min) + min;

                                if (target == null) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-offline"))
                                        sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
                                    return true;
                                } else {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.sender-message"))
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{target}", target.getName())));
                                }

                                if (target.getInventory().firstEmpty() != -1) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-message"))
                                        target.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", signer)));

                                    target.getInventory().addItem(ItemUtil.getInstance().create(rand, signer));
                                    target.updateInventory();
                                } else {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-inventory-full"))
                                        target.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", signer)));

                                    target.getWorld().dropItemNaturally(target.getLocation(), ItemUtil.getInstance().create(rand, signer));
                                    return true;
                                }
                            } catch (NumberFormatException ex) {
                                for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                    sender.sendMessage(instance.formatColor(message));
                            }
                            return true;

                        // Any other argument count shows the giverd usage text and is treated as
                        // handled.
                        default:
                            for (String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.usage-message"))
                                sender.sendMessage(instance.formatColor(message));
                            return true;
                    }

                else {
                    // After this message the last pass ignores "giverd", so the method ends by
                    // returning false.
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (args[0].equalsIgnoreCase("giveallrd")) {
                // As with giveall, the switch runs once per online player, and each player gets an
                // independently drawn amount. The sender's message is repeated per player, each
                // time with that player's amount.
                if (sender.hasPermission("xpbottle.give.all.random") || sender.hasPermission("xpbottle.admin")) {
                    for (Player online : Bukkit.getOnlinePlayers()) {
                        switch (args.length) {
                            case 3:
                                try {
                                    // For this subcommand args[1] is min and args[2] is max, one
                                    // position earlier than in giverd because no player name is
                                    // given.
                                    int max = Integer.parseInt(args[2]);
                                    int min = Integer.parseInt(args[1]);
                                    // Reversed bounds return from inside the loop on the first
                                    // player. The error is therefore sent only once and nobody
                                    // receives a bottle.
                                    if (min > max) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.min-greater-than-max"))
                                            sender.sendMessage(instance.formatColor(message));
                                        return true;
                                    }
                                    // A fresh inclusive draw in [min, max] for this player alone;
                                    // with min 5 and max 5 every player gets 5.
                                    int rand = random.nextInt((max + 1) - min) + min;
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.sender-message")) {
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand))));
                                    }

                                    if (online.getInventory().firstEmpty() != -1) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-message"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                        // Null signer again for the form without a signer
                                        // argument. The receiver's message still shows
                                        // settings.default-signer.
                                        online.getInventory().addItem(ItemUtil.getInstance().create(rand, null));
                                        online.updateInventory();
                                    } else {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-inventory-full"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));

                                        online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(rand, null));
                                    }
                                } catch (NumberFormatException ex) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                        sender.sendMessage(instance.formatColor(message));
                                }
                                break;
                            case 4:
                                try {
                                    int max = Integer.parseInt(args[2]);
                                    int min = Integer.parseInt(args[1]);
                                    if (min > max) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.min-greater-than-max"))
                                            sender.sendMessage(instance.formatColor(message));
                                        return true;
                                    }
                                    // The signer is read after the draw, from args[3], and applied
                                    // to every player in this run.
                                    int rand = random.nextInt((max + 1) - min) + min;
                                    String signer = args[3];

                                    for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.sender-message")) {
                                        sender.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand))));
                                    }

                                    if (online.getInventory().firstEmpty() != -1) {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-message"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", signer)));

                                        online.getInventory().addItem(ItemUtil.getInstance().create(rand, signer));
                                        online.updateInventory();
                                    } else {
                                        for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-inventory-full"))
                                            online.sendMessage(instance.formatColor(message.replace("{amount}", instance.formatNumber(rand)).replace("{sender}", signer)));

                                        online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(rand, signer));
                                    }
                                } catch (NumberFormatException ex) {
                                    for (String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                                        sender.sendMessage(instance.formatColor(message));
                                }
                                break;

                            // Wrong argument count: the usage text is sent once per online player
                            // and the loop continues.
                            default:
                                for (String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.usage-message"))
                                    sender.sendMessage(instance.formatColor(message));

                        }
                    }
                    // Always handled once the permission passes, even when the loop body never
                    // ran.
                    return true;
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));

                }
            } else if (args[0].equalsIgnoreCase("clear")) {
                // Cooldown clearing. With one argument the caller clears themselves; with two, the
                // named online player is cleared. Any other count sends nothing and still returns
                // true.
                if (sender.hasPermission("xpbottle.cooldown.remove") || sender.hasPermission("xpbottle.admin")) {
                    switch (args.length) {
                        case 1:
                            // The braceless if covers the inner if/else, so a console sender using
                            // the one-argument form gets no reply at all.
                            if (sender instanceof Player)
                                if (coolDowns.containsKey(((Player) sender).getUniqueId())) {
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.removed-self-from-cooldown"))
                                        sender.sendMessage(instance.formatColor(msg));
                                    coolDowns.remove(((Player) sender).getUniqueId());
                                } else {
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.player-not-in-cooldown"))
                                        sender.sendMessage(instance.formatColor(msg.replace("{target}", sender.getName())));
                                }
                            break;
                        case 2:
                            // Lookup only finds online players. An offline player's entry cannot
                            // be cleared by name and is reported as not in cooldown.
                            Player target = Bukkit.getServer().getPlayer(args[1]);
                            if (target != null && coolDowns.containsKey(target.getUniqueId())) {
                                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.removed-from-cooldown"))
                                    sender.sendMessage(instance.formatColor(msg.replace("{target}", target.getName())));
                                coolDowns.remove(target.getUniqueId());
                            } else {
                                for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.player-not-in-cooldown"))
                                    sender.sendMessage(instance.formatColor(msg.replace("{target}", args[1])));
                            }
                            break;
                    }
                    return true;
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            }
        }
        // Single-argument forms that the previous pass did not return from land here. These are
        // help, all, reload, a numeric amount, or a first-pass name whose permission was denied.
        if (args.length == 1) {
            // "help", "h" and "?" are aliases for the same page.
            if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("?")) {
                // Each line of the page is shown only when the sender holds the matching
                // permission or xpbottle.admin. Different senders therefore see different subsets,
                // and the reload line needs xpbottle.admin itself.
                if (sender.hasPermission("xpbottle.help") || sender.hasPermission("xpbottle.admin")) {
                    sender.sendMessage(instance.formatColor("&d____________.[ &bXpBottle Help (1/1) &d].____________"));
                    if (sender.hasPermission("xpbottle.help") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle help,h,? &7displays the help page."));
                    if (sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle &d<amount> &7withdraw exp into a xpbottle."));
                    if (sender.hasPermission("xpbottle.cooldown.remove") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle clear &d[player] &7allows you to remove a users cooldown."));
                    if (sender.hasPermission("xpbottle.give.all") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle giveall &d<amount> &d[signer] &7sends the whole server a xpbottle."));
                    if (sender.hasPermission("xpbottle.give") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle give &d<player> <amount> [signer] &7give a player a xpbottle."));
                    if (sender.hasPermission("xpbottle.use.all") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle all &7withdraws your whole exp points into a xpbottle."));
                    if (sender.hasPermission("xpbottle.give.random") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle giverd &d<player> <min> <max> [signer] &7sends a user a xpbottle with a random signed amount."));
                    if (sender.hasPermission("xpbottle.give.all.random") || sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle giveallrd &d<min> <max> [signer] &7sends the whole server a xpbottle with a random signed amount."));
                    if (sender.hasPermission("xpbottle.admin"))
                        sender.sendMessage(instance.formatColor("&b/xpbottle reload &7reload the configurations."));
                    return true;
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (args[0].equalsIgnoreCase("all")) {
                if (sender.hasPermission("xpbottle.use.all") || sender.hasPermission("xpbottle.admin")) {
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        // The total is read before the cooldown check, and again becomes the
                        // bottle's amount further down.
                        int exp = ExperienceUtil.getTotalExperience(p);
                        // The cooldown is enforced only when settings.cooldown-settings.enable is
                        // true or missing. It blocks only while the stored expiry is still in the
                        // future.
                        if (instance.getConfig().getBoolean("settings.cooldown-settings.enable", true))
                            if (coolDowns.containsKey(p.getUniqueId()))
                                if (coolDowns.get(p.getUniqueId()) > System.currentTimeMillis()) {
                                    // Remaining time in milliseconds. For {formatted_time} it is
                                    // cut to whole seconds by integer division (4500 ms becomes
                                    // 4), while {fixed_time} receives the raw milliseconds.
                                    long timeLeft = coolDowns.get(p.getUniqueId()) - System.currentTimeMillis();
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.trying-to-run-command-again")) {
                                        p.sendMessage(instance.formatColor(msg.replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(timeLeft / 1000)).replace("{fixed_time}", CooldownUtil.getInstance().convert(timeLeft, CooldownUtil.TimeUnit.BEST, 1))));
                                    }
                                    return true;
                                }
                        // With no experience there is nothing to bottle; no cooldown is set and
                        // the inventory is not touched.
                        if (exp == 0) {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-not-enough"))
                                sender.sendMessage(instance.formatColor(msg));
                            return true;
                        }
                        // A full inventory refuses the withdrawal outright and leaves experience
                        // unchanged; nothing is dropped on this path.
                        if (p.getInventory().firstEmpty() != -1) {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-create"))
                                sender.sendMessage(instance.formatColor(msg.replace("{amount}", instance.formatNumber(exp))));
                            if (instance.getConfig().getBoolean("settings.withdrawal-sound.enable", false))
                                p.playSound(p.getLocation(), Sound.valueOf(instance.getConfig().getString("settings.withdrawal-sound.sound")), 3.0F, 1.0F);
                            // Experience is set to zero before the bottle is added. The bottle is
                            // signed with the player's own name and holds the full amount read
                            // earlier.
                            ExperienceUtil.setTotalExperience(p, 0);
                            p.getInventory().addItem(ItemUtil.getInstance().create(exp, p.getName()));
                            p.updateInventory();
                            // Bypass is tested through the static helper, whose default is false.
                            // An operator therefore skips cooldowns only when the node is
                            // explicitly granted.
                            if (!hasPermission(p, "xpbottle.cooldown.bypass")) {
                                if (instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
                                    // Without this section the per-permission loop is skipped and
                                    // the player gets the default time below.
                                    if (instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task") != null) {
                                        // getKeys(false) yields only the direct children of
                                        // cooldown-task. Each child is expected to hold a
                                        // permission node and a duration in seconds.
                                        for (String task : instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task").getKeys(false)) {
                                            if (hasPermission(p, instance.getConfig().getString("settings.cooldown-settings.cooldown-task." + task + ".permission"))) {
                                                // Every held task writes under the same player-name
                                                // key, so the last held task the loop visits wins. A
                                                // player holding none gets the default below.
                                                unordered.put(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.cooldown-task." + task + ".duration"));
                                            }
                                        }
                                    }
                                    // Durations are in seconds. putIfAbsent leaves an already
                                    // matched task duration in place and fills in default-time
                                    // only when no task matched.
                                    unordered.putIfAbsent(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.default-time"));
                                    // Takes the largest duration currently in the scratch map.
                                    // With only this player's entry present, that is simply the
                                    // chosen duration.
                                    int time = Collections.max(unordered.values());
                                    // Stores an absolute expiry. For a 300-second duration this is
                                    // now + 300000 ms, which the earlier check compares against
                                    // System.currentTimeMillis().
                                    coolDowns.put(p.getUniqueId(), System.currentTimeMillis() + (time * 1000));
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.after-extracting-experience")) {
                                        // convert is given milliseconds and timeFormat is given
                                        // seconds, matching how the two placeholders are filled in
                                        // the cooldown-refusal message above.
                                        p.sendMessage(instance.formatColor(msg.replace("{fixed_time}", CooldownUtil.getInstance().convert(time * 1000, CooldownUtil.TimeUnit.BEST, 1)).replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(time))));
                                    }
                                    // Removing the scratch entry keeps this player's duration out
                                    // of the next withdrawal's Collections.max.
                                    unordered.remove(p.getName());

                                }
                            }
                            return true;
                        } else {
                            // Nothing has been deducted at this point, so the player keeps all
                            // experience.
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-inventory-full"))
                                p.sendMessage(instance.formatColor(msg));
                            return true;
                        }
                    }
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                // Reload requires xpbottle.admin itself; there is no narrower node.
                if (sender.hasPermission("xpbottle.admin")) {
                    // Three steps in order: the plugin's configurations() call, a reload of the
                    // main config, then the two-argument reloadConfig with the lang and langF
                    // fields for the language file. The confirmation below is read after the
                    // language reload.
                    instance.configurations();
                    instance.reloadConfig();
                    instance.reloadConfig(instance.lang, instance.langF);
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-reload"))
                        sender.sendMessage(instance.formatColor(msg));
                    return true;
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            } else if (sender instanceof Player && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("clear") && !args[0].equalsIgnoreCase("giveall") && !args[0].equalsIgnoreCase("giverd") && !args[0].equalsIgnoreCase("giveallrd")) {
                if (sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin")) {
                    try {
                        Player p = (Player) sender;
                        int exp = ExperienceUtil.getTotalExperience(p);
                        // A non-numeric argument throws here, before the cooldown check. Such
                        // input is reported as invalid even while the player is on cooldown.
                        int amount = Integer.parseInt(args[0]);
                        // Bounds come from the main config on every call, so a reload takes effect
                        // at once.
                        int min = instance.getConfig().getInt("settings.min-withdrawal-amount");
                        int max = instance.getConfig().getInt("settings.max-withdrawal-amount");
                        // Same cooldown gate as the all path. The entry must exist and lie in the
                        // future, and the feature is on unless explicitly disabled.
                        if (instance.getConfig().getBoolean("settings.cooldown-settings.enable", true))
                            if (coolDowns.containsKey(p.getUniqueId()))
                                if (coolDowns.get(p.getUniqueId()) > System.currentTimeMillis()) {
                                    long timeLeft = coolDowns.get(p.getUniqueId()) - System.currentTimeMillis();
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.trying-to-run-command-again")) {
                                        p.sendMessage(instance.formatColor(msg.replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(timeLeft / 1000)).replace("{fixed_time}", CooldownUtil.getInstance().convert(timeLeft, CooldownUtil.TimeUnit.BEST, 1))));
                                    }
                                    return true;
                                }
                        // Checks run in a fixed order: below min, then above max, then not enough
                        // experience. The first failure returns with its own message and nothing
                        // is deducted.
                        if (amount < min) {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-less-than-min"))
                                p.sendMessage(instance.formatColor(msg.replace("{min}", instance.formatNumber(min))));
                            return true;
                        }
                        if (amount > max) {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-more-than-max"))
                                p.sendMessage(instance.formatColor(msg.replace("{max}", instance.formatNumber(max))));
                            return true;
                        }
                        // A negative difference means the player cannot afford the amount. With 50
                        // experience and a request of 80 the result is -30, and the reply shows
                        // {exp} as 50.
                        if ((exp - amount) < 0) {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-not-enough"))
                                sender.sendMessage(instance.formatColor(msg.replace("{exp}", instance.formatNumber(exp))));
                            return true;
                        }
                        // As in the all path, a full inventory refuses the withdrawal instead of
                        // dropping the bottle.
                        if (p.getInventory().firstEmpty() != -1) {
                            // Only the requested amount is removed. With 500 experience and a
                            // request of 120, the player is left with 380.
                            ExperienceUtil.setTotalExperience(p, exp - amount);
                            if (instance.getConfig().getBoolean("settings.withdrawal-sound.enable", false))
                                p.playSound(p.getLocation(), Sound.valueOf(instance.getConfig().getString("settings.withdrawal-sound.sound")), 3.0F, 1.0F);
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-create"))
                                sender.sendMessage(instance.formatColor(msg.replace("{amount}", instance.formatNumber(amount))));
                            // The bottle is signed with the withdrawing player's name and holds
                            // exactly the requested amount.
                            p.getInventory().addItem(ItemUtil.getInstance().create(amount, p.getName()));
                            p.updateInventory();
                            // The cooldown is computed exactly as in the all path. Each held task
                            // writes under the player's name, so the last matching task visited
                            // wins, and default-time fills in when none matched.
                            if (!hasPermission(p, "xpbottle.cooldown.bypass")) {
                                if (instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
                                    if (instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task") != null) {
                                        for (String task : instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task").getKeys(false)) {
                                            if (hasPermission(p, instance.getConfig().getString("settings.cooldown-settings.cooldown-task." + task + ".permission"))) {
                                                unordered.put(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.cooldown-task." + task + ".duration"));
                                            }
                                        }
                                    }
                                    unordered.putIfAbsent(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.default-time"));
                                    int time = Collections.max(unordered.values());
                                    // Expiry is now plus the chosen seconds times 1000; for a
                                    // 60-second duration that is now + 60000 ms.
                                    coolDowns.put(p.getUniqueId(), System.currentTimeMillis() + (time * 1000));
                                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.after-extracting-experience")) {
                                        p.sendMessage(instance.formatColor(msg.replace("{fixed_time}", CooldownUtil.getInstance().convert(time * 1000, CooldownUtil.TimeUnit.BEST, 1)).replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(time))));
                                    }
                                    // Clears the scratch entry so the next withdrawal starts from
                                    // an empty map for this player.
                                    unordered.remove(p.getName());
                                }

                            }
                            return true;
                        } else {
                            for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-inventory-full"))
                                p.sendMessage(instance.formatColor(msg));
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid"))
                            sender.sendMessage(instance.formatColor(msg));
                        // Returning false here also makes Bukkit send the command's usage text
                        // after the invalid-number message.
                        return false;
                    }
                } else {
                    for (String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms"))
                        sender.sendMessage(instance.formatColor(msg));
                }
            }
        }
        // Returning false makes Bukkit also send the command's usage text. This is reached after
        // the no-argument message, the no-permission messages and an unknown subcommand.
        return false;
    }

    /**
     * Builds a Permission with PermissionDefault.FALSE, so a node the player has not been
     * explicitly given counts as not held, even for operators. The plain string checks in
     * onCommand instead rely on the server's default for the node. It is used for the cooldown
     * bypass and for each cooldown-task permission.
     */
    public static boolean hasPermission(Player player, String permission) {
        return player.hasPermission(new Permission(permission, PermissionDefault.FALSE));
    }
}
