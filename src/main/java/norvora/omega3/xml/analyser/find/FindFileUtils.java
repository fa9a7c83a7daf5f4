package norvora.omega3.xml.analyser.find;

import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.generator.ContainsStringFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Utility class to search for files.
 */
public final class FindFileUtils {

	/**
	 * Prevents outside instantiation.
	 */
	private FindFileUtils() {

	}

	/**
	 * Check that all the arguments in the FindFilesOption are valid.
	 *
	 * @param options
	 *            The find files options.
	 */
	private static void checkArguments(FindFilesOptions options) {
		Arguments.checkIsDirectory(options.getBaseDir(), "options.getBaseDir()");
		Arguments.checkNotNull(options.getFileExtensions(), "options.getFileExtensions()");
		Arguments.checkAtLeastOneElement(options.getFileExtensions(), "options.getFileExtensions()");
		Arguments.checkAllElementsNotBlank(options.getFileExtensions(), "options.getFileExtensions()");
		if (options.getDirectoryIncludes() != null) {
			Arguments.checkAllElementsNotBlank(options.getDirectoryIncludes(), "options.getDirectoryIncludes()");
		}
	}

	/**
	 * Find all files that match the criteria in the FindFilesOptions.
	 *
	 * @param options
	 *            The find files options that describes the parameters of the
	 *            search.
	 * @return A Collection of files.
	 */
	public static Collection<File> findFiles(FindFilesOptions options) {
		checkArguments(options);

		IOFileFilter fileFilter = createFileExtensionFilter(options.getFileExtensions());

		if (options.getSearchString() != null) {
			fileFilter = FileFilterUtils.and(fileFilter, new ContainsStringFilter(options.getSearchString()));
		}

		if (options.getFileName() != null) {
			fileFilter = FileFilterUtils.and(fileFilter, FileFilterUtils.nameFileFilter(options.getFileName()));
		}

		/*
		 * No directory filtering is done, all directories from the base are
		 * searched.
		 */
		IOFileFilter dirFilter = TrueFileFilter.INSTANCE;

		return FileUtils.listFiles(new File(options.getBaseDir()), fileFilter, dirFilter);
	}

	/**
	 * Create a filter that will only select directories that are in the
	 * includes filter.
	 *
	 * @param directoryIncludes
	 *            The String[] list of directories to include.
	 * @return A filter that only includes the listed directories.
	 */
	private static IOFileFilter createDirectoriesFilter(String[] directoryIncludes) {

		if (directoryIncludes == null || directoryIncludes.length == 0) {
			return TrueFileFilter.INSTANCE;
		} else {
			IOFileFilter filter = FileFilterUtils.nameFileFilter(directoryIncludes[0]);
			for (int i = 1; i < directoryIncludes.length; i++) {
				filter = FileFilterUtils.or(filter, FileFilterUtils.nameFileFilter(directoryIncludes[i]));
			}
			return FileFilterUtils.and(filter, TrueFileFilter.INSTANCE);
		}
	}

	/**
	 * Create a filter to search for a file extension.
	 * 
	 * @param suffix
	 *            A list of valid file extensions.
	 * @return File filter that can be used to accept files with a list of
	 *         allowed extensions or null if the array is empty.
	 */
	public static IOFileFilter createFileExtensionFilter(String... suffix) {
		Arguments.checkNotNull(suffix, "suffix");

		if (suffix.length == 0) {
			return null;
		}

		Arguments.checkAllElementsNotBlank(suffix, "suffix");

		IOFileFilter filter = FileFilterUtils.suffixFileFilter(suffix[0]);

		for (int i = 1; i < suffix.length; i++) {
			filter = FileFilterUtils.or(filter, FileFilterUtils.suffixFileFilter(suffix[i]));
		}

		return filter;
	}

	/**
	 * Get the file name.
	 *
	 * @param file
	 *            File created from a xim and the .xim
	 * @param extension
	 *            Extension of the file being searched.
	 * @return File name without the extension.
	 */
	public static String extractFileName(File file, String extension) {
		Arguments.checkNotNull(file, "file");
		Arguments.checkNotNull(extension, "extension");

		return file.getName().substring(0, file.getName().indexOf(extension));
	}

	/**
	 * Replace a token within the .nav file with a non-token value.
	 *
	 * @param targetString
	 *            Replace all tokens in this String.
	 * @param token
	 *            Token to replace
	 * @param value
	 *            Value to replace the token with.
	 * @return A String with the replaced value.
	 */
	public static String replaceToken(String targetString, String token, String value) {
		Arguments.checkNotNull(targetString, "targetString");
		Arguments.checkNotNull(token, "token");
		Arguments.checkNotNull(value, "value");

		return targetString.replace(token, value);
	}

	/**
	 * Write the file contents to a preview file.
	 *
	 * @param fileContents The
	 *            contents of the file to write.
	 * @param fileName Name of the file to write
	 * @param dir Directory to write the file into.
	 * @throws IOException
	 *             IO Exception occurred when creating the file.
	 */
	public static void writeToFile(String fileContents, String fileName, File dir)
			throws IOException {
		Arguments.checkNotNull(fileContents, "fileContents");
		Arguments.checkNotBlank(fileName, "fileName");
		Arguments.checkIsDirectory(dir, "previewDir");

		File f = new File(dir, fileName);

		if (f.exists() || f.createNewFile()) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				IOUtils.write(fileContents, out);
			}
		}
	}
}
