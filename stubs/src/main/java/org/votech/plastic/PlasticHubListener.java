/*
 * Stand-in for the PLASTIC API, which no registry serves here: only the members VOClient calls.
 */
package org.votech.plastic;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The PLASTIC hub as its applications see it.
 */
public interface PlasticHubListener {

	/**
	 * Registers an application that understands the given message URIs; returns its id.
	 */
	public URI registerRMI(String name, List supportedMessages, PlasticListener caller);

	public void unregister(URI id);

	public List<URI> getRegisteredIds();

	public List<URI> getUnderstoodMessages(URI id);

	/**
	 * Sends a message to each of the recipients and returns their answers by id.
	 */
	public Map requestToSubset(URI sender, URI message, List args, List recipientIds);
}
