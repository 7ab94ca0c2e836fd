// Stand-in for the vendor's core plug-in: only what this plug-in calls.
package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

public class PlatformUtil {

	public static String getProductId() {
		IProduct product = Platform.getProduct();
		return product == null ? "" : product.getId(); //$NON-NLS-1$
	}
}
