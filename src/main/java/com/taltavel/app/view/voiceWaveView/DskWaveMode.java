/*
 * Lists the two wave view modes, UP_DOWN and LEFT_RIGHT, with no extra data.
 */
package com.taltavel.app.view.voiceWaveView;

/**
 * waveview模式,有上下和左右两种
  */
public enum DskWaveMode {
    UP_DOWN,
    LEFT_RIGHT;
}
