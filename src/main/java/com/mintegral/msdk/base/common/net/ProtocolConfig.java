/*
 * Builds a one-off Apache HTTP client for a single request. The constructor sets both timeouts
 * and, when asked, a proxy route, and the connection manager maps http to plain sockets and https
 * to TlsSocketFactory. release shuts the manager down, and getScheme sorts a URL by its prefix
 * alone, ignoring case.
 */
package com.mintegral.msdk.base.common.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.net.request.ProxyInfo;

/**
 * The Apache client of one request attempt: the task's timeout for connect and read, and the
 * carrier proxy when the network needs one. https goes through the platform's TLS sockets, since
 * the platform's own copy of the old Apache SSL classes shadows the library's.
 */
public final class ProtocolConfig extends DefaultHttpClient {

    public enum Scheme { HTTP, HTTPS }

    public ProtocolConfig(String url, int timeoutMs, ProxyInfo proxyInfo) {
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        // One value serves as both the connect timeout and the socket read timeout, e.g. 15000
        // gives 15 s for each.
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        if (proxyInfo != null && proxyInfo.useProxy) {
            // The port arrives as text; one that isn't a number makes parseInt throw
            // NumberFormatException out of the constructor.
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(proxyInfo.proxyHost, Integer.parseInt(proxyInfo.proxyPort)));
        }
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new org.apache.http.conn.scheme.Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new org.apache.http.conn.scheme.Scheme("https", 443, new TlsSocketFactory()));
        return new BasicClientConnectionManager(registry);
    }

    public void release() {
        getConnectionManager().shutdown();
    }

    public static Scheme getScheme(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("https:") ? Scheme.HTTPS : Scheme.HTTP;
    }

    static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
                                    HttpParams params) throws IOException {
            Socket plain = socket != null ? socket : new Socket();
            if (local != null) {
                plain.bind(local);
            }
            // The connect uses the connect timeout and later reads use the socket timeout, both
            // read back from the client's params.
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            // TLS is layered on the connected plain socket, using the remote host name for the
            // handshake.
            return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
            // With autoClose true, closing the TLS socket also closes the plain socket beneath it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
            SSLParameters sslParams = ssl.getSSLParameters();
            // With endpoint identification set to HTTPS, the handshake also checks the server
            // certificate against the host name.
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(sslParams);
            // The handshake runs now, so TLS errors surface as an IOException from the connect
            // rather than on the first write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
