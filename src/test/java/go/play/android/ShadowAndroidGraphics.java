/*
 * Shadows the graphics class of the libGDX Android backend, which the test config instruments, so
 * its GL 2.0 check passes without a device.
 */
package go.play.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's EGL is not there under Robolectric; this answers libGDX's GL 2.0 check.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
