/*
 * Builds a panel with a label and a combo box holding one entry per Service, giving its name and
 * whether isActive reported it active.
 */
package gui;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import service.Service;

/**
 * Displays the list of services with their status.
 * 
 * 
 *
 */
public class ParameterPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	public ParameterPanel(ArrayList<Service> servicesStatus){
		this.add(new JLabel("Services : "));
		this.add(getServicesList(servicesStatus));
	}
	
	private JComboBox getServicesList(ArrayList<Service> servicesStatus){
		JComboBox box = new JComboBox();
		box.setPreferredSize(new Dimension(200, 20));
		String status;
		
		for(Service s : servicesStatus){
			if(s.isActive()){
				status = "active";
			}else{
				status = "inactive";
			}
			// A service named "x" that is active appears as "x- status : active".
			box.addItem(s.getName() + "- status : " + status);
		}
		return box;
	}
}
