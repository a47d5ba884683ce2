/*
 * Plain data holder pairing a title with an array of image strings.
 */
package com.taltavel.fhr.checkAndPlay;

public class ImageInfo {
    public String title;
    public String[] images;
}
