/*
 * Sends HTTP requests with HttpURLConnection and returns the whole response body as bytes, or null
 * when the status is not 200 or an exception is caught. The two POST methods write a body the
 * caller supplies, the two GET methods only read, and getNetFileSize reads only the Content-Length
 * header. The JSON variants add device headers through addRequestRequestProperty before
 * connecting. Each request opens a new connection and disconnects it in a finally block, and the
 * timeouts come from static fields shared by every instance.
 */
package com.tellato.xmedia.requester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ADXMediaHttpUtil {

	/**
	 * Connect timeout in milliseconds. It is static, so the two-argument constructor changes it
	 * for all instances, including ones already created.
	 */
	private static int sConnectTimeout = 10000;
	private static int sReadTimeout = 10000;
	private static final int READ_TIMEOUT = 10000;
	private static final int CONNECT_TIMEOUT = 10000;
	public static final int HTTP_SUCCESS = 0;
	public static final int HTTP_FAIL = -1;
	/**
	 * Holds the connection of the latest request so that the finally block can disconnect it.
	 * Every method except postJsonToServer replaces it.
	 */
	private HttpURLConnection mHttpURLConnection = null;

	public ADXMediaHttpUtil() {
		super();
	}

	/**
	 * The last instance built decides the timeouts. For example, new ADXMediaHttpUtil(5000, 20000)
	 * makes every instance connect within 5 s and read within 20 s.
	 */
	public ADXMediaHttpUtil(int connectTimeout, int readTimeout) {
		super();
		sConnectTimeout = connectTimeout;
		sReadTimeout = readTimeout;
	}

	/**
	 * This must run before connect(), because HttpURLConnection throws IllegalStateException when
	 * request properties are set on a connection that is already open.
	 */
	private void addRequestRequestProperty(HttpURLConnection conn) {
		conn.setRequestProperty("X-Sign", ADXMediaApiUtil.getDeviceSign());
		conn.setRequestProperty("X-version", ADXMediaApiUtil.getAppVersion());
		conn.setRequestProperty("X-deviceType", ADXMediaApiUtil.getDeviceType());
		conn.setRequestProperty("X-mac", ADXMediaApiUtil.getDeviceMac());
		conn.setRequestProperty("X-languageCode", ADXMediaApiUtil.getLanguageCode());
		conn.setRequestProperty("X-deviceModel", ADXMediaApiUtil.getDeviceModel());
	}

	/**
	 * Posts the raw bytes without device or JSON headers. A malformed URL, an IOException or a
	 * status other than 200 all yield null.
	 */
	public byte[] postContentToServer(String serverIP, byte[] content) {
		byte[] byteResult = null;
		try {
			URL url = new URL(serverIP);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setRequestMethod("POST");
			mHttpURLConnection.setConnectTimeout(sConnectTimeout);
			mHttpURLConnection.setReadTimeout(sReadTimeout);
			mHttpURLConnection.setDoOutput(true);// 允许输出
			mHttpURLConnection.setDoInput(true);// 允许输入
			mHttpURLConnection.setUseCaches(false); // 不使用Cache
			mHttpURLConnection.connect();
			// Closing the stream before getResponseCode ends the request body, so the reply can
			// then be read.
			OutputStream os = mHttpURLConnection.getOutputStream();
			os.write(content);
			os.flush();
			os.close();
			
			// Any other status, including other 2xx codes, leaves byteResult null and the error
			// body unread.
			if (mHttpURLConnection.getResponseCode() == 200) {
				InputStream is = mHttpURLConnection.getInputStream();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				byte[] buf = new byte[1024];
				int len = 0;
				// Copies at most 1024 bytes per read until read returns -1 at the end of the
				// stream. A 2500-byte body needs at least three reads, for example 1024, 1024 and
				// 452.
				while ((len = is.read(buf, 0, 1024)) != -1) {
					baos.write(buf, 0, len);
				}
				byteResult = baos.toByteArray();
				baos.close();
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
		return byteResult;
	}

	/**
	 * description:可进行http get请求更新的url
	 */
	public byte[] getHttpContent(String strURL) {
		// Sends a plain GET with only the User-Agent and Charset headers and none of the device
		// headers.
		byte[] byteResult = null;
		try {
			URL url = new URL(strURL);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setConnectTimeout(sConnectTimeout);
			mHttpURLConnection.setReadTimeout(sReadTimeout);
			mHttpURLConnection.setRequestProperty("User-Agent", "NetFox");
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.setRequestProperty("Charset", "UTF-8");
			mHttpURLConnection.connect();

			// 连接响应成功
			if (mHttpURLConnection.getResponseCode() == 200) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream is = mHttpURLConnection.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf, 0, 1024)) != -1) {
					baos.write(buf, 0, len);
				}
				byteResult = baos.toByteArray();
				baos.close();
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
		return byteResult;

	}

	public byte[] getHttpJsonContent(String strURL) {
		ADAPILogUtil.d("HttpUtil", "httpGet:" + strURL);
		byte[] byteResult = null;
		try {
			URL url = new URL(strURL);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setConnectTimeout(sConnectTimeout);
			mHttpURLConnection.setReadTimeout(sReadTimeout);
			mHttpURLConnection.setRequestProperty("User-Agent", "NetFox");
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.setRequestProperty("Charset", "UTF-8");
			mHttpURLConnection.setRequestProperty("Accept", "application/json");
			mHttpURLConnection.setRequestProperty("Content-Type", "application/json");
			addRequestRequestProperty(mHttpURLConnection);
			mHttpURLConnection.connect();

			// 连接响应成功
			if (mHttpURLConnection.getResponseCode() == 200) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream is = mHttpURLConnection.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf, 0, 1024)) != -1) {
					baos.write(buf, 0, len);
				}
				byteResult = baos.toByteArray();
				baos.close();
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
		return byteResult;
	}

	/**
	 * Uses a local connection and catches every Exception, so any failure returns null. The
	 * content must not be null: it is logged before the try, so a null array throws
	 * NullPointerException.
	 */
	public byte[] postJsonToServer(String serverIP, byte[] content) {
		ADAPILogUtil.d("HttpUtil", "post:" + serverIP);
		ADAPILogUtil.d("HttpUtil", "content:" + new String(content));
		byte[] byteResult = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(serverIP);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(sConnectTimeout);
			conn.setReadTimeout(sReadTimeout);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			addRequestRequestProperty(conn);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setUseCaches(false); // 不使用Cache
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.connect();
			OutputStream os = conn.getOutputStream();
			os.write(content);
			os.flush();
			os.close();

			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf, 0, 1024)) != -1) {
					baos.write(buf, 0, len);
				}
				byteResult = baos.toByteArray();
				baos.close();
				is.close();
			}
			// The finally block still runs after this return, so the connection is also
			// disconnected on success.
			return byteResult;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (conn != null) {
				conn.disconnect();
			}
		}
		return byteResult;
	}
	
	/**
	 * getContentLength connects by itself using the default GET method. It gives -1 when the
	 * length is unknown or does not fit in an int, and a caught exception leaves the result at 0.
	 */
	public long getNetFileSize(String serverIP){
		long len = 0;
		try {
			URL url = new URL(serverIP);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setConnectTimeout(sConnectTimeout);
			mHttpURLConnection.setReadTimeout(sReadTimeout);
			len = (long) mHttpURLConnection.getContentLength();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
		return len;
	}
}
