// Stand-in for Bukkit's Command (no registry serves the Bukkit API): a command's name and the usage
// text that plugin.yml gives it.
package org.bukkit.command;

public abstract class Command {

    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage == null ? "" : usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
