/*
 * Holds the outcome of a request whose body is kept as raw bytes. The headers and status code are
 * recorded, but the content is present only on 200.
 */
package com.cyvirix.commons.http.data;

import org.apache.http.Header;

/** 二进制请求结果：响应头、状态码和内容（仅200时有内容） */
public class HttpBinaryResult {

	private Header[] headers;

	private int statusCode;

	private byte[] content;

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * This is null whenever the status was not 200, so check getStatusCode before using it.
	 */
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

}
