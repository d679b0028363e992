package app.api;

import java.util.Comparator;
import java.util.List;

public class VersionSorter {
    static String nonDigitPattern = "[^\\d.]";

    /**
     * Strips every character that is not a digit or a dot, then parses the rest. Empty or
     * unparsable input gives 0; for example "v12" gives 12, while "1.2" gives 0.
     */
    public static int parseLeadingInt(String s) {
        String numericPart = s.replaceAll(nonDigitPattern, "");
        if (numericPart.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(numericPart);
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
