/*
 * Connects this application to a PLASTIC hub over RMI and sends VOTables, spectra and images to
 * other registered applications. registerWithHub reads the hub's RMI port from the .plastic file
 * in the user's home directory, looks up the hub and registers this object as a listener. It must
 * run first, because every other method uses the hub and client id it stores. Each send method
 * asks getSupportingMessageUri which applications understand its message, then sends the request
 * to just that subset. Incoming messages passed to perform get a null reply.
 */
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
 * 
 * PlasticManager deals with the plastic functunionnalities. It can send votable
 * through applications which are registered whithin the plastic hub.
 * 
 * 
 */
public class PlasticManager implements PlasticListener {

	// the URI that identifiates the client among the hub
	private URI plid;

	// the hub with which we communicate
	private PlasticHubListener hub;

	/**
	 * These URIs are matched by exact string equality against the messages each application
	 * reports to the hub.
	 */
	private final String LOAD_VOTABLE_MESSAGE = "ivo://votech.org/votable/load";

	private final String LOAD_SPECTRUM_MESSAGE = "ivo://votech.org/spectrum/loadFromURL";
	
	private final String LOAD_IMAGE_MESSAGE = "ivo://votech.org/fits/image/loadFromURL";

	private File file;

	/**
	 * Only the file location is fixed here; whether the file exists is checked at registration
	 * time.
	 */
	public PlasticManager() {
		file = new File(System.getProperty("user.home"),".plastic");
	}

	public Object perform(URI sender, URI message, List<Object> args) {
		return null;
	}

	/**
	 * If the file has no plastic.rmi.port entry, parseInt receives null and throws
	 * NumberFormatException before any connection is tried.
	 */
	public void registerWithHub() throws HubNotFoundException, Exception {
		Client rmiClient;
		if (!file.exists()) {
			System.err.println("Plastic props file not found - aborting");
			throw new HubNotFoundException("No plastic hub available.");
		}
		Properties props = new Properties();
		BufferedInputStream propsfile = new BufferedInputStream(
				new FileInputStream(file));
		props.load(propsfile);
		propsfile.close();
		String rmiPort = props.getProperty("plastic.rmi.port");
		int port = Integer.parseInt(rmiPort);
		rmiClient = new Client("localhost", port);
		// The listener interface is exported before registerRMI hands this object to the hub.
		rmiClient.exportInterface(PlasticListener.class);
		hub = (PlasticHubListener) rmiClient
				.lookup(PlasticHubListener.class);
		List messages = new ArrayList();
		messages.add(CommonMessageConstants.GET_NAME);
		// The returned id is stored for unregister and for every requestToSubset call; this
		// listener declares only GET_NAME as an understood message.
		plid = hub.registerRMI("VOClient", messages, this);
	}

	public void listRegisteredURIs(PlasticHubListener hub, URI sender) {
		List<URI> l = hub.getRegisteredIds();
		Iterator<URI> it = l.iterator();
		URI uri;
		while (it.hasNext()) {
			uri = it.next();
			System.out.println(uri.getRawPath());
		}
	}

	public void unregister() {
		hub.unregister(plid);
	}

	/**
	 * Matches on a substring of the URI path and returns the first hit in the hub's order, so a
	 * short name may match a different application; no match ends in a plain Exception.
	 */
	public URI getApplicationURI(String applicationName) throws Exception {
		List<URI> l = hub.getRegisteredIds();
		Iterator<URI> it = l.iterator();
		URI uri;
		while (it.hasNext()) {
			uri = it.next();
			if (uri.getPath().indexOf(applicationName) != -1) {
				return uri;
			}
		}
		throw new Exception("application not registered");
	}

	public ArrayList<URI> getRegisteredApplications() {
		return new ArrayList<URI>(hub.getRegisteredIds());
	}

	public void getSupportedMessages() throws Exception {
		List<URI> l = hub.getRegisteredIds();
		Iterator<URI> it = l.iterator();
		URI uri;
		while (it.hasNext()) {
			uri = it.next();
			System.out.println(uri.getPath());
			List<URI> messages = hub.getUnderstoodMessages(uri);
			for (int i = 0; i < messages.size(); i++) {
				System.out.println("supported message : "
						+ messages.get(i).getRawPath());
			}
		}
	}

	/**
	 * The break stops after the first matching message, so each application appears at most once
	 * in the result.
	 */
	public ArrayList<URI> getSupportingMessageUri(String message)
			throws MessageNotSupportedException {
		List<URI> l = hub.getRegisteredIds();
		Iterator<URI> it = l.iterator();
		ArrayList<URI> supportingMessageUris = new ArrayList<URI>();
		List<URI> messages;
		URI uri;
		int i;
		while (it.hasNext()) {
			uri = it.next();
			messages = hub.getUnderstoodMessages(uri);
			for (i = 0; i < messages.size(); i++) {
				if (messages.get(i).toString().equals(message)) {
					supportingMessageUris.add(uri);
					break;
				}
			}
		}
		// Throwing on an empty result means the send methods never issue a request to an empty
		// subset.
		if (supportingMessageUris.size() == 0) {
			throw new MessageNotSupportedException("This plastic message is not"
					+ " supported by the registered aplications.");
		}
			return supportingMessageUris;
	}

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
			// Send failures are printed and passed on, so callers can tell that delivery failed.
			hub.requestToSubset(plid, message, params, applications);
			System.out.println("sent");

		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();
			throw exc;
		}
	}

	public void sendSpectrum(String spectrum, HashMap metadata)
			throws MessageNotSupportedException {
		URI message = URI.create(LOAD_SPECTRUM_MESSAGE);
		List<Object> params = new ArrayList<Object>();
		ArrayList<URI> applications = getSupportingMessageUri(LOAD_SPECTRUM_MESSAGE);
		params.add(spectrum);
		// The spectrum string is passed twice, followed by the metadata map.
		params.add(spectrum);
		params.add(metadata);

		try {
			hub.requestToSubset(plid, message, params, applications);
		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();
			throw exc;
		}
	}

	
	public void sendImage(String image)
	throws MessageNotSupportedException {
	URI message = URI.create(LOAD_IMAGE_MESSAGE);
	List<Object> params = new ArrayList<Object>();
	ArrayList<URI> applications = getSupportingMessageUri(LOAD_IMAGE_MESSAGE);
	params.add(image);
	// The image string is passed twice; unlike sendSpectrum, no metadata map follows.
	params.add(image);

	try {
		hub.requestToSubset(plid, message, params, applications);
	} catch (Exception exc) {
		System.out.println(exc.getMessage());
		exc.printStackTrace();
		throw exc;
	}
}

}
