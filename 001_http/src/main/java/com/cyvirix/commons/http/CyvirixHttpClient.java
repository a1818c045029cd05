/*
 * Extends Apache HttpClient's DefaultHttpClient with setters for proxy, user agent, pool limits
 * and cookie handling, and with execute helpers that turn a response into an HttpResult or
 * HttpBinaryResult. createDefaultClient is the usual entry point: it builds the params, a scheme
 * registry with a wrapped hostname verifier and a pooled connection manager, then adds keep-alive
 * and gzip handling. httpGet and httpPost build a request and hand it to httpExecute, which reads
 * the body only for 200, follows 302 by recursion and releases any unread entity in finally. The
 * setters change the client's shared params or interceptors, so they affect every later request
 * made through this client, from any thread.
 */
package com.cyvirix.commons.http;

import com.cyvirix.commons.http.data.HttpBinaryResult;
import com.cyvirix.commons.http.data.HttpParameter;
import com.cyvirix.commons.http.data.HttpResult;
import com.cyvirix.commons.http.tools.Interceptors;
import com.cyvirix.commons.http.tools.RequestCookiesInterceptor;
import com.cyvirix.commons.http.tools.SSLVerifier;
import com.cyvirix.commons.http.tools.Strategies;
import com.cyvirix.commons.http.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 封装DefaultHttpClient类，增强和简化其功能
 * 
 */
public class CyvirixHttpClient extends DefaultHttpClient {

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * getUserAgent returns this field, but a user agent only reaches the client's params through
	 * setUserAgent or createDefaultClient, so a client built by a constructor reports this string
	 * without having put it in its params.
	 */
	private String userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";

	public CyvirixHttpClient() {
		// Delegates to the params constructor with null, so DefaultHttpClient supplies its own
		// default parameters, and the connection manager is the pooled one setMaxTotal expects.
		this(null);
	}

