/*
 * Sets a client's keep-alive strategy to a ConnectionKeepAliveStrategy built from the given time,
 * replacing any earlier strategy.
 */
package com.cyvirix.commons.http.tools;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 常用Strategy策略
 * 
 */
public class Strategies {

	/** 设置KeepAlive策略 */
	public static void keepAlive(DefaultHttpClient httpClient, long time) {
		httpClient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy(time));
	}

}
