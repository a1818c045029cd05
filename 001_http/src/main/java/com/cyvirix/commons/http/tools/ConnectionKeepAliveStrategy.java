/*
 * Decides how long an idle pooled connection may be kept. It uses the server's Keep-Alive timeout
 * when that header gives a numeric one, and otherwise the fixed fallback passed to the
 * constructor. Its name repeats the interface it implements, so the interface is written fully
 * qualified.
 */
package com.cyvirix.commons.http.tools;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/** 优先使用响应Keep-Alive头的timeout（秒），否则保持time毫秒 */
public class ConnectionKeepAliveStrategy implements org.apache.http.conn.ConnectionKeepAliveStrategy {

	private final long time;

	public ConnectionKeepAliveStrategy(long time) {
		this.time = time;
	}

	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		// Keep-Alive is parsed as comma-separated elements such as "timeout=5, max=100", and only
		// the timeout element counts.
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement element = it.nextElement();
			if ("timeout".equalsIgnoreCase(element.getName()) && element.getValue() != null) {
				try {
					// The header value is in seconds and the result is in milliseconds, so
					// "timeout=5" gives 5 * 1000 = 5000.
					return Long.parseLong(element.getValue()) * 1000;
				} catch (NumberFormatException e) {
					// timeout 不是数字时使用默认时间
				}
			}
		}
		// This is reached when there is no Keep-Alive header, no timeout element, or only
		// non-numeric timeouts. The context is never read, so a null context works.
		return time;
	}

}
