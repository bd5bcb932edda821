/*
 * Stand-in for the SOAP services the app calls (drugservice.example, soapservice.example,
 * webservice.example, pharmacyservice.example, drugmirror.example), which don't exist here.
 * One small HTTP server answers all of them: runs reach it as their HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<its port>), so the app's URLs stay as they are.
 * Each answer is computed from the request and the invented sample data beside this file
 * (drugs.tsv, substances.tsv, pharmacies.tsv). List fields are joined with "@@".
 *
 * Alone: java -cp target/test-classes standin.SoapService [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapService {

	static final List<String> HOSTS = Arrays.asList("drugservice.example", "soapservice.example",
			"webservice.example", "pharmacyservice.example", "drugmirror.example");
	static final int PAGE = 10;

	final List<String[]> drugs = read("drugs.tsv");
	final List<String[]> substances = read("substances.tsv");
	final List<String[]> pharmacies = read("pharmacies.tsv");
	final HttpServer server;

	/** Starts the service on this machine's loopback; port 0 takes a free one. */
	public SoapService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Starts a service and makes it this JVM's HTTP proxy, as a run of the app needs. */
	public static SoapService startAsProxy() throws IOException {
		SoapService service = new SoapService(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		return service;
	}

	public static void main(String[] args) throws IOException {
		SoapService service = new SoapService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SOAP stand-in on 127.0.0.1:" + service.port());
	}

	static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SoapService.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
		return rows;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? exchange.getRequestURI().getHost() : host.replaceFirst(":\\d+$", "");
			if (!HOSTS.contains(host) || !exchange.getRequestMethod().equals("POST")) {
				throw new IllegalArgumentException("no SOAP service at " + exchange.getRequestURI());
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = firstChild(factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getDocumentElement());
			Element method = firstChild(body);
			String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			if (method == null || !action.equals(method.getNamespaceURI() + "/" + method.getLocalName())) {
				throw new IllegalArgumentException("SOAPAction " + action + " does not name the body's method");
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element p = firstChild(method); p != null; p = next(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
			reply = envelope("<" + method.getLocalName() + "Response xmlns=\"" + escape(method.getNamespaceURI())
					+ "\"><" + method.getLocalName() + "Result>" + answer(method.getLocalName(), params)
					+ "</" + method.getLocalName() + "Result></" + method.getLocalName() + "Response>");
		} catch (Exception e) {
			status = 500;
			reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>");
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The result's fields, computed from the data and the request's parameters. */
	String answer(String method, Map<String, String> p) {
		switch (method) {
		case "GetALLDrugs":
			// Every language comes back; the app filters its lists by LanguageCode.
			List<String[]> all = sorted(drugs, 1);
			all.sort(Comparator.comparing((String[] d) -> d[2]));
			return fields(all, "DrugId", 0, "DrugName", 1, "LanguageCode", 2);
		case "GetActiveSubstances":
			return fields(sorted(substances, 0), "ActiveSubstanceName", 0, "DrugId", 1);
		case "Getpharmacies":
			return fields(pharmacies, "PharmacyName", 0, "AddressforGeolocation", 1, "PhoneNumber", 2,
					"Longitude", 3, "Latitude", 4, "ZipCode", 5, "City", 6, "Code", 7);
		case "GetNearestPharmacies":
			return nearest(Double.parseDouble(need(p, "latitude")), Double.parseDouble(need(p, "longitude")),
					Integer.parseInt(need(p, "pagenumber")));
		case "GetDetailName":
			return field("Detail", drugName(need(p, "drugid"), need(p, "language")));
		case "GetDiscoundDrugName":
			return field("Drugname", drugName(need(p, "slno"), need(p, "Lang")));
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	private String nearest(double lat, double lon, int page) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] ph : pharmacies) {
			double km = distance(lat, lon, Double.parseDouble(ph[4]), Double.parseDouble(ph[3]));
			String[] row = Arrays.copyOf(ph, 9);
			row[8] = String.format(Locale.US, "%.1f", km);
			rows.add(row);
		}
		rows.sort(Comparator.comparingDouble((String[] r) -> Double.parseDouble(r[8])));
		rows = rows.subList(Math.min(rows.size(), page * PAGE), Math.min(rows.size(), (page + 1) * PAGE));
		return fields(rows, "PharmacyName", 0, "AddressforGeolocation", 1, "PhoneNumber", 2, "Longitude", 3,
				"Latitude", 4, "ZipCode", 5, "City", 6, "Distance", 8);
	}

	/** Great-circle distance in km. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private String drugName(String id, String language) {
		for (String[] d : drugs) {
			if (d[0].equals(id) && d[2].equalsIgnoreCase(language)) {
				return d[1];
			}
		}
		throw new IllegalArgumentException("no drug " + id + " in language " + language);
	}

	private static String need(Map<String, String> p, String name) {
		if (!p.containsKey(name)) {
			throw new IllegalArgumentException("missing parameter " + name);
		}
		return p.get(name);
	}

	private static List<String[]> sorted(List<String[]> rows, int column) {
		List<String[]> copy = new ArrayList<String[]>(rows);
		copy.sort(Comparator.comparing((String[] r) -> r[column]));
		return copy;
	}

	/** Alternating field names and columns: each field joins its column over the rows. */
	private static String fields(List<String[]> rows, Object... nameAndColumn) {
		StringBuilder out = new StringBuilder();
		for (int f = 0; f < nameAndColumn.length; f += 2) {
			List<String> values = new ArrayList<String>();
			for (String[] row : rows) {
				values.add(row[(Integer) nameAndColumn[f + 1]]);
			}
			out.append(field((String) nameAndColumn[f], String.join("@@", values)));
		}
		return out.toString();
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Element firstChild(Node node) {
		Node child = node == null ? null : node.getFirstChild();
		while (child != null && !(child instanceof Element)) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static Element next(Node node) {
		Node sibling = node.getNextSibling();
		while (sibling != null && !(sibling instanceof Element)) {
			sibling = sibling.getNextSibling();
		}
		return (Element) sibling;
	}
}
