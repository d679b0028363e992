/*
 * Holds one static API key that loadApiKey fills from the lobfile.api_key entry of a SecretConfig.
 */
package app.api;

import dev.lone.itemsadder.Main;

public class ApiKeys
{
    public static String apiKey; // lobfile API key, read from secret.yml

    static void loadApiKey()
    {
        SecretConfig secret = new SecretConfig(Main.getInstance(), true,
                "secret.yml", true, true);
        apiKey = secret.getString("lobfile.api_key");
    }
}
