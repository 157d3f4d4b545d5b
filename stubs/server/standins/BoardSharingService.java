// Stand-in for the board-sharing service (can't be had here): the SOAP endpoint where the admin screen shares a board's parameter set with the maker's support.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * POST /app/soap/server.php, SOAP 1.1 (the app posts to http://www.placas.example/app/soap/server.php,
 * which stubs/hosts points at 127.0.0.1):
 * <ul>
 * <li>setNewPlaca(Placa, nSerial, and the firmware as a third, nameless argument): registers a
 * shared board under a new id from a counter and answers it as the response's first child;
 * <li>setParametrosPlaca(IdPlaca, Posicao, Valor): stores the value at that position under the
 * board id and answers "1"; an unknown id is a SOAP fault.
 * </ul>
 * Requests are parsed with the JDK's XML parser; the method is the first element in the Body and
 * the arguments are its child elements, read by name (the nameless one by position).
 */
public class BoardSharingService {

	public static final String PATH = "/app/soap/server.php";

	/** A board registered by setNewPlaca and the values set for it. */
	public static final class SharedBoard {
		public final String name;
		public final String serialNumber;
		public final String firmware;
		private final Map<Integer, Integer> values = new TreeMap<Integer, Integer>();

		SharedBoard(String name, String serialNumber, String firmware) {
			this.name = name;
			this.serialNumber = serialNumber;
			this.firmware = firmware;
		}

		/** Position to value, in position order. */
		public synchronized Map<Integer, Integer> values() {
			return new TreeMap<Integer, Integer>(values);
		}
	}

	private final Map<String, SharedBoard> boards = new LinkedHashMap<String, SharedBoard>();
	private int lastId;

	/** Adds the endpoint to a server (one port-80 server can host several stand-ins). */
	public void register(HttpServer server) {
		server.createContext(PATH, this::handle);
	}

	/** The board registered under that id, or null. */
	public synchronized SharedBoard board(String id) {
		return boards.get(id);
	}

	/** The ids given so far, in order. */
	public synchronized List<String> ids() {
		return Collections.unmodifiableList(new ArrayList<String>(boards.keySet()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				Servers.send(exchange, 405, Servers.XML, "");
				return;
			}
			Element call = firstElement(body(read(exchange.getRequestBody())));
			if (call == null) {
				Servers.send(exchange, 500, Servers.XML, fault("no call in the Body"));
				return;
			}
			String method = call.getLocalName();
			if ("setNewPlaca".equals(method)) {
				String id;
				synchronized (this) {
					id = String.valueOf(++lastId);
					boards.put(id, new SharedBoard(argument(call, "Placa", 0), argument(call, "nSerial", 1),
							argument(call, null, 2)));
				}
				Servers.send(exchange, 200, Servers.XML, response(method, id));
			} else if ("setParametrosPlaca".equals(method)) {
				SharedBoard board = board(argument(call, "IdPlaca", 0));
				if (board == null) {
					Servers.send(exchange, 500, Servers.XML, fault("unknown IdPlaca"));
					return;
				}
				int position = Integer.parseInt(argument(call, "Posicao", 1).trim());
				int value = Integer.parseInt(argument(call, "Valor", 2).trim());
				synchronized (board) {
					board.values.put(position, value);
				}
				Servers.send(exchange, 200, Servers.XML, response(method, "1"));
			} else {
				Servers.send(exchange, 500, Servers.XML, fault("unknown method " + method));
			}
		} catch (Exception e) {
			Servers.send(exchange, 500, Servers.XML, fault(String.valueOf(e.getMessage())));
		}
	}

	private static Document read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in);
	}

	private static Element body(Document document) {
		Node node = document.getDocumentElement().getFirstChild();
		for (; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "Body".equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** The text of the child named so, or else of the child at that position. */
	private static String argument(Element call, String name, int position) {
		int i = 0;
		Element atPosition = null;
		for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				if (name != null && name.equals(node.getLocalName())) {
					return node.getTextContent();
				}
				if (i++ == position) {
					atPosition = (Element) node;
				}
			}
		}
		return atPosition == null ? "" : atPosition.getTextContent();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String response(String method, String value) {
		return envelope("<ns1:" + method + "Response xmlns:ns1=\"http://tempuri.org/\"><return>" + value
				+ "</return></ns1:" + method + "Response>");
	}

	private static String fault(String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escaped
				+ "</faultstring></SOAP-ENV:Fault>");
	}
}
