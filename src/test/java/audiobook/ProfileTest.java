/*
 * Covers chapter profiles: applying one to the chapters and writing one in the editor. A profile
 * holds description lines behind "#" and one pattern line. Applying shows the description in the
 * chooser's accessory and replaces chapter titles with the pattern filled in for each chapter. The
 * editor test saves into the "Profile" folder under the working directory and applies that file
 * back, so both sides read the same format.
 */
package audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** Jobs 7 and 8: applying a chapter profile and writing one in the editor. */
public class ProfileTest extends WindowTest {

    /**
     * Lies outside the temporary folder, so files saved there stay after the test ends.
     */
    private final File profileFolder = new File(System.getProperty("user.dir"), "Profile");

    /** An untagged chapter "b.m4a", then "Hoerspiel.m4a" tagged "Erster Teil", "Max Muster", "Das Buch", 1. */
    private File addChapters() throws Exception {
        File tagged = m4a("kapitel1.m4a", new File(temp.getRoot(), "Hoerspiel.m4a"));
        // The untagged file comes first, so the tagged one is chapter 2 and fills %nr% with 2.
        addFiles(m4a("kapitel2.m4a", new File(temp.getRoot(), "b.m4a")), tagged);
        return tagged;
    }

    private JFileChooser applyProfile(File profile) throws Exception {
        click(button(window, "Kapitelprofil anwenden"));
        // The chooser is returned so callers can read its accessory and the folder it opened in.
        JFileChooser chooser = choose(profile);
        onEdt(() -> { });
        return chooser;
    }

    @Test
    public void everyPlaceholderIsFilledForTheSelectedChapter() throws Exception {
        File tagged = addChapters();
        File profile = temp.newFile("profil");
        // Traced for "Hoerspiel.m4a": %nr% gives 2, %dateiname% "Hoerspiel", %dateiname:2-4%
        // "oer", so A and B count from 1 and both ends count. %dateiname:7-99% gives "iel", so an
        // end past the name is cut off. The tags fill the last four, and a single "100%" stays as
        // typed.
        Files.writeString(profile.toPath(), "#Alles\n%nr%|%dateiname%|%dateiname:2-4%|%dateiname:7-99%|%pfad%"
                + "|%titel%|%interpret%|%album%|%track%|100%\n");
        JList<?> list = component("ChaptersList");
        // Only the second chapter is selected, so b.m4a keeps its title.
        onEdt(() -> list.setSelectedIndex(1));

        JFileChooser chooser = applyProfile(profile);

        // The accessory shows the description without "#", each line ending in a newline.
        assertEquals("Alles\n", ((JTextArea) chooser.getAccessory()).getText());
        List<String> filled = List.of("b.m4a", "2|Hoerspiel|oer|iel|" + tagged.getPath() + "|Erster Teil|Max Muster|Das Buch|1|100%");
        assertEquals(filled, titles());

        // A profile without a pattern changes no title and throws nothing on the event thread.
        File commentsOnly = temp.newFile("nur-beschreibung");
        Files.writeString(commentsOnly.toPath(), "#Nur eine Beschreibung\n");
        List<Throwable> thrown = new ArrayList<>();
        // Collects anything thrown on the event thread while the profile is applied; the handler
        // is reset right after.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> thrown.add(exception));
        applyProfile(commentsOnly);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), thrown);
        assertEquals(filled, titles());
    }

    @Test
    public void editorSavesAProfileThatAppliesToAllChapters() throws Exception {
        addChapters();
        menu("Kapitelprofil Editor");
        Window editor = dialog("Kapitelprofil Editor");
        // An empty pattern is refused before any chooser opens.
        click(button(editor, "Speichern"));
        assertEquals("Es wurde kein Muster angegeben", message("Fehler"));

        // The editor holds one text area and one text field, so the first of each is the one
        // wanted.
        JTextArea description = find(editor, JTextArea.class, area -> true);
        JTextField pattern = find(editor, JTextField.class, field -> true);
        onEdt(() -> {
            description.setText("Nummer und Titel\naus den Tags");
            pattern.setText("Kapitel %nr% %titel%");
        });
        click(button(editor, "Speichern"));
        File profile = new File(profileFolder, "nummer-titel");
        // The folder persists between runs, so a file left by an earlier run is removed first.
        profile.delete();
        JFileChooser saver = choose(profile);
        onEdt(() -> { });
        // The save chooser opened inside "Profile".
        assertEquals(profileFolder.getAbsoluteFile(), saver.getCurrentDirectory().getAbsoluteFile());
        // Each description line is saved behind "#" and the pattern comes last without it.
        assertEquals(List.of("#Nummer und Titel", "#aus den Tags", "Kapitel %nr% %titel%"), Files.readAllLines(profile.toPath()));

        onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
        // Closing the editor disposes only the editor; the main window stays.
        assertFalse(editor.isDisplayable());
        assertTrue(window.isShowing());
        JFileChooser chooser = applyProfile(profile);
        assertEquals(profileFolder.getAbsoluteFile(), chooser.getCurrentDirectory().getAbsoluteFile());
        assertEquals("Nummer und Titel\naus den Tags\n", ((JTextArea) chooser.getAccessory()).getText());
        // With no chapter selected the profile applies to all. The untagged b.m4a has an empty
        // title tag, which leaves "Kapitel 1 " with its trailing blank.
        assertEquals(List.of("Kapitel 1 ", "Kapitel 2 Erster Teil"), titles());
    }
}
