package android.os;

/**
 * Stand-in for the vendor ROM's build information class: the OS version comes from the system
 * property ro.vivo.os.version, 13.0 where the host sets none.
 */
public final class FtBuild {
    private FtBuild() {
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", "13.0");
    }
}
