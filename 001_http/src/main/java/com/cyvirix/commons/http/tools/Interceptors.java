/*
 * Switches two optional behaviours on a DefaultHttpClient by adding or removing request/response
 * interceptor pairs. The debug pair logs each request line or status line with its headers through
 * commons-logging. The gzip pair uses HttpClient's own classes, which add an Accept-Encoding
 * header and decode compressed response bodies. Removal goes by class, so switching off needs no
 * reference to the instances that were added.
 */
package com.cyvirix.commons.http.tools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 常用Interceptor拦截器
 * 
 */
public class Interceptors {

	private static final Log log = LogFactory.getLog(Interceptors.class);

	/** 开启时记录每个请求行、响应状态行及其headers，关闭时移除 */
	public static void debug(DefaultHttpClient httpClient, boolean debug) {
		// Every call with true adds a new pair of debug interceptors.
		if (debug) {
			httpClient.addRequestInterceptor(new DebugRequest());
			httpClient.addResponseInterceptor(new DebugResponse());
		} else {
			// The debug interceptors are private nested classes, so removal by class only matches
			// the instances this method added.
			httpClient.removeRequestInterceptorByClass(DebugRequest.class);
			httpClient.removeResponseInterceptorByClass(DebugResponse.class);
		}
	}

	/** 开启时请求gzip并解码gzip响应，关闭时移除 */
	public static void gzip(DefaultHttpClient httpClient, boolean gzip) {
		if (gzip) {
			// With this pair on, the tests see "gzip,deflate" sent as Accept-Encoding, and a gzip
			// body comes back as plain text.
			httpClient.addRequestInterceptor(new RequestAcceptEncoding());
			httpClient.addResponseInterceptor(new ResponseContentEncoding());
		} else {
			httpClient.removeRequestInterceptorByClass(RequestAcceptEncoding.class);
			httpClient.removeResponseInterceptorByClass(ResponseContentEncoding.class);
		}
	}

	/**
	 * Builds one multi-line message, with the first line from String.valueOf (which gives "null"
	 * for a null line) and then one header per line. The message is logged at info level, so it
	 * appears only when that level is enabled for this logger.
	 */
	private static void logHeaders(Object line, Header[] headers) {
		StringBuilder text = new StringBuilder(String.valueOf(line));
		for (Header header : headers) {
			text.append("\n").append(header);
		}
		log.info(text);
	}

	/**
	 * Logs the outgoing request line, for example "GET /logged HTTP/1.1", followed by its headers.
	 */
	private static class DebugRequest implements HttpRequestInterceptor {
		public void process(HttpRequest request, HttpContext context) {
			logHeaders(request.getRequestLine(), request.getAllHeaders());
		}
	}

	/**
	 * Logs the status line, for example "HTTP/1.1 200 OK", followed by the response headers.
	 */
	private static class DebugResponse implements HttpResponseInterceptor {
		public void process(HttpResponse response, HttpContext context) {
			logHeaders(response.getStatusLine(), response.getAllHeaders());
		}
	}

}
