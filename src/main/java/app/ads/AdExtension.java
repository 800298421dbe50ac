/*
 * Initialize and dispose are empty, so every piece of state lives in the AdManager that
 * createContext builds anew on each call, whatever the type.
 */
package app.ads;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The initializer that the AIR runtime loads; every context it asks for is an AdManager.
 */
public class AdExtension implements FREExtension {
	public void initialize() {
	}

	public FREContext createContext(String contextType) {
		return new AdManager();
	}

	public void dispose() {
	}
}
