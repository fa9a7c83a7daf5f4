package norvora.omega3.xml.analyser.find;

import java.io.File;
import java.util.Collection;

public interface FindFiles {

	/**
	 * Find all of the files.
	 * @return A Collection of files to be searched.
	 */
	Collection<File> find();
}
