/*
 * Fetches content over HTTP with HttpURLConnection and either returns it as text or writes it to a
 * file. A URL is held in the url field, set by a constructor or setUrl. getStream and
 * getStreamGB2312 open a connection to that URL, and getContent and getContentgb2312 read the
 * whole reply line by line through them. download and getInputStreamFromURL instead take a URL
 * string and overwrite the url field with it, and downFile goes through getInputStreamFromURL.
 * These three report failures by logging and returning an empty or partial string, null or -1
 * rather than by throwing.
 */
package com.solvito.http;

import android.util.Log;

import com.solvito.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: HTTP请求数据
 */
public class HttpDownload{
    
    private static final String TAG = HttpDownload.class.getSimpleName();

    /** 定义URL对象 */
    private URL    url;

    /**
     * 构造方法
     */
    public HttpDownload() {
    }

    /**
     * 构造方法
     * @param url
     */
    public HttpDownload(String url) throws MalformedURLException {
        // The string passes through getURL first, so its first run of Chinese characters is
        // percent-encoded before new URL parses it; a MalformedURLException from the parse reaches
        // the caller.
        setUrl(getURL(url));
    }

    /**
     * 将URL中第一段中文字符按UTF-8编码
     * @param url
     * @return String 编码后的URL
     */
    public static String getURL(String url){
        try {
            // Matches a run of one or more characters in the range U+4E00 to U+9FA5, the common
            // CJK ideograph block.
            String reg = "([\u4e00-\u9fa5]+)";
            Pattern p  = Pattern.compile(reg);
            Matcher m = p.matcher(url);
            while(m.find()){
                String tempUrl = m.group();
                String tempUrl_UTF8 = URLEncoder.encode(tempUrl, "UTF-8");
                String returnURL = url.replace(tempUrl, tempUrl_UTF8);
               return returnURL;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached when nothing matches or the encoding throws; the URL comes back unchanged.
        return url;
    }
    /**
     * 构造方法
     * @param url
     */
    public HttpDownload(URL url) {
        setUrl(url);
    }

    /**
     * 设置URL
     * @param url
     */
    public void setUrl(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * 设置URL
     * @param url
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * 根据已存在的URL获取未处理的输入流
     * @return InputStreamReader 返回未处理的字节流
     * @throws IOException
     */
    public InputStreamReader getStream() throws IOException, HttpDownloadException {
        // With no URL set the method returns null instead of throwing, and getContent turns that
        // into an empty string.
        if (url == null) {
            return null;
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // The connect timeout is 50,000 ms, i.e. 50 seconds; no other timeout is configured
            // here.
            conn.setConnectTimeout( 50000 );
            conn.connect();
        } catch (Exception e) {
            // Failures while opening or connecting become HttpDownloadException carrying only the
            // original message; the cause is not attached.
            throw new HttpDownloadException(e.getMessage());
        }

        // getInputStream is outside the try, so an I/O error such as an HTTP error status reaches
        // the caller as IOException, not HttpDownloadException; the reader decodes with the
        // platform default charset.
        return new InputStreamReader(conn.getInputStream());
    }

    /**
     * Same connection steps as getStream, differing only in decoding the body as GB2312 instead of
     * the default charset.
     */
    public InputStreamReader getStreamGB2312() throws IOException, HttpDownloadException {
        if (url == null) {
            return null;
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout( 50000 );
            conn.connect();
        } catch (Exception e) {
            throw new HttpDownloadException(e.getMessage());
        }
        return new InputStreamReader(conn.getInputStream(),"GB2312");
    }
    /**
     * 根据已存在的URL获取文本内容
     * @return String 返回文本内容
     * @throws IOException
     */
    public String getContent() throws IOException, HttpDownloadException {
        // An unset URL yields "", the same result as an empty body.
        InputStreamReader streamReader = getStream();
        if (streamReader == null) {
            return "";
        }

        String html = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(streamReader);
            String temp;
            while ( (temp = reader.readLine()) != null){
                // Each line gets a trailing "\n", so "a\r\nb" comes back as "a\nb\n" and line
                // endings are normalised.
                html += temp + "\n";
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the connection's
            // stream.
            reader.close();
        }

        return html;
    }

    /**
     * GB2312 counterpart of getContent, built on getStreamGB2312 with the same line handling and
     * the same empty string for an unset URL.
     */
    public String getContentgb2312() throws IOException, HttpDownloadException {
        InputStreamReader streamReader = getStreamGB2312();
        if (streamReader == null) {
            return "";
        }

        String html = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(streamReader);
            String temp;
            while ( (temp = reader.readLine()) != null){
                html += temp + "\n";
            }
        } finally {
            reader.close();
        }

        return html;
    }

    /**
     * 从URL下载文本内容
     * @param urlStr
     * @return String 返回文本内容
     */
    public String download(String urlStr){
        // Lines are appended with no separator, so "a\nb" comes back as "ab". On any failure the
        // text read so far, possibly empty, is returned and the error only logged. The url field
        // is replaced by the new URL as a side effect.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            /** 创建URL对应的url对象 */
            this.url = new URL(urlStr);
            /** 打开url连接 */
            HttpURLConnection httpUrl = (HttpURLConnection) this.url.openConnection();
            /** 使用BufferedReader读取url里的数据 */
            buffer = new BufferedReader(new InputStreamReader(httpUrl
                    .getInputStream()));

            /** 循环遍历读取输入流 */
            while ((line = buffer.readLine()) != null) {
                /** 追加内容 */
                sb.append(line);
            }
        } catch (Exception ex) {
            /** 输出出错信息 */
            Log.e(TAG, ex.getMessage());
        } finally {
            // buffer is still null when the URL or connection failed before the reader was built,
            // so there is nothing to close.
            if (buffer != null) {
                try {
                    /** 输出流关闭 */
                    buffer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 从URL下载web资源
     * @param urlStr Web资源的URL
     * @param path
     * @param fileName
     * @return int -1表示下载失败，0表示下载成功，1表示文件已经存在
     */
    public int downFile(String urlStr, String path, String fileName){
        /** 返回值 */
        int iReturn = -1;
        InputStream input = null;
        try {
            FileUtils fileUtils = new FileUtils();
            // path and fileName are joined by plain concatenation, so the caller supplies the
            // separator: "/sdcard/dl/" plus "a.apk" checks "/sdcard/dl/a.apk". An existing file
            // yields 1 without any network access.
            if (fileUtils.isFileExist(path + fileName)) {
                iReturn = 1;
            } else {
                input = getInputStreamFromURL(urlStr);
                File resultFile = fileUtils.write2SDFromInput(path, fileName, input);
                // A null file keeps -1; this early return still runs the finally block, so the
                // stream is closed.
                if (resultFile == null) {
                    return iReturn;
                } else {
                    iReturn = 0;
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the method returns -1, since iReturn changes only on the
            // two success paths, after which nothing else can throw.
            Log.e(TAG, ex.getMessage());
        }  finally {
            if (input != null) {
                try {
                    /** 输入流关闭 */
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return iReturn;
    }

    /**
     * 根据URL得到输入流
     * @param urlStr
     * @return InputStream
     */
    public InputStream getInputStreamFromURL(String urlStr)
    {
        /** Stream */
        InputStream inputStream = null;
        // Returns null when the URL is malformed or opening the stream fails; a non-null stream
        // belongs to the caller, who must close it. The url field is overwritten as soon as the
        // string parses, even if opening then fails.
        try
        {
            /** 创建URL对应的url对象 */
            this.url = new URL(urlStr);
            /** 打开url连接 */
            HttpURLConnection urlConn = (HttpURLConnection) this.url.openConnection();
            /** 获得输入流 */
            inputStream = urlConn.getInputStream();
        }
        catch (MalformedURLException e)
        {
            Log.e(TAG, e.getMessage());
        }
        catch (IOException e)
        {
            Log.e(TAG, e.getMessage());
        }
        /** 返回InputStream */
        return inputStream;
    }
}
