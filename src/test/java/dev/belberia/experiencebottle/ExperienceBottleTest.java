/*
 * Checks the files in the data folder byte for byte against the templates in target/classes, then
 * edits lang.yml, deletes config.yml and reruns configurations() to see which file is kept and
 * which is written anew.
 */
package dev.belberia.experiencebottle;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: enabling writes the templates, never over an edited copy, and registers /xpbottle. */
public class ExperienceBottleTest {

    @After
    public void restore() throws IOException {
        TestServer.restoreTemplates();
    }

    @Test
    public void enableWritesTemplatesKeepsEditsAndRegistersTheCommand() throws IOException {
        // An empty run makes sure the plug-in is enabled before its files are read.
        TestServer.run();
        File lang = new File(TestServer.DATA, "lang.yml");
        File config = new File(TestServer.DATA, "config.yml");
        assertArrayEquals(Files.readAllBytes(new File("target/classes/lang.yml").toPath()), Files.readAllBytes(lang.toPath()));
        assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()), Files.readAllBytes(config.toPath()));

        // The edit must survive the rerun while the deleted config.yml is written again from the
        // template.
        TestServer.write("lang.yml", "withdraws experience;", "EDITED;");
        assertTrue(config.delete());
        ExperienceBottle.getInstance().configurations();

        assertTrue(new String(Files.readAllBytes(lang.toPath()), "UTF-8").contains("EDITED;"));
        assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()), Files.readAllBytes(config.toPath()));
        // The usage line carries the edited text, and /xpbottle is still a known command.
        String out = TestServer.run("xpbottle");
        assertTrue(out, out.contains("[to CONSOLE] /xpbottle <amount|all> EDITED;"));
        assertFalse(out, out.contains("Unknown command"));
    }
}
