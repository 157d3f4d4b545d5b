// Stand-in for the sign-in service (can't be had here): SOAP 1.1 ValidarLogin and the retornaLogin.php JSON lookup, from a user list in stubs/data/signin.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers what the login screen asks of www2/www.tecnoexemplo.example:
 * POST /Publico/webservices/ValidaLogin.asmx over HTTPS (SOAP 1.1 ValidarLogin login/senha; ValidarLoginResult
 * true when login and password match a user) and GET /app/retornaLogin.php?login=user (JSON
 * {"sucesso":1,"nome":company,"permissao":code} for a known user, {"sucesso":0} otherwise).
 * Users: stubs/data/signin/users.txt, "login;password;company name;permission code" a line. None
 * of the codes passes the app's licence check.
 *
 * Start alone (after a test build): java -cp target/test-classes standins.SignInService [port]
 * (the lookup on port 80 by default and the SOAP path on 443, on 127.0.0.1; stubs/hosts points the
 * host names there).
 */
public class SignInService {

	public static final String USERS = "stubs/data/signin/users.txt";
	static final String SOAP_PATH = "/Publico/webservices/ValidaLogin.asmx";
	static final String LOOKUP_PATH = "/app/retornaLogin.php";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TEMPURI = "http://tempuri.org/";

	private final Map<String, String[]> users = new LinkedHashMap<>();

	public SignInService() throws IOException {
		this(Paths.get(USERS));
	}

	public SignInService(Path usersFile) throws IOException {
		for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] user = line.split(";", -1);
			users.put(user[0], user);
		}
	}

	/** Adds the SOAP path to the HTTPS server and the lookup path to the HTTP one. */
	public void register(HttpServer server, HttpServer https) {
		https.createContext(SOAP_PATH, this::validarLogin);
		server.createContext(LOOKUP_PATH, this::retornaLogin);
	}

	private void validarLogin(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			Servers.send(exchange, 405, "text/plain", "POST only");
			return;
		}
		String login;
		String senha;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document request = builder.parse(in);
			Element call = (Element) request.getElementsByTagNameNS(TEMPURI, "ValidarLogin").item(0);
			if (call == null) {
				throw new IllegalArgumentException("no ValidarLogin element in the SOAP body");
			}
			login = child(call, "login");
			senha = child(call, "senha");
		} catch (Exception e) {
			Servers.send(exchange, 500, Servers.XML, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
			return;
		}
		String[] user = users.get(login);
		boolean valid = user != null && user[1].equals(senha);
		Servers.send(exchange, 200, Servers.XML, envelope("<ValidarLoginResponse xmlns=\"" + TEMPURI
				+ "\"><ValidarLoginResult>" + valid + "</ValidarLoginResult></ValidarLoginResponse>"));
	}

	private void retornaLogin(HttpExchange exchange) throws IOException {
		String login = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals("login")) {
					login = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		String[] user = login == null ? null : users.get(login);
		String json = user == null ? "{\"sucesso\":0}"
				: "{\"sucesso\":1,\"nome\":\"" + jsonText(user[2]) + "\",\"permissao\":\"" + jsonText(user[3]) + "\"}";
		Servers.send(exchange, 200, "application/json; charset=utf-8", json);
	}

	/** Text of the first child element of call with that local name (any namespace), or null. */
	private static String child(Element call, String localName) {
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String jsonText(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = Servers.http(port);
		new SignInService().register(server, Servers.https(443));
		System.out.println("Sign-in stand-in on 127.0.0.1:" + port + " and 443");
	}
}
