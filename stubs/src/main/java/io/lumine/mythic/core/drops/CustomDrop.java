// Stand-in for MythicMobs' container of a drop that another plug-in supplies: the drop line it was read from.
package io.lumine.mythic.core.drops;

public record CustomDrop(String line) {
    public String getLine() {
        return line;
    }
}
