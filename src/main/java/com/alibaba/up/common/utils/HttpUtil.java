/*
 * Provides static helpers for talking to HTTP servers: GET requests that return the body as a list
 * of lines, a joined string or an HttpResult with status and Location, GET with Basic
 * authorization, POST of a text body, download of a resource into a local file, and guessing a
 * file name or suffix for a URL. The GET entry points narrow step by step: remoteCall joins the
 * lines of doHttpGet(String, String), which builds a URL and falls through to the timeout overload
 * with CONN_TIMEOUT. getFileName and getFileType both end in a lookup in the shared mimeMap,
 * filled once by the static initializer, to turn a media type into a suffix. Each method opens its
 * own connection, so calls can be made in any order.
 */
package com.alibaba.up.common.utils;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.springframework.util.CollectionUtils;

/**
 * Every member is static. The only shared data is mimeMap, which the static initializer fills and
 * the shown methods then only read.
 */
public class HttpUtil {
    /**
     * Shared with subclasses. Methods that catch an exception log it here and return a fallback
     * value instead of rethrowing.
     */
    protected static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Charset names are passed as strings to InputStreamReader, OutputStreamWriter and the
     * Content-type header.
     */
    public static final String UTF_8 = "utf-8";

    public static final String GBK = "gbk";

    public static final String TEXT_XML = "text/xml";

    /**
     * Used to join or terminate body lines. If the line.separator property is absent, "\r\n" is
     * used instead.
     */
    private static final String LINE_SEPARATOR  = System.getProperty("line.separator", "\r\n");

    /**
     * Used as milliseconds by setConnectTimeout, so this is a one second connect limit. It is the
     * default for doHttpGet(URL, String) and the fixed value in doHttpGetWithAuth.
     */
    private static final int CONN_TIMEOUT = 1000;

    /**
     * 远程调用
     *
     * @param urlStr http请求
     * @param charset 编码：gbk
     * @return 响应内容
     * @throws MalformedURLException 非法的url
     * @throws IOException 输入输出错误
     */
    public static String remoteCall(String urlStr, String charset) throws MalformedURLException, IOException {
        // Only this entry point defaults a blank charset to GBK. The overloads it calls pass the
        // charset on unchanged.
        if (StringUtil.isBlank(charset)) {
            charset = GBK;
        }
        // A bad URL or an I/O failure is thrown to the caller. Nothing is caught on this path.
        List<String> strList = doHttpGet(urlStr, charset);
        StringBuilder sb = new StringBuilder();
        // The counter puts a separator between lines but not after the last one. For example,
        // lines "a" and "b" become "a" + LINE_SEPARATOR + "b", and an empty body gives "".
        int i = 0;
        for(String str : strList) {
            if (i > 0) {
                sb.append(LINE_SEPARATOR);
            }
            sb.append(str);
            i++;
        }
        return sb.toString();
    }

    /**
     * 远程http Get调用
     *
     * @param urlStr http请求
     * @param charset 编码：gbk
     * @return 响应内容
     * @throws MalformedURLException 非法的url
     * @throws IOException 输入输出错误
     */
    public static List<String> doHttpGet(String urlStr, String charset) throws MalformedURLException, IOException {
        // A string that is not a valid URL fails here with MalformedURLException before any
        // connection is opened.
        URL url = new URL(urlStr);
        return doHttpGet(url, charset);
    }

    /**
     * 远程http Get调用
     *
     * @param url http请求
     * @param charset 编码：gbk
     * @return 响应内容
     * @throws IOException 输入输出错误
     */
    public static List<String> doHttpGet(URL url, String charset) throws IOException {
        // Only the connect timeout is given. Reading can wait as long as the platform default
        // allows.
        return doHttpGet(url, CONN_TIMEOUT, charset);
    }

    /**
     * 远程http Get调用
     *
     * @param url http请求
     * @param timeout 超时时间
     * @param charset 编码：gbk
     * @return 响应内容
     * @throws IOException 输入输出错误
     */
    public static List<String> doHttpGet(URL url, int timeout, String charset) throws IOException {
        // A null URL is rejected with an exception here, whereas the four-argument URL overload
        // returns null for it.
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        List<String> strList = null;
        BufferedReader br = null;
        try {
            URLConnection conn = url.openConnection();
            // A null connection is reported as a null list, so callers must handle null as well as
            // an empty list.
            if(conn == null) {
              return null;
            }
            // Only the connect phase is limited. No read timeout is set on this path.
            conn.setConnectTimeout(timeout);
            InputStream is = conn.getInputStream();
            // The charset is used as given with no fallback, so it must name a charset Java
            // supports.
            br = new BufferedReader(new InputStreamReader(is, charset));
            // The list is created only after the stream opens. If opening fails, the exception is
            // thrown and no list is returned.
            strList = new ArrayList<String>();
            String line = null;
            while((line = br.readLine()) != null) {
                strList.add(line);
            }
        } finally {
            // The reader is closed here whether or not reading succeeded. Closing it also closes
            // the connection's input stream it wraps.
            IOUtil.closeQuietly(br);
        }
        return strList;
    }

