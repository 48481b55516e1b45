package plastic;

import exception.HubNotFoundException;
import exception.MessageNotSupportedException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import net.ladypleaser.rmilite.Client;

import org.votech.plastic.CommonMessageConstants;
import org.votech.plastic.PlasticHubListener;
import org.votech.plastic.PlasticListener;

/**
 * Client of a PLASTIC hub: registers over RMI and sends load requests only to the applications
 * that declare support for each message.
 */
public class PlasticManager implements PlasticListener {

	private URI plid;
	private PlasticHubListener hub;

	private final String LOAD_VOTABLE_MESSAGE = "ivo://votech.org/votable/load";
	private final String LOAD_SPECTRUM_MESSAGE = "ivo://votech.org/spectrum/loadFromURL";
	private final String LOAD_IMAGE_MESSAGE = "ivo://votech.org/fits/image/loadFromURL";

	/**
	 * The hub's connection properties, including plastic.rmi.port, are read from the .plastic file
	 * in the user's home directory.
	 */
	private final File file = new File(System.getProperty("user.home"), ".plastic");

	public PlasticManager() {

	}

	@Override
	public Object perform(URI sender, URI messageType, List<Object> args) {

		return null;
	}

	/**
	 * Order matters: read the port, export the listener interface, look up the hub, then register;
	 * plid and hub stay null until this returns.
	 */
	public void registerWithHub() throws HubNotFoundException, Exception {

		// A missing file means no hub is running, so fail before any network work.
		if (!file.exists()) {
                    System.err.println("Plastic props file not found - aborting");
                    throw new HubNotFoundException(
                            "No plastic hub available.");

		}

		BufferedInputStream propsfile;
		Properties props;

		props = new Properties();

		propsfile = new BufferedInputStream(new FileInputStream(file));
		props.load(propsfile);
		propsfile.close();
		String rmiPort;
		rmiPort = props.getProperty("plastic.rmi.port");

            // Throws NumberFormatException if the property is absent or not a number.
            int port = Integer.parseInt(rmiPort);
 
            Client client = new Client("localhost", port);
            // The listener interface must be exported before registering so the hub can call back
            // into perform.
            client.exportInterface(PlasticListener.class);
            hub = (PlasticHubListener) client.lookup(PlasticHubListener.class);


            List messages = new ArrayList();
            messages.add(CommonMessageConstants.GET_NAME);
            // Only GET_NAME is declared, so the hub routes no load messages to this client.
            plid = hub.registerRMI("VOClient", messages, this);

	}

	public void listRegisteredURIs(PlasticHubListener hub, URI sender) {
		List<URI> l = hub.getRegisteredIds();
		for (URI uri : l) {
			System.out.println(uri.getRawPath());
		}

	}

	public void unregister() {
		hub.unregister(plid);

	}

	/**
	 * Returns the first registered id whose path contains applicationName as a substring, so "Top"
	 * also matches "TopCat".
	 */
	public URI getApplicationURI(String applicationName) throws Exception {

		URI uri;

		List<URI> l = hub.getRegisteredIds();
		Iterator<URI> iterator = l.iterator();

		// An empty list throws before next() is called, so there is no NoSuchElementException.
		do {
			if (!iterator.hasNext()) {
				throw new Exception("application not registered");

			}
			uri = (URI) iterator.next();
		} while (uri.getPath().indexOf(applicationName) == -1);

		return uri;
	}

	public ArrayList<URI> getRegisteredApplications() {
		return new ArrayList(hub.getRegisteredIds());

	}

	public void getSupportedMessages() throws Exception {

		List<URI> l = hub.getRegisteredIds();

		for (URI uri : l) {
			System.out.println(uri.getPath());
			List<URI> messages = hub.getUnderstoodMessages(uri);
			for (int i = 0; i < messages.size(); i++) {
				System.out.println("supported message : "
						+ ((URI) messages.get(i)).getRawPath());

			}

		}

	}

	/**
	 * Returns each registered application once: the inner loop stops at its first exact string
	 * match.
	 */
	public ArrayList<URI> getSupportingMessageUri(String message)
			throws MessageNotSupportedException {
		List<URI> l = hub.getRegisteredIds();

		ArrayList<URI> supportingMessageUris = new ArrayList<URI>();
		for (URI uri : l) {
			List<URI> messages = hub.getUnderstoodMessages(uri);
			for (int i = 0; i < messages.size(); i++) {
				if (((URI) messages.get(i)).toString().equals(message)) {
					supportingMessageUris.add(uri);
					break;

				}

			}

		}

		// An empty result is reported as an exception rather than returned, so callers never send
		// to an empty subset.
		if (supportingMessageUris.size() == 0) {
                    throw new MessageNotSupportedException(
                            "This plastic message is not supported by the registered aplications.");


		}

		return supportingMessageUris;

	}

	/**
	 * The support lookup runs first, so an unsupported message throws before anything is sent.
	 */
	public void sendVOTable(String votable) throws MessageNotSupportedException {

		URI message = URI.create(LOAD_VOTABLE_MESSAGE);
		List<Object> params = new ArrayList<Object>();
		ArrayList<URI> applications = getSupportingMessageUri(LOAD_VOTABLE_MESSAGE);

		for (int i = 0; i < applications.size(); i++) {
			System.out.println(applications.get(i));

		}

		params.add(votable);
		params.add("test");

		try {
			System.out.println("Trying to send a votable ");
			// Hub failures are printed and swallowed; only the missing-support case reaches the
			// caller.
			hub.requestToSubset(plid, message, params, applications);
			System.out.println("sent");

		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();

		}

	}

	public void sendSpectrum(String spectrum, HashMap metadata)
			throws MessageNotSupportedException {

		URI message = URI.create(LOAD_SPECTRUM_MESSAGE);
		List<Object> params = new ArrayList<Object>();
		ArrayList<URI> applications = getSupportingMessageUri(LOAD_SPECTRUM_MESSAGE);

		// The spectrum string is passed twice, followed by the metadata map.
		params.add(spectrum);
		params.add(spectrum);
		params.add(metadata);

		try {
			hub.requestToSubset(plid, message, params, applications);

		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();

		}

	}

	public void sendImage(String image) throws MessageNotSupportedException {

		URI message = URI.create(LOAD_IMAGE_MESSAGE);
		List<Object> params = new ArrayList<Object>();
		ArrayList<URI> applications = getSupportingMessageUri(LOAD_IMAGE_MESSAGE);

		// The image string fills both of the two arguments.
		params.add(image);
		params.add(image);

		try {
			hub.requestToSubset(plid, message, params, applications);

		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();

		}

	}

}
