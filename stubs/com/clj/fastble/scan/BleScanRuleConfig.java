/*
 * Stand-in for FastBle, which no registry serves: the scan rule (filters by service
 * UUIDs, names and address; the scan timeout).
 */
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    public static final long DEFAULT_SCAN_TIME = 10000;

    private UUID[] mServiceUuids;
    private String[] mDeviceNames;
    private String mDeviceMac;
    private boolean mAutoConnect;
    private boolean mFuzzy;
    private long mScanTimeOut = DEFAULT_SCAN_TIME;

    public UUID[] getServiceUuids() {
        return mServiceUuids;
    }

    public String[] getDeviceNames() {
        return mDeviceNames;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    /** Names match when the device name contains one of them, else only when equal. */
    public boolean isFuzzy() {
        return mFuzzy;
    }

    /** 0 or less: the scan runs until cancelScan. */
    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {

        private UUID[] mServiceUuids;
        private String[] mDeviceNames;
        private String mDeviceMac;
        private boolean mAutoConnect;
        private boolean mFuzzy;
        private long mTimeOut = DEFAULT_SCAN_TIME;

        public Builder setServiceUuids(UUID[] uuids) {
            mServiceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... name) {
            mFuzzy = fuzzy;
            mDeviceNames = name;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            mDeviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mServiceUuids = mServiceUuids;
            config.mDeviceNames = mDeviceNames;
            config.mDeviceMac = mDeviceMac;
            config.mAutoConnect = mAutoConnect;
            config.mFuzzy = mFuzzy;
            config.mScanTimeOut = mTimeOut;
            return config;
        }
    }
}
