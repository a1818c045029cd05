/*
 * Reads a response entity fully into a String or a byte array. Either way the entity is consumed,
 * so each entity can be read only once.
 */
package com.cyvirix.commons.http.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class StringUtil {

	/** 读取全部内容为文本并消耗entity；charset为空时使用响应自带的编码 */
	public static String toString(HttpEntity entity, String charset) throws IOException {
		if (charset == null) {
			return EntityUtils.toString(entity);
		}
		// With an explicit charset the raw bytes are decoded in that charset, whatever the
		// response declares. That is how "中文" sent as GBK comes back right when the caller passes
		// "GBK". An unknown charset name raises UnsupportedEncodingException, which is an
		// IOException.
		return new String(EntityUtils.toByteArray(entity), charset);
	}

	/** 读取全部字节并消耗entity */
	public static byte[] toBytes(HttpEntity entity) throws IOException {
		return EntityUtils.toByteArray(entity);
	}

}
