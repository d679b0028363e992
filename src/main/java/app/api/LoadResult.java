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

	/** Adds a line to the text, so a command's every message is kept. */
	public void addLine(String line) {
		text = text == null ? line : text + "\n" + line;
	}
}
