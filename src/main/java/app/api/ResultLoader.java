/*
 * Implemented per platform and supplied by ClientFactories.getResultLoader.
 */
package app.api;

public interface ResultLoader {

    LoadResult run(String id, boolean skipCommand);

}
