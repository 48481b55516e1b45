/*
 * Stand-in for the Virtual Observatory services VOClient queries over HTTP GET (SLAP, SSAP, SIAP,
 * and the partition functions the line lists point to): remote servers that cannot be reached
 * here. It listens on 127.0.0.1 and works out each answer from the request and from the data file
 * data.txt beside this class.
 *
 * Start: java -cp stubs/target/classes voservice.VOServices <port>
 * Base URLs: http://127.0.0.1:<port>/slap?  /ssap?  /siap?
 */
package voservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VOServices implements HttpHandler {

	private static final double SPEED_OF_LIGHT = 299792458.0;

	private static final String CONE_PARAMETERS = param("INPUT:POS", "", "pos.eq", "deg", "double", "2",
			"Centre of the search cone: ra,dec in degrees")
			+ param("INPUT:SIZE", "", "instr.fov", "deg", "double", "", "Diameter of the search cone, in degrees");

	private List<String[]> records = new ArrayList<String[]>();
	private HttpServer server;
	private String address;

	/**
	 * Starts the services on 127.0.0.1 at that port.
	 */
	public static VOServices start(int port) throws IOException {
		VOServices services = new VOServices();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				VOServices.class.getResourceAsStream("data.txt"), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.startsWith("#") && !line.trim().isEmpty())
				services.records.add(line.split("\\|"));
		}
		reader.close();
		services.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		services.server.createContext("/", services);
		services.server.start();
		services.address = "http://127.0.0.1:" + services.server.getAddress().getPort();
		return services;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		VOServices services = start(Integer.parseInt(args[0]));
		System.out.println("VO services: " + services.address + "/slap?  " + services.address + "/ssap?  "
				+ services.address + "/siap?");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String text = exchange.getRequestURI().getRawQuery();
		for (String pair : (text == null ? "" : text).split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8).toUpperCase(Locale.ROOT),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		boolean metadata = "METADATA".equalsIgnoreCase(query.get("FORMAT"));
		String answer;
		try {
			if (path.equals("/slap"))
				answer = metadata ? votable("OK", "", param("INPUT:WAVELENGTH", "ldm:Line.wavelength", "em.wl", "m",
						"double", "2", "Wavelength range of the lines in the vacuum: min/max in metres")) : lines(query);
			else if (path.equals("/ssap"))
				answer = metadata ? votable("OK", "", CONE_PARAMETERS) : spectra(query);
			else if (path.equals("/siap"))
				answer = metadata ? votable("OK", "", CONE_PARAMETERS) : images(query);
			else if (path.equals("/partition"))
				answer = partitionFunction(query);
			else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (IllegalArgumentException iae) {
			answer = votable("ERROR", iae.getMessage(), "");
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * SLAP: the lines whose wavelength lies in WAVELENGTH=min/max (metres).
	 */
	private String lines(Map<String, String> query) {
		double[] range = numbers(query, "WAVELENGTH", "/", 2, "min/max in metres");
		StringBuilder rows = new StringBuilder();
		for (String[] record : records("line")) {
			double wavelength = SPEED_OF_LIGHT / (Double.parseDouble(record[2]) * 1e6);
			if (wavelength >= range[0] && wavelength <= range[1])
				rows.append(row(record[1], String.format(Locale.ROOT, "%.7e", wavelength), record[2], record[3],
						record[4], address + "/partition?species=" + record[1]));
		}
		return votable("OK", "", table(field("species", "char", "", "phys.mol", "ldm:Line.species.name", "Molecule")
				+ field("wavelength", "double", "m", "em.wl", "ldm:Line.wavelength.value", "Wavelength in the vacuum")
				+ field("frequency", "double", "MHz", "em.freq", "", "Rest frequency")
				+ field("einstein_a", "double", "s-1", "phys.atmol.transProb", "", "Einstein A coefficient")
				+ field("upper_energy", "double", "K", "phys.energy", "", "Energy of the upper level")
				+ field("partition_function", "char", "", "phys.mol.partition", "", "Partition function of the molecule"),
				rows));
	}

	/**
	 * The partition function of species=name, by temperature.
	 */
	private String partitionFunction(Map<String, String> query) {
		String species = query.getOrDefault("SPECIES", "");
		StringBuilder rows = new StringBuilder();
		for (String[] record : records("partition")) {
			if (record[1].equals(species))
				rows.append(row(record[2], record[3]));
		}
		if (rows.length() == 0)
			throw new IllegalArgumentException("No partition function for species '" + species + "'");
		return votable("OK", "", table(field("temperature", "double", "K", "phys.temperature", "", "Temperature")
				+ field("partition_function", "double", "", "", "", "Partition function of " + species), rows));
	}

	/**
	 * SSAP: the spectra inside the cone POS=ra,dec of diameter SIZE (degrees).
	 */
	private String spectra(Map<String, String> query) {
		StringBuilder rows = new StringBuilder();
		for (String[] record : inCone(query, "spectrum")) {
			rows.append(row(record[4], record[2], record[3], record[5], record[6], "application/x-votable+xml",
					address + "/spectra/" + record[1]));
		}
		return votable("OK", "", table(field("target", "char", "", "meta.id;src", "ssa:Target.Name", "Target")
				+ field("ra", "double", "deg", "POS_EQ_RA_MAIN", "", "Right ascension")
				+ field("dec", "double", "deg", "POS_EQ_DEC_MAIN", "", "Declination")
				+ field("start", "double", "m", "em.wl;stat.min", "", "Start of the spectral coverage")
				+ field("end", "double", "m", "em.wl;stat.max", "", "End of the spectral coverage")
				+ field("format", "char", "", "meta.code.mime", "ssa:Access.Format", "Format of the spectrum")
				+ field("access_url", "char", "", "DATA_LINK", "ssa:Access.Reference", "URL of the spectrum"), rows));
	}

	/**
	 * SIAP: the images inside the cone POS=ra,dec of diameter SIZE (degrees).
	 */
	private String images(Map<String, String> query) {
		StringBuilder rows = new StringBuilder();
		for (String[] record : inCone(query, "image")) {
			rows.append(row(record[4], record[2], record[3], record[5], "image/fits", address + "/images/" + record[1]));
		}
		return votable("OK", "", table(field("title", "char", "", "VOX:Image_Title", "", "Title")
				+ field("ra", "double", "deg", "POS_EQ_RA_MAIN", "", "Right ascension")
				+ field("dec", "double", "deg", "POS_EQ_DEC_MAIN", "", "Declination")
				+ field("band", "char", "", "VOX:BandPass_ID", "", "Band")
				+ field("format", "char", "", "VOX:Image_Format", "", "Format of the image")
				+ field("access_url", "char", "", "VOX:Image_AccessReference", "", "URL of the image"), rows));
	}

	private List<String[]> inCone(Map<String, String> query, String kind) {
		double[] position = numbers(query, "POS", ",", 2, "ra,dec in degrees");
		// Exactly one SIZE value is accepted here and taken as a cone diameter. SIAP also accepts
		// SIZE as two values, width and height, which here fail as an ERROR answer.
		double radius = numbers(query, "SIZE", ",", 1, "a diameter in degrees")[0] / 2;
		List<String[]> found = new ArrayList<String[]>();
		for (String[] record : records(kind)) {
			double ra1 = Math.toRadians(position[0]), dec1 = Math.toRadians(position[1]);
			double ra2 = Math.toRadians(Double.parseDouble(record[2])), dec2 = Math.toRadians(Double.parseDouble(record[3]));
			double cosine = Math.sin(dec1) * Math.sin(dec2) + Math.cos(dec1) * Math.cos(dec2) * Math.cos(ra1 - ra2);
			if (Math.toDegrees(Math.acos(Math.min(1, cosine))) <= radius)
				found.add(record);
		}
		return found;
	}

	private List<String[]> records(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] record : records) {
			if (record[0].equals(kind))
				found.add(record);
		}
		return found;
	}

	/**
	 * Reads a required parameter made of count numbers split by separator.
	 */
	private static double[] numbers(Map<String, String> query, String name, String separator, int count, String form) {
		String value = query.get(name);
		if (value == null || value.isEmpty())
			throw new IllegalArgumentException(name + " is required, as " + form);
		String[] parts = value.split(separator, -1);
		double[] numbers = new double[count];
		try {
			if (parts.length != count)
				throw new NumberFormatException();
			for (int i = 0; i < count; i++)
				numbers[i] = Double.parseDouble(parts[i].trim());
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException(name + " must be " + form + ", not '" + value + "'");
		}
		return numbers;
	}

	private static String votable(String status, String message, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VOTABLE version=\"1.1\">\n<RESOURCE type=\"results\">\n"
				+ "<INFO name=\"QUERY_STATUS\" value=\"" + status + "\">" + escape(message) + "</INFO>\n" + content
				+ "</RESOURCE>\n</VOTABLE>\n";
	}

	private static String param(String name, String utype, String ucd, String unit, String datatype, String arraysize,
			String description) {
		return "<PARAM name=\"" + name + "\" value=\"\" datatype=\"" + datatype + "\"" + (arraysize.isEmpty() ? "" : " arraysize=\"" + arraysize + "\"")
				+ " unit=\"" + unit + "\" ucd=\"" + ucd + "\" utype=\"" + utype + "\"><DESCRIPTION>" + escape(description)
				+ "</DESCRIPTION></PARAM>\n";
	}

	private static String field(String name, String datatype, String unit, String ucd, String utype, String description) {
		return "<FIELD name=\"" + name + "\" datatype=\"" + datatype + "\"" + (datatype.equals("char") ? " arraysize=\"*\"" : "")
				+ " unit=\"" + unit + "\" ucd=\"" + ucd + "\" utype=\"" + utype + "\"><DESCRIPTION>" + escape(description)
				+ "</DESCRIPTION></FIELD>\n";
	}

	private static String table(String fields, CharSequence rows) {
		return "<TABLE>\n" + fields + "<DATA><TABLEDATA>\n" + rows + "</TABLEDATA></DATA>\n</TABLE>\n";
	}

	private static String row(String... cells) {
		StringBuilder row = new StringBuilder("<TR>");
		for (String cell : cells)
			row.append("<TD>").append(escape(cell)).append("</TD>");
		return row.append("</TR>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
