// Stand-in for the vendor's core plug-in: only what this plug-in calls.
package com.privavik.eclipse.core.ui.util;

import org.eclipse.ui.PlatformUI;

public class SWTUtil {

	public static void postOnDisplayQueue(Runnable theRunnable) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(theRunnable);
	}
}
