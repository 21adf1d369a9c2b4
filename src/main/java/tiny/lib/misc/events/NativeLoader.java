package tiny.lib.misc.events;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tiny.lib.misc.UiThread;
import tiny.lib.misc.archive.LibraryEntry;

/**
 * Extracts native libraries to the cache directory and loads them
 */
public final class NativeLoader {

	@NonNull
	private static HashMap<Class<?>, Boolean> loadedClasses = new HashMap<>();
	@NonNull
	private static HashMap<String, Boolean> loadedNames = new HashMap<>();
	private static Arch[] preferredArches;
	private static Arch[] fallbackArches;

	static {
		// Each pass maps the ABI string and then cuts it at its last '-'. "armeabi-v7a" gives
		// ArmeabiV7 and then Armeabi. The list keeps first-seen order without duplicates.
		ArrayList<Arch> tmpArches = new ArrayList<>(10);
		String cpuAbis = Build.CPU_ABI;
		while (true) {
			Arch arch = archFor(cpuAbis);
			if (!tmpArches.contains(arch))
				tmpArches.add(arch);
			int lastIndexOf = cpuAbis.lastIndexOf('-');
			if (lastIndexOf < 0) {
				cpuAbis = "";
			} else {
				cpuAbis = cpuAbis.substring(0, lastIndexOf);
			}
			if (cpuAbis.length() > 0)
				continue;
			break;
		}
		preferredArches = tmpArches.toArray(new Arch[tmpArches.size()]);
		// fallbackArches is the preferred list with empty appended.
		tmpArches.add(Arch.empty);
		fallbackArches = tmpArches.toArray(new Arch[tmpArches.size()]);
	}

	/**
	 * Find library for the device's architectures
	 *
	 * @param info library info
	 * @return information about library for the first matching preferred arch, or null if library is not found
	 */
	@Nullable
	private static LibraryEntry findLibrary(@NonNull LibraryInfo info) {
		Arch[] arches = preferredArches;
		LibraryEntry lib = null;
		// Architectures are tried in preference order, and the first non-null entry wins.
		for (Arch arch : arches) {
			lib = info.forArch(arch);
			if (lib != null)
				break;
		}
		return lib;
	}

	@NonNull
	private static Arch archFor(@Nullable String cpuAbis) {
		if (TextUtil.isEmpty(cpuAbis))
			return Arch.Armeabi; // legacy armv5 arch
		String cpuAbis1 = cpuAbis.toLowerCase();
		// The first abi that prefixes the lowercased string wins, so enum order decides matches.
		for (Arch arch :
				Arch.values()) {
			if (cpuAbis1.startsWith(arch.abi))
				return arch;
		}
		throw new RuntimeException("Unsupported arch " + cpuAbis1);
	}

	/**
	 * Extract and load the library described by the specified library info class, once per class
	 * @param libraryClass library info class
	 * @throws RuntimeException if library can't be located, extracted or loaded
	 */
	public static void load(@NonNull Class<? extends LibraryInfo> libraryClass) {
		// Marked only after System.load succeeds, so a failed attempt can be retried.
		Boolean loadedClass = loadedClasses.get(libraryClass);
		if (loadedClass != null && loadedClass)
			return;
		LibraryInfo info = UiThread.cachedInstanceOf(libraryClass);
		if (info == null)
			throw new RuntimeException("Error loading " + libraryClass.getName());
		LibraryEntry library = findLibrary(info);
		if (library == null) {
			throw new RuntimeException("Can't find library " + info.getName());
		}
		File cacheDir = UiThread.getContext().getCacheDir();
		cacheDir.mkdirs();
		File libFile = LibraryEntry.getTempFile(cacheDir);
		if (libFile == null)
			throw new RuntimeException("Can't find location of library " + info.getName());
		try {
			if (!library.unpackTo(libFile))
				throw new IOException("Unpack error");
			System.load(libFile.getAbsolutePath());
			loadedClasses.put(libraryClass, true);

		} catch (Exception e) {
			throw new RuntimeException("Can't extract " + libFile.getAbsolutePath(), e);
		} finally {
			// The file is removed even after a successful load. The loaded library stays mapped in
			// the process.
			if (libFile.exists())
				libFile.delete();
		}
	}

	/**
	 * Enumeration of known architectures
	 */
	public static enum Arch {
		/**
		 * More specific names must come before their prefixes, such as armeabi-v7 before armeabi
		 * and mips-r2-sf before mips-r2. empty, listed last, matches any string.
		 */
		Arm64eabiV8("arm64-v8a", "a64"), ArmeabiV7("armeabi-v7", "a7"), Armeabi("armeabi", "a5"),
		Mips64("mips64", "m64"), MipsR2Sf("mips-r2-sf", "m2s"), MipsR2("mips-r2", "m2"), Mips("mips", "m"),
		x86_64("x86_64", "x86_64"), x86("x86", "x86"),
		empty("", "");

		/**
		 * Full name of arch in lower case, as used in {@link Build#CPU_ABI}
		 */
		public final String abi;
		/**
		 * Short name of arch in lower case
		 */
		public final String shortName;

		Arch(String abi, String shortName) {
			this.abi = abi;
			this.shortName = shortName;
		}
	}
}
