/*
 * Checks VersionSorter.sortVersions. Versions are compared by the numbers in them, part by part,
 * and strings with no digits come first: "v3" comes before "v12" because 3 < 12, whereas a text
 * comparison would put "v12" first.
 */
package app.api;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VersionSorterTest {
    @Test
    void sortsByTheDigitsAndUnparsableVersionsComeFirst() {
        List<String> versions = new ArrayList<>(List.of("v12", "v3", "1.2", "beta"));
        assertEquals(List.of("beta", "1.2", "v3", "v12"), VersionSorter.sortVersions(versions));
    }

    @Test
    void dottedVersionsSortByTheirParts() {
        List<String> versions = new ArrayList<>(List.of("1.21.1", "1.20.6", "2.0", "1.21", "1.9"));
        // "1.9" comes before "1.20.6" because 9 < 20, and "1.21" comes before "1.21.1" because it
        // has fewer parts.
        assertEquals(List.of("1.9", "1.20.6", "1.21", "1.21.1", "2.0"), VersionSorter.sortVersions(versions));
    }
}
