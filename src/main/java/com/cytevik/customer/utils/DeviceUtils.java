/*
 * Detects signs of root access through three independent checks, and isRooted returns true as soon
 * as any one of them succeeds. The checks read the build tags, look for a su binary or installer
 * at fixed paths, and run which to find su on the executable path.
 */
package com.cytevik.customer.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Device checks. {@link #isRooted()} guards the app start (SplashActivity refuses rooted devices).
 */
public class DeviceUtils {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isRooted() {
        // The cheapest check runs first, so a process is started only when the tag and file checks
        // both came back negative.
        return hasTestKeys() || hasSuBinary() || canRunSu();
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canRunSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any output line from which means su was found. Empty output gives null and so false,
            // and an exec that fails because which is absent is caught as false.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
