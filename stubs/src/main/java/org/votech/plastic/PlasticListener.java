/*
 * Stand-in for the PLASTIC API, which no registry serves here: only the member VOClient calls.
 */
package org.votech.plastic;

import java.net.URI;
import java.util.List;

/**
 * An application that a PLASTIC hub can send messages to.
 */
public interface PlasticListener {

	/**
	 * Handles a message sent by another application through the hub and returns the answer.
	 */
	public Object perform(URI sender, URI message, List<Object> args);
}
