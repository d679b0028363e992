package app.api;

import java.util.Locale;

public final class RandomUtil {
    private RandomUtil() {}

    /**
     * A sound key as a name: "example:ruby_song" is "Ruby Song".
     */
    public static String formatSoundName(String sound) {
        StringBuilder name = new StringBuilder();
        for (String word : sound.substring(sound.indexOf(':') + 1).split("[_.]")) {
            if (word.isEmpty()) continue;
            if (!name.isEmpty()) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return name.toString();
    }
}
