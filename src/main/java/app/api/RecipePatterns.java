package app.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Crafting patterns: up to three rows of up to three symbols, "x" for an empty cell.
 */
public final class RecipePatterns {
    private RecipePatterns() {}

    public static void validate(String[] pattern) {
        // Only the row count is checked here, not row widths.
        if (pattern.length == 0 || pattern.length > 3)
            throw new IllegalArgumentException("A pattern has one to three rows: " + Arrays.toString(pattern));
    }

    /**
     * The pattern without its empty rows and columns, or null when it has none to drop.
     */
    @Nullable
    public static String[] normalizePattern(String[] pattern) {
        List<String> rows = new ArrayList<>();
        for (String row : pattern)
            if (!row.replace("x", "").isEmpty()) rows.add(row);
        // The width comes from the longest row, dropped rows included.
        int width = Arrays.stream(pattern).mapToInt(String::length).max().orElse(0);
        int first = width, last = -1;
        for (String row : rows)
            for (int i = 0; i < row.length(); i++)
                if (row.charAt(i) != 'x') {
                    first = Math.min(first, i);
                    last = Math.max(last, i);
                }
        // When every row is blank, first stays at the width and last at -1, so ["xx"] gives an
        // empty array, not null.
        if (rows.size() == pattern.length && first == 0 && last == width - 1) return null;
        String[] normalized = new String[rows.size()];
        for (int i = 0; i < normalized.length; i++) {
            // Shorter rows are padded with 'x' to the width: "a" at width 3 becomes "axx". Spaces
            // already in a row also become 'x'.
            String row = String.format("%-" + width + "s", rows.get(i)).replace(' ', 'x');
            normalized[i] = row.substring(first, last + 1);
        }
        return normalized;
    }

    /**
     * The pattern's shape, named "width x height".
     */
    public static RecipeGroup getShapeInfo(String[] pattern) {
        int width = Arrays.stream(pattern).mapToInt(String::length).max().orElse(0);
        // For ["ab", "c"] the name is "2x2".
        return new RecipeGroup(width + "x" + pattern.length);
    }
}
