package gui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Small dialog shown while a query or a file load runs; the caller disposes it.
 */
public class LoadingJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the dialog with an indeterminate progress bar.
	 */
	public LoadingJDialog() {
		// A modeless dialog, so the caller keeps running while it is shown.
		super();
		setTitle("Loading...");

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		getContentPane().add(progressBar);

		setSize(250, 60);

		//Center the dialog box
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);

		// Visible as soon as it is built; nothing here closes it, the caller must call dispose on
		// every path.
		setVisible(true);
	}
}
