/*
 * Drives /xpbottle through the shared test console, either from the console itself or as a named
 * player through an 'as' line. Each command is judged by the lines it prints and by the 'inv'
 * listing of the player's slots. Printed lines carry a prefix naming the receiver, such as '[to
 * Gus] ', and the assertions match that prefix, so a message sent to the wrong receiver fails the
 * test. Players are joined under names used by no other test, so bottles and cooldowns left on the
 * shared server never meet another test's checks.
 */
package dev.belberia.experiencebottle;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The staff commands and the usage, help and permission paths of /xpbottle. */
public class CommandexpbottleTest {

    /**
     * Matched after the receiver prefix, as in '[to Noah] ' + NO_PERMS, because one run can print
     * lines for several receivers.
     */
    private static final String NO_PERMS = "You do not have permission to do that.";

    /**
     * JUnit runs this after each test even when the test fails, so a template edited by
     * reloadPicksUpEditsOfConfigAndLang cannot outlive that test.
     */
    @After
    public void restore() throws IOException {
        TestServer.restoreTemplates();
    }

    /**
     * Reads the amount of the single bottle in slot 0 from the inv listing. The group takes digits
     * and commas, and the comma after it marks where the amount ends: '[Amount: 1,500, Signed by:
     * Server]' gives '1,500', then 1500 once the separators are removed. find fails the test when
     * slot 0 holds anything else.
     */
    private static int amountInSlot0(String name) {
        Matcher m = Pattern.compile("slot 0: EXP_BOTTLE x1 .*\\[Amount: ([0-9,]+),").matcher(TestServer.run("inv " + name));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1).replace(",", ""));
    }

    @Test
    public void noArgumentsGivesTheUsageOrTheNoPermissionText() {
        // Uma holds xpbottle.use and Ned holds no node, so the bare command shows the usage line
        // to Uma and only the no-permission text to Ned.
        TestServer.run("join Uma", "join Ned", "perm Uma xpbottle.use");
        assertTrue(TestServer.run("as Uma xpbottle").contains("[to Uma] /xpbottle <amount|all> withdraws experience;"));
        String out = TestServer.run("as Ned xpbottle");
        assertTrue(out, out.contains("[to Ned] " + NO_PERMS) && !out.contains("withdraws experience;"));
    }

    @Test
    public void aSenderWithoutTheNodeGetsTheNoPermissionText() {
        // Level 30 is 1395 points, enough for '100' and 'all', so a refusal below comes from the
        // missing nodes and not from too little experience.
        TestServer.run("join Noah", "level Noah 30");
        for (String command : new String[]{"give Noah 5", "giveall 5", "giverd Noah 1 5", "giveallrd 1 5", "clear", "reload", "help", "100", "all"}) {
            assertTrue(command, TestServer.run("as Noah xpbottle " + command).contains("[to Noah] " + NO_PERMS));
        }
        // None of the refused commands may have left a bottle behind.
        assertFalse(TestServer.run("inv Noah").contains("EXP_BOTTLE"));
    }

    @Test
    public void helpShowsTheLinesOfTheSendersNodes() {
        // '?' reaches help as one of its aliases, and Hal holds only the help and give nodes, so
        // only the lines for those may show.
        String out = TestServer.run("join Hal", "perm Hal xpbottle.help", "perm Hal xpbottle.give", "as Hal xpbottle ?");
        assertTrue(out, out.contains("XpBottle Help (1/1)") && out.contains("/xpbottle help,h,?") && out.contains("/xpbottle give <player>"));
        assertFalse(out, out.contains("/xpbottle giveall") || out.contains("/xpbottle reload") || out.contains("/xpbottle <amount>"));
    }

    @Test
    public void giveSignsWithTheDefaultOrTheGivenSignerAndDropsOnAFullInventory() {
        // Fay's empty slots are filled with stone, so a bottle given to her has no slot to go to.
        TestServer.run("join Gus", "join Fay", "fill Fay");
        // Without a signer argument the bottle is signed by Server, and the amount is printed with
        // a grouping separator: 1500 shows as 1,500.
        String out = TestServer.run("xpbottle give Gus 1500");
        assertTrue(out, out.contains("[to CONSOLE] Gave Gus a bottle of 1,500.") && out.contains("[to Gus] You received a bottle of 1,500 from Server."));
        assertTrue(TestServer.run("inv Gus").contains("slot 0: EXP_BOTTLE x1 \"Experience Bottle\" [Amount: 1,500, Signed by: Server]"));
        // The second bottle goes to slot 1, beside the first, and carries the signer given as the
        // last argument.
        TestServer.run("xpbottle give Gus 50 Admin");
        assertTrue(TestServer.run("inv Gus").contains("slot 1: EXP_BOTTLE x1 \"Experience Bottle\" [Amount: 50, Signed by: Admin]"));

        // An offline name and an amount that is not a number are each refused with a message of
        // their own.
        assertTrue(TestServer.run("xpbottle give Ghost 50").contains("[to CONSOLE] Ghost is not online."));
        assertTrue(TestServer.run("xpbottle give Gus x5").contains("[to CONSOLE] That is not a valid number."));
        // With no free slot the bottle is dropped at Fay, which the console prints as a drop line
        // instead of an inventory slot.
        out = TestServer.run("xpbottle give Fay 70 Admin");
        assertTrue(out, out.contains("[drop at Fay] EXP_BOTTLE x1 \"Experience Bottle\" [Amount: 70, Signed by: Admin]"));
    }

    @Test
    public void giveallGivesEachOnlinePlayerABottle() {
        // Ann and Bob join just before, so slot 0 of each can only hold the giveall bottle.
        TestServer.run("join Ann", "join Bob", "xpbottle giveall 25 Admin");
        assertEquals(25, amountInSlot0("Ann"));
        assertEquals(25, amountInSlot0("Bob"));
    }

    @Test
    public void giverdGivesAnAmountWithinTheRangeAndRefusesAReversedOne() {
        TestServer.run("join Rex", "join Roy");
        // A minimum above the maximum is refused, and the check that Rex has no bottle shows that
        // nothing was given before the refusal.
        assertTrue(TestServer.run("xpbottle giverd Rex 20 10").contains("[to CONSOLE] The minimum must not be greater than the maximum."));
        assertFalse(TestServer.run("inv Rex").contains("EXP_BOTTLE"));
        TestServer.run("xpbottle giverd Rex 10 20");
        int amount = amountInSlot0("Rex");
        // The random amount is only known to lie in the range, so the bounds are checked instead
        // of one value.
        assertTrue(String.valueOf(amount), amount >= 10 && amount <= 20);
        // Equal bounds leave only one possible amount, so 7 can be checked exactly.
        TestServer.run("xpbottle giverd Roy 7 7 Admin");
        assertEquals(7, amountInSlot0("Roy"));
    }

    @Test
    public void giveallrdGivesEachOnlinePlayerAnAmountWithinTheRange() {
        TestServer.run("join Ida", "join Ivy", "xpbottle giveallrd 30 40");
        for (String name : new String[]{"Ida", "Ivy"}) {
            // Each player draws an amount of their own, so each one is checked against the range.
            int amount = amountInSlot0(name);
            assertTrue(String.valueOf(amount), amount >= 30 && amount <= 40);
        }
    }

    @Test
    public void clearRemovesOnesOwnOrAPlayersCooldown() {
        // Cleo starts at level 30, 1395 points, enough for the three withdrawals of 100 below.
        TestServer.run("join Cleo", "level Cleo 30", "perm Cleo xpbottle.use", "perm Cleo xpbottle.cooldown.remove");
        assertTrue(TestServer.run("as Cleo xpbottle clear").contains("[to Cleo] Cleo is not in cooldown."));
        TestServer.run("as Cleo xpbottle 100");
        // Clearing her own cooldown lets the next withdrawal through at once, without waiting out
        // the default 30 seconds.
        assertTrue(TestServer.run("as Cleo xpbottle clear").contains("[to Cleo] Your cooldown was removed."));
        assertTrue(TestServer.run("as Cleo xpbottle 100").contains("You withdrew 100"));
        // The console clears Cleo's cooldown by name; the second clear finds none, and the last
        // withdrawal is accepted.
        assertTrue(TestServer.run("xpbottle clear Cleo").contains("[to CONSOLE] Removed Cleo's cooldown."));
        assertTrue(TestServer.run("xpbottle clear Cleo").contains("[to CONSOLE] Cleo is not in cooldown."));
        assertTrue(TestServer.run("as Cleo xpbottle 100").contains("You withdrew 100"));
    }

    @Test
    public void reloadPicksUpEditsOfConfigAndLang() {
        TestServer.run("join Rae", "level Rae 30", "perm Rae xpbottle.use");
        // TestServer.write edits the copies in the data folder, not in target/classes, so the
        // reload reads the new minimum of 500 and the new reload text, and Rae's 100 then falls
        // under the minimum.
        TestServer.write("config.yml", "min-withdrawal-amount: 1", "min-withdrawal-amount: 500");
        TestServer.write("lang.yml", "Configurations reloaded.", "Reloaded again.");
        assertTrue(TestServer.run("xpbottle reload").contains("[to CONSOLE] Reloaded again."));
        assertTrue(TestServer.run("as Rae xpbottle 100").contains("[to Rae] You must withdraw at least 500."));
    }
}
