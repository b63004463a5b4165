package dev.belberia.experiencebottle;

import dev.belberia.standin.Console;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The stand-in server with the plug-in from target/classes, enabled once per JVM as a server does,
 * since ItemUtil and CooldownUtil keep the plug-in instance of their first use. Each test uses
 * players of its own.
 */
final class TestServer {

    static final File ROOT = new File("target/test-server");
    static final File DATA = new File(ROOT, "plugins/ExperienceBottle");
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Console CONSOLE;

    static {
        try (Stream<Path> old = Files.walk(ROOT.toPath())) {
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
            // nothing to delete yet
        }
        try {
            CONSOLE = new Console(ROOT, new File("target/classes"), new PrintStream(OUT, true, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestServer() {
    }

    /** Runs console lines and returns what they printed. */
    static synchronized String run(String... lines) {
        OUT.reset();
        for (String line : lines) CONSOLE.run(line);
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A player joins at the level, holding the nodes. */
    static Player join(String name, String level, String... nodes) {
        run("join " + name, "level " + name + " " + level);
        for (String node : nodes) run("perm " + name + " " + node);
        return Bukkit.getPlayer(name);
    }

    /** Puts the bundled config.yml and lang.yml back in the data folder and reloads them. */
    static void restoreTemplates() throws IOException {
        for (String name : new String[]{"config.yml", "lang.yml"}) {
            Files.copy(new File("target/classes", name).toPath(), new File(DATA, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ExperienceBottle.getInstance().configurations();
    }

    static void write(String name, String from, String to) {
        try {
            Path path = new File(DATA, name).toPath();
            Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
