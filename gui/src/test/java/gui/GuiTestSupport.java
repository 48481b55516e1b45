package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import voservice.VOServices;

import static org.junit.Assert.fail;

/**
 * Helpers of the tests: free loopback ports, the VO service stand-in, finding components and windows, waiting, capturing
 * the standard output.
 */
public class GuiTestSupport {

	/**
	 * Port 0 lets the system choose a free loopback port. The socket is closed before returning,
	 * so the port is free but not held for the caller.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Starts the VO service stand-in on a free loopback port, for the rest of the test's JVM.
	 * 
	 * @return its address
	 */
	public static String startVOServices() throws IOException {
		int port = freePort();
		VOServices.start(port);
		return "http://127.0.0.1:" + port;
	}

	/**
	 * @return the first component of that type under the container (menus included) with that
	 *         text, or of any text when text is null
	 */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// With a null text, any component of the type matches. With a text, only buttons (menu
			// items included) can match, since only their text is compared.
			if (type.isInstance(component) && (text == null
					|| (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))))
				return type.cast(component);
			// A JMenu keeps its items in its popup menu rather than among its components, so the
			// search goes into the popup.
			Container inner = component instanceof JMenu ? ((JMenu) component).getPopupMenu() : (Container) component;
			T found = find(inner, type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * @return the newest visible window of that type
	 */
	public static <T extends Window> T newestWindow(Class<T> type) {
		Window[] windows = Window.getWindows();
		// Scans from the end of Window.getWindows, so the last visible match is the one returned.
		for (int i = windows.length - 1; i >= 0; i--) {
			if (type.isInstance(windows[i]) && windows[i].isVisible())
				return type.cast(windows[i]);
		}
		return null;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 400 tries of 50 ms give a condition about 20 seconds before the test fails.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("Timed out waiting for " + what);
	}

	/**
	 * Waits for a message dialog, closes it and returns its message.
	 */
	public static Object closeMessage() throws InterruptedException {
		// The dialog must also hold a JOptionPane, so another open dialog, such as the
		// configuration editor, is not taken for the message.
		waitFor("a message", () -> newestWindow(JDialog.class) != null
				&& find(newestWindow(JDialog.class), JOptionPane.class, null) != null);
		JDialog dialog = newestWindow(JDialog.class);
		Object message = find(dialog, JOptionPane.class, null).getMessage();
		dialog.dispose();
		return message;
	}

	/**
	 * Sends the standard output into the returned buffer.
	 */
	public static ByteArrayOutputStream captureOut() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once. Nothing here puts the
		// previous standard output back.
		System.setOut(new PrintStream(out, true));
		return out;
	}
}
