package kd.wtc.wtp.formplugin.web;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import host.HostRunner;

/** The forms' test scripts: run one from its resource folder, and read what a command printed. */
public final class Scripts {

    private Scripts() {
    }

    /** Runs SCRIPT of the resource folder FOLDER (its data paths relative to it) and returns what the runner printed. */
    public static String run(String folder, String script) throws Exception {
        Path dir = Paths.get(Scripts.class.getResource("/" + folder + "/" + script).toURI()).getParent();
        return HostRunner.run(new String(Files.readAllBytes(dir.resolve(script)), StandardCharsets.UTF_8), dir);
    }

    /** What the runner printed after the command that starts so (the last given, each found after the one before), up to the next command. */
    public static String after(String out, String... commands) {
        String rest = out;
        for (String command : commands) {
            rest = rest.substring(rest.indexOf("> " + command));
            rest = rest.substring(rest.indexOf('\n') + 1);
        }
        return rest.contains("\n> ") ? rest.substring(0, rest.indexOf("\n> ") + 1) : rest;
    }
}
