/*
 * Redeems bottles through 'use' lines, which fire a right-click event and print whether it was
 * cancelled, and reads points with ExperienceUtil; 'kill' lines print what the death event leaves
 * to drop.
 */
package dev.belberia.experiencebottle;

import dev.belberia.experiencebottle.utility.ExperienceUtil;
import dev.belberia.experiencebottle.utility.ItemUtil;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 12 and 13: redeeming a bottle, and the bottle dropped on a death by a player's hand. */
public class GlobalListenerTest {

    @Test
    public void usingABottleGivesItsAmountBackAndUsesUpOne() {
        // Level 30 is 1395 points; two withdrawals of 100 leave 1195 and stack as two bottles,
        // with bypass keeping the second clear of the cooldown.
        TestServer.run("join Rita", "level Rita 30", "perm Rita xpbottle.use", "perm Rita xpbottle.cooldown.bypass",
                "as Rita xpbottle 100", "as Rita xpbottle 100");
        Player rita = Bukkit.getPlayer("Rita");
        assertTrue(TestServer.run("inv Rita").contains("slot 0: EXP_BOTTLE x2 "));

        // A cancelled event shows the listener took the bottle: 1195 + 100 gives 1295.
        assertTrue(TestServer.run("use Rita").contains("[use Rita] cancelled: true"));
        assertEquals(1295, ExperienceUtil.getTotalExperience(rita));
        assertTrue(TestServer.run("inv Rita").contains("slot 0: EXP_BOTTLE x1 "));
        TestServer.run("use Rita");
        assertEquals(1395, ExperienceUtil.getTotalExperience(rita));
        // Using the last bottle empties the hand, so slot 0 is no longer listed.
        assertFalse(TestServer.run("inv Rita").contains("slot 0"));

        // A death bottle is read through the listener's second lore format.
        rita.setItemInHand(ItemUtil.getInstance().create2(1234, "Rita", "Ivan"));
        TestServer.run("use Rita");
        assertEquals(1395 + 1234, ExperienceUtil.getTotalExperience(rita));

        // A plain bottle without lore is left alone: not cancelled and no points added.
        rita.setItemInHand(new ItemStack(Material.EXP_BOTTLE, 1, (short) 0));
        assertTrue(TestServer.run("use Rita").contains("[use Rita] cancelled: false"));
        assertEquals(1395 + 1234, ExperienceUtil.getTotalExperience(rita));
    }

    @Test
    public void aPlayerKilledByAPlayerDropsTheirExperienceAsABottle() {
        String out = TestServer.run("join Dave", "join Kim", "level Dave 10", "kill Dave Kim");
        // Level 10 holds 160 points, the sum of 2L + 7 for L from 0 to 9, and no orbs drop.
        assertTrue(out, out.contains("[drop at Dave] EXP_BOTTLE x1 \"Dave's Experience\" [Amount: 160, Dave was killed by Kim]"));
        assertTrue(out, out.contains("[drop at Dave] experience: 0"));

        // kill left Dave at level 0, so he is set back to 10; nobody is online under that name, so
        // there is no killer, no bottle, and 70 points (7 per level) drop as usual.
        out = TestServer.run("level Dave 10", "kill Dave nobody");
        assertFalse(out, out.contains("EXP_BOTTLE"));
        assertTrue(out, out.contains("[drop at Dave] experience: 70"));
    }
}
