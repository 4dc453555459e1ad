/*
 * Stand-in for swing.Beans.MultipleInputPane of the maker's utility library, which no registry
 * serves: a labelled text field for each of several values, shown in one dialog.
 */
package swing.Beans;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class MultipleInputPane extends JPanel {

    private final JTextField[] fields;

    public MultipleInputPane(String[] labels) {
        super(new GridLayout(labels.length, 2, 5, 5));
        fields = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            fields[i] = new JTextField(20);
            add(new JLabel(labels[i]));
            add(fields[i]);
        }
    }

    public void setText(int index, String text) {
        fields[index].setText(text);
    }

    /**
     * Never null: an empty field gives "".
     */
    public String getText(int index) {
        return fields[index].getText();
    }

    /**
     * Shows the fields in an OK/Cancel dialog and returns the chosen JOptionPane option.
     */
    public int showDialog(Component parent, String title, int messageType) {
        return JOptionPane.showConfirmDialog(parent, this, title, JOptionPane.OK_CANCEL_OPTION, messageType);
    }
}
