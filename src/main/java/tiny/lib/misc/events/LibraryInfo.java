package tiny.lib.misc.events;

import android.support.annotation.NonNull;

import tiny.lib.misc.archive.LibraryEntry;

/**
 * Describes a native library and where to find it for each architecture
 */
public abstract class LibraryInfo {

	/**
	 * Get library name
	 *
	 * @return library name
	 */
	@NonNull
	public abstract String getName();
	/**
	 * Called when library information requested for specified ABI
	 *
	 * @param arch requested ABI
	 * @return information about location and other properties for requested lib, or null
	 * if not found or not supported
	 */
	@NonNull
	public abstract LibraryEntry forArch(NativeLoader.Arch arch);
}
