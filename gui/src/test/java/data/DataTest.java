/*
 * Each test loads the stars VOTable resource into a new DataManager, then checks four things: the
 * typed values of the loaded cells, the error for a missing file, a VOTable round trip of chosen
 * rows, and the text and Fortran exports. The static load helper is also used by the gui tests. It
 * reads the whole file as text, with each line followed by "\n", and hands that text to
 * buildDataSet.
 */
package data;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * Loading a VOTable file, and saving the selected rows as VOTable and as text.
 */
public class DataTest {

	/**
	 * Each test gets a new directory, which is deleted afterwards, so the saved files and the
	 * missing path stay out of the working directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DataManager data;

	/**
	 * @return the data of a VOTable file, read as Load Data reads it
	 */
	public static DataManager load(File file) throws Exception {
		DataManager data = new DataManager();
		// A missing file makes FileInputStream throw FileNotFoundException inside readTextFile,
		// before buildDataSet runs.
		data.buildDataSet(DataReader.readTextFile(file));
		return data;
	}

	@Before
	public void loadStars() throws Exception {
		// The resource is resolved from the test classpath root, and toURI turns its URL into a
		// file path; running before each test gives every test its own four rows.
		data = load(new File(DataTest.class.getResource("/stars.xml").toURI()));
	}

	@Test
	public void loadedFileGivesTypedValues() throws Exception {
		DataTable table = data.getDataTable();
		assertEquals(4, table.getRowCount());
		// The column name joins the title and the unit in parentheses. Column 1 comes back as an
		// Integer and column 2 as a Double, while column 3 stays the String "true". The empty flux
		// of row 2 reads as "".
		assertEquals("flux (Jy)", table.getColumnName(2));
		assertEquals(Integer.valueOf(3), table.getValueAt(1, 1));
		assertEquals(300000.0, table.getValueAt(1, 2));
		assertEquals("", table.getValueAt(2, 2));
		assertEquals("true", table.getValueAt(1, 3));
		assertEquals(4, table.getColumnFromUCD("DATA_LINK"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileIsNotFound() throws Exception {
		load(new File(folder.getRoot(), "missing.xml"));
	}

	@Test
	public void savedRowsLoadBackWithTheSameFields() throws Exception {
		File saved = folder.newFile("saved.xml");
		// The rows are given out of order, and the saved file keeps that order: model row 3
		// becomes reloaded row 0 and row 1 becomes row 1, as the loop below checks through
		// rows[row].
		data.saveVOTable(new int[] { 3, 1 }, saved);
		DataManager reloaded = load(saved);

		ArrayList<Column> before = data.getDataTable().getColumns();
		ArrayList<Column> after = reloaded.getDataTable().getColumns();
		assertEquals(before.size(), after.size());
		for (int i = 0; i < before.size(); i++) {
			assertEquals(before.get(i).getTitle(), after.get(i).getTitle());
			assertEquals(before.get(i).getDataType(), after.get(i).getDataType());
			assertEquals(before.get(i).getUnit(), after.get(i).getUnit());
			assertEquals(before.get(i).getUcd(), after.get(i).getUcd());
			assertEquals(before.get(i).getUType(), after.get(i).getUType());
		}
		assertEquals(2, reloaded.getRowCount());
		int[] rows = { 3, 1 };
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < before.size(); column++)
				assertEquals(data.getDataTable().getValueAt(rows[row], column), reloaded.getDataTable().getValueAt(row, column));
		}
	}

	@Test
	public void textHoldsVisibleColumnsPaddedWithOrWithoutHeader() throws Exception {
		// Hiding columns 1 and 5 leaves four visible columns, which the header numbers col1 to
		// col4.
		data.getDataTable().getColumns().get(1).disableVisible();
		data.getDataTable().getColumns().get(5).disableVisible();
		File text = folder.newFile("saved.txt");

		data.saveText(new int[] { 1, 2, 3 }, text, true);
		// When the flag is true, the header line and the #### line come first and string values
		// are quoted. The flux is written as in the file, for example 3E5 for the Double 300000.0.
		assertEquals("col1=8    col2=7    col3=5    col4=33    \n"
				+ "####\n"
				+ "\"Altair\"     3E5         true      \"http://localhost/spectra/altair\"     \n"
				+ "\"Deneb\"      .000        true      \"http://localhost/spectra/deneb\"      \n"
				+ "\"Sirius\"     1.25e-2     false     \"http://localhost/spectra/sirius\"     \n",
				new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));

		// Saving again overwrites the same file, so only Vega's row remains, with no header and
		// unquoted strings.
		data.saveText(new int[] { 0 }, text, false);
		assertEquals("Vega       3.500       false     http://localhost/spectra/vega       \n",
				new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void fortranHeaderDeclaresEachColumn() {
		Fortran90Generator generator = new Fortran90Generator();
		generator.setColumns(data.getDataTable().getColumns());
		// The header declares all six columns, since none is hidden here: character types carry a
		// length, and integer, double and boolean columns map to integer, double precision and
		// logical.
		assertEquals("character (len = 6):: col0\ninteger :: col1\ndouble precision :: col2\nlogical :: col3\n"
				+ "character (len = 31):: col4\ncharacter (len = 30):: col5\n", generator.getHeader());
	}
}
