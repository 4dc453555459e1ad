/*
 * Lets the user write a chapter profile: a free description and one pattern line, saved to a file
 * picked in a save dialog. The constructor builds the window through initComponents, and the save
 * button's handler does the rest. It refuses an empty pattern and creates the "Profile" folder
 * under the working directory so the chooser can open there. It then writes each description line
 * behind "#" with the pattern last, and reports write errors in a dialog instead of throwing.
 */
package audiobook;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Chapter profile editor. A profile holds each description line behind "#" and then the pattern
 * line, which "Kapitelprofil anwenden" fills in for each chapter. Profiles are saved in "Profile"
 * under the working directory, where that chooser opens.
 */
@SuppressWarnings("serial")
public class ChapterProfileCreator extends JFrame {

    public ChapterProfileCreator() {
        initComponents();
    }

    /**
     * Must run before anything reads the fields below, since each of them is first assigned here.
     */
    private void initComponents() {

        // Five rows by forty columns give the preferred size that pack uses for the window's width
        // and height.
        descriptionArea = new javax.swing.JTextArea(5, 40);
        patternField = new javax.swing.JTextField();
        quotesLabel = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        // BorderLayout with 5 pixel gaps between the pattern field, the save button and the
        // placeholder help.
        patternPanel = new javax.swing.JPanel(new BorderLayout(5, 5));

        // Closing the editor leaves the main window open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Kapitelprofil Editor");

        descriptionArea.setBorder(javax.swing.BorderFactory.createTitledBorder("Beschreibung"));
        patternField.setBorder(javax.swing.BorderFactory.createTitledBorder("Muster"));
        patternField.setToolTipText("Neuer Titel der Kapitel mit Platzhaltern");
        // The HTML label only documents the placeholders for the user; nothing in this class reads
        // or replaces them.
        quotesLabel.setText("<html>Platzhalter:<br />%nr% Nummer des Kapitels<br />%dateiname% Dateiname ohne Endung"
                + "<br />%dateiname:A-B% Zeichen A bis B des Dateinamens<br />%pfad% Pfad der Datei"
                + "<br />%titel%, %interpret%, %album%, %track% Tags der .m4a Datei</html>");

        saveButton.setText("Speichern");
        saveButton.setToolTipText("Kapitelprofil im Ordner \"Profile\" speichern");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        // The pattern field takes the stretching centre of the bottom panel, so widening the
        // window widens only the field, not the button.
        patternPanel.add(patternField, BorderLayout.CENTER);
        patternPanel.add(saveButton, BorderLayout.EAST);
        patternPanel.add(quotesLabel, BorderLayout.SOUTH);
        // The description area gets the centre of the window and scrolls once its text outgrows
        // the five rows.
        getContentPane().add(new javax.swing.JScrollPane(descriptionArea), BorderLayout.CENTER);
        getContentPane().add(patternPanel, BorderLayout.SOUTH);

        // Sizes the window from its components' preferred sizes; without it the frame would open
        // with no size.
        pack();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // Only an exactly empty text is refused; a pattern of blanks passes and is saved as it
        // stands.
        if (patternField.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Es wurde kein Muster angegeben", "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }

        File profileFolder = new File(System.getProperty("user.dir") + "/Profile");
        // Created before the chooser opens so the dialog can start inside the folder on the first
        // save; the result of mkdirs is not checked.
        profileFolder.mkdirs();
        JFileChooser chooser = new JFileChooser(profileFolder);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Try-with-resources closes the writer, which flushes the lines to disk. The chosen
            // file is overwritten without a question, and cancelling the chooser writes nothing.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(chooser.getSelectedFile()))) {
                // split("\n") drops trailing empty strings, so a description ending in a newline
                // adds no extra "#" line, while an empty description still writes one line "#".
                // Example: "Nummer und Titel\naus den Tags" gives "#Nummer und Titel" and "#aus
                // den Tags".
                for (String line : descriptionArea.getText().split("\n")) {
                    writer.write("#" + line + "\n");
                }
                // The pattern is written last and without "#", which is what sets it apart from
                // the description lines.
                writer.write(patternField.getText() + "\n");
            } catch (IOException ex) {
                // The error is only shown; the method returns normally and the editor stays open.
                JOptionPane.showMessageDialog(this, "Beim Speichern des Kapitelprofils ist ein Fehler aufgetreten.", "Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JTextField patternField;
    private javax.swing.JLabel quotesLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JPanel patternPanel;
}
