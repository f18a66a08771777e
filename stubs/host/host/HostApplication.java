/*
 * Host stand-in: the app's own MainApplication, preceded by what the device and network would
 * provide: the open-platform stand-in serving stubs/demo-data.json and the IM stand-in on the
 * loopback address, which the setting "openServerName" points the SDK at.
 */
package host;

import com.galmetra.android.defaults.MainApplication;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.IOException;

import standin.im.ImServerStandIn;
import standin.platform.OpenPlatformStandIn;

public class HostApplication extends MainApplication {
	@Override
	public void onCreate() {
		try (InputStreamReader data = new InputStreamReader(new FileInputStream("stubs/demo-data.json"), StandardCharsets.UTF_8)) {
			OpenPlatformStandIn.start(data);
			ImServerStandIn im = ImServerStandIn.start(0);
			System.setProperty("openServerName", "localhost:" + im.getPort());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
