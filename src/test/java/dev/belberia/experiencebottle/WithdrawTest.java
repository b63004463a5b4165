/*
 * Joins each player at a set level through TestServer.join, runs withdrawals as that player and
 * checks the messages, the bottle in slot 0 and the points left. The last test drives
 * ExperienceUtil directly, setting and reading back totals around the levels where the curve
 * changes its formula.
 */
package dev.belberia.experiencebottle;

import dev.belberia.experiencebottle.utility.ExperienceUtil;
import org.bukkit.entity.Player;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 4 and 5, /xpbottle <amount> and /xpbottle all, and the level curve they rest on. */
public class WithdrawTest {

    @Test
    public void withdrawBottlesTheAmountSignedByThePlayer() {
        // Level 30 holds 1395 points, so withdrawing 100 leaves 1295, which lies in level 29.
        Player steve = TestServer.join("Steve", "30", "xpbottle.use");
        String out = TestServer.run("as Steve xpbottle 100");
        assertTrue(out, out.contains("[to Steve] You withdrew 100 experience into a bottle."));
        assertTrue(out, out.contains("[sound to Steve] ENTITY_EXPERIENCE_BOTTLE_THROW"));
        assertTrue(TestServer.run("inv Steve").contains("slot 0: EXP_BOTTLE x1 \"Experience Bottle\" [Amount: 100, Signed by: Steve]"));
        assertEquals(1295, ExperienceUtil.getTotalExperience(steve));
        assertEquals(29, steve.getLevel());
    }

    @Test
    public void withdrawRefusesBadAmountsAndAFullInventoryWithoutTakingExperience() {
        // Level 5 holds 55 points: 7 + 9 + 11 + 13 + 15.
        Player wendy = TestServer.join("Wendy", "5", "xpbottle.use");
        assertTrue(TestServer.run("as Wendy xpbottle abc").contains("[to Wendy] That is not a valid number."));
        // 56 is one point more than Wendy holds; 0 is under the minimum of 1, and 100001 is over
        // the maximum of 100,000.
        assertTrue(TestServer.run("as Wendy xpbottle 56").contains("[to Wendy] You do not have enough experience."));
        assertTrue(TestServer.run("as Wendy xpbottle 0").contains("[to Wendy] You must withdraw at least 1."));
        assertTrue(TestServer.run("as Wendy xpbottle 100001").contains("[to Wendy] You can withdraw at most 100,000."));
        // With every slot full the withdrawal is refused, and the check after it shows her 55
        // points were not taken.
        TestServer.run("fill Wendy");
        assertTrue(TestServer.run("as Wendy xpbottle 55").contains("[to Wendy] Your inventory is full."));
        assertEquals(55, ExperienceUtil.getTotalExperience(wendy));
        assertFalse(TestServer.run("inv Wendy").contains("EXP_BOTTLE"));
    }

    @Test
    public void withdrawAllBottlesTheWholeTotalThenSetsTheCooldown() {
        // Alice holds only xpbottle.use.all, which the all form needs.
        Player alice = TestServer.join("Alice", "30", "xpbottle.use.all");
        String out = TestServer.run("as Alice xpbottle all");
        assertTrue(out, out.contains("[to Alice] You withdrew 1,395 experience into a bottle."));
        assertTrue(out, out.contains("[to Alice] You can withdraw again in 30s (30.0s)."));
        assertTrue(TestServer.run("inv Alice").contains("slot 0: EXP_BOTTLE x1 \"Experience Bottle\" [Amount: 1,395, Signed by: Alice]"));
        assertEquals(0, ExperienceUtil.getTotalExperience(alice));
        // The second 'all' meets the cooldown that the first one started.
        assertTrue(TestServer.run("as Alice xpbottle all").contains("[to Alice] Wait "));
    }

    @Test
    public void withdrawAllRefusesAPlayerWithoutExperience() {
        // Level 0 with no progress is 0 points, so there is nothing to bottle.
        TestServer.join("Nemo", "0", "xpbottle.use.all");
        assertTrue(TestServer.run("as Nemo xpbottle all").contains("[to Nemo] You do not have enough experience."));
        assertFalse(TestServer.run("inv Nemo").contains("EXP_BOTTLE"));
    }

    @Test
    public void totalsReadBackTheSameAcrossTheBendsOfTheCurve() {
        Player curve = TestServer.join("Curve", "0");
        // Each pair is a level and the points at its start, taken from the curve: 352 = 315 + 2·15
        // + 7, 1507 = 1395 + 5·30 − 38. The loop tries one point below, at and above each start;
        // one point below must read back one level lower, for example 314 as level 14.
        int[][] levelStarts = {{15, 315}, {16, 352}, {17, 394}, {30, 1395}, {31, 1507}, {32, 1628}};
        for (int[] start : levelStarts) {
            for (int total = start[1] - 1; total <= start[1] + 1; total++) {
                ExperienceUtil.setTotalExperience(curve, total);
                assertEquals(total, ExperienceUtil.getTotalExperience(curve));
                assertEquals(total < start[1] ? start[0] - 1 : start[0], curve.getLevel());
            }
        }
    }
}
