/*
 * Subclasses ActivityFullScreen without changing its behavior, adding only a public constant equal
 * to zero.
 */
package style_7.analogclock24_7;

public class ActivityFullScreenLauncher extends ActivityFullScreen {
    public static final int DEFAULT_FLAG = 0;
}
