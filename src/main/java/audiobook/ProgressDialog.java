/*
 * Dialog that shows the progress of POD file creation and is driven entirely by property change
 * events. It must be registered as a listener on the source of those events, which names each
 * change: the two label names set their texts, "Maximum" and "ProgressValue" drive the bar,
 * "Error" shows a message, and "Finish" reports the result and closes the dialog.
 */
package audiobook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class ProgressDialog extends javax.swing.JDialog implements PropertyChangeListener{

    /**
     * Creates new form ProgressDialog
     */
    public ProgressDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // This runs after initComponents, so the packed size is known when the dialog is centred
        // on the parent.
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        progressBar = new javax.swing.JProgressBar();
        ActionLabel = new javax.swing.JLabel();
        MessageLabel = new javax.swing.JLabel();

        // The user cannot close the window; only a "Finish" event hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(".POD Datei erstellen");

        // This placeholder text stays until the first event for this label arrives.
        ActionLabel.setText("ActionLabel");

        MessageLabel.setText("MessageLabel");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
                    .addComponent(ActionLabel)
                    .addComponent(MessageLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ActionLabel)
                .addGap(18, 18, 18)
                .addComponent(MessageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JLabel ActionLabel;
    public javax.swing.JLabel MessageLabel;
    public javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Unknown property names are ignored. A null new value throws on toString in every branch
        // except Error. Maximum or ProgressValue text that is not an integer, such as "3.5",
        // throws NumberFormatException.
        switch (evt.getPropertyName()) {
            case "ActionLabel":
                ActionLabel.setText(evt.getNewValue().toString());
                break;
            case "MessageLabel":
                MessageLabel.setText(evt.getNewValue().toString());
                break;
            case "Maximum":
                // Set this before sending progress values. The bar clamps values to its range, so
                // with the default maximum of 100 a value of 250 would show as 100.
                progressBar.setMaximum(Integer.parseInt(evt.getNewValue().toString()));
                break;
            case "ProgressValue":
                progressBar.setValue(Integer.parseInt(evt.getNewValue().toString()));
                break;
            case "Error":
                // The object itself is passed as the message rather than its text, so JOptionPane
                // decides how to render it.
                JOptionPane.showMessageDialog(this, evt.getNewValue(), "Fehler", JOptionPane.ERROR_MESSAGE);
                break;
            case "Finish":
                // Only "true", in any letter case, counts as success; any other text reports
                // failure.
                if(Boolean.parseBoolean(evt.getNewValue().toString())){
                    JOptionPane.showMessageDialog(this, "Prozess erfolgreich abgeschlossen", "Fertig", JOptionPane.INFORMATION_MESSAGE);
                }else{
                    JOptionPane.showMessageDialog(this, "Der Prozess konnte nicht abgeschlossen werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
                }
                // Hiding first lets a modal setVisible(true) call return in the caller, and
                // dispose then releases the window's native resources.
                setVisible(false);
                dispose();
                break;
        }
    }
}
