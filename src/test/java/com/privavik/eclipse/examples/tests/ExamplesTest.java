package com.privavik.eclipse.examples.tests;

import static com.privavik.eclipse.examples.tests.WorkbenchTestRunner.closedDialogs;
import static org.junit.Assert.*;

import com.privavik.eclipse.examples.browser.ExamplesBrowserEditor;
import com.privavik.eclipse.examples.core.ExamplesCore;
import com.privavik.eclipse.examples.core.Messages;
import com.privavik.eclipse.examples.core.RepositoryConfigurator;
import com.privavik.eclipse.examples.view.ExamplesRepositoryView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.util.KnownRepositories;
import org.eclipse.team.internal.ccvs.ui.CVSUIPlugin;
import org.eclipse.team.internal.ccvs.ui.model.CVSTagElement;
import org.eclipse.team.internal.ccvs.ui.repo.RepositoryRoot;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The plug-in's jobs, through the workbench as plugin.xml joins them, against the stand-ins of stubs/.
 */
public class ExamplesTest {

	/**
	 * JUnit builds a new instance for each test, so these are looked up again each time;
	 * getActiveWorkbenchWindow gives a window only on the UI thread, where the runner calls the
	 * tests.
	 */
	private final IPreferenceStore store = ExamplesCore.getDefault().getPreferenceStore();
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	private final IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();

	@Before
	public void closeEditors() {
		// false closes editors without offering to save, so no prompt blocks the next test.
		page.closeAllEditors(false);
		closedDialogs.clear();
	}

	@After
	public void restorePreferences() {
		store.setToDefault("allowInternetAccess");
		store.setToDefault("eod.default.url");
	}

	// start-up

	@Test
	public void startupRegistersTheExamplesRepository() throws Exception {
		// The flag is written by start-up code on another path, so this waits up to 10 s for it
		// before checking the root's name.
		assertTrue(waitFor(() -> ExamplesCore.getDefault().getPluginPreferences().getBoolean("repository_added"), 10000));
		KnownRepositories known = KnownRepositories.getInstance();
		assertEquals("MyEclipse Examples", CVSUIPlugin.getPlugin().getRepositoryManager()
				.getRepositoryRootFor(known.getRepository(RepositoryConfigurator.REPOSITORY_LOCATION)).getName());
	}

	// the Examples action

	@Test
	public void actionOpensTheExamplesPageOnceAndReusesItsEditor() {
		runExamplesAction();
		assertEquals(1, examplesEditorCount());
		IEditorPart editor = page.getActiveEditor();
		assertEquals(Messages.ExamplesBrowserEditorInput_eodbrowser_input_name, editor.getTitle());
		assertEquals(Messages.ExamplesBrowserEditorInput_eodbrowser_input_name, editor.getTitleToolTip());
		WebBrowserEditorInput input = (WebBrowserEditorInput) editor.getEditorInput();
		// The URL carries the bundle version and an empty product value.
		assertEquals("http://127.0.0.1:8089/examples.html?client=eclipse&version="
				+ ExamplesCore.getDefault().getBundle().getVersion() + "&product=", input.getURL().toString());
		// A second run must bring back the same editor, so the count stays 1.
		runExamplesAction();
		assertEquals(1, examplesEditorCount());
		// Pumps events for 2 s so any dialog the action posted has time to open and be closed and
		// recorded before the list is checked.
		waitFor(() -> false, 2000);
		assertEquals(Collections.emptyList(), closedDialogs);
	}

	@Test
	public void actionRefusesWithoutInternetAccess() {
		store.setValue("allowInternetAccess", false);
		runExamplesAction();
		// The dialog is modal, so run returns only after the runner's timer has closed it, and its
		// title is already in the list without waiting.
		assertEquals(Arrays.asList(Messages.OpenExamplesAction_error_dialog_title), closedDialogs);
		assertEquals(0, examplesEditorCount());
	}

	// the examples editor

