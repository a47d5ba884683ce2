/*
 * Reads QR codes with ZXing from an image file path or a Bitmap, returning the decoded text, or
 * null when nothing is found or decoding fails. The path variant loads a Bitmap and passes it to
 * the Bitmap variant. That variant copies the pixels into an RGBLuminanceSource, binarizes them
 * with HybridBinarizer and runs a MultiFormatReader limited to QR_CODE with TRY_HARDER on. The
 * hasQRCode checks only test the decode result for null, and each async call starts a new thread
 * and reports to QRCodeDecodeCallback on that background thread.
 */
package com.taltavel.common.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码识别工具类
 */
public class QRCodeUtils {
  private static final String TAG = "QRCodeUtils";

  /**
   * 从图片文件中识别二维码
   * 
   * @param imagePath 图片路径
   * @return 识别出的二维码内容，识别失败返回null
   */
  public static String decodeQRCode(String imagePath) {
    try {
      Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
      // decodeFile returns null for a missing or undecodable image, which is reported here as a
      // null result.
      if (bitmap == null) {
        Log.e(TAG, "无法加载图片: " + imagePath);
        return null;
      }
      return decodeQRCode(bitmap);
    } catch (Exception e) {
      Log.e(TAG, "解析二维码失败: " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * 从Bitmap中识别二维码
   * 
   * @param bitmap 图片Bitmap
   * @return 识别出的二维码内容，识别失败返回null
   */
  public static String decodeQRCode(Bitmap bitmap) {
    if (bitmap == null) {
      Log.e(TAG, "Bitmap为空");
      return null;
    }

    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // One int per pixel: a 4000x3000 image needs 12,000,000 ints, about 48 MB. The product is
      // computed as an int, so extremely large dimensions would overflow.
      int[] pixels = new int[width * height];
      // Using the width as the stride packs the rows back to back, which is the layout
      // RGBLuminanceSource expects for these width and height values.
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

      // 创建RGBLuminanceSource
      RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
      BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

      // 设置解析提示
      Map<DecodeHintType, Object> hints = new HashMap<>();
      hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));

      // 执行解析
      MultiFormatReader reader = new MultiFormatReader();
      reader.setHints(hints);
      // decode throws NotFoundException when no code is found; the catch below turns that into a
      // null return.
      Result result = reader.decode(binaryBitmap);

      if (result != null) {
        String qrCodeContent = result.getText();
        Log.d(TAG, "二维码解析成功: " + qrCodeContent);
        return qrCodeContent;
      }
    } catch (Exception e) {
      Log.e(TAG, "解析二维码失败: " + e.getMessage(), e);
    }

    return null;
  }

  /**
   * 检测图片是否包含二维码
   * 
   * @param imagePath 图片路径
   * @return true表示包含二维码，false表示不包含
   */
  public static boolean hasQRCode(String imagePath) {
    return decodeQRCode(imagePath) != null;
  }

  /**
   * 检测Bitmap是否包含二维码
   * 
   * @param bitmap 图片Bitmap
   * @return true表示包含二维码，false表示不包含
   */
  public static boolean hasQRCode(Bitmap bitmap) {
    return decodeQRCode(bitmap) != null;
  }

  /**
   * 异步解析二维码
   * 
   * @param imagePath 图片路径
   * @param callback  解析结果回调
   */
  public static void decodeQRCodeAsync(final String imagePath, final QRCodeDecodeCallback callback) {
    // decodeQRCode already turns exceptions into null, so failures normally arrive as the "no QR
    // code found" message. Callers must post any UI work from the callback themselves.
    new Thread(() -> {
      try {
        String result = decodeQRCode(imagePath);
        if (result != null) {
          callback.onSuccess(result);
        } else {
          callback.onFailure("未检测到二维码");
        }
      } catch (Exception e) {
        callback.onFailure("解析失败: " + e.getMessage());
      }
    }).start();
  }

  /**
   * 异步解析二维码（Bitmap方式）
   * 
   * @param bitmap   图片Bitmap
   * @param callback 解析结果回调
   */
  public static void decodeQRCodeAsync(final Bitmap bitmap, final QRCodeDecodeCallback callback) {
    // Same flow as the path variant, but no file is loaded on the worker thread.
    new Thread(() -> {
      try {
        String result = decodeQRCode(bitmap);
        if (result != null) {
          callback.onSuccess(result);
        } else {
          callback.onFailure("未检测到二维码");
        }
      } catch (Exception e) {
        callback.onFailure("解析失败: " + e.getMessage());
      }
    }).start();
  }

  /**
   * 二维码解析回调接口
   */
  public interface QRCodeDecodeCallback {
    void onSuccess(String qrCodeContent);

    void onFailure(String errorMsg);
  }
}
