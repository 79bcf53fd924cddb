package com.lorrerix.service;

/**
 * 带进度条的下载响应
 */

public interface ProgressResponseListener {
    /**在这个方法里就可以实时获得当前的下载进度了*/
    void onResponseProgress(long bytesRead, long contentLength, boolean done);

}
