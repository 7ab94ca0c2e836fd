/*
 * Editor input for the examples browser that keeps the superclass's address and style handling but
 * fixes the presentation. The name comes from the message bundle and is reported as locked, the
 * tooltip repeats that name, and the icon is loaded from the bundle's icons folder.
 */
package com.privavik.eclipse.examples.browser;

import com.privavik.eclipse.examples.core.ExamplesCore;
import com.privavik.eclipse.examples.core.Messages;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;

public class ExamplesBrowserEditorInput extends WebBrowserEditorInput {

	public ExamplesBrowserEditorInput() {
	}

	public ExamplesBrowserEditorInput(URL theUrl, boolean theBoolean) {
		super(theUrl, theBoolean);
	}

	public ExamplesBrowserEditorInput(URL theUrl, int theStyle, String theBrowserId) {
		super(theUrl, theStyle, theBrowserId);
	}

	public ExamplesBrowserEditorInput(URL theUrl, int theStyle) {
		super(theUrl, theStyle);
	}

	public ExamplesBrowserEditorInput(URL theUrl) {
		super(theUrl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		return Messages.ExamplesBrowserEditorInput_eodbrowser_input_name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.internal.browser.WebBrowserEditorInput#isNameLocked()
	 */
	protected boolean isNameLocked() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		// FileLocator.find returns null when the icon file is not in the bundle, and that value
		// goes straight to createFromURL.
		URL iconUrl = FileLocator.find(ExamplesCore.getDefault().getBundle(),
				new Path("/icons/eod.gif"), null); //$NON-NLS-1$
		return ImageDescriptor.createFromURL(iconUrl);
	}

}
