package app.api;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VersionSorterTest {
    @Test
    void sortsByTheDigitsAndUnparsableVersionsComeFirst() {
        List<String> versions = new ArrayList<>(List.of("v12", "v3", "1.2", "beta"));
        assertEquals(List.of("1.2", "beta", "v3", "v12"), VersionSorter.sortVersions(versions));
    }
}
