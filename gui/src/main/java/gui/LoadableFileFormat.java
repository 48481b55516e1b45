package gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the file choosers: folders, and files with the given extension.
 */
public class LoadableFileFormat extends FileFilter {

	private String extension;
	private String description;

	/**
	 * @param extension : the extension of the files shown, without the dot
	 * @param description : the description of the filter
	 */
	public LoadableFileFormat(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/**
	 * Folders are accepted so the user can browse into them; the extension test ignores case, so
	 * "DATA.XML" matches extension "xml".
	 */
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
