/*
 * Drives the main window as a user would, covering the cover, the target folder, the tags, the
 * .POD step, making the audiobook, the about box, cancelling exit and drag and drop. Helpers such
 * as addChapters and prepareBook build a book through clicks and choosers, and createPOD answers
 * the dialogs that the .POD step opens. Each test checks the result through Main.currBook, the
 * window's fields and the files written into the temporary folder.
 */
package audiobook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;

/** Jobs 4 to 6 and 9 to 13: cover, folder, tags, the POD script, the audiobook, about and exit; drops. */
public class BookTest extends WindowTest {

    private void setName(String name) throws Exception {
        JTextField nameField = component("NameField");
        // The text is set on the event thread; the audiobook button test shows the window reacts
        // to this change of the name.
        onEdt(() -> nameField.setText(name));
    }

    private void chooseFolder(File folder) throws Exception {
        // "Suchen..." opens the chooser for the target folder, and choose waits until that chooser
        // is showing.
        click(button(window, "Suchen..."));
        choose(folder);
    }

    private void chooseCover(File cover) throws Exception {
        // Copies a real PNG to the path first, because the window refuses a file it cannot use as
        // a cover. Files.copy throws if the file already exists, so each cover name works once per
        // test.
        Files.copy(Main.class.getResourceAsStream("audiobook.png"), cover.toPath());
        click(button(window, "..."));
        choose(cover);
    }

    private void editTags(String name, String artist, String album) throws Exception {
        click(button(window, "Tags bearbeiten"));
        // The tags are typed into the dialog titled "Eingabe".
        Window dialog = dialog("Eingabe");
        String[] values = {name, artist, album};
        for (int i = 0; i < values.length; i++) {
            // Copied into a final local because the lambdas below cannot capture the changing loop
            // variable.
            int index = i;
            // Fields are picked by their position among their parent's children: value 0, 1 and 2
            // go to positions 1, 3 and 5, so each field is expected right after one other
            // component.
            JTextField field = find(dialog, JTextField.class, f -> f.getParent().getComponentZOrder(f) == 2 * index + 1);
            onEdt(() -> field.setText(values[index]));
        }
        click(button(dialog, "OK"));
    }

    /** Chapters of 2, 3 and 2 seconds whose names hold special characters. */
    private File[] addChapters() throws Exception {
        // The third chapter reuses the 2 second file, giving lengths 2, 3 and 2 seconds. The names
        // carry "(", ")", "!", "+" and "_" to test how copies are renamed.
        File[] files = {m4a("kapitel1.m4a", new File(temp.getRoot(), "quelle/Kapitel (1)!.m4a")),
            m4a("kapitel2.m4a", new File(temp.getRoot(), "quelle/Kapitel+2.m4a")),
            m4a("kapitel1.m4a", new File(temp.getRoot(), "quelle/Kapitel_3.m4a"))};
        addFiles(files);
        return files;
    }

    /** The folder "ziel", the cover when one is named, the tags and the name "Buch", as a user sets them. */
    private File prepareBook(String cover) throws Exception {
        // newFolder fails if "ziel" already exists, so this helper runs at most once per test.
        File folder = temp.newFolder("ziel");
        chooseFolder(folder);
        // A null cover skips the cover, and the .POD step then asks "Fortfahren?", which is why
        // callers pass createPOD(true) in that case.
        if (cover != null) {
            chooseCover(new File(temp.getRoot(), cover));
        }
        editTags("Der Roman", "Max Muster", "Reihe");
        setName("Buch");
        return folder;
    }

    private void createPOD(boolean askedForCover) throws Exception {
        click(button(window, ".POD Datei erstellen"));
        if (askedForCover) {
            // Only asked when no cover was chosen; answering "Ja" goes on without one.
            answer("Fortfahren?", "Ja");
        }
        // message closes the success dialog with "OK" after reading its text.
        assertEquals("Prozess erfolgreich abgeschlossen", message("Fertig"));
        // The empty run waits until the events queued behind the closed dialog have run, so later
        // assertions see the finished state.
        onEdt(() -> { });
    }

    private String label(String name) throws Exception {
        return this.<JLabel>component(name).getText();
    }

