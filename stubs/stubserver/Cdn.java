// Stand-in for the game's file host (CDN): serves the files of stubs/stubserver/cdn, such as the anti-cheat list of process names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Serves /cdn/NAME from stubs/stubserver/cdn/NAME; 404 when there is no such file. */
public class Cdn implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		File file = new File(new File(SocialApi.DIR, "cdn"), new File(ex.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			StubServer.send(ex, 200, "text/plain", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} else {
			StubServer.send(ex, 404, "text/plain", "");
		}
	}
}
