/*
 * Checked exception carrying only a message, which HttpDownload throws when opening a connection
 * fails.
 */
package com.solvito.http;

public class HttpDownloadException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * 构造方法
     * @param msg
     */
    public HttpDownloadException (String msg) {
        super(msg);
    }

}
