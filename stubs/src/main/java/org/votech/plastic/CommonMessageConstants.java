/*
 * Stand-in for the PLASTIC API, which no registry serves here: only the member VOClient uses.
 */
package org.votech.plastic;

import java.net.URI;

public class CommonMessageConstants {

	/** Asks an application for its name. */
	public static final URI GET_NAME = URI.create("ivo://votech.org/info/getName");
}
