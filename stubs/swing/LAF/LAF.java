/*
 * Stand-in for swing.LAF.LAF of the maker's utility library, which no registry serves: sets the
 * look and feel.
 */
package swing.LAF;

import javax.swing.UIManager;

public class LAF {

    /**
     * "System" sets the platform's own look and feel; any other name is taken as a look and feel
     * class. A look and feel that can't be set leaves the current one.
     */
    public static void setLAF(String name) {
        try {
            UIManager.setLookAndFeel(name.equals("System") ? UIManager.getSystemLookAndFeelClassName() : name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