	@Test
	public void editorRefusesOtherInput() throws Exception {
		URL other = new URL("http://127.0.0.1:8089/");
		// A URL other than the examples page must not produce the examples editor.
		assertFalse(page.openEditor(new WebBrowserEditorInput(other), ExamplesBrowserEditor.ID) instanceof ExamplesBrowserEditor);
	}

	@Test
	public void editorWarnsWhenTheExamplesPageIsOffline() {
		// Port 1 on loopback normally has no listener, so the editor's reachability check fails
		// and its offline dialog appears.
		store.setValue("eod.default.url", "http://127.0.0.1:1/examples.html?client=eclipse");
		ExamplesBrowserEditor.openDefaultInput();
		assertTrue(waitFor(() -> closedDialogs.contains(Messages.ExamplesBrowserEditor_offline_check_dialog_title), 10000));
	}

	@Test
	public void editorDoesNotWaitForASlowExamplesHost() throws Exception {
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); // takes no one else while two wait
		Socket first = new Socket(slow.getInetAddress(), slow.getLocalPort()), second = new Socket(slow.getInetAddress(), slow.getLocalPort());
		// The editor is pointed at the socket whose queue the two connections have filled.
		store.setValue("eod.default.url", "http://127.0.0.1:" + slow.getLocalPort() + "/");
		ExamplesBrowserEditor.openDefaultInput();
		// The clock starts after openDefaultInput, so this measures whether the event loop stays
		// free for 1 s; a UI-thread wait on the host would push it past 3 s.
		long start = System.currentTimeMillis();
		waitFor(() -> false, 1000);
		assertTrue(System.currentTimeMillis() - start < 3000);
		// Takes the two queued connections off the server socket.
		slow.accept();
		slow.accept();
	}

	@Test
	public void editorShowsTheRedLabelWithoutInternetAccess() {
		store.setValue("allowInternetAccess", false);
		ExamplesBrowserEditor.openDefaultInput();
		// Returns null if the label is absent or hidden, and getForeground would then throw.
		Label label = find(Label.class, l -> Messages.NoInternetFeatures_label.equals(l.getText()));
		assertEquals(Display.getCurrent().getSystemColor(SWT.COLOR_RED), label.getForeground());
		// No visible Browser may exist anywhere in the window when the red label is shown.
		assertNull(find(Browser.class, b -> true));
	}

	// installing from the page

	@Test
	public void installsTheProjectsThePageAsksFor() throws Exception {
		// Waits up to 60 s for one file from each module to appear in the workspace.
		install("http://127.0.0.1:8089/examples.html", "example-hello,example-notes");
		assertTrue(waitFor(() -> workspace.getFile(new Path("example-hello/hello.txt")).exists()
				&& workspace.getFile(new Path("example-notes/notes.txt")).exists(), 60000));
	}

	@Test
	public void installsNothingForAPageOnAnotherHost() throws Exception {
		install("http://localhost:8089/examples.html", "example-hello");
		assertFalse(waitFor(() -> workspace.getProject("example-hello").exists(), 5000));
	}

	@Test
	public void installWarnsWhenTheCheckoutFails() throws Exception {
		// An unknown module makes the checkout fail, and its warning dialog's title must be
		// recorded within 30 s.
		install("http://127.0.0.1:8089/examples.html", "no-such-example");
		assertTrue(waitFor(() -> closedDialogs.contains(Messages.ProjectInstaller_warning2_dialog_title), 30000));
	}

	// the Examples Repository view

	@Test
	public void viewShowsOnlyTheExamplesRootAndOnlyItsHead() throws Exception {
		// Adds a second known repository that the view must filter out.
		KnownRepositories.getInstance().addRepository(
				CVSRepositoryLocation.fromString(":pserver:anonymous@other.example:/cvs"), true);
		RepositoryConfigurator.getRepository();
		TreeViewer viewer = ((ExamplesRepositoryView) page.showView("com.privavik.eclipse.examples.view")).getViewer();
		// Refresh so the view reflects the repository added above.
		viewer.refresh();
		TreeItem[] roots = viewer.getTree().getItems();
		assertEquals(1, roots.length);
		assertEquals(RepositoryConfigurator.REPOSITORY_LOCATION,
				((RepositoryRoot) roots[0].getData()).getRoot().getLocation(true));
		// Opens one level under the root; HEAD must be its single child.
		viewer.expandToLevel(roots[0].getData(), 1);
		assertEquals(1, roots[0].getItems().length);
		assertEquals("HEAD", ((CVSTagElement) roots[0].getItems()[0].getData()).getTag().getName());
	}

	/** runs the action as the MyEclipse menu does */
	private void runExamplesAction() {
		// Menu contributions from plugin.xml come wrapped in SubContributionItem, so each level is
		// unwrapped before the next id lookup; a different menu layout fails at a cast.
		IContributionItem menu = ((WorkbenchWindow) page.getWorkbenchWindow()).getMenuBarManager()
				.find("com.privavik.eclipse.examples.menu");
		IContributionItem item = ((IMenuManager) ((SubContributionItem) menu).getInnerItem())
				.find("com.privavik.eclipse.examples.openAction");
		((ActionContributionItem) ((SubContributionItem) item).getInnerItem()).getAction().run();
	}

	private int examplesEditorCount() {
		// A null input with MATCH_ID counts every editor with the examples id, whatever its URL.
		return page.findEditors(null, ExamplesBrowserEditor.ID, IWorkbenchPage.MATCH_ID).length;
	}

	/** on a workspace with no projects, has the page at the URL ask for the modules as its Install button does */
	private void install(String theUrl, String theModules) throws Exception {
		// Deletes each project and its contents on disk, so an existing project cannot make the
		// install checks pass early.
		for (IProject project : workspace.getProjects())
			project.delete(true, true, null);
		ExamplesBrowserEditor.openDefaultInput();
		// The first visible Browser in the window; null if the editor shows the no-access label
		// instead.
		Browser browser = find(Browser.class, b -> true);
		browser.setUrl(theUrl);
		// Waits for both the URL and the page's install function before calling it.
		assertTrue(waitFor(() -> shows(browser, theUrl), 10000));
		// Turns "example-hello,example-notes" into install(['example-hello','example-notes'])
		// inside the page.
		browser.execute("install('" + theModules + "'.split(','))");
	}

	/** whether the browser shows the page at the URL, with its script */
	private static boolean shows(Browser theBrowser, String theUrl) {
		try {
			// evaluate gives "function" only once the loaded page's script has defined install.
			return theUrl.equals(theBrowser.getUrl()) && "function".equals(theBrowser.evaluate("return typeof install;"));
		} catch (SWTException e) {
			return false; // between two pages
		}
	}

	/** runs the event loop until the condition holds or the time is out */
	private static boolean waitFor(BooleanSupplier theCondition, long theMillis) {
		// The condition is tested before the deadline, so one that already holds returns true even
		// with zero millis.
		long end = System.currentTimeMillis() + theMillis;
		while (!theCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// readAndDispatch returns false when no event is queued; sleep then waits for the next
			// one, and the runner's 100 ms timer keeps waking it.
			if (!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
		}
		return true;
	}

	/** the first shown control of the type in the workbench window that passes the test */
	private <T extends Control> T find(Class<T> theType, Predicate<T> theTest) {
		// Searches from the workbench window's shell down.
		return find(page.getWorkbenchWindow().getShell(), theType, theTest);
	}

	private static <T extends Control> T find(Control theControl, Class<T> theType, Predicate<T> theTest) {
		// Checks the control before its children, a depth-first pre-order; isVisible is false if
		// any ancestor is hidden.
		if (theType.isInstance(theControl) && theControl.isVisible() && theTest.test(theType.cast(theControl)))
			return theType.cast(theControl);
		T found = null;
		if (theControl instanceof Composite)
			for (Control child : ((Composite) theControl).getChildren())
				found = found != null ? found : find(child, theType, theTest);
		// Null when nothing in this subtree matches.
		return found;
	}
}
