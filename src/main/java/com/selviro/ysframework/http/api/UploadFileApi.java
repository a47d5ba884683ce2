/*
 * Describes an upload to mmk/fileapi/upload, sending defineid 11 together with the File passed to
 * the constructor.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public final class UploadFileApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/fileapi/upload";
    }

    private String defineid = "11";
    private File file;

    public UploadFileApi(File file) {
        this.file = file;
    }
}
