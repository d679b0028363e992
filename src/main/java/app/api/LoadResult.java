package app.api;

import org.jetbrains.annotations.Nullable;

public final class LoadResult {
	public String text;
	public boolean success;
	/**
	 * Nullable, so the flag has three states: true, false and unset.
	 */
	@Nullable
	public Boolean flag;
}
