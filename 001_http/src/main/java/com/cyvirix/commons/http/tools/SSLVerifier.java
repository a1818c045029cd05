/*
 * Host-name verifier that forwards each of the four verify overloads unchanged to the verifier
 * given at construction, and adds no checks of its own. The verdict, or the SSLException it
 * raises, is whatever the wrapped verifier produces.
 */
package com.cyvirix.commons.http.tools;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/** 包装给定的主机名校验器，每次校验都交给它 */
public class SSLVerifier implements X509HostnameVerifier {

	/**
	 * This is required and is never replaced, and every call on this object depends on it.
	 */
	private final X509HostnameVerifier delegate;

	public SSLVerifier(X509HostnameVerifier delegate) {
		this.delegate = delegate;
	}

	public boolean verify(String host, SSLSession session) {
		return delegate.verify(host, session);
	}

	public void verify(String host, SSLSocket ssl) throws IOException {
		delegate.verify(host, ssl);
	}

	public void verify(String host, X509Certificate cert) throws SSLException {
		delegate.verify(host, cert);
	}

	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		delegate.verify(host, cns, subjectAlts);
	}

}
