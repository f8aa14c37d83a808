/*
 * Sets a flag once, at class load, when the manufacturer and model match the listed values.
 */
package unnamed;

public abstract class FireTvDetector {
    public static final boolean IS_FIRE_TV = "Amazon".equals(PlatformUtil.manufacturer) && ("AFTM".equals(PlatformUtil.model) || "AFTB".equals(PlatformUtil.model));
}
