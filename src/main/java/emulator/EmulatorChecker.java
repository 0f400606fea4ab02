/*
 * Returns true when any build string matches a known emulator marker. Otherwise, a device without
 * a light sensor, or with no sensor service at all, also counts as an emulator.
 */
package emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Heuristic emulator check from build properties, plus the missing light sensor that real phones
 * have.
 */
public class EmulatorChecker {

    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A real phone that lacks a light sensor is therefore reported as an emulator too.
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }
}
