package com.lorrerix.service;

/**
 * 带进度条的上传文件请求
 */

public interface ProgressRequestListener {
    /**在这个方法中，我们就可以实时获得当前的上传进度咯*/
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
