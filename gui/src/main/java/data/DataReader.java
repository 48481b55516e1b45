package data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads text files: a VOTable to load, or the voclient.ini file.
 */
public class DataReader {

	/**
	 * @param file : the file to read
	 * @return the text of the file
	 * @throws FileNotFoundException when the file does not exist
	 * @throws IOException
	 */
	public static String readTextFile(File file) throws FileNotFoundException, IOException {
		StringBuffer content = new StringBuffer();
		// Every line, the last one included, gets a "\n", so CRLF files come back with "\n"
		// endings and an empty file gives an empty string.
		for (String line : readTextFileAsArray(file)) {
			content.append(line);
			content.append("\n");
		}
		return content.toString();
	}

	/**
	 * @param file : the file to read
	 * @return the lines of the file
	 * @throws FileNotFoundException when the file does not exist
	 * @throws IOException
	 */
	public static ArrayList<String> readTextFileAsArray(File file) throws FileNotFoundException, IOException {
		ArrayList<String> lines = new ArrayList<String>();
		// The file is decoded as UTF-8 whatever the platform default encoding is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}
}
