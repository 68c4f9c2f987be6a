package com.meelive.ingkee.base.utils.android;

/**
 * Device switches fixed at build time.
 */
public final class DeviceFlags {

    /** Whether brand launchers may get their own app icon (see BrandIcon); on for all devices. */
    public static final boolean supportsBrandIcon = true;

    private DeviceFlags() {
    }
}
