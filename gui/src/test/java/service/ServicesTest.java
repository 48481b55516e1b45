/*
 * Starts the VO services once for the class and builds ServiceManager instances whose services
 * point at them. The tests check which parameters a service offers and how a query is encoded.
 * They check what updateServices learns from metadata answers and what it keeps when a request
 * fails. They also check that a SLAP answer becomes a DataTable, while an ERROR answer leaves the
 * loaded table in place. One test uses its own HTTP listener to see the exact request URI.
 */
package service;

import com.sun.net.httpserver.HttpServer;

import data.DataManager;
import data.DataTable;

import exception.IncorrectQueryException;

import gui.GuiTestSupport;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Services as the configuration editor and the Send request button use them, against the VO
 * service stand-in on a free loopback port.
 */
public class ServicesTest {

	private static String base;

	@BeforeClass
	public static void startServices() throws Exception {
		base = GuiTestSupport.startVOServices();
	}

	/**
	 * Arguments come in triples of name, type and path, so a count that is not a multiple of three
	 * runs past the array. For example, manager("lines", "SLAP", "/slap?") adds one SLAP service
	 * at base + /slap?.
	 */
	private static ServiceManager manager(String... nameTypePath) throws Exception {
		ServiceManager manager = new ServiceManager();
		for (int i = 0; i < nameTypePath.length; i += 3) {
			manager.getConfiguration().addLocalService(new Service(nameTypePath[i],
					manager.getTypeOfService(nameTypePath[i + 1]), new URL(base + nameTypePath[i + 2])));
		}
		return manager;
	}

	private static List<String> names(List<Parameter> parameters) {
		List<String> names = new ArrayList<String>();
		for (Parameter parameter : parameters)
			names.add(parameter.getName());
		return names;
	}

	@Test
	public void onlyInputParametersAreOfferedAndSentByTheirName() throws Exception {
		final List<URI> requests = new ArrayList<URI>();
		// Port 0 lets the system pick a free port. The handler records each request URI and
		// answers 200 with no body, so only the query that was sent matters.
		HttpServer listener = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		listener.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		listener.start();
		try {
			ServiceManager manager = new ServiceManager();
			Service service = new Service("spectra", manager.getTypeOfService("SSAP"),
					new URL("http://127.0.0.1:" + listener.getAddress().getPort() + "/ssap?"));
			service.addParameter(new Parameter("INPUT:POS", "", "pos.eq", "deg", "double", "2", "Centre"));
			service.addParameter(new Parameter("OUTPUT:FLUX", "", "phot.flux", "Jy", "double", "", "Flux"));
			service.addParameter(new Parameter("input:SIZE", "", "", "deg", "double", "", "Diameter"));
			// OUTPUT:FLUX is left out, and the lower-case input: prefix is accepted like INPUT:.
			assertEquals(Arrays.asList("POS", "SIZE"), names(service.getInputParameters()));

			// the main window sends the names it shows, in lower case; values are URL-encoded
			ArrayList<Parameter> values = new ArrayList<Parameter>();
			values.add(new Parameter("pos", "10.5, -2"));
			values.add(new Parameter("size", "0.1"));
			manager.queryService(service, values);
			// The value 10.5, -2 arrives as 10.5%2C+-2, with the comma as %2C and the space as +,
			// and REQUEST=queryData is expected after the given parameters.
			assertEquals("/ssap?POS=10.5%2C+-2&SIZE=0.1&REQUEST=queryData", requests.get(0).toString());
		} finally {
			listener.stop(0);
		}
	}

	@Test
	public void updateDiscoversParametersOfReachableServicesOnly() throws Exception {
		ServiceManager manager = manager("lines", "SLAP", "/slap?", "spectra", "SSAP", "/ssap?", "images", "SIAP",
				"/siap?", "broken", "SLAP", "/nowhere?");
		// /nowhere is a path the VO services answer with 404.
		manager.updateServices();

		assertTrue(manager.getService("lines").isActive() && manager.getService("spectra").isActive()
				&& manager.getService("images").isActive());
		Parameter wavelength = manager.getService("lines").getInputParameters().get(0);
		assertEquals("WAVELENGTH", wavelength.getName());
		assertEquals("m", wavelength.getUnit());
		assertEquals("Wavelength range of the lines in the vacuum: min/max in metres", wavelength.getDescription());
		assertEquals(Arrays.asList("POS", "SIZE"), names(manager.getService("images").getInputParameters()));

		// a 404 leaves the service not active, with the default parameters of its type
		Service broken = manager.getService("broken");
		assertFalse(broken.isActive());
		assertEquals("meters", broken.getInputParameters().get(0).getUnit());
		assertTrue(broken.getInputParameters().get(0).getDescription().contains("interpreted as the wavelength"));
	}

	@Test
	public void answerOfAQueryBecomesATableThatAnErrorAnswerLeavesInPlace() throws Exception {
		ServiceManager manager = manager("lines", "SLAP", "/slap?");
		ArrayList<Parameter> values = new ArrayList<Parameter>();
		values.add(new Parameter("wavelength", "1e-3/3e-3"));
		DataManager data = new DataManager();
		// The range 1e-3/3e-3 is in metres. The service turns each line's frequency in MHz into a
		// wavelength as c / (f × 1e6) and keeps those inside both ends inclusive, which is
		// expected to give four lines here.
		data.buildDataSet(manager.queryService(manager.getService("lines"), values));

		DataTable table = data.getDataTable();
		assertEquals(4, table.getRowCount());
		assertEquals("wavelength (m)", table.getColumnName(1));
		assertEquals("CO", table.getValueAt(0, 0));
		assertEquals(2.6007576e-3, (Double) table.getValueAt(0, 1), 1e-12);
		// The partition-function link is the service address plus /partition?species= and the
		// species name, and it is found by its UCD.
		assertEquals(base + "/partition?species=CS", table.getValueAt(3, table.getColumnFromUCD("phys.mol.partition")));

		String lines = data.getLoadedVOtable();
		values.set(0, new Parameter("wavelength", "abc"));
		try {
			data.buildDataSet(manager.queryService(manager.getService("lines"), values));
			fail("the ERROR answer was taken as data");
		} catch (IncorrectQueryException iqe) {
			// Splitting abc on / gives one part where two are needed, so the service answers
			// QUERY_STATUS ERROR with this message in an HTTP 200 reply. The query is expected to
			// raise that as IncorrectQueryException.
			assertEquals("WAVELENGTH must be min/max in metres, not 'abc'", iqe.getMessage());
		}
		// the table shown and the VOTable sent or saved with it stay those of the earlier answer
		assertEquals(4, data.getDataTable().getRowCount());
		assertEquals(lines, data.getLoadedVOtable());
	}
}
