/*
 * Builds the Cookie header by hand from the cookie store held in the request's context. This
 * bypasses HttpClient's usual domain, path and policy matching, so every stored cookie is sent to
 * every host. The single shared instance holds no state, so one object can serve any number of
 * clients and threads.
 */
package com.cyvirix.commons.http.tools;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

/** 不论域名和路径，将上下文cookie存储中的全部cookie作为一个Cookie头发送 */
public class RequestCookiesInterceptor implements HttpRequestInterceptor {

	public static final RequestCookiesInterceptor instance = new RequestCookiesInterceptor();

	/**
	 * Nothing is done when the context has no cookie store, or when the store is empty.
	 */
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		CookieStore cookieStore = (CookieStore) context.getAttribute(ClientContext.COOKIE_STORE);
		if (cookieStore == null) {
			return;
		}
		List<Cookie> cookies = cookieStore.getCookies();
		if (cookies.isEmpty()) {
			return;
		}
		StringBuilder value = new StringBuilder();
		for (Cookie cookie : cookies) {
			// Cookies are joined as name=value pairs with "; ", so a=1 and b=2 become "a=1; b=2".
			// Attributes such as domain, path and expiry are left out.
			if (value.length() > 0) {
				value.append("; ");
			}
			value.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		// setHeader replaces any Cookie header already on the request, so only one Cookie header
		// is ever sent.
		request.setHeader("Cookie", value.toString());
	}

}
