/*
 * Stand-in for a PLASTIC hub, another program that cannot be had here. It publishes itself with
 * the RMI-Lite stand-in on a loopback port, writes that port into ~/.plastic while it runs, keeps
 * the registered applications and routes messages to them. One receiving application lives in it
 * and prints each message it gets.
 *
 * Start: java -cp stubs/target/classes hub.PlasticHub <port>
 */
package hub;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ladypleaser.rmilite.Client;

import org.votech.plastic.PlasticHubListener;
import org.votech.plastic.PlasticListener;

public class PlasticHub implements PlasticHubListener {

	/** The messages the receiving application understands. */
	public static final List<String> RECEIVED_MESSAGES = Arrays.asList("ivo://votech.org/votable/load",
			"ivo://votech.org/spectrum/loadFromURL", "ivo://votech.org/fits/image/loadFromURL");

	private Map<URI, List<URI>> understoodMessages = new LinkedHashMap<URI, List<URI>>();
	private Map<URI, PlasticListener> listeners = new HashMap<URI, PlasticListener>();
	private int registrations = 0;
	private Registry registry;
	private File file = new File(System.getProperty("user.home"), ".plastic");

	/**
	 * Starts a hub on the loopback port, with the receiving application registered in it.
	 */
	public static PlasticHub start(int port) throws IOException {
		PlasticHub hub = new PlasticHub();
		hub.registerRMI("Receiver", RECEIVED_MESSAGES, new Receiver());
		hub.registry = Client.publish(port, PlasticHubListener.class, hub);
		Writer writer = new FileWriter(hub.file);
		writer.write("plastic.rmi.port=" + port + "\n");
		writer.close();
		return hub;
	}

	/**
	 * Removes ~/.plastic and stops answering.
	 */
	public void stop() throws NoSuchObjectException {
		file.delete();
		UnicastRemoteObject.unexportObject(registry, true);
	}

	public static void main(String[] args) throws IOException {
		final PlasticHub hub = start(Integer.parseInt(args[0]));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> hub.file.delete()));
		System.out.println("PLASTIC hub on 127.0.0.1:" + args[0] + ", port written in " + hub.file);
	}

	public synchronized URI registerRMI(String name, List supportedMessages, PlasticListener caller) {
		URI id = URI.create("plastic://localhost/" + (++registrations) + "-" + name);
		List<URI> messages = new ArrayList<URI>();
		for (Object message : supportedMessages)
			messages.add(URI.create(message.toString()));
		understoodMessages.put(id, messages);
		listeners.put(id, caller);
		System.out.println("Registered " + id);
		return id;
	}

	public synchronized void unregister(URI id) {
		if (understoodMessages.remove(id) != null)
			System.out.println("Unregistered " + id);
		listeners.remove(id);
	}

	public synchronized List<URI> getRegisteredIds() {
		return new ArrayList<URI>(understoodMessages.keySet());
	}

	public synchronized List<URI> getUnderstoodMessages(URI id) {
		return new ArrayList<URI>(understoodMessages.getOrDefault(id, new ArrayList<URI>()));
	}

	/**
	 * Sends the message to each recipient that is registered and understands it.
	 */
	public Map requestToSubset(URI sender, URI message, List args, List recipientIds) {
		Map<URI, Object> answers = new HashMap<URI, Object>();
		for (Object recipient : recipientIds) {
			PlasticListener listener;
			synchronized (this) {
				listener = getUnderstoodMessages((URI) recipient).contains(message) ? listeners.get(recipient) : null;
			}
			if (listener != null)
				answers.put((URI) recipient, listener.perform(sender, message, args));
		}
		return answers;
	}

	/**
	 * The receiving application: prints each message it gets with its arguments.
	 */
	private static class Receiver implements PlasticListener {

		public Object perform(URI sender, URI message, List<Object> args) {
			StringBuilder text = new StringBuilder("Receiver got " + message + " from " + sender);
			for (Object arg : args) {
				String value = String.valueOf(arg);
				if (arg instanceof String && value.length() > 80)
					value = "text of " + value.length() + " characters: " + value.substring(0, 80) + "...";
				text.append("\n  ").append(value);
			}
			System.out.println(text);
			return Boolean.TRUE;
		}
	}
}
