// Stand-in for the vendor's core plug-in: only what this plug-in calls.
package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

public class UIUtil {

	public static Shell getActiveShell() {
		return PlatformUIUtil.getActiveShell();
	}

	/** true when the plug-in is installed and its preferences allow Internet access */
	public static boolean checkInternetFeature(String thePluginId, String theActionSetId, IPreferenceStore theStore) {
		return Platform.getBundle(thePluginId) != null && theStore.getBoolean("allowInternetAccess"); //$NON-NLS-1$
	}
}
