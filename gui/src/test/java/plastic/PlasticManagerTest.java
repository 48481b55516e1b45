/*
 * Each test starts a PLASTIC hub on a free port, with user.home in a temporary folder, and
 * registers a fresh PlasticManager with it. The hub's Receiver prints to standard output, so the
 * send test captures that stream and matches its text. @After stops the hub, which deletes
 * .plastic and unexports its registry, so the next test starts with no hub.
 */
package plastic;

import exception.HubNotFoundException;
import exception.MessageNotSupportedException;

import gui.GuiTestSupport;

import hub.PlasticHub;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Registering with the hub stand-in, run on a free loopback port with the home folder in a
 * temporary folder, and sending to its receiving application.
 */
public class PlasticManagerTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private PlasticHub hub;
	private PlasticManager manager;

	@Before
	public void startHubAndRegister() throws Exception {
		// Must come before PlasticHub.start, because the hub reads user.home when it is built to
		// place the .plastic file that holds its port.
		System.setProperty("user.home", home.getRoot().getPath());
		hub = PlasticHub.start(GuiTestSupport.freePort());
		manager = new PlasticManager();
		manager.registerWithHub();
	}

	@After
	public void stopHub() throws Exception {
		hub.stop();
	}

	private static List<String> names(List<URI> applications) {
		List<String> names = new ArrayList<String>();
		for (URI application : applications)
			names.add(application.getPath().substring(application.getPath().lastIndexOf('-') + 1));
		return names;
	}

	@Test
	public void registeredUntilUnregistered() throws Exception {
		// The Receiver registers inside PlasticHub.start, before the manager, and the hub lists
		// ids in registration order, so Receiver comes first.
		assertEquals(List.of("Receiver", "VOClient"), names(manager.getRegisteredApplications()));
		manager.unregister();
		assertEquals(List.of("Receiver"), names(manager.getRegisteredApplications()));
	}

	@Test
	public void sendsReachTheReceiverWithTheirArguments() throws Exception {
		ByteArrayOutputStream out = GuiTestSupport.captureOut();
		HashMap<String, String> metadata = new HashMap<String, String>();
		metadata.put("POS_EQ_RA_MAIN", "83.8");
		manager.sendVOTable("<VOTABLE/>");
		manager.sendSpectrum("http://localhost/spectra/1", metadata);
		manager.sendImage("http://localhost/images/2");

		String from = " from " + manager.getApplicationURI("VOClient");
		String printed = out.toString();
		// The Receiver prints each argument on its own line after two spaces, and it shortens
		// strings over 80 characters, so the arguments here are kept short.
		assertTrue(printed, printed.contains("Receiver got ivo://votech.org/votable/load" + from + "\n  <VOTABLE/>\n  test\n"));
		assertTrue(printed, printed.contains("Receiver got ivo://votech.org/spectrum/loadFromURL" + from
				+ "\n  http://localhost/spectra/1\n  http://localhost/spectra/1\n  {POS_EQ_RA_MAIN=83.8}\n"));
		assertTrue(printed, printed.contains("Receiver got ivo://votech.org/fits/image/loadFromURL" + from
				+ "\n  http://localhost/images/2\n  http://localhost/images/2\n"));
	}

	@Test(expected = MessageNotSupportedException.class)
	public void messageNobodyUnderstandsIsNotSupported() throws Exception {
		// Once the Receiver is gone, no registered application is expected to understand the image
		// message.
		hub.unregister(manager.getApplicationURI("Receiver"));
		manager.sendImage("http://localhost/images/2");
	}

	@Test
	public void noPlasticFileMeansNoHub() throws Exception {
		System.setProperty("user.home", home.newFolder().getPath());
		try {
			new PlasticManager().registerWithHub();
		} catch (HubNotFoundException hnfe) {
			assertEquals("No plastic hub available.", hnfe.getMessage());
			return;
		}
		// Reached only if registerWithHub returned normally, since the catch returns after
		// checking the message.
		assertTrue("registered without a hub", false);
	}
}
