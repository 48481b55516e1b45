/*
 * Lists connected applications in a non-editable text area, one line per URI, showing only the
 * part of each URI path after its last hyphen.
 */
package gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Displays the list of all the connected applications.
 * 
 * 
 *
 */
public class ListOfApplicationsJDialog extends JDialog{
	
	private JTextArea listDisplay = new JTextArea();

	public ListOfApplicationsJDialog(ArrayList applications){
		setSize(300, 200);

		//Center the dialog box
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);
		
		listDisplay.setEditable(false);
		
		fillList(applications);
		
		JScrollPane textAreaContainer = new JScrollPane(listDisplay);
		
		getContentPane().add(textAreaContainer);
		
		setVisible(true);
	}
	
	private void fillList(ArrayList<URI> applications){
		for(URI element : applications){
			// For a path "/a-b-c" this shows "c"; a path with no hyphen is shown whole, and an
			// empty path gives an empty line.
			String[] parts = element.getPath().split("-");
			listDisplay.append(parts[parts.length - 1] + "\n");
		}
	}
}
