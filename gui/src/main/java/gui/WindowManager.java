package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import plastic.PlasticManager;

/**
 * The adapter class attached on the main frame of the software
 */
public class WindowManager extends WindowAdapter {

    PlasticManager plastic;

    public WindowManager(PlasticManager plastic) {
        this.plastic = plastic;
    }

    /******* LISTENER *******/

    /**
     * Method invoked when the user closes the Main using the exit button [x].
     * @param e Corresponding event
     */    
    @Override
    public void windowClosing(WindowEvent e) {
        try {
            // The application always exits, whether or not unregistering works; the finally block
            // exits even after the catch has done so.
            this.plastic.unregister();
        }
        catch(NullPointerException npe) {
            // If no Hub has been connected nothing to unregister
            System.exit(0);
        } finally {
            System.exit(0);
        }
    }
}
