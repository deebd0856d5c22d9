// Stand-in for HMS ScanKit's com.huawei.hms.ml.scan.HmsScanAnalyzerOptions (settings for Huawei's
// camera scanner SDK), written for this app's callers.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** Bit mask of HmsScanBase *_SCAN_TYPE flags; ALL_SCAN_TYPE (0) means every type. */
    public final int mode;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScanBase.ALL_SCAN_TYPE;
        private boolean photoMode;

        /** ORs the types together; any ALL_SCAN_TYPE among them makes it all types. */
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int m = type;
            boolean all = type == HmsScanBase.ALL_SCAN_TYPE;
            for (int t : moreTypes) { m |= t; all |= t == HmsScanBase.ALL_SCAN_TYPE; }
            mode = all ? HmsScanBase.ALL_SCAN_TYPE : m;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() { return new HmsScanAnalyzerOptions(mode, photoMode); }
    }
}
