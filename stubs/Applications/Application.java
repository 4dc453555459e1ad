/*
 * Stand-in for Applications.Application of the maker's utility library, which no registry serves:
 * the base of a program with an about box, an exit and a helper that centres windows.
 */
package Applications;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public abstract class Application {

    private Image aboutImage;
    private String[] aboutKeys;
    private String[] aboutValues;

    public abstract String getName();

    public abstract String getInfo();

    /**
     * Keeps what the about box shows: the image and a "key: value" row for each pair.
     */
    public void createAboutBox(Image image, String[] keys, String[] values) {
        aboutImage = image;
        aboutKeys = keys;
        aboutValues = values;
    }

    public void showAboutBox() {
        Object[] rows = new Object[aboutKeys.length + 2];
        rows[0] = getName();
        rows[1] = getInfo();
        for (int i = 0; i < aboutKeys.length; i++) {
            rows[i + 2] = aboutKeys[i] + ": " + aboutValues[i];
        }
        JOptionPane.showMessageDialog(null, rows, "Über " + getName(), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(aboutImage));
    }

    public void exit() {
        System.exit(0);
    }

    /**
     * The location that puts the component in the middle of the screen.
     */
    public static Point getScreenCenterFor(Component component) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point((screen.width - component.getWidth()) / 2, (screen.height - component.getHeight()) / 2);
    }
}
