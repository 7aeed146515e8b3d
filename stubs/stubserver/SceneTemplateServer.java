// Stands in for the scene-template server, which can't be had here: it lists the templates in a
// folder (one sub-folder a template: cover.jpg and its files) and serves their covers and files.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /scene/list?type=&amp;since= : a JSON array of {key, isNew, closed, detailLogo, time}; type 3
 * lists every template, other types those changed after since. time is the template's newest file
 * time, isNew "Yes" when it is after since, closed "Yes" when there is no cover, detailLogo the
 * names of its other files, comma-separated (null when it has none).
 * GET /scene/cover?key= : the template's cover.jpg. GET /scene/file?key=&amp;name= : one of its files.
 */
public class SceneTemplateServer implements HttpHandler {

	private static final String COVER = "cover.jpg";

	private final File mFolder;

	public SceneTemplateServer(File folder) {
		mFolder = folder;
	}

	/** Serves the templates of the folder under /scene on 127.0.0.1 at the port. */
	public static HttpServer start(int port, File folder) throws IOException {
		return LoopbackHttpServer.start(port, "/scene", new SceneTemplateServer(folder));
	}

	/** Arguments: the templates folder and the port (8094, as assets/scene.properties says). */
	public static void main(String[] args) throws IOException {
		start(args.length > 1 ? Integer.parseInt(args[1]) : 8094, new File(args[0]));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = LoopbackHttpServer.query(exchange);
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith("/list")) {
				long since = q.containsKey("since") ? Long.parseLong(q.get("since")) : 0;
				byte[] body = list("3".equals(q.get("type")), since).getBytes("UTF-8");
				LoopbackHttpServer.reply(exchange, 200, "application/json", body);
				return;
			}
			File dir = q.get("key") == null ? null : new File(mFolder, q.get("key"));
			File file = null;
			if (dir != null && path.endsWith("/cover")) {
				file = new File(dir, COVER);
			} else if (dir != null && path.endsWith("/file") && q.get("name") != null) {
				file = new File(dir, q.get("name"));
			}
			if (file == null || !file.isFile()) {
				LoopbackHttpServer.reply(exchange, 404, "text/plain", "no such template file".getBytes("UTF-8"));
			} else {
				LoopbackHttpServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
		} catch (NumberFormatException e) {
			LoopbackHttpServer.reply(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private String list(boolean full, long since) {
		StringBuilder result = new StringBuilder("[");
		File[] dirs = mFolder.listFiles();
		Arrays.sort(dirs);
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			Arrays.sort(files);
			long time = dir.lastModified();
			StringBuilder names = new StringBuilder();
			boolean cover = false;
			for (File f : files) {
				time = Math.max(time, f.lastModified());
				if (f.getName().equals(COVER)) {
					cover = true;
				} else if (f.isFile()) {
					names.append(names.length() == 0 ? "" : ",").append(f.getName());
				}
			}
			if (!full && time <= since) {
				continue;
			}
			result.append(result.length() == 1 ? "" : ",").append("{\"key\":").append(quote(dir.getName()))
					.append(",\"isNew\":\"").append(time > since ? "Yes" : "No")
					.append("\",\"closed\":\"").append(cover ? "No" : "Yes")
					.append("\",\"detailLogo\":").append(names.length() == 0 ? "null" : quote(names.toString()))
					.append(",\"time\":").append(time).append('}');
		}
		return result.append(']').toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
