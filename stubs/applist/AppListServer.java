// Stands in for the app-list server that StartAppActivity reads through PlayAppsUtils.appsUrl:
// serves the feed {"coromandal":[{"app_name":...,"app_links":...,"app_icon":...}]} at /apps.json
// and the icons it names at /icons/<n>.png, on 127.0.0.1 at the port given as the first argument.
// The entries are made up; one link holds this app's package name, which the app leaves out.
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class AppListServer {

	static String[] names = {"Photo Frames", "Collage Maker", "This App", "Sticker Studio"};
	static String[] links = {"market://details?id=com.example.photoframes",
			"market://details?id=com.example.collagemaker",
			"market://details?id=com.bramerel.clubphoto.babyphotosuit",
			"market://details?id=com.example.stickerstudio"};
	static Color[] colors = {new Color(0xE53935), new Color(0x43A047), new Color(0x1E88E5),
			new Color(0xFDD835)};

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = Integer.parseInt(args[0]);
		String base = "http://127.0.0.1:" + port;

		StringBuilder feed = new StringBuilder("{\"coromandal\":[");
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				feed.append(',');
			}
			feed.append("{\"app_name\":\"").append(names[i])
					.append("\",\"app_links\":\"").append(links[i])
					.append("\",\"app_icon\":\"").append(base).append("/icons/").append(i)
					.append(".png\"}");
		}
		feed.append("]}");
		final byte[] feedBytes = feed.toString().getBytes("UTF-8");

		final byte[][] icons = new byte[colors.length][];
		for (int i = 0; i < colors.length; i++) {
			icons[i] = drawIcon(colors[i]);
		}

		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/apps.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, 200, "application/json", feedBytes);
			}
		});
		server.createContext("/icons/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String number = path.substring("/icons/".length(), path.length() - ".png".length());
				try {
					send(exchange, 200, "image/png", icons[Integer.parseInt(number)]);
				} catch (RuntimeException e) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			}
		});
		server.start();
		System.out.println("App list at " + base + "/apps.json");
	}

	/**
	 * A 96 px square icon: a disc in the given colour on white.
	 */
	static byte[] drawIcon(Color color) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 96, 96);
		graphics.setColor(color);
		graphics.fillOval(8, 8, 80, 80);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