	/**
	 * Both arguments go to DefaultHttpClient unchanged; setMaxTotal and setDefaultMaxPerRoute cast
	 * the manager, so they need a ThreadSafeClientConnManager here and throw ClassCastException
	 * for any other.
	 */
	public CyvirixHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}

	public CyvirixHttpClient(HttpParams params) {
		// The manager is built with no arguments, so none of createDefaultClient's pool limits,
		// connection lifetime, schemes or hostname verifier apply to clients made this way.
		this(new ThreadSafeClientConnManager(), params);
	}

	/** 是否开启调试模式 */
	public void setDebug(boolean debug) {
		Interceptors.debug(this, debug);
	}

	/** 设置代理，例如本地Fiddler */
	public void setProxy(String host, int port) {
		HttpHost proxy = new HttpHost(host, port);
		// The proxy is stored in the client's shared params, so every later request from this
		// client is routed through it as an http host until removeProxy drops it.
		getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}

	/** 删除代理 */
	public void removeProxy() {
		getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		HttpProtocolParams.setUserAgent(getParams(), userAgent);
	}

	/** 设置所有路由的最大连接数 */
	public void setMaxTotal(int max) {
		((ThreadSafeClientConnManager) getConnectionManager()).setMaxTotal(max);
	}

	/** 设置每个路由的最大连接数 */
	public void setDefaultMaxPerRoute(int max) {
		((ThreadSafeClientConnManager) getConnectionManager()).setDefaultMaxPerRoute(max);
	}

	/** 设置是否自动发送当前的cookies */
	public void setRequestGlobalCookies() {
		// Each call appends the shared instance again, while removeRequestGlobalCookies removes
		// every interceptor of that class in one call.
		addRequestInterceptor(RequestCookiesInterceptor.instance);
	}

	/** 取消发送当前全局cookies */
	public void removeRequestGlobalCookies() {
		removeRequestInterceptorByClass(RequestCookiesInterceptor.instance.getClass());
	}

	/** 自动发送当前全部可用的cookies */
	public void allowCookiePolicy() {
		// Replaces the IGNORE_COOKIES policy that createDefaultClient sets; disallowCookiePolicy
		// puts it back.
		getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	}

	/** 不自动发送当前全部的cookies */
	public void disallowCookiePolicy() {
		getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
	}

	/** 创建本地cookie存储空间 */
	public static HttpContext createCookiesContext() {
		// Each call makes a fresh, empty store, so passing the context to httpExecute or
		// httpExecuteBinary lets those calls share cookies through it, apart from other contexts.
		CookieStore cookieStore = new BasicCookieStore();
		HttpContext context = new BasicHttpContext();
		context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return context;
	}

	/**
	 * 创建HttpClient默认示例<br>
	 * 默认超时10秒，读取数据超时10秒，设置所有路由最大连接200，每个路由最大连接50<br>
	 * 取消ClientPNames.COOKIE_POLICY参数 <br>
	 * 默认自动gzip和开启keepAlive策略，可以取消 <br>
	 */
	public static CyvirixHttpClient createDefaultClient() {
		return createDefaultClient(10 * 1000, 10 * 1000, 200, 50);
	}

	/** 根据现有参数创建HttpClient默认示例 <br> */
	public static CyvirixHttpClient createDefaultClient(int connTimeout, int readTimeout, int maxTotal, int maxPerRoute) {
		// These params become the client's defaults; timeouts are in milliseconds, so 10 * 1000 is
		// 10 seconds, and the IGNORE_COOKIES policy means the client handles no cookies until
		// allowCookiePolicy is called.
		HttpParams params = new BasicHttpParams();
		/** 设置连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, connTimeout);
		/** 设置读取数据超时 */
		HttpConnectionParams.setSoTimeout(params, readTimeout);

		/** 设置HTTP协议版本 */
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		/** 设置用户代理 */
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");

		/** 设置忽略cookie */
		HttpClientParams.setCookiePolicy(params, CookiePolicy.IGNORE_COOKIES);

		/** 设置scheme */
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on 80 and https on 443 are registered, so a URL with another scheme has no
		// socket factory, and a URL without a port uses these defaults.
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));

		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", 443, sslSocketFactory));

		// The instanceof check keeps the verifier from being wrapped a second time when the
		// factory already holds an SSLVerifier; the wrapper receives the factory's own verifier.
		X509HostnameVerifier delegate = sslSocketFactory.getHostnameVerifier();
		if (!(delegate instanceof SSLVerifier)) {
			sslSocketFactory.setHostnameVerifier(new SSLVerifier(delegate));
		}

		/** 设置连接管理器 */
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(schemeRegistry, 1, TimeUnit.MINUTES);
		// The manager was built with a one-minute connection lifetime, so pooled connections older
		// than that are not reused; these limits replace its defaults.
		connManager.setMaxTotal(maxTotal);
		connManager.setDefaultMaxPerRoute(maxPerRoute);
		// Requests go through this pooled manager, with at most maxTotal connections overall and
		// maxPerRoute per host.
		CyvirixHttpClient httpClient = new CyvirixHttpClient(connManager, params);

		/** KeepAlive设置 */
		Strategies.keepAlive(httpClient, 30 * 1000);

		/** 设置自动GZIP */
		Interceptors.gzip(httpClient, true);

		return httpClient;
	}

	/**
	 * 执行HttpUriRequest，并返回结果
	 * 
	 * @throws IOException
	 */
	public HttpResult httpExecute(HttpUriRequest request) throws IOException {
		return httpExecute(request, null);
	}

	/**
	 * 执行HttpUriRequest，并返回结果
	 * 
	 * @param charset
	 *            编码
	 * @throws IOException
	 */
	public HttpResult httpExecute(HttpUriRequest request, String charset) throws IOException {
		return httpExecute(request, null, charset);
	}

	/**
	 * 执行HttpUriRequest，并返回结果
	 * 
	 * @param charset
	 *            编码
	 * @throws IOException
	 */
	public HttpResult httpExecute(HttpUriRequest request, HttpContext context, String charset) throws IOException {
		// Kept outside the try so finally can release whatever body no branch used; each branch
		// that reads or consumes it sets it back to null.
		HttpEntity entity = null;
		HttpResult result = new HttpResult();
		try {
			// With a null context the client falls back to its own default context.
			HttpResponse response = execute(request, context);
			StatusLine status = response.getStatusLine();
			entity = response.getEntity();
			// Headers and status are stored before the status check, so non-200 responses still
			// report them to the caller.
			result.setHeaders(response.getAllHeaders());
			result.setStatusCode(status.getStatusCode());
			if (status != null && status.getStatusCode() == HttpStatus.SC_OK) {
				String content = StringUtil.toString(entity, charset);
				// Once StringUtil.toString has read the body, the reference is dropped so finally
				// does not consume it again.
				entity = null;
				result.setContent(content);
			} else if (status != null && status.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
				// Only 302 is followed, as a new GET without the context or the original body,
				// to the Location resolved against the request's URI. The 302's entity is released
				// first, so a pool of one connection per host can serve the GET. Each further 302
				// recurses once more, and the result holds the last response's headers and status.
				String redirectURL = response.getFirstHeader("location").getValue();
				EntityUtils.consume(entity);
				entity = null;
				HttpGet redirectGet = new HttpGet(request.getURI().resolve(redirectURL));
				result = httpExecute(redirectGet, null, charset);
			} else {
				// Any other status leaves the content unset, so httpGet and httpPost return
				// whatever an unset HttpResult content gives.
				log.warn("can't post url: " + request.getURI() + "   " + status);
			}
		} finally {
			// EntityUtils.consume ignores null, so this only drains a body no branch used, such as
			// a 404 page, which frees its connection for the pool.
			EntityUtils.consume(entity);
		}
		return result;
	}

	/**
	 * 执行HttpUriRequest，并返回结果，用于二进制数据，例如图片
	 * 
	 * @throws IOException
	 */
	public HttpBinaryResult httpExecuteBinary(HttpUriRequest request, HttpContext context) throws IOException {
		// Works like httpExecute but reads the body as bytes and has no redirect branch, so a 302
		// comes back with its status, headers and no content.
		HttpEntity entity = null;
		HttpBinaryResult result = new HttpBinaryResult();
		try {
			HttpResponse response = execute(request, context);
			StatusLine status = response.getStatusLine();
			entity = response.getEntity();
			result.setHeaders(response.getAllHeaders());
			result.setStatusCode(status.getStatusCode());
			if (status != null && status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] content = StringUtil.toBytes(entity);
				entity = null;
				result.setContent(content);
			} else {
				log.warn("can't post url: " + request.getURI() + "   " + status);
			}
		} finally {
			EntityUtils.consume(entity);
		}
		return result;
	}

	/**
	 * 提交HttpPost数据
	 * 
	 * @throws IOException
	 */
	public String httpPost(String url, HttpParameter parameter) throws IOException {
		return httpPost(url, parameter, null);
	}

	/**
	 * 提交HttpPost数据
	 * 
	 * @param charset
	 *            编码
	 * @throws IOException
	 */
	public String httpPost(String url, HttpParameter parameter, String charset) throws IOException {
		HttpPost post = new HttpPost(url);
		try {
			// Fields are always form-encoded as UTF-8; charset only affects how the response is
			// read. parameter must be non-null.
			post.setEntity(new UrlEncodedFormEntity(parameter.getNameValuePairs(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			log.warn("httpPost parameter UrlEncodedFormEntity UnsupportedEncodingException:" + e.getMessage());
			// Returns null here instead of throwing.
			return null;
		}
		return httpExecute(post, charset).getContent();
	}

	/**
	 * 提交HttpGet数据
	 * 
	 * @throws IOException
	 */
	public String httpGet(String url) throws IOException {
		return httpGet(url, null);
	}

	/**
	 * 提交HttpGet数据
	 * 
	 * @param charset
	 *            编码
	 * @throws IOException
	 */
	public String httpGet(String url, String charset) throws IOException {
		// HttpGet's String constructor throws IllegalArgumentException when url is not a valid
		// URI.
		HttpGet get = new HttpGet(url);
		return httpExecute(get, charset).getContent();
	}

	public void close() {
		// Shuts down the shared connection manager and its pooled connections, so the client
		// should not execute requests afterwards.
		getConnectionManager().shutdown();
	}

}
