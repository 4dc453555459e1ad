/*
 * Covers the chapter list of the main window: the start screen, adding files and folders with
 * their lengths, leaving out broken audio, moving, sorting and removing chapters, and renaming
 * one. WindowTest starts a new program for each test. Each test adds copies of the sample .m4a
 * files in the temporary folder and checks Main.currBook through titles(), sometimes also through
 * the list's model.
 */
package audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;

import org.junit.Test;

/** Jobs 1 to 3: the start, adding chapters and editing them. */
public class ChaptersTest extends WindowTest {

    private void select(int... rows) throws Exception {
        JList<?> list = component("ChaptersList");
        // Varargs so one call can select several rows at once, as the delete-key step needs.
        onEdt(() -> list.setSelectedIndices(rows));
    }

    @Test
    public void startShowsTheMainWindowWithItsMenus() throws Exception {
        assertTrue(window.isShowing());
        assertEquals("Audiobook Maker", window.getTitle());
        for (String menu : new String[]{"Datei", "Spezial", "Hilfe"}) {
            assertNotNull(menu, find(window, JMenu.class, m -> m.getText().equals(menu)));
        }
    }

    @Test
    public void menuItemAddsFilesAndFoldersWithTheirLengths() throws Exception {
        File first = m4a("kapitel1.m4a", new File(temp.getRoot(), "a.m4a"));
        File second = m4a("kapitel2.m4a", new File(temp.getRoot(), "b.m4a"));
        File folder = temp.newFolder("ordner");
        // Placed in a subfolder "unter" to show that an added folder is searched below its top
        // level, while the text file beside it is left out.
        m4a("kapitel2.m4a", new File(folder, "unter/c.m4a"));
        Files.writeString(new File(folder, "notiz.txt").toPath(), "keine Musik");

        menu("Dateien öffnen");
        choose(first, second, folder);
        // Waits until the events queued by the chooser have run, so the chapters are all added.
        onEdt(() -> { });

        assertEquals(List.of("a.m4a", "b.m4a", "c.m4a"), titles());
        // Lengths are shown as hours, minutes and seconds: the 2 second file gives "00:00:02" and
        // the 3 second file "00:00:03".
        assertEquals("00:00:02", Main.currBook.get(0).getTime().toString());
        assertEquals("00:00:03", Main.currBook.get(2).getTime().toString());
        JList<?> list = component("ChaptersList");
        assertEquals(3, list.getModel().getSize());
        assertEquals("c.m4a", list.getModel().getElementAt(2).toString());
    }

    @Test
    public void fileThatIsNoAudioIsReportedAndLeftOut() throws Exception {
        File broken = temp.newFile("kaputt.m4a");
        Files.writeString(broken.toPath(), "keine Musik");

        // The broken file comes first to show that one failure does not stop the files after it.
        addFiles(broken, m4a("kapitel1.m4a", new File(temp.getRoot(), "gut.m4a")));

        // The error names the broken file by its full path.
        assertTrue(message("Fehler").contains(broken.getPath()));
        onEdt(() -> { });
        assertEquals(List.of("gut.m4a"), titles());
    }

    @Test
    public void chaptersMoveUpAndDownAreSortedByFileAndRemoved() throws Exception {
        // The folders 3, 2 and 1 make path order differ from adding order, which the list keeps:
        // b, a, c.
        addFiles(m4a("kapitel1.m4a", new File(temp.getRoot(), "3/b.m4a")),
                m4a("kapitel1.m4a", new File(temp.getRoot(), "2/a.m4a")),
                m4a("kapitel1.m4a", new File(temp.getRoot(), "1/c.m4a")));
        assertEquals(List.of("b.m4a", "a.m4a", "c.m4a"), titles());

        // Moving c up gives b, c, a. The first "nach unten" brings c back to b, a, c, so the
        // selection followed c to its new row; the second, at the last row, changes nothing.
        select(2);
        click(button(window, "nach oben"));
        assertEquals(List.of("b.m4a", "c.m4a", "a.m4a"), titles());
        click(button(window, "nach unten"));
        assertEquals(List.of("b.m4a", "a.m4a", "c.m4a"), titles());
        click(button(window, "nach unten"));
        assertEquals(List.of("b.m4a", "a.m4a", "c.m4a"), titles());

        // Sorting compares the files' paths: 1/c before 2/a before 3/b, giving c, a, b whatever
        // the names are.
        click(button(window, "Sortieren"));
        assertEquals(List.of("c.m4a", "a.m4a", "b.m4a"), titles());

        select(1);
        click(button(window, "Entfernen"));
        assertEquals(List.of("c.m4a", "b.m4a"), titles());

        select(0, 1);
        JList<?> list = component("ChaptersList");
        // The Delete key is dispatched straight to the list and removes every selected chapter,
        // here both.
        onEdt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(List.of(), titles());
    }

    @Test
    public void typingInTheTitleFieldRenamesTheSelectedChapter() throws Exception {
        File file = m4a("kapitel1.m4a", new File(temp.getRoot(), "a.m4a"));
        addFiles(file, m4a("kapitel1.m4a", new File(temp.getRoot(), "b.m4a")));
        select(0);
        JTextField fileField = component("fileField");
        JTextField titleField = component("titleField");
        // Selecting a chapter shows its path in one field and its title in the other.
        assertEquals(file.getPath(), fileField.getText());
        assertEquals("a.m4a", titleField.getText());

        onEdt(() -> titleField.setText("Prolog"));
        // Posting an action event stands for pressing Enter; it renames the chapter, makes the
        // field read-only again and clears the list's selection.
        onEdt(titleField::postActionEvent);

        assertEquals(List.of("Prolog", "b.m4a"), titles());
        assertFalse(titleField.isEditable());
        JList<?> list = component("ChaptersList");
        assertEquals(-1, list.getSelectedIndex());
    }
}
