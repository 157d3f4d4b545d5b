// Stand-in for the quote service and its FTP server (can't be had here): answers the SOAP methods setNewBody / setData / setDisplay / setExtras on POST /soap/orcamento_soap.php, keeps each quote in memory, and runs an FTP server (Apache FtpServer, passive mode only) that keeps the uploaded photos.
package standins;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.UserFactory;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The quote service the app's online quote sends to. setNewBody opens a quote and answers its new
 * id; setData, setDisplay and setExtras are stored under the quote named by their idBody field.
 * Every answer is a SOAP envelope whose response element's first child holds a bare integer:
 * the id for setNewBody, 1 for setData, and for setDisplay / setExtras the number of such calls
 * the quote now holds; 0 when the idBody names no quote.
 */
public class QuoteService {

	public static final String PATH = "/soap/orcamento_soap.php";
	/** The user and password the app logs in with. */
	public static final String FTP_USER = "FTP_USER";
	public static final String FTP_PASSWORD = "FTP_PASSWORD";
	/** Folder under the FTP home where the app makes one folder per quote. */
	public static final String PHOTOS = "public_html/update_fotos";

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://tempuri.org/";

	/** One quote: the fields of every call made for it, by method, in order. */
	public static final class Quote {
		private final Map<String, List<Map<String, String>>> calls = new LinkedHashMap<>();

		synchronized int add(String method, Map<String, String> fields) {
			List<Map<String, String>> list = calls.computeIfAbsent(method, m -> new ArrayList<>());
			list.add(fields);
			return list.size();
		}

		/** The fields of each call of that method, in order (empty when none came). */
		public synchronized List<Map<String, String>> getCalls(String method) {
			return new ArrayList<>(calls.getOrDefault(method, Collections.emptyList()));
		}
	}

	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, Quote> quotes = new ConcurrentHashMap<>();
	private FtpServer ftp;
	private File ftpHome;

	/** Adds the SOAP path to a server (the one HTTPS server on 443 hosts several stand-ins). */
	public HttpContext register(HttpServer server) {
		return server.createContext(PATH, this::handle);
	}

	/** Starts the FTP server on 127.0.0.1 with a new, empty home folder. */
	public void startFtp(int port) throws Exception {
		ftpHome = Files.createTempDirectory("quote-ftp").toFile();
		new File(ftpHome, PHOTOS).mkdirs();

		UserFactory user = new UserFactory();
		user.setName(FTP_USER);
		user.setPassword(FTP_PASSWORD);
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		List<Authority> rights = new ArrayList<>();
		rights.add(new WritePermission());
		user.setAuthorities(rights);
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager manager = users.createUserManager();
		manager.save(user.createUser());

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		// The phones sit behind their network's NAT, where a server can't open a data connection back.
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(false);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(manager);
		ftp = factory.createServer();
		ftp.start();
	}

	/** Stops the FTP server and removes its home folder. */
	public void stop() throws IOException {
		if (ftp != null) {
			ftp.stop();
			ftp = null;
		}
		if (ftpHome != null) {
			try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(ftpHome.toPath())) {
				files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
			}
			ftpHome = null;
		}
	}

	/** The FTP user's home folder: what the app uploaded is under PHOTOS/&lt;id&gt;/. */
	public File getFtpHome() {
		return ftpHome;
	}

	/** The quote with that id, or null. */
	public Quote getQuote(int id) {
		return quotes.get(id);
	}

	/** Ids of the quotes opened so far. */
	public List<Integer> getQuoteIds() {
		List<Integer> ids = new ArrayList<>(quotes.keySet());
		Collections.sort(ids);
		return ids;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				Servers.send(exchange, 405, Servers.XML, "");
				return;
			}
			Element method;
			try (InputStream in = exchange.getRequestBody()) {
				method = methodElement(in);
			}
			String name = method == null ? "" : method.getLocalName();
			Map<String, String> fields = fields(method);
			int answer;
			switch (name) {
			case "setNewBody":
				answer = nextId.getAndIncrement();
				Quote quote = new Quote();
				quote.add(name, fields);
				quotes.put(answer, quote);
				break;
			case "setData":
			case "setDisplay":
			case "setExtras":
				Quote of = quotes.get(parseId(fields.get("idBody")));
				if (of == null) {
					answer = 0;
				} else {
					int count = of.add(name, fields);
					answer = "setData".equals(name) ? 1 : count;
				}
				break;
			default:
				Servers.send(exchange, 500, Servers.XML, envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode>"
						+ "<faultstring>unknown method " + name + "</faultstring></SOAP-ENV:Fault>"));
				return;
			}
			Servers.send(exchange, 200, Servers.XML, envelope("<ns1:" + name + "Response><return>" + answer
					+ "</return></ns1:" + name + "Response>"));
		} catch (Exception e) {
			Servers.send(exchange, 500, Servers.XML, envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode>"
					+ "<faultstring>bad request</faultstring></SOAP-ENV:Fault>"));
		}
	}

	/** The element inside soap:Body (the method), read with a namespace-aware DOM parser. */
	private static Element methodElement(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(in);
		Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
		for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Child element name to its text; xsi:nil children are kept as null. */
	private static Map<String, String> fields(Element method) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (Node n = method == null ? null : method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) n;
				boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
				fields.put(e.getLocalName(), nil ? null : e.getTextContent());
			}
		}
		return fields;
	}

	private static int parseId(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\" xmlns:ns1=\"" + NS + "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/** Runs the stand-in alone: SOAP on https://127.0.0.1:443, FTP on 127.0.0.1:21. */
	public static void main(String[] args) throws Exception {
		HttpsServer https = Servers.https(443);
		QuoteService service = new QuoteService();
		service.register(https);
		service.startFtp(21);
		System.out.println("quote service: https://127.0.0.1:443" + PATH + ", ftp://127.0.0.1:21, home "
				+ service.getFtpHome());
	}
}
