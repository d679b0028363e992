package app.api;

import java.util.Comparator;
import java.util.List;

public class VersionSorter {
    static String nonDigitPattern = "[^\\d.]";

    /**
     * Strips every character that is not a digit or a dot, then parses the first three dotted
     * parts, a thousand apart. Empty input gives 0; for example "v12" gives 12000000, and "1.20.6"
     * gives 1020006, below "1.21" with 1021000.
     */
    public static int parseLeadingInt(String s) {
        String numericPart = s.replaceAll(nonDigitPattern, "");
        if (numericPart.isEmpty()) {
            return 0;
        }
        try {
            int value = 0;
            String[] parts = (numericPart + ".0.0").split("\\.");
            for (int i = 0; i < 3; i++) {
                value = value * 1000 + (parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]));
            }
            return value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Comparator<String> versionComparator() {
        // Compares strings by that single integer, so versions that parse to the same number keep
        // their order.
        return Comparator.comparingDouble(VersionSorter::parseLeadingInt);
    }

    public static List<String> sortVersions(List<String> versions) {
        // Sorts the given list in place and returns that same list.
        versions.sort(versionComparator());
        return versions;
    }
}
