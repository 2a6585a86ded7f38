/*
 * Apache HttpClient layered socket factory that makes TLSv1.2 sockets from a lazily built
 * SSLContext whose trust manager is an EasyX509TrustManager. Both socket paths run the handshake
 * and then check the host against the platform default hostname verifier. createSocket() gives an
 * unconnected socket that connectSocket later binds and connects. createSocket(Socket, ...) layers
 * TLS over an already connected socket.
 */
package com.siemens.sdk.flow.utils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EasySSLSocketFactory implements LayeredSocketFactory {

    /**
     * Built on first use by getSSLContext and reused for every socket after that.
     */
    private SSLContext sslcontext = null;

    /**
     * On any setup error the trace is printed and null is returned instead of a context.
     */
    private static SSLContext createEasySSLContext() {

        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLSv1.2");
            context.init(null, new TrustManager[]{new EasyX509TrustManager(null)}, null);
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }

        return context;
    }

    private SSLContext getSSLContext() {
        if (this.sslcontext == null) {
            this.sslcontext = createEasySSLContext();
        }
        return this.sslcontext;
    }


    @Override
    @NonNull
    public Socket connectSocket(@NonNull Socket sock,
                                @NonNull String host, int port, @NonNull InetAddress localAddress, int localPort,
                                @NonNull HttpParams params) throws IOException {
        // connTimeout bounds only the connect call, and soTimeout applies to reads once connected.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // Requires that sock came from createSocket(), since it is cast to SSLSocket.
        SSLSocket sslsock = (SSLSocket) sock;

        // A negative local port is turned into 0 so the system picks any free port.
        if (localPort < 0)
            localPort = 0; // indicates "any"

        InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
        sslsock.bind(isa);

        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        verifyHostname(sslsock, host);
        return sslsock;

    }


    @Override
    @NonNull
    public Socket createSocket() throws IOException {

        return getSSLContext().getSocketFactory().createSocket();
    }


    @Override
    @NonNull
    public Socket createSocket(@NonNull Socket socket, @NonNull String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }

    /**
     * The handshake runs first so a session with the peer certificate exists to verify. On a
     * mismatch the socket is closed before throwing, so the caller never gets an unverified open
     * socket.
     */
    private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
        sslsock.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsock.getSession())) {
            sslsock.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
    }


    /**
     * All instances are equal and share one hash code, since an instance holds no settings beyond
     * its lazily made context.
     */
    @Override
    public boolean equals(Object o) {
        return ((o != null) && o.getClass().equals(EasySSLSocketFactory.class));
    }


    @Override
    public int hashCode() {
        return EasySSLSocketFactory.class.hashCode();
    }

    /**
     * Reports every socket as secure without checking it.
     */
    @Override
    public boolean isSecure(@NonNull Socket socket) {
        return true;
    }
}
