/*
 * A POST request with the same extras as CyvirixHttpGet: addHeader(String) reads a multi-line
 * block, turns each line into a BufferedHeader and adds it in order, and setUserAgent sets a user
 * agent for this request only.
 */
package com.cyvirix.commons.http.methods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BufferedHeader;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.CharArrayBuffer;

public class CyvirixHttpPost extends HttpPost {

	private final Log log = LogFactory.getLog(getClass());

	public CyvirixHttpPost() {
		super();
	}

	public CyvirixHttpPost(final URI uri) {
		super(uri);
	}

	public CyvirixHttpPost(final String uri) {
		super(uri);
	}

	/** 将多行headers按行解析并逐条添加 */
	public void addHeader(final String headers) throws ParseException, IOException {
		BufferedReader bufferedReader = new BufferedReader(new StringReader(headers));
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			CharArrayBuffer buffer = new CharArrayBuffer(30);
			buffer.clear();
			buffer.append(line);
			// BufferedHeader throws ParseException for a line with no colon, such as a trailing
			// blank line; headers already added from earlier lines remain.
			addHeader(new BufferedHeader(buffer));
		}
	}

	/** 设置用户代理 */
	public void setUserAgent(String userAgent) {
		// Stored in the request's own params, which take precedence over the client's user agent
		// while this request runs.
		getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

}
