package norvora.omega3.xml.analyser.find;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The options used to search for files.
 */
public class FindFilesOptions {

	/** Base directory from which to start the search. */
	private final String baseDir;

	/** Only transform files with these extensions. */
	private String[] fileExtensions;

	/** Only transform files found within these directories. */
	private String[] directoryIncludes;

	/** Only transform files where their contents matches this string. */
	private String searchString;

	/** Only transform files with the specified name. */
	private String fileName;

	/**
	 * All the search options needed to find the files.
	 * @param baseDir The directory to start the search from.
	 * @param fileExtensions One of more file types to include.
	 */
	public FindFilesOptions(String baseDir, String... fileExtensions) {
		this.baseDir = baseDir;
		this.fileExtensions = fileExtensions;
	}

	/**
	 * Add extensions to the list of transformed file types.
	 *
	 * @param fileExtensions
	 *            One of more file extensions used to select which files to
	 *            include.
	 * @return An updated FindFilesOption.
	 */
	public FindFilesOptions includeFileExtension(String... fileExtensions) {

		if (fileExtensions != null && fileExtensions.length > 0) {
			this.fileExtensions = (String[]) ArrayUtils.addAll(fileExtensions,this.fileExtensions);
		}
		return this;
	}

	/**
	 * Add the specified directories to the search.
	 *
	 * @param directoryNames
	 *            Valid directory names/paths.
	 * @return An updated FindFilesOption.
	 */
	public FindFilesOptions containsDirectory(String... directoryNames) {

		if (directoryNames != null && directoryNames.length > 0) {
			this.directoryIncludes = (String[]) ArrayUtils.addAll(directoryNames,this.directoryIncludes);
		}
		return this;

	}

	/**
	 * Select files where their contents matches this string.
	 *
	 * @param searchString
	 *            Contents of the file.
	 * @return An updated FindFilesOption.
	 */
	public FindFilesOptions setSearchString(String searchString) {
		this.searchString = searchString;
		return this;
	}

	/**
	 * Select only the file with the specified name.
	 *
	 * @param fileName
	 *            Name of the file to search for.
	 * @return An updated FindFilesOption.
	 */
	public FindFilesOptions setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	/** @return The base dir from which to get the files. */
	public String getBaseDir() {
		return baseDir;
	}

	/** @return All the file extensions to search for. */
	public String[] getFileExtensions() {
		return fileExtensions;
	}

	/** @return All the directories to be included as part of the search. */
	public String[] getDirectoryIncludes() {
		return directoryIncludes;
	}

	/** @return The string to look for in the files. */
	public String getSearchString() {
		return searchString;
	}

	/** @return The file name to search for. */
	public String getFileName() {
		return fileName;
	}

}
