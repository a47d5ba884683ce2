/*
 * Stand-in for BGAQRCode, which no registry serves: which kinds of code a scan looks for.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * Unlike the library's enum, this stub has no ONE_DIMENSION, ONLY_QR_CODE or other single-format
 * types.
 */
public enum BarcodeType {
    /** Every format the decoder knows. */
    ALL,
    /** QR code, Data Matrix, Aztec, PDF 417. */
    TWO_DIMENSION,
    /** The formats given in the hints of setType. */
    CUSTOM
}
