/*
 * Sends HTTP GET, form POST, raw-body POST and multipart POST requests, and downloads files,
 * through Commons HttpClient 3. Each group of overloads funnels into one full method that executes
 * the request and treats any status other than 200 as a failure. Failures are logged and rethrown
 * as BizException, and the connection is released in a finally block. When no HttpClientParams are
 * given, calls share one pooled client set up in static blocks; otherwise each call builds its own
 * client. Download methods return an array of content type, file name and either a body string or
 * a saved File.
 */
package com.melmeren.cube.common.util;

import com.melmeren.cube.common.exception.BizException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpUtils {

	private static final Log log = LogFactory.getLog(HttpUtils.class);

	//连接超时时间
	public static final int DEF_CONNECT_TIMEOUT = 10000;
	//读取数据超时时间
	public static final int DEF_RESPONSE_TIMEOUT = 10000;
	//默认最大重试次数
	public static final int DEF_MAX_RETRY_COUNT = 1;
	//默认内容编码集
	public static final String DEF_CONTENT_CHARSET = "UTF-8";
	//默认最大连接数
	public static final int DEF_MAX_TOTAL_CONNECTION = 512;
	//每个主机默认最大连接数
	public static final int DEF_MAX_CONNECTION_PER_HOST = 256;


	static HttpClientParams defHttpClientParams = new HttpClientParams();
	static {
		// In HttpClient 3 this bounds how long a call waits to obtain a pooled connection (10000
		// ms). setSoTimeout bounds each socket read.
		defHttpClientParams.setConnectionManagerTimeout(DEF_CONNECT_TIMEOUT);
		defHttpClientParams.setSoTimeout(DEF_RESPONSE_TIMEOUT);
		defHttpClientParams.setContentCharset(DEF_CONTENT_CHARSET);
		// Retries a request once on a recoverable IO failure. The false flag stops a retry once
		// the request has already been sent.
		defHttpClientParams.setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(
				DEF_MAX_RETRY_COUNT, false));
	}


	static HttpClient defHttpClient = null;
	static {
		// The multi-threaded manager lets concurrent callers share defHttpClient: up to 512
		// connections in total and 256 to any one host.
		MultiThreadedHttpConnectionManager defConnManager = new MultiThreadedHttpConnectionManager();
		defConnManager.setMaxTotalConnections(DEF_MAX_TOTAL_CONNECTION);
		defConnManager.setMaxConnectionsPerHost(DEF_MAX_CONNECTION_PER_HOST);
		defHttpClient = new HttpClient(defHttpClientParams, defConnManager);
	}

	public static HttpClient getHttpClient(HttpClientParams clientParams) {
		// A caller-supplied params object gets a fresh client per call, which uses neither the
		// shared pool nor the defaults set in defHttpClientParams.
		return clientParams == null ? defHttpClient : new HttpClient(clientParams);
	}

	public static String doGetRequest(String url) {
		return doGetRequest(url,(NameValuePair[])null,null);
	}

	public static String doGetRequest(String url, Map<String, String> params) {
		// Copies the map into name/value pairs in the map's key iteration order. A null or empty
		// map leaves nvps null, so no query string is set.
		NameValuePair[] nvps = null;
		if (params != null && params.size() > 0) {
			int i = 0;
			nvps = new NameValuePair[params.size()];
			for (String key : params.keySet()) {
				nvps[i++] = new NameValuePair(key, params.get(key));
			}
		}
		return doGetRequest(url,nvps,null);
	}
	
	public static String doGetRequest(String url, NameValuePair[] params) {
		return doGetRequest(url,params,null);
	}

	public static String doGetRequest(String url, NameValuePair[] params, HttpClientParams httpParams) {
		HttpClient client = getHttpClient(httpParams);
		GetMethod get = new GetMethod(url);

		if (params != null && params.length > 0) {
			// Sets the query from the pairs, replacing any query already present in url.
			get.setQueryString(params);
		}

		String response = null;
		// respCode stays 0 in the log when the failure happens before any status arrives.
		int respCode = 0;
		try {
			respCode = client.executeMethod(get);
			// The BizException is thrown inside the try, so the finally block still releases the
			// connection.
			if (respCode != HttpStatus.SC_OK)
				throw new BizException("Request response error:" + respCode);
			// The body is decoded with the charset in the response Content-Type, falling back to
			// the client's content charset (UTF-8 by default).
			response = get.getResponseBodyAsString();
		} catch (HttpException e) {
			log.error("HTTP GET请求失败：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生HTTP异常", e);
		} catch (IOException e) {
			log.error("HTTP GET请求异常：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生IO异常", e);
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
		}

		return response;
	}


	public static String doPostRequest(String url,String paramName , String paramValue) {
		// Sends paramName and paramValue as form parameters, using the map built by
		// MapUtils.makeMap.
		return doPostRequest(url,MapUtils.makeMap(paramName,paramValue),null,null);
	}

	public static String doPostRequest(String url,String content) {
		try{
			// Sends content as a text/plain UTF-8 body. params is passed as null so that the full
			// method takes the entity branch.
			RequestEntity entity = new StringRequestEntity(content, "text/plain", "UTF-8");
			return doPostRequest(url,null,entity,null);
		}catch(UnsupportedEncodingException e){
			throw new BizException("请求发生编码异常",e);
		}
	}

	public static String doPostRequest(String url, Map<String, String> params) {
		return doPostRequest(url,params,null,null);
	}


	public static String doPostRequest(String url, Map<String, String> params,RequestEntity entity, HttpClientParams httpParams) {
		HttpClient client = getHttpClient(httpParams);
		PostMethod post = new PostMethod(url);

		// Form parameters take precedence: any non-null map, even an empty one, causes entity to
		// be ignored.
		if (params != null) {
			for (String key : params.keySet()) {
				post.addParameter(key, params.get(key));
			}
		} else if(entity != null){
			post.setRequestEntity(entity);
		}
		String response = null;
		int respCode = 0;
		try {
			respCode = client.executeMethod(post);
			if (respCode != HttpStatus.SC_OK)
				throw new BizException("Request response error:" + respCode);
			response = post.getResponseBodyAsString();
		} catch (HttpException e) {
			log.error("HTTP POST请求失败：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生HTTP异常", e);
		} catch (IOException e) {
			log.error("HTTP POST请求异常：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生IO异常", e);
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}

		return response;
	}

	
	
	public static String doMultipartPostRequest(String url,String paramName, File file) {
		FilePart part = null;
		try {
			// A missing file surfaces here as FileNotFoundException and is rethrown as
			// BizException before any request is made.
			part = new FilePart(paramName, file.getName(), file);
		} catch (FileNotFoundException e) {
			throw new BizException("HTTP Multipart File请求参数不正确:", e);
		}
		return doMultipartPostRequest(url, new Part[]{part}, null);
	} 


	public static String doMultipartPostRequest(String url, Map<String, Object> params) {
		return doMultipartPostRequest(url, params, null);
	}

	public static String doMultipartPostRequest(String url, Map<String, Object> params, HttpClientParams httpParams) {
		List<Part> partList = null;
		if (params != null && params.size() > 0) {
			partList = new ArrayList<Part>();
			// StringParts use the caller's content charset when params are given, otherwise UTF-8.
			String charset = httpParams == null ? DEF_CONTENT_CHARSET
					: httpParams.getContentCharset();
			for (String key : params.keySet()) {
				Object val = params.get(key);
				// Values map to parts by type: a String becomes a text part, a File becomes a file
				// part, and any other non-null value is sent as its toString text. Null values are
				// skipped.
				if (val instanceof String) {
					partList.add(new StringPart(key, (String) val, charset));
				} else if (val instanceof File) {
					try {
						partList.add(new FilePart(key, ((File) val).getName(), (File) val));
					} catch (FileNotFoundException e) {
						throw new BizException("HTTP Multipart Post请求参数不正确:" + key, e);
					}
				} else if (val != null) {
					partList.add(new StringPart(key, val.toString(), charset));
				}
			}
		}
		Part[] parts = null;
		// A null map, an empty map or a map of only null values leaves parts null, and the request
		// is sent with no parts.
		if (partList != null && partList.size() > 0) {
			parts = new Part[partList.size()];
			partList.toArray(parts);
		}

		return doMultipartPostRequest(url, parts, httpParams);
	}

	public static String doMultipartPostRequest(String url, Part[] parts, HttpClientParams httpParams) {
		HttpClient client = getHttpClient(httpParams);
		MultipartPostMethod post = new MultipartPostMethod(url);

		if (parts != null && parts.length > 0) {
			for(Part part : parts){
				post.addPart(part);
			}
		}

		String response = null;
		int respCode = 0;
		try {
			respCode = client.executeMethod(post);
			if (respCode != HttpStatus.SC_OK)
				throw new BizException("Request response error:" + respCode);
			response = post.getResponseBodyAsString();
		} catch (HttpException e) {
			log.error("HTTP Multipart POST请求失败：url=" + url + ", parts=" + parts + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生HTTP异常", e);
		} catch (IOException e) {
			log.error("HTTP Multipart POST请求异常：url=" + url + ", parts=" + parts + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生IO异常", e);
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}
		return response;
	}

	public static Object[] downloadFileByGet(String url) {
		return downloadFileByGet(url,null,null,null,null,false);
	}

	public static Object[] downloadFileByGet(String url,File filePath,String fileName) {
		return downloadFileByGet(url,null,filePath,fileName,null,false);
	}

	public static Object[] downloadFileByGet(String url,Map<String, String> params) {
		return downloadFileByGet(url,params,null,null);
	}

	public static Object[] downloadFileByGet(String url,Map<String, String> params,File filePath,String fileName) {
		NameValuePair[] nvps = null;
		if (params != null && params.size() > 0) {
			int i = 0;
			nvps = new NameValuePair[params.size()];
			for (String key : params.keySet()) {
				nvps[i++] = new NameValuePair(key, params.get(key));
			}
		}
		return downloadFileByGet(url,nvps,filePath,fileName,null,false);
	}

	public static Object[] downloadFileByGet(String url, NameValuePair[] params, File filePath,String fileName) {
		return downloadFileByGet(url,params,filePath,fileName,null,false);
	}

	/**
	 * 下载文件
	 * @return 第一个元素为contentType,第二个元素为文件名 第三个元素为文件数据
	 */
	public static Object[] downloadFileByGet(String url, NameValuePair[] params, File filePath,String fileName,HttpClientParams httpParams,boolean constrain) {
		HttpClient client = getHttpClient(httpParams);
		GetMethod get = new GetMethod(url);

		if (params != null && params.length > 0) {
			get.setQueryString(params);
		}

		String response = null;
		int respCode = 0;
		try {
			respCode = client.executeMethod(get);
			if (respCode != HttpStatus.SC_OK)
				throw new BizException("Request response error:" + respCode);

			Header contentType = get.getResponseHeader("Content-Type");     
			Header disposition = get.getResponseHeader("Content-disposition");
			// constrain forces the body to be saved as a file. Otherwise the body is saved only
			// when the response carries a Content-disposition header, whose lookup ignores case.
			boolean isFile = constrain || disposition != null;
			if(!isFile){
				// Non-file responses are read as text limited to 1024*10 = 10240 bytes. The result
				// array then holds a null name and this String as its third element.
				String info = get.getResponseBodyAsString(1024*10);
				return new Object[]{contentType==null?null:contentType.getValue(),null,info};
			}else {
				InputStream is = get.getResponseBodyAsStream();
				File file = null;
				// With no target directory the body goes to a temp file, and fileName is returned
				// exactly as the caller passed it, possibly null.
				if(filePath == null){
					file = File.createTempFile("_dwnTmp", "");
				}else{
					filePath.mkdirs();
					if(fileName == null){
						fileName = disposition == null ? extractUrlFileName(url):extractAttachFileName(disposition);
						if(CommonUtils.isEmpty(fileName)){
							// An empty or null derived name falls back to a random UUID with the
							// .unknow suffix.
							fileName = UUID.randomUUID().toString() + ".unknow";
						}else{
							// keep only the last path segment so the file stays inside filePath
							fileName = new File(fileName).getName();
						}
					}
					file = new File(filePath, fileName);
				}
				FileOutputStream out = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int len = 0;
				try {
					// The whole stream is copied in 1024-byte chunks before the outer finally
					// releases the connection. That release runs after the return array has been
					// built.
					while((len = is.read(b)) != -1){
						out.write(b, 0, len);
					}
				} finally {
					out.close();
				}
				is.close();
				// The third element here is the saved File, not the body text.
				return new Object[]{contentType==null?null:contentType.getValue(),fileName,file};
			}

		} catch (HttpException e) {
			log.error("HTTP GET DOWNLOAD请求失败：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生HTTP异常", e);
		} catch (IOException e) {
			log.error("HTTP GET DOWNLOAD请求异常：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生IO异常", e);
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
		}
	}

	public static Object[] downloadFileByPost(String url,Map<String, String> params) {
		return downloadFileByPost(url,params,null,null,null,false);
	}

	public static Object[] downloadFileByPost(String url,Map<String, String> params,File filePath,String fileName) {
		return downloadFileByPost(url, params, filePath, fileName,null,false);
	}

	/**
	 * 下载文件
	 * @return 第一个元素为contentType,第二个元素为文件名 第三个元素为文件数据
	 */
	public static Object[] downloadFileByPost(String url,Map<String, String> params,File filePath,String fileName,HttpClientParams httpParams,boolean constrain) {
		HttpClient client = getHttpClient(httpParams);
		PostMethod post = new PostMethod(url);

		// Unlike doPostRequest, no raw-entity option exists here, so a null map sends a POST with
		// no body parameters.
		if (params != null) {
			for (String key : params.keySet()) {
				post.addParameter(key, params.get(key));
			}
		}
		String response = null;
		int respCode = 0;
		try {
			respCode = client.executeMethod(post);
			if (respCode != HttpStatus.SC_OK)
				throw new BizException("Request response error:" + respCode);

			Header contentType = post.getResponseHeader("Content-Type");     
			Header disposition = post.getResponseHeader("Content-disposition");
			// Uses the same file-or-text rule as downloadFileByGet.
			boolean isFile = constrain || disposition != null;
			if(!isFile){
				String info = post.getResponseBodyAsString(1024*10);
				return new Object[]{contentType==null?null:contentType.getValue(),null,info};
			}else {
				InputStream is = post.getResponseBodyAsStream();
				File file = null;
				if(filePath == null){
					file = File.createTempFile("_dwnTmp", "");
				}else{
					filePath.mkdirs();
					if(fileName == null){
						fileName = disposition == null ? extractUrlFileName(url):extractAttachFileName(disposition);
						if(CommonUtils.isEmpty(fileName)){
							// This branch uses the .unknown suffix for the random fallback name.
							fileName = UUID.randomUUID().toString() + ".unknown";
						}else{
							// keep only the last path segment so the file stays inside filePath
							fileName = new File(fileName).getName();
						}
					}
					file = new File(filePath, fileName);
				}
				FileOutputStream out = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int len = 0;
				try {
					while((len = is.read(b)) != -1){
						out.write(b, 0, len);
					}
				} finally {
					out.close();
				}
				is.close();
				// Returns the content type, the chosen name and the saved File, in the same order
				// as the GET download.
				return new Object[]{contentType==null?null:contentType.getValue(),fileName,file};
			}

		} catch (HttpException e) {
			log.error("HTTP POST DOWNLOAD请求失败：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生HTTP异常", e);
		} catch (IOException e) {
			log.error("HTTP POST DOWNLOAD请求异常：url=" + url + ", params=" + params + ", respCode=" + respCode + ", respone=" + response, e);
			throw new BizException("请求发生IO异常", e);
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}
	}

	/**
	 * Group 1 captures characters up to the first whitespace, &, # or ?. Because * can match
	 * nothing, find always succeeds on a non-empty segment.
	 */
	private static final Pattern urlFileNamePattern = Pattern.compile("([^\\s&#?]*)\\??");
	/**
	 * The match is case-insensitive, the quotes are optional, and the capture stops at whitespace
	 * or a quote.
	 */
	private static final Pattern attachFileNamePattern = Pattern.compile("filename=\"?([^\\s\"]*)\"?",Pattern.CASE_INSENSITIVE);

	public static String extractUrlFileName(String url){
		if(url == null) return null;
		String[] paths = url.split("/");
		String last = paths[paths.length-1];
		if(last.length() == 0) return null;
		Matcher m = urlFileNamePattern.matcher(last);
		// groupCount is always 1 for this pattern, so the result depends only on find. For
		// example, file.zip#top yields file.zip.
		if(m.find() && m.groupCount() > 0){
			return m.group(1);
		}
		return null;
	}

	public static String extractAttachFileName(Header header){
		if(header == null || header.getValue() == null) return null;
		String info = header.getValue();
		Matcher m = attachFileNamePattern.matcher(info);
		if(m.find() && m.groupCount() > 0){
			// The name is returned as written, without decoding. For example, filename="a b.txt"
			// yields only a, because the capture stops at the space.
			return m.group(1);
		}
		return null;		
	}



}