    /** A drop of these files as the drag and drop system hands it to the component's listener. */
    private static DropTargetDropEvent drop(Component target, File... files) {
        // Offers only the file list flavor; getTransferData ignores the flavor it is asked for and
        // always hands back the files.
        Transferable fileList = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.isFlavorJavaFileListType();
            }

            public Object getTransferData(DataFlavor flavor) {
                // List.of throws on a null element, so every file passed in must be non-null.
                return List.of(files);
            }
        };
        // The target must already have a DropTarget installed, since its context is taken from it.
        // The drop point is the origin and both the drop and source actions are COPY.
        return new DropTargetDropEvent(target.getDropTarget().getDropTargetContext(), new Point(),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            // Returns the prepared data directly, so no real drag session is needed.
            public Transferable getTransferable() {
                return fileList;
            }

            // Left empty because there is no drag session to accept, reject or complete.
            public void acceptDrop(int dropAction) {
            }

            public void rejectDrop() {
            }

            public void dropComplete(boolean success) {
            }
        };
    }

    @Test
    public void dropsAddChaptersSetCoverAndFolderAndLoadAPOD() throws Exception {
        File chapter = m4a("kapitel1.m4a", new File(temp.getRoot(), "a.m4a"));
        File folder = temp.newFolder("ordner");
        m4a("kapitel2.m4a", new File(folder, "b.m4a"));
        File text = temp.newFile("notiz.txt");
        Component list = component("ChaptersList");
        // One .m4a file, one text file and a folder holding b.m4a are dropped at once, straight on
        // the list's drop listener.
        onEdt(() -> window.listDrop.drop(drop(list, chapter, text, folder)));
        // The text file brings a warning, yet both .m4a files are added, including the one found
        // inside the dropped folder.
        assertTrue(message("Achtung").contains("Es werden nur *.m4a Dateien unterstützt"));
        onEdt(() -> { });
        assertEquals(List.of("a.m4a", "b.m4a"), titles());

        JTextField coverField = component("CoverField");
        onEdt(() -> window.coverFieldDrop.drop(drop(coverField, text)));
        // A text file is refused as a cover and the field stays empty.
        assertTrue(message("Fehler").contains("Die Datei kann nicht als Cover verwendet werden."));
        assertEquals("", coverField.getText());
        File cover = new File(temp.getRoot(), "cover.png");
        Files.copy(Main.class.getResourceAsStream("audiobook.png"), cover.toPath());
        onEdt(() -> window.coverFieldDrop.drop(drop(coverField, cover)));
        assertEquals(cover, Main.currBook.getImageFile());

        JTextField folderField = component("FolderField");
        onEdt(() -> window.targetDirDrop.drop(drop(folderField, folder)));
        assertEquals(folder.getPath(), folderField.getText());
        File pod = new File(folder, "Buch.POD");
        // A minimal .POD: the base name and one edit point whose audio file is named relative to
        // the folder the .POD lies in.
        Files.writeString(pod.toPath(), "basename=Buch\n[Editpoint_1]\naudiofile=b.m4a\nchapter=Zwei\n");
        onEdt(() -> window.mainDrop.drop(drop(window, pod)));
        // Loading the .POD appends its chapter "Zwei" after the two chapters already listed
        // instead of replacing them.
        assertEquals(List.of("a.m4a", "b.m4a", "Zwei"), titles());
        assertEquals("Buch", this.<JTextField>component("NameField").getText());
        // Enabled because the folder now holds "Buch.POD" under the loaded name "Buch".
        assertTrue(button(window, "Hörbuch erstellen").isEnabled());
    }

    @Test
    public void coverIsChosenAndRemoved() throws Exception {
        File cover = new File(temp.getRoot(), "cover.png");
        chooseCover(cover);
        JTextField coverField = component("CoverField");
        assertEquals(cover.getPath(), coverField.getText());
        assertEquals(cover, Main.currBook.getImageFile());

        // "Löschen" clears both the field and the book's cover.
        click(button(window, "Löschen"));
        assertEquals("", coverField.getText());
        assertNull(Main.currBook.getImageFile());
    }

    @Test
    public void audiobookButtonIsEnabledExactlyWhileThePODExists() throws Exception {
        AbstractButton createAudiobook = button(window, "Hörbuch erstellen");
        chooseFolder(temp.getRoot());
        assertEquals(temp.getRoot().getPath(), this.<JTextField>component("FolderField").getText());
        // Still disabled: the folder is set but holds no .POD under the current name.
        assertFalse(createAudiobook.isEnabled());

        temp.newFile("Buch.POD");
        setName("Buch");
        // With "Buch.POD" in the folder, the name "Buch" enables the button and "Buch2" disables
        // it again, so the check runs on each change of the name.
        assertTrue(createAudiobook.isEnabled());
        setName("Buch2");
        assertFalse(createAudiobook.isEnabled());
    }

    @Test
    public void tagsAreEditedAndShown() throws Exception {
        editTags("Der Roman", "Max Muster", "");
        assertEquals("Der Roman", Main.currBook.getName());
        assertEquals("Max Muster", Main.currBook.getArtist());
        assertEquals("", Main.currBook.getAlbum());
        assertEquals("Der Roman", label("NameTag"));
        assertEquals("Max Muster", label("ArtistTag"));
        // An empty album is shown as "..." while the book keeps the empty string.
        assertEquals("...", label("AlbumTag"));
    }

    @Test
    public void podStepListsEveryMissingPartInOneMessage() throws Exception {
        // With an empty name, no folder and no chapters, one error dialog lists all three problems
        // as HTML list items.
        setName("");
        click(button(window, ".POD Datei erstellen"));
        String message = message("Fehler");
        assertTrue(message.contains("<li>Es wurde kein Ordner angegeben</li>"));
        assertTrue(message.contains("<li>Es wurde kein Dateiname angegeben</li>"));
        assertTrue(message.contains("<li>Es wurden keine Dateien ausgewählt</li>"));
    }

    @Test
    public void podIsWrittenFromCopiesWithoutSpecialCharacters() throws Exception {
        File[] sources = addChapters();
        File folder = prepareBook("Mein Cover!.png");

        createPOD(false);

        // By default the chapters are copied into the folder, so the sources stay where they were.
        assertTrue(sources[0].exists() && sources[2].exists());
        // The copies lose their special characters: "Kapitel (1)!.m4a" becomes "Kapitel 1.m4a" and
        // "Kapitel+2.m4a" becomes "Kapitel2.m4a", while "Kapitel_3.m4a" keeps its underscore.
        assertTrue(new File(folder, "Kapitel 1.m4a").exists());
        assertTrue(new File(folder, "Kapitel2.m4a").exists());
        assertTrue(new File(folder, "Mein Cover.png").exists());
        List<String> pod = Files.readAllLines(new File(folder, "Buch.POD").toPath());
        // Start times add up the lengths before each chapter: 0, then 2, then 2 + 3 = 5 seconds.
        // The chapter titles keep the original file names.
        assertTrue(pod.containsAll(List.of("basename=Buch", "artwork=Mein Cover.png", "editpointcount=3",
                "audiofile=Kapitel 1.m4a", "chapter=Kapitel (1)!.m4a", "start=00:00:00.00",
                "audiofile=Kapitel2.m4a", "start=00:00:02.00",
                "audiofile=Kapitel_3.m4a", "start=00:00:05.00", "©nam=Der Roman", "©ART=Max Muster", "©alb=Reihe")));
        assertTrue(button(window, "Hörbuch erstellen").isEnabled());
    }

    @Test
    public void podOfMovedFilesLoadsBackAndIsWrittenAgain() throws Exception {
        File[] sources = addChapters();
        File folder = prepareBook(null);
        // "Dateien verschieben" switches to moving, so the sources must be gone after the .POD
        // step.
        click(button(window, "Dateien verschieben"));
        createPOD(true);
        assertFalse(sources[0].exists() || sources[2].exists());
        File kept = new File(folder, "Kapitel2.m4a");
        // The bytes are kept to prove that writing the .POD again leaves a file already in the
        // folder untouched.
        byte[] audio = Files.readAllBytes(kept.toPath());
        File missing = new File(folder, "Kapitel 1.m4a");
        assertTrue(missing.delete());

        // A fresh start, so the loaded state can only come from the .POD file.
        close();
        start();
        menu("POD Datei laden");
        choose(new File(folder, "Buch.POD"));
        // The deleted file is reported by its full path, and the other two chapters still load.
        assertTrue(message("Fehler").contains("<li>" + missing.getPath() + "</li>"));
        onEdt(() -> { });

        assertEquals(List.of("Kapitel+2.m4a", "Kapitel_3.m4a"), titles());
        // The first remaining chapter is the 3 second file, read back with its length.
        assertEquals("00:00:03", Main.currBook.get(0).getTime().toString());
        assertEquals("Buch", this.<JTextField>component("NameField").getText());
        assertEquals(folder.getPath(), this.<JTextField>component("FolderField").getText());
        assertEquals("Der Roman", label("NameTag"));
        assertEquals("Max Muster", label("ArtistTag"));
        assertEquals("Reihe", label("AlbumTag"));

        createPOD(true);
        assertArrayEquals(audio, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void audiobookIsMadeAndTheUsedFilesDeleted() throws Exception {
        addChapters();
        File folder = prepareBook("cover.png");
        createPOD(false);

        File audiobook = new File(folder, "Buch.m4b");
        File ssa = new File(System.getProperty("basedir"), "stubs/SSA");
        // Made non-executable for everyone so starting it fails with "Cannot run program", then
        // made executable again in finally, even if the assertion fails.
        ssa.setExecutable(false, false);
        try {
            click(button(window, "Hörbuch erstellen"));
            assertTrue(message("Fehler").contains("Cannot run program \"SSA\""));
        } finally {
            ssa.setExecutable(true, false);
        }
        click(button(window, "Hörbuch erstellen"));
        // Waits until the .m4b exists and no child process runs any more, i.e. the external run
        // has finished; await gives up after ten seconds.
        await(() -> audiobook.exists() && ProcessHandle.current().children().count() == 0);
        // By default the files used for the audiobook stay in the folder.
        assertTrue(new File(folder, "Kapitel 1.m4a").exists() && new File(folder, "cover.png").exists());

        // With "Dateien löschen" chosen, the second run removes the chapters and the cover; the
        // test waits until the cover is gone.
        click(button(window, "Dateien löschen"));
        click(button(window, "Hörbuch erstellen"));
        await(() -> !new File(folder, "cover.png").exists());

        assertFalse(new File(folder, "Kapitel 1.m4a").exists() || new File(folder, "Kapitel_3.m4a").exists());
        AudioFile read = AudioFileIO.read(audiobook);
        // The audiobook's length is the sum of the chapters, 2 + 3 + 2 = 7 seconds.
        assertEquals(7, read.getAudioHeader().getTrackLength());
        assertEquals("Der Roman", read.getTag().getFirst(org.jaudiotagger.tag.FieldKey.TITLE));
        assertNotNull(read.getTag().getFirstArtwork());
        // ffprobe, which must be on the PATH, prints each chapter as "start,title" in CSV, giving
        // starts 0, 2 and 5 with the original names as titles.
        Process chapters = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "chapter=start_time:chapter_tags=title",
                "-of", "csv=p=0", audiobook.getPath()).start();
        assertEquals(List.of("0.000000,Kapitel (1)!.m4a", "2.000000,Kapitel+2.m4a", "5.000000,Kapitel_3.m4a"),
                new String(chapters.getInputStream().readAllBytes()).lines().toList());
    }

    @Test
    public void aboutBoxShowsItsRows() throws Exception {
        menu("Über");
        Window about = dialog("Über Audiobook Maker");
        for (String row : new String[]{"Audiobook Maker", "Ein Programm zum Erstellen von iTunes Hörbüchern",
            "Version: 2.8 Beta", "Autor: Max Muster"}) {
            // Each row must be the exact text of some label; the row is passed as the message so a
            // failure names the missing one.
            assertNotNull(row, find(about, JLabel.class, l -> row.equals(l.getText())));
        }
        click(button(about, "OK"));
    }

    @Test
    public void cancelOnExitKeepsTheProgramRunning() throws Exception {
        menu("Beenden");
        // Cancelling the question on exit leaves the main window showing.
        answer("Beenden?", "Abbrechen");
        assertTrue(window.isShowing());
    }
}