    /**
     * 远程http Get调用
     */
    public static List<String> doHttpGet(URL url, int connTimeout, int readTimeout, String charset) throws IOException {
        // Unlike the three-argument overload, a null URL gives null here rather than an exception.
        if (url == null) {
            return null;
        }
        List<String> result = null;
        BufferedReader reader = null;
        try {
            URLConnection conn = url.openConnection();
            if (conn == null) {
              return null;
            }
            // Both timeouts are applied, so a slow server cannot stall either the connect or any
            // single read past its limit.
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            // The charset also goes into the request's Content-type header.
            if (StringUtil.isNotBlank(charset)) {
            	conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=" + charset);
			}
            InputStream is = conn.getInputStream();
            // The body is decoded in the given charset, or in the platform default when it is
            // blank.
            reader = new BufferedReader(StringUtil.isBlank(charset) ? new InputStreamReader(is)
                : new InputStreamReader(is, charset));
            // Each line is stored without its terminator. Callers that need the text back must
            // rejoin it, as remoteCall does.
            result = new ArrayList<String>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } finally {
            // Runs on success and on failure, so the stream is released even when readLine throws
            // partway through.
            IOUtil.closeQuietly(reader);
        }
        return result;
    }
    /**
     * 远程http Get调用
     */
    public static HttpResult doHttpGet(String urlStr, int connTimeout, int readTimeout, String charset) throws IOException {
    	// A null string gives null. A malformed string throws MalformedURLException on the next
    	// line, which the caller sees as an IOException.
    	if (urlStr == null) {
    		return null;
    	}
    	URL url = new URL(urlStr);
    	HttpResult result = new HttpResult();
    	StringBuilder resultSB = new StringBuilder();
    	BufferedReader reader = null;
    	try {
			// The cast requires a URL whose connection is an HttpURLConnection. Another scheme
			// fails with ClassCastException.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    		if (conn == null) {
    			return null;
    		}
			conn.setRequestMethod("GET");
    		conn.setConnectTimeout(connTimeout);
    		conn.setReadTimeout(readTimeout);
    		if (StringUtil.isNotBlank(charset)) {
    			conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=" + charset);
    		}
    		conn.setDoInput(true);
    		// Redirects are not followed. A 3xx reply is returned as is, with its code and
    		// Location header stored in the result for the caller to act on.
    		conn.setInstanceFollowRedirects(false);
    		// The status code, message and Location are read only after connecting, so they
    		// describe this request's response.
    		conn.connect();
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			String responseLocation = conn.getHeaderField("Location");
			result.setCode(responseCode);
			result.setLocation(responseLocation);
			result.setMessage(responseMessage);
			// HttpURLConnection throws an IOException here for an error status such as 404. In
			// that case the caller gets the exception, not an HttpResult carrying the code.
			InputStream is = conn.getInputStream();
    		// The body is decoded in the given charset, or in the platform default when it is
    		// blank.
    		reader = new BufferedReader(StringUtil.isBlank(charset) ? new InputStreamReader(is)
    			: new InputStreamReader(is, charset));
    		String line = null;
    		while ((line = reader.readLine()) != null) {
    			// Unlike remoteCall, every line is followed by a separator, including the last.
    			// For example, lines "a" and "b" give "a" + LINE_SEPARATOR + "b" + LINE_SEPARATOR.
    			resultSB.append(line).append(LINE_SEPARATOR);
    		}
    		result.setContent(resultSB.toString());
			// disconnect runs only when the body was read fully. On an exception only the reader
			// is closed, in the finally block.
			conn.disconnect();
    	} finally {
    		IOUtil.closeQuietly(reader);
    	}
    	return result;
    }

    /**
     * 远程http Get调用，添加Authorization即用户名密码
     *
     * @param urlStr http请求
     * @param username 用户名
     * @param password 用户密码
     * @param charset 编码：gbk
     * @return 响应内容
     */
    public static String doHttpGetWithAuth(String urlStr, String username,
                                           String password, String charset) {
        // Blank URLs return null without being logged. Malformed ones are logged and also return
        // null, so this overload never throws for a bad URL.
        if (StringUtil.isBlank(urlStr)) {
            return null;
        }
        try {
            URL url = new URL(urlStr);
            // The URL overload catches its own I/O errors, so only MalformedURLException from the
            // line above can reach the catch below.
            return doHttpGetWithAuth(url, username, password, charset);
        } catch (MalformedURLException e) {
            logger.error(e.getMessage(), e);// NOPMD
        }
        return null;
    }

    /**
     * 远程http Get调用，添加Authorization即用户名密码
     *
     * @param url http请求
     * @param username 用户名
     * @param password 用户密码
     * @param charset 编码：gbk
     * @return 响应内容
     */
    public static String doHttpGetWithAuth(URL url, String username, String password, String charset) {
        if (url == null) {
            return null;
        }
        // The credentials are joined with a colon as HTTP Basic expects. A null username or
        // password is written as the text "null".
        String authString = username + ":" + password;
        // The credential string is turned into bytes in the platform default charset before Base64
        // encoding, so non-ASCII names depend on that setting.
        String authStringEnc = Base64.encodeBytes(authString.getBytes());
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            URLConnection conn = url.openConnection();
            // Null stands for "no connection". On an I/O error the method instead returns whatever
            // text was read.
            if (conn == null) {
                return null;
            }
            // The connect timeout is fixed at CONN_TIMEOUT, and no read timeout is set.
            conn.setConnectTimeout(CONN_TIMEOUT);
            // The encoded credentials are sent on every request, with no wait for a challenge from
            // the server.
            conn.setRequestProperty("Authorization", "Basic " + authStringEnc);
            InputStream is = conn.getInputStream();
            // The charset is used as given with no default, unlike remoteCall.
            br = new BufferedReader(new InputStreamReader(is, charset));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line is followed by a separator, so the result ends with one whenever the
                // body has at least one line.
                builder.append(line);
                builder.append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
            // An I/O error is logged and not rethrown. The method then returns the text gathered
            // before the failure, which can be an empty string.
            logger.error(e.getMessage(), e);// NOPMD
        } finally {
            IOUtil.closeQuietly(br);
        }
        // Returns an empty string rather than null when the connection fails after opening, so
        // callers cannot tell an empty body from an error by the value alone.
        return builder.toString();
    }

    /**
     * Sends postContent as the request body and returns the response text. A blank URL gives null,
     * and any I/O failure is logged and gives the text read so far, often "". The same connTimeout
     * bounds both connecting and each read.
     */
    public static String doHttpPost(String urlStr, int connTimeout, String postContent, String contentType, String charset) {
        if (StringUtil.isBlank(urlStr)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            // A URL whose connection is not an HttpURLConnection fails the cast. That
            // ClassCastException is not among the exceptions caught below.
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            if (conn == null) {
                return null;
            }
            // The method must be set before the output stream is requested, which happens further
            // down.
            conn.setRequestMethod("POST");
            // The defaults are applied before the header is built, so a call with both blank sends
            // "text/xml; charset=gbk" and also encodes the body and decodes the reply in GBK.
            if (StringUtil.isBlank(charset)) {
                charset = GBK;
            }
            if (StringUtil.isBlank(contentType)) {
                contentType = TEXT_XML;
            }
            // The same charset is declared in the header, used to encode the body and used to
            // decode the reply, so the three always agree.
            conn.addRequestProperty("Content-type", contentType + "; charset=" + charset);

            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            // Output must be enabled before getOutputStream is called, or HttpURLConnection
            // refuses to give the stream.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // A blank body is not written at all. The request then goes out with no content when
            // the input stream is requested.
            if (StringUtil.isNotBlank(postContent)) {
                // Writing the body makes HttpURLConnection send the request. The writer is closed
                // before the response is read, which ends the body.
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), charset);
                out.write(postContent);
                out.flush();
                out.close();
                // Reading the response code here happens only when a body was written and info
                // logging is on. It also makes the connection read the response headers.
                if (logger.isInfoEnabled())
                    logger.info(conn.getResponseCode());
            }

            is = conn.getInputStream();
            // The response is decoded with the charset as one stream, so a character split across
            // two reads stays whole.
            InputStreamReader reader = new InputStreamReader(is, charset);
            // The characters are copied in chunks of up to 1024. The reply is kept exactly, with
            // no line handling.
            char[] buffer = new char[1024];
            int iRead;
            while((iRead = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, iRead);
            }
            // Reached only when the whole reply was read. On an error the finally block just
            // closes the stream.
            conn.disconnect();
        } catch (MalformedURLException e) {
            logger.error(e.getMessage(), e);// NOPMD
        } catch (IOException e) {
            logger.error(e.getMessage(), e);// NOPMD
        } finally {
            // Only the input stream is closed here. The writer was already closed right after
            // writing.
            IOUtil.closeQuietly(is);
        }
        return sb.toString();
    }

    /**
     * 下载URL指向的资源到本地文件
     *
     * @param urlStr URL
     * @param localFilePath 本地文件名
     * @return 下载/复制是否成功
     */
    public static boolean doDownload(String urlStr, String localFilePath, int connTimeout, int readTimeout) {
        // Returns true only when the copy loop finished without an IOException. A blank URL, a
        // null connection or a status of 400 or more gives false.
        if (StringUtil.isBlank(urlStr)) {
            return false;
        }
        // nStartPos is both the start offset sent in the Range header and the count of bytes
        // written so far.
        int nStartPos = 0;
        int nRead = 0;
        RandomAccessFile outFile = null;
        InputStream input = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
            if (httpConnection == null) {
                return false;
            }
            // A negative timeout leaves the connection's default in place. Zero is passed through,
            // and HttpURLConnection treats zero as no limit.
            if (connTimeout >= 0) {
                httpConnection.setConnectTimeout(connTimeout);
            }
            if (readTimeout >= 0) {
                httpConnection.setReadTimeout(readTimeout);
            }
            httpConnection.setRequestProperty("User-Agent","Internet Explorer");
			// With nStartPos at 0, this asks for the range from byte 0 to the end, which is the
			// whole resource.
			httpConnection.setRequestProperty("RANGE","bytes="+nStartPos+"-");
			httpConnection.connect();
			int responseCode = httpConnection.getResponseCode();
			// Codes below 400, including 206 for a partial range reply, are accepted and their
			// body is written.
			if(responseCode>=400){
                logger.error("Error Code : " + responseCode);//NOPMD
                return false;
            }
            // Copying stops at end of stream or once the bytes written reach the Content-Length
            // reported by the server; a body of unknown length (-1) is read to its end.
            long nEndPos = httpConnection.getContentLength();
            input = httpConnection.getInputStream();
            byte[] b = new byte[1024];

            // The parent folders are prepared before the file is opened, so a path in a folder
            // that does not exist yet can still be written.
            IOUtil.createParentDir(localFilePath);
            outFile = new RandomAccessFile(localFilePath, "rw");
            // An existing file is emptied first, so no old bytes stay after the new content.
            outFile.setLength(0);
            // Each read happens before the length test, and every byte read is written, so the
            // file can hold the full 1024 bytes of the last chunk.
            while((nRead=input.read(b, 0, b.length)) > 0 && (nEndPos < 0 || nStartPos < nEndPos)) {
                outFile.write(b, 0, nRead);
                nStartPos = nStartPos + nRead;
            }
            // Runs only after a full copy. When an exception is thrown, the finally block closes
            // the file and stream, but disconnect is not called.
            httpConnection.disconnect();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);// NOPMD
            // Any I/O failure is logged and reported as false. The local file may already hold
            // part of the data.
            return false;
        } finally {
            IOUtil.closeQuietly(outFile, input);
        }
        return true;
    }

    /**
     * 获取url对应的文件名
     */
    public static String getFileName(String urlStr) {
        // The name is chosen from three sources in turn: the Content-Disposition header, the last
        // part of the URL path if it has a dot, and otherwise a name built from the URL's
        // characters plus a suffix for the content type. Errors of any kind are logged and give
        // null.
        if (StringUtil.isBlank(urlStr)) {
            return null;
        }
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            if (conn == null) {
                return null;
            }
            // Redirects are followed, so the headers and content type read below come from the
            // final response.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent","Internet Explorer");
            // Asking for the status code sends the request. The lines below read headers from this
            // one exchange.
            int responseCode = conn.getResponseCode();
            if(responseCode >= 400){
                logger.error("Error Code : " + responseCode);//NOPMD
                return null;
            }
            if (logger.isInfoEnabled())
                logger.info("url:" + conn.getURL().toString() + ", getContentType:" + conn.getContentType());
            String fileNameInHead = getFileNameFromHeads(conn.getHeaderFields());
            // A file name from the header takes priority over anything taken from the URL.
            if (StringUtil.isNotBlank(fileNameInHead)) return fileNameInHead;
            String fileNameInUrl = getFileNameFromUrl(urlStr);
            // The URL's own file name is used next, so the fallback below runs only when neither
            // source gives a name.
            if (StringUtil.isNotBlank(fileNameInUrl)) return fileNameInUrl;
            StringBuilder fileSB = new StringBuilder();
            int j = 0;
            // Builds the base name from at most 30 characters of the URL that pass the UriUtil
            // letter or digit tests, skipping all others. The loop stops once 30 are kept.
            for (int i = 0; i < urlStr.length() && j < 30; i++) {
                if (UriUtil.isLetter(urlStr.charAt(i)) || UriUtil.isDigit(urlStr.charAt(i))) {
                    fileSB.append(urlStr.charAt(i));
                    j++;
                }
            }
            String contentType = conn.getContentType();
            if (StringUtil.isBlank(contentType)) {
                // When the server sends no content type, it is guessed from the first bytes of the
                // body.
                contentType = HttpURLConnection.guessContentTypeFromStream(conn.getInputStream());
            }
            // Only the part before the first ";" is looked up, lowercased and trimmed. For
            // example, "Text/HTML; charset=utf-8" becomes "text/html" and adds ".htm".
            String[] types = StringUtil.split(contentType, ";");
            if (types.length > 0) {
                String fileTypeSuffix = mimeMap.get(types[0].toLowerCase().trim());
                // An unknown type adds no suffix.
                if (fileTypeSuffix != null) {
                    fileSB.append(".").append(fileTypeSuffix);//NOPMD
                }
            }
            // The connection is dropped only on this success path. The header and URL branches
            // above return without calling disconnect.
            conn.disconnect();
            return fileSB.toString();
        } catch (Exception e) {
            // Any exception, including an invalid URI from getFileNameFromUrl, is logged here, and
            // the method returns null.
            logger.error(e.getMessage(), e);// NOPMD
        }
        return null;
    }

    private static String getFileNameFromUrl(String urlStr) {
        if (StringUtil.isBlank(urlStr)) return null;
        // The query and fragment are not part of the path, so they never end up in the file name.
        URI uri = URI.create(urlStr);
        File file = new File(uri.getPath());
        String fileName = file.getName();
        String fileNameHead = StringUtil.substringBefore(fileName, ".");
        String fileNameSuffix = StringUtil.substringAfter(fileName, ".");
        if (StringUtil.isNotBlank(fileNameHead) && StringUtil.isNotBlank(fileNameSuffix)) {
            return fileName;
        }
        return null;
    }

    /**
     * Reads a file name from the Content-Disposition header values. Returns null when there are no
     * headers, no such header, or no value containing "filename".
     */
    private static String getFileNameFromHeads(Map<String,List<String>> headFields) {
        if (CollectionUtils.isEmpty(headFields)) return null;
        String filename = null;
        String tag = "filename";
        Set<Map.Entry<String,List<String>>> entrySet = headFields.entrySet();
        List<String> values = null;
        for(Map.Entry<String, List<String>> entry : entrySet) {
            // The header name is matched without regard to case. Only the first matching entry is
            // used.
            if(StringUtil.equalsIgnoreCase(entry.getKey(), "Content-Disposition")) {
                values = entry.getValue();
                break;
            }
        }
        if (CollectionUtils.isEmpty(values)) return null;
        for(String value: values) {
            try {
                // The value is turned back into raw bytes with ISO-8859-1 and decoded again in the
                // platform default charset, so a name sent as bytes in that charset reads as
                // intended.
                String result = new String(value.getBytes("ISO-8859-1")); // NOPMD
                // The tag is matched case-sensitively, and only its first occurrence in each value
                // is used.
                int location = result.indexOf(tag);
                if(location >= 0) {
                    // Keeps the value after the first "=" that follows "filename", up to the next
                    // ";" and without surrounding double quotes. For example,
                    // attachment; filename="a.txt"; size=1 gives a.txt. If several values match,
                    // the last one wins.
                    result = result.substring(location+tag.length());
                    result = StringUtil.substringBefore(result.substring(result.indexOf("=")+1), ";");
                    filename = StringUtil.strip(result.trim(), "\"");
                }
            } catch (UnsupportedEncodingException e) {
                // Only a missing ISO-8859-1 charset could reach this branch. The loop then goes on
                // to the next value.
                logger.error(e.getMessage(), e);// NOPMD
            }
        }
        return filename;
    }

    /**
     * Returns the file suffix for the URL's content type, or null when the type is unknown, the
     * status is 400 or more, or any exception occurs, including a null or malformed URL.
     */
    public static String getFileType(String urlStr) {
        BufferedInputStream bis = null;
        String fileType = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            if (conn == null) {
                return null;
            }
            // Redirects are followed, so the content type comes from the final response.
            conn.setRequestProperty("User-Agent","Internet Explorer");
            conn.setInstanceFollowRedirects(true);
            // Asking for the status code already sends the request. The connect call below then
            // has no further effect on this connection.
            int responseCode = conn.getResponseCode();
            if(responseCode >= 400){
                logger.error("Error Code : " + responseCode);//NOPMD
                return null;
            }
            conn.connect();
            String contentType = conn.getContentType();
            if (StringUtil.isBlank(contentType)) {
                // The stream is wrapped because guessContentTypeFromStream needs mark support to
                // peek at the first bytes and reset. Without it, the guess returns null.
                bis = new BufferedInputStream(conn.getInputStream());
                contentType = HttpURLConnection.guessContentTypeFromStream(bis);
            }
            if (StringUtil.isNotBlank(contentType)) {
                String[] types = StringUtil.split(contentType, ";");
                if (types.length > 0) {
                    // Only the part before the first ";" is looked up, lowercased and trimmed. For
                    // example, "application/vnd.ms-excel" yields "xlw", the last suffix stored for
                    // that type.
                    fileType = mimeMap.get(types[0].toLowerCase().trim());
                }
            }
            // Not reached on the error-status return or after an exception. There, only the
            // buffered stream is closed in the finally block.
            conn.disconnect();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);// NOPMD
        } catch (Exception e) {
            // Unchecked exceptions, such as a failed cast for a URL that is not HTTP, are logged
            // like I/O errors and give null.
            logger.error(e.getMessage(), e);// NOPMD
        } finally {
            IOUtil.closeQuietly(bis);
        }
        return fileType;
    }

    /**
     * Maps a lowercase media type to a file suffix. Because a put on an existing key replaces the
     * value, the last line for each type decides the suffix. For example, application/octet-stream
     * ends up as "bin", text/html as "htm", text/plain as "bas" and image/jpeg as "jpg".
     * Reordering these lines changes the results.
     */
    static Map<String, String> mimeMap = new TreeMap<String, String>();

    static {
        // Keys are stored in lowercase because both lookup sites lowercase and trim the type
        // before calling get, and the TreeMap compares keys exactly.
        mimeMap.put("application/acad","dwg");
        mimeMap.put("application/andrew-inset","ez");
        mimeMap.put("application/clariscad","ccad");
        mimeMap.put("application/drafting","drw");
        mimeMap.put("application/dsptype","tsp");
        mimeMap.put("application/dxf","dxf");
        mimeMap.put("application/ebook","pdb");
        mimeMap.put("application/envoy","evy");
        mimeMap.put("application/fractals","fif");
        mimeMap.put("application/futuresplash","spl");
        mimeMap.put("application/hta","hta");
        mimeMap.put("application/i-deas","unv");
        mimeMap.put("application/internet-property-stream","acx");
        mimeMap.put("application/java-archive","jar");
        mimeMap.put("application/mac-binhex40","hqx");
        mimeMap.put("application/mac-compactpro","cpt");
        mimeMap.put("application/msexcel","xls");
        // Two suffixes are stored for application/msexcel, and the second wins, so lookups give
        // "xla".
        mimeMap.put("application/msexcel","xla");
        mimeMap.put("application/mshelp","hlp");
        mimeMap.put("application/mshelp","chm");
        mimeMap.put("application/mspowerpoint","pot");
        mimeMap.put("application/mspowerpoint","pps");
        mimeMap.put("application/mspowerpoint","ppt");
        // Putting the same key and value a second time leaves the map unchanged, so repeated lines
        // like this one have no effect.
        mimeMap.put("application/mspowerpoint","ppt");
        mimeMap.put("application/mspowerpoint","ppz");
        mimeMap.put("application/msword","doc");
        // The later put wins, so application/msword maps to "dot".
        mimeMap.put("application/msword","dot");
        // This placeholder is replaced by each later octet-stream line, so it never reaches a
        // caller.
        mimeMap.put("application/octet-stream","*");
        mimeMap.put("application/octet-stream","lzh");
        mimeMap.put("application/octet-stream","class");
        mimeMap.put("application/octet-stream","dms");
        mimeMap.put("application/octet-stream","exe");
        mimeMap.put("application/octet-stream","lha");
        mimeMap.put("application/octet-stream","bin");
        mimeMap.put("application/oda","oda");
        mimeMap.put("application/ogg","ogg");
        mimeMap.put("application/olescript","axs");
        mimeMap.put("application/pdf","pdf");
        mimeMap.put("application/pics-rules","prf");
        mimeMap.put("application/pkcs10","p10");
        mimeMap.put("application/pkix-crl","crl");
        mimeMap.put("application/postscript","ai");
        mimeMap.put("application/postscript","eps");
        mimeMap.put("application/postscript","ps");
        mimeMap.put("application/pro_eng","prt");
        mimeMap.put("application/rtf","rtf");
        mimeMap.put("application/set","set");
        mimeMap.put("application/set-payment-initiation","setpay");
        mimeMap.put("application/set-registration-initiation","setreg");
        mimeMap.put("application/sla","stl");
        mimeMap.put("application/smil","smi");
        mimeMap.put("application/smil","smil");
        mimeMap.put("application/solids","sol");
        mimeMap.put("application/step","step");
        mimeMap.put("application/step","stp");
        mimeMap.put("application/umd","umd");
        mimeMap.put("application/vda","vda");
        mimeMap.put("application/vnd.eri.thm","thm");
        mimeMap.put("application/vnd.mif","mif");
        mimeMap.put("application/vnd.ms-excel","xla");
        mimeMap.put("application/vnd.ms-excel","xlc");
        mimeMap.put("application/vnd.ms-excel","xlm");
        mimeMap.put("application/vnd.ms-excel","xls");
        mimeMap.put("application/vnd.ms-excel","xlt");
        // The last Excel line decides the suffix, so application/vnd.ms-excel maps to "xlw".
        mimeMap.put("application/vnd.ms-excel","xlw");
        mimeMap.put("application/vnd.ms-outlook","msg");
        mimeMap.put("application/vnd.ms-pkicertstore","sst");
        mimeMap.put("application/vnd.ms-pkiseccat","cat");
        mimeMap.put("application/vnd.ms-pkistl","stl");
        mimeMap.put("application/vnd.ms-powerpoint","pot");
        mimeMap.put("application/vnd.ms-powerpoint","pps");
        mimeMap.put("application/vnd.ms-powerpoint","ppt");
        mimeMap.put("application/vnd.ms-project","mpp");
        mimeMap.put("application/vnd.ms-works","wcm");
        mimeMap.put("application/vnd.ms-works","wdb");
        mimeMap.put("application/vnd.ms-works","wks");
        mimeMap.put("application/vnd.ms-works","wps");
        mimeMap.put("application/vnd.nokia.ringing-tone","rng");
        mimeMap.put("application/vnd.ppc.thm","tsk");
        mimeMap.put("application/vnd.sie.thm","sdt");
        mimeMap.put("application/vnd.smartphone.thm","hme");
        mimeMap.put("application/vnd.smartpohone","cab");
        mimeMap.put("application/vnd.symbian.install","sis");
        mimeMap.put("application/vnd.uiq.thm","utz");
        mimeMap.put("application/vnd.wap.wmlc","wmlc");
        mimeMap.put("application/vnd.wap.wmlc","wmlc");
        mimeMap.put("application/vnd.wap.wmlscriptc","wmlsc");
        mimeMap.put("application/vnd.wap.wmlscriptc","wmlsc");
        mimeMap.put("application/vnd.wap/wmlscriptc","wsc");
        // Keys containing a second "/" are stored as written. They match only a type string that
        // is exactly the same after lowercasing.
        mimeMap.put("application/vnd.wap/wmlscriptc","wsc");
        mimeMap.put("application/winhlp","hlp");
        mimeMap.put("application/x-bcpio","bcpio");
        mimeMap.put("application/x-cdf","cdf");
        mimeMap.put("application/x-cdlink","vcd");
        mimeMap.put("application/x-chess-pgn","pgn");
        mimeMap.put("application/x-compress","z");
        mimeMap.put("application/x-compressed","tgz");
        mimeMap.put("application/x-cpio","cpio");
        mimeMap.put("application/x-csh","csh");
        mimeMap.put("application/x-director","dcr");
        mimeMap.put("application/x-director","dir");
        mimeMap.put("application/x-director","dxr");
        mimeMap.put("application/x-dvi","dvi");
        mimeMap.put("application/x-freelance","pre");
        mimeMap.put("application/x-futuresplash","spl");
        mimeMap.put("application/x-gtar","gtar");
        mimeMap.put("application/x-gzip","gz");
        mimeMap.put("application/x-hdf","hdf");
        mimeMap.put("application/x-httpd-php","php");
        mimeMap.put("application/x-httpd-php","phtml");
        mimeMap.put("application/x-internet-signup","ins");
        mimeMap.put("application/x-internet-signup","isp");
        mimeMap.put("application/x-iphone","iii");
        mimeMap.put("application/x-ipix","ipx");
        mimeMap.put("application/x-ipscript","ips");
        mimeMap.put("application/x-javascript","js");
        mimeMap.put("application/x-koan","skd");
        mimeMap.put("application/x-koan","skm");
        mimeMap.put("application/x-koan","skp");
        mimeMap.put("application/x-koan","skt");
        mimeMap.put("application/x-latex","latex");
        mimeMap.put("application/x-lisp","lsp");
        mimeMap.put("application/x-lotusscreencam","scm");
        mimeMap.put("application/x-msaccess","mdb");
        mimeMap.put("application/x-mscardfile","crd");
        mimeMap.put("application/x-msclip","clp");
        mimeMap.put("application/x-msdownload","dll");
        mimeMap.put("application/x-msmediaview","m13");
        mimeMap.put("application/x-msmediaview","m14");
        mimeMap.put("application/x-msmediaview","mvb");
        mimeMap.put("application/x-msmetafile","wmf");
        mimeMap.put("application/x-msmoney","mny");
        mimeMap.put("application/x-mspublisher","pub");
        mimeMap.put("application/x-msschedule","scd");
        mimeMap.put("application/x-msterminal","trm");
        mimeMap.put("application/x-mswrite","wri");
        mimeMap.put("application/x-netcdf","cdf");
        mimeMap.put("application/x-netcdf","nc");
        mimeMap.put("application/x-perfmon","pma");
        mimeMap.put("application/x-perfmon","pmc");
        mimeMap.put("application/x-perfmon","pml");
        mimeMap.put("application/x-perfmon","pmr");
        mimeMap.put("application/x-perfmon","pmw");
        mimeMap.put("application/x-pkcs12","p12");
        mimeMap.put("application/x-pkcs12","pfx");
        mimeMap.put("application/x-pkcs7-certificates","p7b");
        mimeMap.put("application/x-pkcs7-certificates","spc");
        mimeMap.put("application/x-pkcs7-certreqresp","p7r");
        mimeMap.put("application/x-pkcs7-mime","p7c");
        mimeMap.put("application/x-pkcs7-mime","p7m");
        mimeMap.put("application/x-pkcs7-signature","p7s");
        mimeMap.put("application/x-sh","sh");
        mimeMap.put("application/x-shar","shar");
        mimeMap.put("application/x-shockwave-flash","cab");
        mimeMap.put("application/x-shockwave-flash","swf");
        mimeMap.put("application/x-stuffit","sit");
        mimeMap.put("application/x-sv4cpio","sv4cpio");
        mimeMap.put("application/x-sv4crc","sv4crc");
        mimeMap.put("application/x-tar","tar");
        mimeMap.put("application/x-tcl","tcl");
        mimeMap.put("application/x-tex","tex");
        mimeMap.put("application/x-texinfo","texi");
        mimeMap.put("application/x-texinfo","texinfo");
        mimeMap.put("application/x-troff","roff");
        mimeMap.put("application/x-troff","t");
        // For application/x-troff, "tr" replaces "roff" and "t", so that is the suffix returned.
        mimeMap.put("application/x-troff","tr");
        mimeMap.put("application/x-troff-man","man");
        mimeMap.put("application/x-troff-me","me");
        mimeMap.put("application/x-troff-ms","ms");
        mimeMap.put("application/x-ustar","ustar");
        mimeMap.put("application/x-wais-source","src");
        mimeMap.put("application/x-x509-ca-cert","cer");
        mimeMap.put("application/x-x509-ca-cert","crt");
        mimeMap.put("application/x-x509-ca-cert","der");
        mimeMap.put("application/ynd.ms-pkipko","pko");
        mimeMap.put("application/zip","zip");
        mimeMap.put("audio/amr","amr");
        mimeMap.put("audio/basic","au");
        mimeMap.put("audio/basic","snd");
        mimeMap.put("audio/mid","rmi");
        mimeMap.put("audio/midi","kar");
        mimeMap.put("audio/midi","mid");
        mimeMap.put("audio/midi","midi");
        mimeMap.put("audio/mpeg","mp2");
        mimeMap.put("audio/mpeg","mp3");
        mimeMap.put("audio/mpeg","mpga");
        mimeMap.put("audio/x-aiff","aif");
        mimeMap.put("audio/x-aiff","aifc");
        mimeMap.put("audio/x-aiff","aiff");
        mimeMap.put("audio/x-midi","mid");
        mimeMap.put("audio/x-mpeg","mp2");
        mimeMap.put("audio/x-mpegurl","m3u");
        mimeMap.put("audio/x-pn-realaudio","rm");
        mimeMap.put("audio/x-pn-realaudio","ra");
        mimeMap.put("audio/x-pn-realaudio","ram");
        mimeMap.put("audio/x-realaudio","ra");
        mimeMap.put("audio/x-wav","wav");
        mimeMap.put("chemical/x-pdb","pdb");
        mimeMap.put("chemical/x-pdb","xyz");
        mimeMap.put("daudio/pmd","pm");
        mimeMap.put("image/bmp","bmp");
        mimeMap.put("image/cis-cod","cod");
        mimeMap.put("image/cmu-raster","ras");
        mimeMap.put("image/gif","gif");
        mimeMap.put("image/ief","ief");
        mimeMap.put("image/jpeg","jpe");
        mimeMap.put("image/jpeg","jpeg");
        mimeMap.put("image/jpeg","jpg");
        mimeMap.put("image/pipeg","jfif");
        mimeMap.put("image/png","png");
        mimeMap.put("image/svg+xml","svg");
        mimeMap.put("image/tiff","tif");
        // "tiff" replaces "tif", so image/tiff produces the four-letter suffix.
        mimeMap.put("image/tiff","tiff");
        mimeMap.put("image/vnd.wap.wbmp","wbmp");
        mimeMap.put("image/vnd.wap.wbmp","wbmp");
        mimeMap.put("image/x-cmu-raster","ras");
        mimeMap.put("image/x-cmx","cmx");
        mimeMap.put("image/x-icon","ico");
        mimeMap.put("image/x-portable-anymap","pnm");
        mimeMap.put("image/x-portable-bitmap","pbm");
        mimeMap.put("image/x-portable-graymap","pgm");
        mimeMap.put("image/x-portable-pixmap","ppm");
        mimeMap.put("image/x-rgb","rgb");
        mimeMap.put("image/x-xbitmap","xbm");
        mimeMap.put("image/x-xpixmap","xpm");
        mimeMap.put("image/x-xwindowdump","xwd");
        mimeMap.put("message/rfc822","mht");
        mimeMap.put("message/rfc822","mhtml");
        mimeMap.put("message/rfc822","nws");
        mimeMap.put("model/iges","iges");
        mimeMap.put("model/iges","igs");
        mimeMap.put("model/mesh","mesh");
        mimeMap.put("model/mesh","msh");
        mimeMap.put("model/mesh","silo");
        mimeMap.put("model/vrml","vrml");
        mimeMap.put("model/vrml","wrl");
        mimeMap.put("text/css","css");
        mimeMap.put("text/h323","323");
        mimeMap.put("text/html","shtml");
        mimeMap.put("text/html","html");
        mimeMap.put("text/html","stm");
        mimeMap.put("text/html","htm");
        mimeMap.put("text/iuls","uls");
        mimeMap.put("text/javascript","js");
        mimeMap.put("text/plain","asc");
        mimeMap.put("text/plain","c");
        mimeMap.put("text/plain","cc");
        mimeMap.put("text/plain","f");
        mimeMap.put("text/plain","f90");
        mimeMap.put("text/plain","h");
        mimeMap.put("text/plain","hh");
        mimeMap.put("text/plain","m");
        mimeMap.put("text/plain","txt");
        mimeMap.put("text/plain","bas");
        mimeMap.put("text/richtext","rtx");
        mimeMap.put("text/rtf","rtf");
        mimeMap.put("text/scriptlet","sct");
        mimeMap.put("text/sgml","sgm");
        mimeMap.put("text/sgml","sgml");
        mimeMap.put("text/tab-separated-values","tsv");
        mimeMap.put("text/vnd.sun.j2me.app-descriptor","jad");
        mimeMap.put("text/vnd.wap.wml","wml");
        mimeMap.put("text/vnd.wap.wml","wml");
        mimeMap.put("text/vnd.wap.wmlscript","wmls");
        mimeMap.put("text/vnd.wap.wmlscript","wmls");
        mimeMap.put("text/webviewhtml","htt");
        mimeMap.put("text/x-component","htc");
        mimeMap.put("text/xml","xml");
        mimeMap.put("text/x-setext","etx");
        mimeMap.put("text/x-vcard","vcf");
        mimeMap.put("video/3gpp","3gp");
        mimeMap.put("video/mp4","mp4");
        mimeMap.put("video/mpeg","mp2");
        mimeMap.put("video/mpeg","mpa");
        mimeMap.put("video/mpeg","mpe");
        mimeMap.put("video/mpeg","mpeg");
        mimeMap.put("video/mpeg","mpg");
        // video/mpeg goes through six suffixes here, and "mpv2" is the one that stays.
        mimeMap.put("video/mpeg","mpv2");
        mimeMap.put("video/quicktime","mov");
        mimeMap.put("video/quicktime","qt");
        mimeMap.put("video/rm","rm");
        mimeMap.put("video/vnd.rn-realvideo","rmvb");
        mimeMap.put("video/vnd.vivo","viv");
        mimeMap.put("video/vnd.vivo","vivo");
        mimeMap.put("video/vnd.vivo","viv");
        mimeMap.put("video/x-fli","fli");
        mimeMap.put("video/x-la-asf","lsf");
        mimeMap.put("video/x-la-asf","lsx");
        mimeMap.put("video/x-ms-asf","asf");
        mimeMap.put("video/x-ms-asf","asr");
        mimeMap.put("video/x-ms-asf","asx");
        mimeMap.put("video/x-msvideo","avi");
        mimeMap.put("video/x-ms-wmv","wmv");
        mimeMap.put("video/x-ms-wmv","wmv");
        mimeMap.put("video/x-sgi-movie","movie");
        mimeMap.put("www/mime","mime");
        mimeMap.put("x-conference/x-cooltalk","ice");
        mimeMap.put("x-world/x-vrml","flr");
        mimeMap.put("x-world/x-vrml","vrml");
        mimeMap.put("x-world/x-vrml","wrl");
        mimeMap.put("x-world/x-vrml","wrz");
        mimeMap.put("x-world/x-vrml","xaf");
        // The final x-world/x-vrml line leaves "xof" as its suffix. Any entry added after this
        // block would replace an earlier suffix for the same key in the same way.
        mimeMap.put("x-world/x-vrml","xof");
    }
}
