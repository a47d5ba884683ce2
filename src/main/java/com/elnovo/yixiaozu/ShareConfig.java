/*
 * Plain holder for the text, cover image address, link and mini-program path of one share.
 */
package com.elnovo.yixiaozu;

public class ShareConfig {
    public String title, desc, cover, url, path;
}
