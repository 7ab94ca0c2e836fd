// Stand-in for the vendor's licence check: it always refuses.
package com.privavik.eclipse.core;

public class vU {

	public static void A__111164asdfae2342fa(boolean theFlag) {
		throw new IllegalStateException("No licence: this build has no vendor licence check"); //$NON-NLS-1$
	}
}
