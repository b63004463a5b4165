/*
 * Withdraws through 'as' lines and reads the cooldown messages, then calls the formatting methods
 * of CooldownUtil directly. A test that edits config.yml reloads it through configurations()
 * before the first withdrawal, and restore puts the bundled copy back after each test.
 */
package dev.belberia.experiencebottle;

import dev.belberia.experiencebottle.utility.CooldownUtil;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cooldown after a withdrawal, with default-time 30 and a 10-second task for xpbottle.cooldown.vip. */
public class CooldownTest {

    @After
    public void restore() throws IOException {
        TestServer.restoreTemplates();
    }

    @Test
    public void aWithdrawalSetsTheCooldownAndASecondIsRefusedWithTheTimeLeft() {
        TestServer.join("Carl", "30", "xpbottle.use");
        // The first withdrawal starts the default 30 seconds and reports them in both formats.
        assertTrue(TestServer.run("as Carl xpbottle 100").contains("[to Carl] You can withdraw again in 30s (30.0s)."));
        String out = TestServer.run("as Carl xpbottle 100");
        // matches needs the whole output to be this single line, so the refused attempt prints
        // nothing else; 29 or 30 allows for time passing between the two runs.
        assertTrue(out, out.matches("(?s)\\[to Carl] Wait (29|30)s \\((29|30)(\\.\\d)?s\\) before withdrawing again\\.\n"));
        String inv = TestServer.run("inv Carl");
        assertTrue(inv, inv.contains("slot 0: EXP_BOTTLE x1 ") && !inv.contains("slot 1"));
    }

    @Test
    public void bypassSetsNoCooldownAndATaskSetsItsOwnDuration() {
        // Inserts a 5-second mvp task ahead of time-format and reloads; Vic below lacks its node,
        // so his 10 seconds come from the vip task he holds.
        TestServer.write("config.yml", "    time-format:", "      mvp:\n        permission: xpbottle.cooldown.mvp\n        duration: 5\n    time-format:");
        ExperienceBottle.getInstance().configurations();
        TestServer.join("Bea", "30", "xpbottle.use", "xpbottle.cooldown.bypass");
        assertFalse(TestServer.run("as Bea xpbottle 100").contains("withdraw again"));
        assertTrue(TestServer.run("as Bea xpbottle 100").contains("[to Bea] You withdrew 100 experience into a bottle."));
        TestServer.join("Vic", "30", "xpbottle.use", "xpbottle.cooldown.vip");
        assertTrue(TestServer.run("as Vic xpbottle 100").contains("[to Vic] You can withdraw again in 10s (10.0s)."));
    }

    @Test
    public void timesAreFormattedInTheLargestUnitTheyReach() {
        // An empty run loads TestServer, whose static block enables the plug-in that
        // CooldownUtil.getInstance needs.
        TestServer.run();
        CooldownUtil util = CooldownUtil.getInstance();
        assertEquals("59.0s", util.convert(59_000, CooldownUtil.TimeUnit.BEST, 1));
        assertEquals("1.0m", util.convert(60_000, CooldownUtil.TimeUnit.BEST, 1));
        assertEquals("1.0h", util.convert(3_600_000, CooldownUtil.TimeUnit.BEST, 1));
        assertEquals("1.0d", util.convert(86_400_000, CooldownUtil.TimeUnit.BEST, 1));
        assertEquals("59s", util.timeFormat(59));
        assertEquals("01m", util.timeFormat(60));
        assertEquals("01h", util.timeFormat(3600));
        // 86400 + 3725 seconds is 1 day, 1 hour (3600), 2 minutes (120) and 5 seconds.
        assertEquals("01d 01h 02m 05s", util.timeFormat(86400 + 3725));
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma, so '1.5m' is expected only if
        // convert keeps the dot; finally puts the old default back for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.5m", util.convert(90_000, CooldownUtil.TimeUnit.BEST, 1));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
