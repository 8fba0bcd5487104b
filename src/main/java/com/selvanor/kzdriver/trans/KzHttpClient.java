/*
 * Builds Apache HttpClient instances that use HTTP/1.1 and UTF-8 bodies, with 30-second timeouts
 * and plain and TLS schemes on ports 80 and 443. createHttpClient makes a new, independent client
 * on every call. getDefaultHttpClient lazily creates one shared client and hands that same
 * instance to every caller afterwards.
 */
package com.selvanor.kzdriver.trans;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class KzHttpClient {
	private static HttpClient defaultHttpClient;

	/** 新建一个客户端 */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Both timeouts are in milliseconds. 30000 allows 30 seconds to connect and 30 seconds of
		// socket silence before a read fails.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets several threads share one client, which the shared instance
		// depends on.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	/** 共用的线程安全客户端 */
	public static synchronized HttpClient getDefaultHttpClient() {
		// synchronized keeps two first callers from each creating a client.
		if (defaultHttpClient == null) {
			defaultHttpClient = createHttpClient();
		}
		return defaultHttpClient;
	}
}
