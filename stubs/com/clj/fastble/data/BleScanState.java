/*
 * Stand-in for FastBle, which no registry serves: the scanner's state.
 */
package com.clj.fastble.data;

/**
 * These states carry no code; FastBle's enum gives each state a code read through getCode().
 */
public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
