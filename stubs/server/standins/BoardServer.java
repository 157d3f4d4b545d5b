// Stand-in for a controller board reached over Wi-Fi: a TCP server on 127.0.0.1.
package standins;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Supplier;

/** Accepts the app's Wi-Fi connections and serves each with a new BoardLink. */
public class BoardServer implements AutoCloseable {

	private final ServerSocket server;

	public BoardServer(int port, Supplier<BoardLink> boards) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread link = new Thread(() -> {
						try (Socket s = socket) {
							boards.get().serve(s.getInputStream(), s.getOutputStream());
						} catch (IOException e) {
							// the app closed the link
						}
					}, "board-link");
					link.setDaemon(true);
					link.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "board-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
