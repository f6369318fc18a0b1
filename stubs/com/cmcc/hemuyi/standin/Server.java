// Stand-in for the cloud's HTTP servers (AndLink/IoT services, H5 pages, activation links, update
// downloads) and the camera cloud's HTTPS file server (recorded-video list, thumbnails): two servers on
// the loopback interface, on free ports, started on first use; with a world file they keep the ports of the
// last start when free, as the cloud keeps its address (the app stores the file server's address with each clip). start() points the app's server setting
// (hemuyi.server, read by ServerConfig) at the HTTP one unless the user set it. The HTTPS server's
// certificate is made with the JDK's keytool and trusted by this process, as a phone would trust the
// cloud's.
package com.cmcc.hemuyi.standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Server {
	private static HttpServer http;
	private static HttpsServer https;

	/** Starts the HTTP server once and returns the app's server address. */
	public static synchronized String start() {
		if (http == null) {
			try {
				http = HttpServer.create();
				bind(http, "http");
				Routes.install(http);
				http.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException("stand-in server cannot start", e);
			}
			String own = "http://127.0.0.1:" + http.getAddress().getPort();
			String set = System.getProperty("hemuyi.server");
			if (set == null || set.isEmpty()) System.setProperty("hemuyi.server", own);
		}
		return System.getProperty("hemuyi.server");
	}

	/** Base address of the stand-in HTTP server (as the app sees it). */
	public static String url() {
		return start();
	}

	/** Base address of the stand-in camera cloud's HTTPS server. */
	public static synchronized String httpsUrl() {
		if (https == null) {
			try {
				char[] pw = "standin".toCharArray();
				File ks = new File(System.getProperty("java.io.tmpdir"), "hemuyi-standin2.p12");
				if (!ks.isFile()) {
					String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
					Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
							"-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
							"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "standin", "-keypass", "standin")
							.redirectErrorStream(true).start();
					if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
				}
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(ks)) {
					store.load(in, pw);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(store);
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				https = HttpsServer.create();
				bind(https, "https");
				https.setHttpsConfigurator(new HttpsConfigurator(ctx));
				Routes.install(https);
				https.start();
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				// The platform trusts the stand-in cloud's certificate, as a phone trusts the real one's.
				System.setProperty("javax.net.ssl.trustStore", ks.getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			} catch (Exception e) {
				throw new IllegalStateException("stand-in https server cannot start", e);
			}
		}
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	/** Binds s to the port it had at the last start with this world file, else to a free one, and keeps the port. */
	private static void bind(HttpServer s, String kind) throws java.io.IOException {
		File f = World.file() == null ? null : new File(World.file().getPath() + ".data", "standin-" + kind + ".port");
		try {
			s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(new String(java.nio.file.Files.readAllBytes(f.toPath())).trim())), 0);
		} catch (Exception e) {
			s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		}
		if (f != null && f.getParentFile().mkdirs() | f.getParentFile().isDirectory())
			java.nio.file.Files.write(f.toPath(), String.valueOf(s.getAddress().getPort()).getBytes());
	}
}
