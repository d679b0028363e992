/*
 * Writes a biome JSON file into a datapack under the first loaded world's folder, and writes a
 * pack.mcmeta when it creates the datapack. The biome starts from a fixed plains-style template
 * whose water, foliage and grass colors can be overridden. It also wraps Block.getBiome so a
 * NullPointerException becomes null or a fallback biome. The BiomeAccess handler is loaded through
 * ImplementationLoader when the lazy singleton is first created.
 */
package app.api;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

@Deprecated
public final class DatapackBiomes {
	final          BiomeAccess<?> handler = ImplementationLoader.load(BiomeAccess.class);
	static DatapackBiomes         instance;

	private static DatapackBiomes getInstance() {
		if (instance == null) {
			instance = new DatapackBiomes();
		}
		return instance;
	}

	public static BiomeAccess<?> getHandler() {
		return getInstance().handler;
	}

	DatapackBiomes() {
	}

	public static void writeBiomeDatapack(String namespace,
										  String biomeName,
										  int waterColor,
										  int leavesColor,
										  int grassColor
	) {
		// Uses index 0 of the server's world list, so this throws if no world is loaded.
		World             mainWorld     = Bukkit.getServer().getWorlds().get(0);
		// Slashes become the platform separator; namespace foo gives
		// datapacks/ia_foo/data/foo/worldgen/biome inside the world folder.
		File              datapackDir   = new File(mainWorld.getWorldFolder(), ("datapacks/ia_" + namespace + "/data/" + namespace + "/worldgen/biome").replace("/", File.separator));
		File              packMetaDir   = new File(mainWorld.getWorldFolder(), ("datapacks/ia_" + namespace + "/").replace("/", File.separator));
		String            startingJson  = "{\n" +
										  "  \"surface_builder\": \"minecraft:grass\",\n" +
										  "  \"depth\": 0.125,\n" +
										  "  \"scale\": 0.05,\n" +
										  "  \"temperature\": 0.8,\n" +
										  "  \"downfall\": 0.4,\n" +
										  "  \"has_precipitation\": true,\n" +
										  "  \"category\": \"plains\",\n" +
										  "  \"effects\": {\n" +
										  "    \"sky_color\": 7907327,\n" +
										  "    \"fog_color\": 12638463,\n" +
										  "    \"water_color\": 4159204,\n" +
										  "    \"water_fog_color\": 329011,\n" +
										  "    \"foliage_color\": 7842607,\n" +
										  "    \"grass_color\": 9551193\n" +
										  "  },\n" +
										  "  \"starts\": [],\n" +
										  "  \"spawners\": {},\n" +
										  "  \"spawn_costs\": {},\n" +
										  "  \"carvers\": {},\n" +
										  "  \"features\": []\n" +
										  "}";
		String            packMetaJson  = "{\n" +
										  "  \"pack\": {\n" +
										  "    \"pack_format\": 6,\n" +
										  "    \"description\": \"ItemsAdder - colored fluids\"\n" +
										  "  }\n" +
										  "}";
		// Parsed into a tree so single color keys can be replaced before writing.
		JsonObject        biomeJsonTree = CustomContentApi.gson.fromJson(
				startingJson,
				JsonObject.class
		);
		// Set water color
		if (waterColor != -1) {
			biomeJsonTree.getAsJsonObject("effects").addProperty("water_color", waterColor);
		}
		// Set water fog color
		if (waterColor != -1) {
			biomeJsonTree.getAsJsonObject("effects").addProperty("water_fog_color", waterColor);
		}
		// Set leaves color
		if (leavesColor != -1) {
			biomeJsonTree.getAsJsonObject("effects").addProperty("foliage_color", leavesColor);
		}
		// Set grass color
		if (grassColor != -1) {
			biomeJsonTree.getAsJsonObject("effects").addProperty("grass_color", grassColor);
		}
		// Create the datapack folder if needed
		if (!datapackDir.exists()) {
			datapackDir.mkdirs();
			// write pack.mcmeta
			try {
				FileUtils.write(new File(packMetaDir, "pack.mcmeta"), packMetaJson);
			} catch (IOException e) {
				ErrorLog.warn("Failed to write pack.mcmeta of " + namespace + " datapack");
				e.printStackTrace();
			}
		}
		// An existing file with the same biome name is overwritten. Write failures are only
		// logged, so callers get no signal.
		File biomeJsonFile = new File(datapackDir, biomeName + ".json");
		try {
			FileUtils.write(biomeJsonFile, CustomContentApi.gson.toJson(biomeJsonTree));
		} catch (IOException e) {
			ErrorLog.warn("Failed to write datapack for: " + namespace + ":" + biomeName);
			e.printStackTrace();
		}
	}

	public static void preload() {
	}

	public static @Nullable Biome getBiomeSafe(Block block) {
		try {
			// Only a NullPointerException is caught and turned into null; other exceptions
			// propagate.
			return block.getBiome();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static Biome getBiomeOrDefault(Block block, Biome fallbackBiome) {
		Biome biome = getBiomeSafe(block);
		if (biome == null) {
			return fallbackBiome;
		} else {
			return biome;
		}
	}
}
