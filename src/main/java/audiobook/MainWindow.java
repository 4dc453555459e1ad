/*
 * Runs the Swing main window of an audiobook maker, which gathers .m4a chapter files into the
 * shared static book Main.currBook and edits it from the GUI. The chapter list is rebuilt from the
 * book by updateChaptersList after changes, so a row index is also the book index. Cover, target
 * folder and tags are stored in the same book object. createPODFile copies or moves the files into
 * the target folder, strips special characters from their names and writes NAME.POD there. Only
 * once that file exists does checkPOD enable the audiobook button, which runs the external command
 * SSA on it.
 */
package audiobook;

import Applications.Application;

import Dating.Time;

import Files.FileActions;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import other.Strings.AdvancedFileNameQuoteProcessor;
import other.Strings.FileNameQuoteProcessor;
import other.Strings.FilepathQuoteProcessor;
import other.Strings.M4aTagQuoteProcessor;
import other.Strings.NumberQuoteProcessor;

import swing.Beans.MultipleInputPane;

/**
 * Main frame; every handler reads and writes the shared Main.currBook and Main.lastDir rather than
 * its own copy, so anything else holding those objects sees the same changes.
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame {

    /**
     * One drop listener per drop area (chapter list, cover field, folder field, whole frame),
     * built and registered in initDragAndDrop.
     */
    DropTargetListener listDrop;
    DropTargetListener coverFieldDrop;
    DropTargetListener targetDirDrop;
    DropTargetListener mainDrop;

    /**
     * initComponents must run first, because initDragAndDrop wraps ChaptersList, CoverField and
     * FolderField in drop targets, and those fields are still null before the components are
     * created.
     */
    public MainWindow() {
        initComponents();
        initDragAndDrop();
    }

    /**
     * Each listener scans the offered flavors for a Java file list, accepts the drop and then
     * fetches the data. For the cover, folder and frame targets only the first file of a
     * multi-file drop is used. Any other flavor, or an exception, ends in rejectDrop.
     */
    private void initDragAndDrop() {

        // Cover drop takes only the first dropped file, rejects directories and accepts only names
        // ending in .jpg or .png in any case. The file chooser in SearchCoverButtonActionPerformed
        // also admits .jpeg, but this check does not.
        coverFieldDrop = new DropTargetAdapter() {

            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for (int i = 0; i < flavors.length; i++) {
                        if (flavors[i].isFlavorJavaFileListType()) {
                            // The drop is accepted before getTransferData, because the
                            // drag-and-drop API only hands over the data after acceptDrop.
                            dtde.acceptDrop(dtde.getDropAction());
                            List files = (List) tr.getTransferData(flavors[i]);
                            File imageFile = (File) files.get(0);
                            if (imageFile.isDirectory()) {
                                dtde.rejectDrop();
                                return;
                            }

                            if (imageFile.getName().toLowerCase().endsWith(".jpg")
                                    || imageFile.getName().toLowerCase().endsWith(".png")) {

                                // The book keeps the File and the field shows its path;
                                // createPODFile later reads the book's file and checks the field's
                                // text for the no-cover prompt.
                                Main.currBook.setImageFile(imageFile);
                                CoverField.setText(imageFile.getPath());

                                dtde.dropComplete(true);
                                CoverField.repaint();
                                return;
                            } else {
                                JOptionPane.showMessageDialog(null, "Die Datei kann nicht als Cover verwendet werden."
                                        + " Die Formate .jpg und .png werden unterstützt.", "Fehler", JOptionPane.ERROR_MESSAGE);
                                dtde.rejectDrop();
                                return;
                            }
                        }
                    }
                } catch (Throwable t) {
                }
                // Reached when no offered flavor is a file list or when the try block threw, since
                // exceptions are caught silently above.
                dtde.rejectDrop();

            }
        };

        // Chapter list drop loads every dropped item. Directories go to load, which walks them
        // recursively, and plain files are loaded only if the name ends in ".m4a" exactly. The
        // check here is case-sensitive, so a dropped "A.M4A" is flagged, while load's directory
        // filter lowercases and would take the same file from inside a dropped folder.
        listDrop = new DropTargetAdapter() {

            @Override
            public void drop(DropTargetDropEvent dtde) {

                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();

                    for (int i = 0; i < flavors.length; i++) {

                        if (flavors[i].isFlavorJavaFileListType()) {

                            dtde.acceptDrop(dtde.getDropAction());

                            List<File> files = (List) tr.getTransferData(flavors[i]);

                            // Remembers whether any file was skipped, so the warning is shown at
                            // most once per drop instead of once per file.
                            boolean unsupportedFile = false;
                            for (File file : files) {

                                if (!file.isDirectory()
                                        && !file.getName().endsWith(".m4a")) {
                                    unsupportedFile = true;
                                    continue;
                                }
                                load(file);
                            }
                            if (unsupportedFile) {
                                JOptionPane.showMessageDialog(null, "Es werden nur *.m4a Dateien unterstützt. Konvertieren Sie diese z.B. über iTunes",
                                        "Achtung", JOptionPane.WARNING_MESSAGE);
                            }
                            // The list is rebuilt once after all loads, so every new chapter
                            // appears in book order.
                            updateChaptersList();

                            dtde.dropComplete(true);
                            return;
                        }
                    }
                } catch (Exception ex) {
                }
                dtde.rejectDrop();
            }
        };

        // Folder drop takes the first dropped item and accepts it only if it is a directory. It
        // becomes the book's target folder, and checkPOD then looks for NAME.POD in that new
        // folder.
        targetDirDrop = new DropTargetAdapter() {

            @Override
            public void drop(DropTargetDropEvent dtde) {

                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for (int i = 0; i < flavors.length; i++) {

                        if (flavors[i].isFlavorJavaFileListType()) {
                            dtde.acceptDrop(dtde.getDropAction());
                            List files = (List) tr.getTransferData(flavors[i]);

                            File dir = (File) files.get(0);
                            if (!dir.isDirectory()) {
                                dtde.rejectDrop();
                                return;
                            }
                            Main.currBook.setTargetFolder(dir);
                            FolderField.setText(dir.getPath());
                            dtde.dropComplete(true);
                            FolderField.repaint();
                            checkPOD();
                            return;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                dtde.rejectDrop();
            }
        };

        // Frame drop loads a project: the first dropped file must be a regular file whose
        // lowercased name ends in "pod", so "x.POD" and "x.pod" both pass. loadPODFile appends its
        // chapters to the current book.
        mainDrop = new DropTargetAdapter() {

            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for (int i = 0; i < flavors.length; i++) {

                        if (flavors[i].isFlavorJavaFileListType()) {

                            dtde.acceptDrop(dtde.getDropAction());

                            List files = (List) tr.getTransferData(flavors[i]);

                            File file = (File) files.get(0);
                            if (file.getName().toLowerCase().endsWith("pod")
                                    && !file.isDirectory()) {

                                loadPODFile(file);
                                dtde.dropComplete(true);
                                return;
                            }
                            // A file list that is not a POD file is rejected here directly,
                            // without looking at other flavors.
                            dtde.rejectDrop();
                            return;

                        }
                    }

                } catch (Throwable t) {
                }
                dtde.rejectDrop();
            }
        };

        // Creating a DropTarget for a component registers it with that component, so the objects
        // need not be kept.
        new DropTarget(ChaptersList, listDrop);
        new DropTarget(CoverField, coverFieldDrop);
        new DropTarget(FolderField, targetDirDrop);
        new DropTarget(this, mainDrop);
    }

    /**
     * Builds every widget, wires each listener to its handler method and lays out the form.
     * Initial states matter to the handlers. Up, down and remove start disabled, and so does the
     * audiobook button until checkPOD finds the POD file. The title field stays read-only until
     * exactly one chapter is selected.
     */
    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        openFilesButton = new javax.swing.JButton();
        FilesScrollPane = new javax.swing.JScrollPane();
        ChaptersList = new javax.swing.JList<>();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        ChapterPropPanel = new javax.swing.JPanel();
        TitleLabel = new javax.swing.JLabel();
        titleField = new javax.swing.JTextField();
        FileLabel = new javax.swing.JLabel();
        fileField = new javax.swing.JTextField();
        BookPropPanel = new javax.swing.JPanel();
        CoverLabel = new javax.swing.JLabel();
        CoverField = new javax.swing.JTextField();
        SearchCoverButton = new javax.swing.JButton();
        createAudiobookButton = new javax.swing.JButton();
        TargetDirLabel = new javax.swing.JLabel();
        FolderField = new javax.swing.JTextField();
        SearchFolderButton = new javax.swing.JButton();
        CopyRadioButton = new javax.swing.JRadioButton();
        moveRadioButton = new javax.swing.JRadioButton();
        createPodFileButton = new javax.swing.JButton();
        NameField = new javax.swing.JTextField();
        editTagsButton = new javax.swing.JButton();
        RemoveCoverButton = new javax.swing.JButton();
        NameTagLabel = new javax.swing.JLabel();
        NameTag = new javax.swing.JLabel();
        ArtistTagLabel = new javax.swing.JLabel();
        ArtistTag = new javax.swing.JLabel();
        AlbumTagLabel = new javax.swing.JLabel();
        AlbumTag = new javax.swing.JLabel();
        DeleteFiles = new javax.swing.JCheckBox();
        useProfile = new javax.swing.JButton();
        SortButton = new javax.swing.JButton();
        menuBar = new javax.swing.JMenuBar();
        FileMenu = new javax.swing.JMenu();
        openFilesMenuItem = new javax.swing.JMenuItem();
        loadPODFileMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        ExitMenuItem = new javax.swing.JMenuItem();
        SpecialMenu = new javax.swing.JMenu();
        createChapterProfileMenuItem = new javax.swing.JMenuItem();
        HelpMenu = new javax.swing.JMenu();
        AboutMenuItem = new javax.swing.JMenuItem();

        // The frame does not close itself; the closing event goes to formWindowClosing, so closing
        // the window and the Exit menu item both end in Main.mainObj.exit().
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Audiobook Maker");
        setIconImage(new javax.swing.ImageIcon(Main.class.getResource("audiobook_icon.png")).getImage());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        openFilesButton.setText("Dateien öffnen");
        openFilesButton.setToolTipText("Dateien zum Hörbuch hinzufügen");
        openFilesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openFilesButtonActionPerformed(evt);
            }
        });

        // Starts with an empty model; updateChaptersList later replaces it with a fresh raw
        // DefaultListModel holding the book's chapters.
        ChaptersList.setModel(new javax.swing.DefaultListModel<Chapter>());
        ChaptersList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                ChaptersListValueChanged(evt);
            }
        });
        ChaptersList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                ChaptersListKeyPressed(evt);
            }
        });
        FilesScrollPane.setViewportView(ChaptersList);

        upButton.setText("nach oben");
        upButton.setToolTipText("Ausgewähltes Kapitel nach oben bewegen");
        upButton.setEnabled(false);
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        downButton.setText("nach unten");
        downButton.setToolTipText("Ausgewähltes Kapitel nach unten bewegen");
        downButton.setEnabled(false);
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downButtonActionPerformed(evt);
            }
        });

        removeButton.setText("Entfernen");
        removeButton.setToolTipText("Ausgewähltes Kapitel entfernen");
        removeButton.setEnabled(false);
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        ChapterPropPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Kapitel-Eigenschaften"));

        TitleLabel.setText("Titel:");

        titleField.setEditable(false);
        titleField.setToolTipText("Namen für ausgewähltes Kapitel angeben");
        titleField.setDragEnabled(true);
        // Every edit of the title text, including setText from ChaptersListValueChanged, calls
        // renameChapter, which writes the field text into the selected chapter. setText first
        // removes then inserts, so the chapter's title is briefly empty and then set back to the
        // same text.
        titleField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                renameChapter();
            }
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                renameChapter();
            }
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                renameChapter();
            }
        });
        // Pressing Enter in the title field clears the row selection, which makes the field
        // read-only again through ChaptersListValueChanged.
        titleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                titleFieldActionPerformed(evt);
            }
        });

        FileLabel.setText("Datei:");

        fileField.setEditable(false);

        javax.swing.GroupLayout ChapterPropPanelLayout = new javax.swing.GroupLayout(ChapterPropPanel);
        ChapterPropPanel.setLayout(ChapterPropPanelLayout);
        ChapterPropPanelLayout.setHorizontalGroup(
            ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ChapterPropPanelLayout.createSequentialGroup()
                .addGroup(ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(TitleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(FileLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fileField, javax.swing.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                    .addComponent(titleField, javax.swing.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)))
        );
        ChapterPropPanelLayout.setVerticalGroup(
            ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ChapterPropPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(FileLabel)
                    .addComponent(fileField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(ChapterPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(TitleLabel)
                    .addComponent(titleField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(127, Short.MAX_VALUE))
        );

        BookPropPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Hörbuch-Eigenschaften"));

        CoverLabel.setText("Cover:");

        CoverField.setEditable(false);

        SearchCoverButton.setText("...");
        SearchCoverButton.setToolTipText("Cover-Datei suchen");
        SearchCoverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SearchCoverButtonActionPerformed(evt);
            }
        });

        createAudiobookButton.setText("Hörbuch erstellen");
        createAudiobookButton.setToolTipText(".m4b Datei erstellen (vorher muss eine .POD Datei erstellt werden)");
        createAudiobookButton.setEnabled(false);
        createAudiobookButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createAudiobookButtonActionPerformed(evt);
            }
        });

        TargetDirLabel.setText("Ordner:");

        FolderField.setEditable(false);

        SearchFolderButton.setText("Suchen...");
        SearchFolderButton.setToolTipText("Zielordner für die Dateien auswählen");
        SearchFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SearchFolderButtonActionPerformed(evt);
            }
        });

        // The button group makes copy and move mutually exclusive, with copy preselected. The POD
        // worker reads these buttons to choose between FileActions.fastCopy and File.renameTo.
        buttonGroup.add(CopyRadioButton);
        CopyRadioButton.setSelected(true);
        CopyRadioButton.setText("Dateien kopieren");
        CopyRadioButton.setToolTipText("Audiodateien in den Zielordner kopieren");

        buttonGroup.add(moveRadioButton);
        moveRadioButton.setText("Dateien verschieben");
        moveRadioButton.setToolTipText("Audiodateien in den Zielordner verschieben");

        createPodFileButton.setText(".POD Datei erstellen");
        createPodFileButton.setToolTipText("");
        createPodFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createPodFileButtonActionPerformed(evt);
            }
        });

        NameField.setText("Name");
        NameField.setToolTipText("Namen für das Hörbuch auswählen");
        // Each edit of the book name re-runs checkPOD, so the audiobook button follows whether
        // TARGET/NAME.POD exists while the user types.
        NameField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                checkPOD();
            }
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                checkPOD();
            }
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                checkPOD();
            }
        });

        editTagsButton.setText("Tags bearbeiten");
        editTagsButton.setToolTipText("Tags für das Hörbuch eingeben. ACHTUNG: funktioniert noch nicht unbedingt bei iTunes");
        editTagsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editTagsButtonActionPerformed(evt);
            }
        });

        RemoveCoverButton.setText("Löschen");
        RemoveCoverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveCoverButtonActionPerformed(evt);
            }
        });

        NameTagLabel.setText("Name: ");

        NameTag.setText("...");

        ArtistTagLabel.setText("Interpret: ");

        ArtistTag.setText("...");

        AlbumTagLabel.setText("Album: ");

        AlbumTag.setText("...");

        // Read only by the audiobook worker, after SSA has exited with code 0.
        DeleteFiles.setText("Dateien löschen");
        DeleteFiles.setToolTipText("Dateien nach erstellen des Hörbuches aus Zielordner löschen (Sie werden nicht mehr benötigt)");

        javax.swing.GroupLayout BookPropPanelLayout = new javax.swing.GroupLayout(BookPropPanel);
        BookPropPanel.setLayout(BookPropPanelLayout);
        BookPropPanelLayout.setHorizontalGroup(
            BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(BookPropPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addComponent(CopyRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(moveRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(DeleteFiles)
                        .addContainerGap(132, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, BookPropPanelLayout.createSequentialGroup()
                        .addComponent(NameField, javax.swing.GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(createPodFileButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(createAudiobookButton))
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(TargetDirLabel)
                            .addComponent(CoverLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, BookPropPanelLayout.createSequentialGroup()
                                .addComponent(CoverField, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(SearchCoverButton))
                            .addComponent(FolderField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(RemoveCoverButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(SearchFolderButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addComponent(editTagsButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NameTagLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NameTag)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ArtistTagLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ArtistTag)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(AlbumTagLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(AlbumTag)
                        .addGap(165, 165, 165))))
        );
        BookPropPanelLayout.setVerticalGroup(
            BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(BookPropPanelLayout.createSequentialGroup()
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CoverLabel)
                    .addComponent(CoverField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(RemoveCoverButton)
                    .addComponent(SearchCoverButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(TargetDirLabel)
                    .addComponent(FolderField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(SearchFolderButton))
                .addGap(18, 18, 18)
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CopyRadioButton)
                    .addComponent(moveRadioButton)
                    .addComponent(DeleteFiles))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(editTagsButton)
                    .addComponent(NameTagLabel)
                    .addComponent(NameTag)
                    .addComponent(ArtistTagLabel)
                    .addComponent(ArtistTag)
                    .addComponent(AlbumTagLabel)
                    .addComponent(AlbumTag))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(BookPropPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(createAudiobookButton)
                    .addComponent(createPodFileButton)
                    .addComponent(NameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        useProfile.setText("Kapitelprofil anwenden");
        useProfile.setToolTipText("Namen der ausgewählten Kapitel automatisch bearbeiten");
        useProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useProfileActionPerformed(evt);
            }
        });

        SortButton.setText("Sortieren");
        SortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SortButtonActionPerformed(evt);
            }
        });

        FileMenu.setText("Datei");
        // The menu item shares the open-files handler with the button.
        openFilesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openFilesButtonActionPerformed(evt);
            }
        });

        openFilesMenuItem.setText("Dateien öffnen");
        FileMenu.add(openFilesMenuItem);

        loadPODFileMenuItem.setText("POD Datei laden");
        loadPODFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadPODFileMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(loadPODFileMenuItem);
        FileMenu.add(jSeparator1);

        ExitMenuItem.setText("Beenden");
        ExitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExitMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(ExitMenuItem);

        menuBar.add(FileMenu);

        SpecialMenu.setText("Spezial");

        createChapterProfileMenuItem.setText("Kapitelprofil Editor");
        createChapterProfileMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createChapterProfileMenuItemActionPerformed(evt);
            }
        });
        SpecialMenu.add(createChapterProfileMenuItem);

        menuBar.add(SpecialMenu);

        HelpMenu.setText("Hilfe");
        HelpMenu.setToolTipText("");

        AboutMenuItem.setText("Über");
        AboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AboutMenuItemActionPerformed(evt);
            }
        });
        HelpMenu.add(AboutMenuItem);

        menuBar.add(HelpMenu);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(useProfile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SortButton))
                    .addComponent(FilesScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(removeButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(downButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(upButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(openFilesButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(BookPropPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(ChapterPropPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(FilesScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(useProfile)
                            .addComponent(SortButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openFilesButton)
                                .addGap(47, 47, 47)
                                .addComponent(upButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(downButton)
                                .addGap(18, 18, 18)
                                .addComponent(removeButton))
                            .addComponent(BookPropPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ChapterPropPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Sizes the frame to its preferred layout; editTagsButtonActionPerformed packs again after
        // the tag labels change width.
        pack();
    }//</editor-fold>//GEN-END:initComponents

    /**
     * Opens a chooser at Main.lastDir that allows several files and folders and shows only the
     * .m4a filter. On approval it remembers the folder and loads each selection. The list is
     * rebuilt even when the dialog is cancelled.
     */
    private void openFilesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openFilesButtonActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Mpeg 4 audio files(*.m4a)", "m4a"));
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Main.lastDir = chooser.getCurrentDirectory();

            for (File file : chooser.getSelectedFiles()) {
                load(file);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        updateChaptersList();
    }//GEN-LAST:event_openFilesButtonActionPerformed
    /**
     * Adds one file, or a folder recursively, to the book. A folder is filtered to subfolders and
     * .m4a files (any case) and each child goes back through load in listFiles order. A plain file
     * is not checked for its extension here; callers filter first. It becomes a chapter titled
     * with its full file name, extension included.
     */
    private void load(File f) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (f.isDirectory()) {

            FileFilter filter = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory()
                            || pathname.getName().toLowerCase().endsWith(".m4a");
                }
            };
            for (File file : f.listFiles(filter)) {
                load(file);
            }

        } else {

            Chapter c = new Chapter();
            c.setFile(f);
            c.setTitle(f.getName());
            boolean error = false;

            try {
                // The value that calculateTime sets is what getTime returns later, and
                // createPODFile adds those values up for the chapter start offsets. A failing file
                // is reported and left out, and the other files still load.
                c.calculateTime();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Beim Laden der Datei"
                        + "\"" + f.getPath() + "\" ist ein Fehler aufgetreten."
                        + " Diese Datei wurde NICHT geladen", "Fehler", JOptionPane.ERROR_MESSAGE);
                error = true;
            }

            if (!error) {
                Main.currBook.add(c);
            }
        }
        // load resets the cursor itself, so a recursive or looped call returns the default cursor
        // after each file.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }
    /**
     * Moves the selected chapters one row up. The button is enabled only while exactly one row is
     * selected, so the index array is not empty. Nothing moves when the first selected row is
     * already row 0.
     */
    private void upButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed

        if (ChaptersList.getSelectedIndices()[0] <= 0) {
            return;
        }

        List<Chapter> tmpChapters = new ArrayList<>();
        int[] indices = ChaptersList.getSelectedIndices();

        // Removing from the highest index down keeps the lower indices valid. tmpChapters comes
        // out in descending order and the next loop reverses it.
        for (int i = indices.length - 1; i >= 0; i--) {
            tmpChapters.add(Main.currBook.remove(indices[i]));
        }
        List<Chapter> chapters = new ArrayList<>();
        for (int i = tmpChapters.size() - 1; i >= 0; i--) {
            chapters.add(tmpChapters.get(i));
        }

        // Example with A,B,C,D,E and rows [2,3] selected: D then C are removed, leaving A,B,E.
        // add(1,C) gives A,C,B,E and add(2,D) gives A,C,D,B,E.
        for (int i = 0; i < chapters.size(); i++) {
            Main.currBook.add(indices[i] - 1, chapters.get(i));
        }

        // Rebuilding the model clears the selection, so the moved rows are selected again at
        // index-1, here [1,2].
        updateChaptersList();
        int[] select = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            select[i] = indices[i] - 1;
        }
        ChaptersList.setSelectedIndices(select);
    }//GEN-LAST:event_upButtonActionPerformed

    /**
     * Moves the selected chapters one row down, unless the last selected row is already the last
     * chapter.
     */
    private void downButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_downButtonActionPerformed

        if (ChaptersList.getSelectedIndices()[ChaptersList.getSelectedIndices().length - 1] >= Main.currBook.size() - 1) {
            return;
        }

        List<Chapter> tmpChapters = new ArrayList<>();
        int[] indices = ChaptersList.getSelectedIndices();

        for (int i = indices.length - 1; i >= 0; i--) {
            tmpChapters.add(Main.currBook.remove(indices[i]));
        }

        List<Chapter> chapters = new ArrayList<>();

        for (int i = tmpChapters.size() - 1; i >= 0; i--) {
            chapters.add(tmpChapters.get(i));
        }

        // Example with A,B,C,D and rows [1,2]: removing C then B leaves A,D. add(2,B) gives A,D,B
        // and add(3,C) gives A,D,B,C, and the selection becomes [2,3].
        for (int i = 0; i < chapters.size(); i++) {
            Main.currBook.add(indices[i] + 1, chapters.get(i));
        }

        updateChaptersList();

        int[] select = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            select[i] = indices[i] + 1;
        }

        ChaptersList.setSelectedIndices(select);
    }//GEN-LAST:event_downButtonActionPerformed

    /**
     * With no selection or several rows, editing controls are disabled and the file and title
     * fields keep their old text. With one row they are enabled and filled from that chapter.
     */
    private void ChaptersListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_ChaptersListValueChanged

        if (ChaptersList.getSelectedIndex() == -1 || ChaptersList.getSelectedIndices().length > 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
            titleField.setEditable(false);
            return;
        }

        upButton.setEnabled(true);
        downButton.setEnabled(true);
        removeButton.setEnabled(true);
        titleField.setEditable(true);

        // The catch covers a chapter without a file, whose getFile() result cannot give a path.
        try {
            fileField.setText(Main.currBook.get(ChaptersList.getSelectedIndex()).getFile().getPath());
        } catch (NullPointerException ex) {
            fileField.setText("");
        }

        try {
            // This setText fires the title document listener, so renameChapter writes the same
            // title back into this chapter.
            titleField.setText(Main.currBook.get(ChaptersList.getSelectedIndex()).getTitle());
        } catch (NullPointerException ex) {
            titleField.setText("");
        }
    }//GEN-LAST:event_ChaptersListValueChanged

    /**
     * Removes every selected chapter, from the highest index down so lower indices stay valid.
     * Each pass re-reads the selection, but the model is not touched until updateChaptersList, so
     * the indices do not shift. Example: rows [1,3] remove index 3, then index 1.
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed

        for (int i = ChaptersList.getSelectedIndices().length - 1; i >= 0; i--) {
            int index = ChaptersList.getSelectedIndices()[i];
            Main.currBook.remove(index);
        }
        updateChaptersList();
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Picks one cover image (.jpg, .jpeg or .png) starting at Main.lastDir and stores it in the
     * book and the field. Cancelling leaves both unchanged.
     */
    private void SearchCoverButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SearchCoverButtonActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Image Files(*.jpg, *.png)", "jpg", "jpeg", "png"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.lastDir = chooser.getCurrentDirectory();
            Main.currBook.setImageFile(chooser.getSelectedFile());
            CoverField.setText(chooser.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_SearchCoverButtonActionPerformed

    /**
     * Chooses the target folder; this chooser starts at the default directory, not Main.lastDir.
     * checkPOD runs even after a cancel.
     */
    private void SearchFolderButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SearchFolderButtonActionPerformed

        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.currBook.setTargetFolder(chooser.getSelectedFile());
            FolderField.setText(chooser.getSelectedFile().getPath());
        }
        checkPOD();
    }//GEN-LAST:event_SearchFolderButtonActionPerformed

    private void createPodFileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createPodFileButtonActionPerformed
        createPODFile();
    }//GEN-LAST:event_createPodFileButtonActionPerformed

    /**
     * Validates the input, then runs a background worker behind a modal progress dialog. The
     * worker moves or copies the files, renames them and writes the script. When the dialog
     * closes, checkPOD enables the audiobook button if the script now exists.
     */
    public void createPODFile() {
        boolean isError = false;
        String errorText = "<html><head></head><body>Beim Erstellen der .POD Datei sind folgende Fehler aufgetreten;<ul>";

        // Folder, name and chapter count are all checked before reporting, so one dialog lists
        // every missing item as an HTML list.
        if (FolderField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Ordner angegeben</li>");
            isError = true;
        }
        if (NameField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Dateiname angegeben</li>");
            isError = true;
        }
        if (Main.currBook.size() <= 0) {
            errorText = errorText.concat("<li>Es wurden keine Dateien ausgewählt</li>");
            isError = true;
        }
        if (isError) {
            errorText = errorText.concat("</ul>Der Prozess konnte nicht abgeschlossen werden</body></html>");
            JOptionPane.showMessageDialog(this, errorText, "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The prompt appears only when the cover field is empty. Only an explicit No aborts;
        // closing the prompt returns CLOSED_OPTION, and the run continues.
        if (CoverField.getText().equals("") && JOptionPane.showConfirmDialog(this, "Es wurde kein Cover ausgewählt. Fortfahren?", "Fortfahren?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
            return;
        }

        // Works in three phases: copy or move into the target folder, strip special characters,
        // write NAME.POD. It reports through firePropertyChange events named Maximum, ActionLabel,
        // MessageLabel, ProgressValue, Error and Finish. SwingWorker passes these to its listeners
        // on the event thread. A failure in any phase fires Error and returns false, and later
        // phases do not run.
        SwingWorker<Boolean, Boolean> worker = new SwingWorker<Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground() throws Exception {

                // One progress step per chapter plus one for the cover. Example: 5 chapters with a
                // cover give a maximum of 6.
                int max = Main.currBook.size();
                if (Main.currBook.getImageFile() != null) {
                    max++;
                }
                firePropertyChange("Maximum", 0, max);
                if (CopyRadioButton.isSelected()) {
                    firePropertyChange("ActionLabel", null, "Dateien Kopieren...");
                } else if (moveRadioButton.isSelected()) {
                    firePropertyChange("ActionLabel", null, "Dateien verschieben...");
                } else {
                    return false;
                }

                for (int i = 0; i < Main.currBook.size(); i++) {
                    Chapter chapter = Main.currBook.get(i);

                    firePropertyChange("MessageLabel", null, "Datei: " + chapter.getFile().getPath());
                    // The target name is the target folder path, "/", and the original file name.
                    // Copying leaves the source in place; moving uses File.renameTo, which reports
                    // failure by returning false.
                    File newFile = new File(Main.currBook.getTargetFolder().getPath()
                            + "/" + chapter.getFile().getName());
                    boolean success;

                    if (CopyRadioButton.isSelected()) {
                        success = FileActions.fastCopy(chapter.getFile(), newFile);
                    } else {
                        success = chapter.getFile().renameTo(newFile);
                    }
                    // The chapter is pointed at the new path before success is checked, so the
                    // error text below names the destination path.
                    chapter.setFile(newFile);

                    firePropertyChange("ProgressValue", 0, i + 1);

                    if (!success) {
                        firePropertyChange("Error", null, "Beim Kopieren/Verschieben der Datei"
                                + " \"" + chapter.getFile().getPath() + "\" ist ein Fehler aufgetreten.");
                        return false;
                    }
                }

                // The cover is handled after all chapters, and its step sets progress to the
                // maximum.
                if (Main.currBook.getImageFile() != null) {
                    
                    firePropertyChange("MessageLabel", null, "Datei: " + Main.currBook.getImageFile().getPath());
                    File newFile = new File(Main.currBook.getTargetFolder().getPath()
                            + "/" + Main.currBook.getImageFile().getName());
                    boolean success;

                    if (CopyRadioButton.isSelected()) {
                        success = FileActions.fastCopy(Main.currBook.getImageFile(), newFile);
                    } else {
                        success = Main.currBook.getImageFile().renameTo(newFile);
                    }
                    Main.currBook.setImageFile(newFile);

                    firePropertyChange("ProgressValue", 0, max);

                    if (!success) {
                        firePropertyChange("Error", null, "Beim Kopieren/Verschieben der Datei"
                                + " \"" + Main.currBook.getImageFile().getPath() + "\" ist ein Fehler aufgetreten.");
                        return false;
                    }
                }

                firePropertyChange("ProgressValue", 0, 0);
                firePropertyChange("ActionLabel", null, "Sonderzeichen entfernen...");

                // Keeps only ASCII letters, digits, underscore, hyphen, dot and space in the
                // copied files' names. Example: "Kapitel Ü1 (Teil).m4a" becomes "Kapitel 1
                // Teil.m4a".
                for (int i = 0; i < Main.currBook.size(); i++) {
                    Chapter chapter = Main.currBook.get(i);
                    firePropertyChange("MessageLabel", null, "Datei: " + chapter.getFile().getPath());
                    File newFile = new File(chapter.getFile().getParent() + "/"
                            + chapter.getFile().getName().replaceAll("[^A-Za-z0-9_\\-. ]", ""));

                    // When nothing but the extension survives, e.g. "ÄÖÜ.m4a" becomes ".m4a", the
                    // file is named KapitelN.m4a, with N the 1-based chapter position.
                    if (newFile.getName().equalsIgnoreCase(".m4a")) {
                        newFile = new File(newFile.getParent() + "/Kapitel" + (i + 1) + ".m4a");
                    }

                    if (!chapter.getFile().renameTo(newFile)) {
                        firePropertyChange("Error", null, "Die Datei " + chapter.getFile().getPath() + " enthält nicht zulässige Zeichen.");
                        return false;
                    }
                    chapter.setFile(newFile);
                    firePropertyChange("ProgressValue", 0, i + 1);
                }

                // The cover gets the same cleaning. If the cleaned name equals what
                // FileActions.getExtention returns for it, the name becomes "Cover" followed by
                // that value.
                if (Main.currBook.getImageFile() != null) {

                    File newFile = new File(Main.currBook.getImageFile().getParent() + "/"
                            + Main.currBook.getImageFile().getName().replaceAll("[^A-Za-z0-9_\\-. ]", ""));

                    if (newFile.getName().equalsIgnoreCase(FileActions.getExtention(newFile))) {
                        newFile = new File(newFile.getParent() + "/Cover" + FileActions.getExtention(newFile));
                    }

                    if (!Main.currBook.getImageFile().renameTo(newFile)) {
                        firePropertyChange("Error", null, "Die Datei " + Main.currBook.getImageFile().getPath() + " enthält nicht zulässige Zeichen.");
                        return false;
                    }

                    Main.currBook.setImageFile(newFile);

                    firePropertyChange("ProgressValue", 0, max);
                }

                firePropertyChange("ProgressValue", 0, 0);
                firePropertyChange("ActionLabel", "", "Script erstellen...");


                // The script is TARGET/NAME.POD. Audio and image entries hold bare file names, so
                // they resolve against the script's own folder, which is what loadPODFile assumes
                // when reading them back.
                FileWriter FWriter = null;
                File PODfile = new File(Main.currBook.getTargetFolder().getPath()
                        + "/" + NameField.getText() + ".POD");

                try {
                    FWriter = new FileWriter(PODfile);
                    BufferedWriter writer = new BufferedWriter(FWriter);

                    writer.write("[Podcast]\n\n");
                    // altfolder1 receives only the last component of the target folder path, not
                    // the full path.
                    writer.write("altfolder1=" + Main.currBook.getTargetFolder().getName() + "\n");
                    writer.write("basename=" + NameField.getText() + "\n");
                    writer.write("audiobook=true\n");

                    if (Main.currBook.getImageFile() != null) {
                        writer.write("artwork=" + Main.currBook.getImageFile().getName() + "\n");
                        // Width and height come from loading the cover with ImageIcon at write
                        // time.
                        ImageIcon icon = new ImageIcon(Main.currBook.getImageFile().getPath());
                        writer.write("imgwidth=" + icon.getIconWidth() + "\n");
                        writer.write("imgheight=" + icon.getIconHeight() + "\n");
                    }
                    writer.write("editpointcount=" + Main.currBook.size() + "\n");
                    firePropertyChange("ProgressValue", null, 1);
                    // Start of chapter k is the running Time after adding the times of chapters 1
                    // to k-1 to this initial value. Its string form gets ".00" appended.
                    Time startTime = new Time(false);

                    // Sections are numbered from 1 (Editpoint_1 for the first chapter). The cover
                    // name is repeated in every section when one is set.
                    for (int i = 1; i <= Main.currBook.size(); i++) {
                        Chapter chapter = Main.currBook.get(i - 1);
                        writer.write("\n\n[Editpoint_" + i + "]\n");
                        if (Main.currBook.getImageFile() != null) {
                            writer.write("image=" + Main.currBook.getImageFile().getName() + "\n");
                        }
                        writer.write("audiofile=" + chapter.getFile().getName() + "\n");
                        writer.write("chapter=" + chapter.getTitle() + "\n");
                        writer.write("start=" + startTime.toString() + ".00\n");
                        startTime.add(chapter.getTime());
                        firePropertyChange("ProgressValue", 0, i + 1);
                    }

                    // The metadata section is written only if at least one tag is non-null. Each
                    // tag key is then written only when its own value is non-null. The album line
                    // has no trailing newline.
                    if (Main.currBook.getAlbum() != null
                            || Main.currBook.getName() != null
                            || Main.currBook.getArtist() != null) {
                        writer.write("\n[metadata]\n");
                    }

                    // FileWriter uses the platform default charset for the "©" keys, and
                    // loadPODFile reads with FileReader and the same default.
                    if (Main.currBook.getName() != null) {
                        writer.write("©nam=" + Main.currBook.getName() + "\n");
                    }

                    if (Main.currBook.getArtist() != null) {
                        writer.write("©ART=" + Main.currBook.getArtist() + "\n");
                    }

                    if (Main.currBook.getAlbum() != null) {
                        writer.write("©alb=" + Main.currBook.getAlbum());
                    }

                    // Closing the BufferedWriter also closes the wrapped FileWriter, and a second
                    // close on a closed Writer has no effect.
                    writer.close();
                    FWriter.close();
                } catch (IOException ex) {
                    firePropertyChange("Error", null, "Beim Erstellen des Skriptes ist ein Fehler aufgetreten.");
                    // FWriter is still null if the FileWriter constructor failed; the catch
                    // absorbs the resulting exception. The partial script is then deleted so
                    // checkPOD does not find it.
                    try {
                        FWriter.close();
                    } catch (Exception exc) {
                    }
                    try {
                        PODfile.delete();
                    } catch (Exception exc) {
                    }
                    return false;
                }
                return true;
            }

            // get() returns doInBackground's result, which goes out as the Finish event. If
            // doInBackground threw, get() throws ExecutionException, the trace is printed and no
            // Finish event is sent.
            @Override
            protected void done() {
                try {
                    firePropertyChange("Finish", null, get());
                } catch (InterruptedException | ExecutionException ex) {
                    ex.printStackTrace();
                }
            }
        };


        // The listener is attached before execute so no early event is lost. setVisible on the
        // modal dialog blocks this method until the dialog closes while events keep being
        // dispatched, so checkPOD below sees the finished state.
        ProgressDialog dialog = new ProgressDialog(this, true);
        worker.addPropertyChangeListener(dialog);

        dialog.progressBar.setValue(0);
        dialog.ActionLabel.setText("");
        dialog.MessageLabel.setText("");

        worker.execute();
        dialog.setVisible(true);
        checkPOD();
    }

    /**
     * Builds the audiobook from an existing script. It checks folder and name, then requires
     * TARGET/NAME.POD to exist, and runs the external program SSA on it in the background.
     */
    private void createAudiobookButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createAudiobookButtonActionPerformed

        boolean isError = false;
        String errorText = "<html><head></head><body>Beim Erstellen des Hörbuchs sind folgende Fehler aufgetreten;<ul>";

        if (FolderField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Ordner angegeben</li>");
            isError = true;
        }
        if (NameField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Dateiname angegeben</li>");
            isError = true;
        }
        if (isError) {
            errorText = errorText.concat("</ul>Der Prozess konnte nicht abgeschlossen werden</body></html>");
            JOptionPane.showMessageDialog(this, errorText, "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The path is built as in createPODFile, so the name field must still hold the name the
        // script was written with.
        final File PODfile = new File(Main.currBook.getTargetFolder().getPath()
                + "/" + NameField.getText() + ".POD");

        if (!PODfile.exists()) {
            JOptionPane.showMessageDialog(this, "Die .POD Datei \"" + PODfile.getPath() + "\" wurde nicht gefunden",
                    "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }


        javax.swing.SwingWorker worker = new javax.swing.SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                // Runs the command "SSA" with the script's bare file name as its argument. The
                // working directory is the target folder, so that name and the file names inside
                // the script resolve there. Error output is merged into standard output.
                ProcessBuilder builder = new ProcessBuilder("SSA", PODfile.getName()).redirectErrorStream(true);
                builder.directory(Main.currBook.getTargetFolder());

                final Process p = builder.start();

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;

                    // The merged output is read to the end and echoed to the console before
                    // waitFor. A child process whose output pipe is never drained can block, and
                    // waitFor would then wait for ever.
                    while ((line = reader.readLine()) != null) {
                        System.out.println(line);
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                int exitValue = p.waitFor();
                // After a successful run, "Dateien löschen" deletes the chapter files and the
                // cover that the POD step put into the target folder.
                if (exitValue == 0 && DeleteFiles.isSelected()) {
                    for (Chapter chapter : Main.currBook) {
                        chapter.getFile().delete();
                    }
                    if (Main.currBook.getImageFile() != null) {
                        Main.currBook.getImageFile().delete();
                    }
                }
                // Any exit value is returned as the result, but done() does not inspect it; only
                // exceptions are reported.
                return exitValue;

            }

            // get() rethrows what doInBackground threw, such as the IOException from start() when
            // the command cannot be launched, wrapped in ExecutionException. Its message is shown
            // in a dialog.
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    JOptionPane.showMessageDialog(MainWindow.this, "Beim Erstellen des Hörbuchs ist ein Fehler aufgetreten:\n"
                            + ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                }
                System.out.println("done");
            }
        };

        worker.execute();
    }//GEN-LAST:event_createAudiobookButtonActionPerformed

    /**
     * Picks a chapter profile file and applies it to the chapter titles. Lines starting with "#"
     * are a description: the preview shows them with the first "#" removed, and reading skips
     * them. The first other line is the title template.
     */
    private void useProfileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_useProfileActionPerformed

        final JTextArea preview = new JTextArea();
        preview.setEditable(false);
        preview.setLineWrap(true);
        preview.setWrapStyleWord(true);
        preview.setPreferredSize(new Dimension(250, 100));

        File userDir = new File(System.getProperty("user.dir"));
        File profileFolder = new File(userDir.getPath() + "/Profile");

        // Starts in user.dir/Profile when that folder exists, otherwise in user.dir itself.
        JFileChooser chooser = new JFileChooser(profileFolder.exists() ? profileFolder : userDir);

        chooser.setMultiSelectionEnabled(false);
        chooser.setAccessory(preview);
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Runs on every selection change. If the file cannot be read (e.g. a directory or
                // a cleared selection), the exception is printed and the preview keeps its
                // previous text, because it is emptied only after opening succeeds.
                try {
                    BufferedReader reader = new BufferedReader(new FileReader((File) evt.getNewValue()));
                    preview.setText("");
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("#")) {
                            preview.append(line.replaceFirst("#", "") + "\n");
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(chooser.getSelectedFile()));
                String profile = "";
                while ((profile = reader.readLine()) != null && profile.startsWith("#"));
                useChapterProfile(profile);
                reader.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_useProfileActionPerformed
    /**
     * Rewrites the titles of the selected chapters, or of all chapters when none is selected, from
     * one template. Each title is the template after the five processors have run in this fixed
     * order. A later processor works on the output of the earlier ones.
     */
    public void useChapterProfile(String profile) {

        if (profile == null || profile.isEmpty()) {
            return;
        }

        NumberQuoteProcessor numbQuote = new NumberQuoteProcessor();
        FileNameQuoteProcessor fileNameQuote = new FileNameQuoteProcessor();
        FilepathQuoteProcessor filePathQuote = new FilepathQuoteProcessor();
        AdvancedFileNameQuoteProcessor advancedQuote = new AdvancedFileNameQuoteProcessor();
        M4aTagQuoteProcessor m4aQuote = new M4aTagQuoteProcessor();

        if (ChaptersList.getSelectedIndex() == -1) {
            ChaptersList.setSelectionInterval(0, Main.currBook.size() - 1);
        }

        for (int i : ChaptersList.getSelectedIndices()) {
            Chapter chapter = Main.currBook.get(i);

            // The number is the chapter's list position plus one, not its place within the
            // selection. Example: selecting rows 2 and 4 gives numbers 3 and 5.
            numbQuote.setNumber(i + 1);
            fileNameQuote.setFile(chapter.getFile());
            advancedQuote.setFile(chapter.getFile());
            filePathQuote.setFile(chapter.getFile());
            m4aQuote.setFile(chapter.getFile());

            String newTitle = profile;

            newTitle = numbQuote.replaceAll(newTitle);
            newTitle = fileNameQuote.replaceAll(newTitle);
            newTitle = advancedQuote.replaceAll(newTitle);
            newTitle = filePathQuote.replaceAll(newTitle);
            newTitle = m4aQuote.replaceAll(newTitle);

            chapter.setTitle(newTitle);
        }
        // Rebuilding the model clears the selection that was set above for the no-selection case.
        updateChaptersList();
    }

    /**
     * Exit is delegated to Main.mainObj, the same path as closing the window.
     */
    private void ExitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ExitMenuItemActionPerformed
        Main.mainObj.exit();
    }//GEN-LAST:event_ExitMenuItemActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        Main.mainObj.exit();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Opens the chapter profile editor as a separate window centred on the screen.
     */
    private void createChapterProfileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createChapterProfileMenuItemActionPerformed

        ChapterProfileCreator window = new ChapterProfileCreator();
        window.setLocation(Application.getScreenCenterFor(window));
        window.setVisible(true);
    }//GEN-LAST:event_createChapterProfileMenuItemActionPerformed

    /**
     * Clearing both book and field makes createPODFile skip the cover phases and the artwork
     * lines, and prompt about the missing cover.
     */
    private void RemoveCoverButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RemoveCoverButtonActionPerformed
        Main.currBook.setImageFile(null);
        CoverField.setText("");
    }//GEN-LAST:event_RemoveCoverButtonActionPerformed

    /**
     * Edits name, artist and album in a three-field dialog prefilled from the book. The showDialog
     * result is not checked, so the texts are read back and stored after any way of closing. Empty
     * tags show as "..." in the labels.
     */
    private void editTagsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editTagsButtonActionPerformed
        MultipleInputPane pane = new MultipleInputPane(new String[]{"Name: ", "Interpret: ", "Album: "});
        pane.setText(0, Main.currBook.getName());
        pane.setText(1, Main.currBook.getArtist());
        pane.setText(2, Main.currBook.getAlbum());
        pane.showDialog(this, "Eingabe", JOptionPane.PLAIN_MESSAGE);

        Main.currBook.setName(pane.getText(0));
        Main.currBook.setArtist(pane.getText(1));
        Main.currBook.setAlbum(pane.getText(2));

        NameTag.setText(Main.currBook.getName().equals("") ? "..." : Main.currBook.getName());
        AlbumTag.setText(Main.currBook.getAlbum().equals("") ? "..." : Main.currBook.getAlbum());
        ArtistTag.setText(Main.currBook.getArtist().equals("") ? "..." : Main.currBook.getArtist());
        // Packs again because longer tag labels change the preferred width of the frame.
        this.pack();
    }//GEN-LAST:event_editTagsButtonActionPerformed

    private void AboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AboutMenuItemActionPerformed
        Main.mainObj.showAboutBox();
    }//GEN-LAST:event_AboutMenuItemActionPerformed

    private void SortButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SortButtonActionPerformed
        // Sorts the book in place by Chapter's natural ordering; the list is then rebuilt to
        // match.
        Collections.sort(Main.currBook);
        updateChaptersList();
    }//GEN-LAST:event_SortButtonActionPerformed

    /**
     * Clears the single selected row, which makes ChaptersListValueChanged lock the title field
     * and disable the buttons.
     */
    private void titleFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_titleFieldActionPerformed
        ChaptersList.removeSelectionInterval(ChaptersList.getSelectedIndex(), ChaptersList.getSelectedIndex());
    }//GEN-LAST:event_titleFieldActionPerformed

    private void ChaptersListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_ChaptersListKeyPressed

        // Delete removes every selected row through the remove handler, even with several rows
        // selected while the button itself is disabled.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE) {
            removeButtonActionPerformed(null);
        }
    }//GEN-LAST:event_ChaptersListKeyPressed

    /**
     * The chooser shows only *.POD files (FileNameExtensionFilter compares extensions
     * case-insensitively) and remembers the folder in Main.lastDir.
     */
    private void loadPODFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadPODFileMenuItemActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("*.POD Files", "POD"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.lastDir = chooser.getCurrentDirectory();

            loadPODFile(chooser.getSelectedFile());

        }
    }//GEN-LAST:event_loadPODFileMenuItemActionPerformed

    /**
     * Reads a POD script line by line and appends its chapters to the current book; chapters
     * already loaded are kept. The target folder becomes the script's folder. basename, the
     * chapter files and titles and the three tags are read back. start, artwork and image keys are
     * ignored, and chapter times are recomputed with calculateTime.
     */
    public void loadPODFile(File podFile) {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Main.currBook.setTargetFolder(podFile.getParentFile());

            BufferedReader reader = new BufferedReader(new FileReader(podFile));
            String line = "";
            String errorText = "<html>Beim Laden folgender Dateien sind Fehler aufgetreten, sodass sie nicht geladen wurden:<br /><ul>";
            boolean error = false;

            //Die POD-Datei einlesen
            while (line != null) {
                // Every value is the text after the first "=", so a value may itself contain "=".
                if (line.startsWith("basename=")) {
                    NameField.setText(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if (line.startsWith("[Editpoint")) {
                    Chapter newChapter = new Chapter();
                    boolean wasError = error;

                    while ((line = reader.readLine()) != null && !line.startsWith("[")) {
                        if (line.startsWith("audiofile")) {
                            // audiofile names are resolved in the script's own folder, matching
                            // the bare names that createPODFile writes.
                            File audiofile = new File(podFile.getParent() + "/"
                                    + line.substring(line.indexOf("=") + 1));
                            newChapter.setFile(audiofile);
                            try {
                                newChapter.calculateTime();
                                error = false;
                            } catch (Exception ex) {
                                errorText = errorText.concat("<li>" + newChapter.getFile().getPath() + "</li>");
                                error = true;
                            }
                        } else if (line.startsWith("chapter")) {
                            newChapter.setTitle(line.substring(line.indexOf("=") + 1));
                        }
                    }
                    // error doubles as an overall flag. wasError saves it, a successful chapter
                    // restores it, and a failed one leaves it true and is skipped. Example:
                    // chapter 1 fails, so error is true; chapter 2 loads, so error is false, the
                    // chapter is added, and error is back to true. An editpoint without an
                    // audiofile line is added only when no earlier chapter failed.
                    if (!error) {
                        Main.currBook.add(newChapter);
                        error = wasError;
                    }
                } else if (line.startsWith("©nam")) {
                    Main.currBook.setName(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if (line.startsWith("©ART")) {
                    Main.currBook.setArtist(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if (line.startsWith("©alb")) {
                    Main.currBook.setAlbum(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else {
                    line = reader.readLine();
                }
            }
            reader.close();
            // At least one chapter failed, so the collected file list is shown in a single dialog
            // after reading.
            if (error) {
                errorText = errorText.concat("</ul>Prüfen Sie, ob die Dateien funktionsfähige *.m4a"
                        + " Dateien und im Ordner der POD Datei vorhanden sind.</html>");
                JOptionPane.showMessageDialog(this, errorText, "Fehler", JOptionPane.ERROR_MESSAGE);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Refreshes every field from the book, including the name and folder just loaded, and
        // re-runs checkPOD.
        repaintAll();
    }

    /**
     * Enables the audiobook button only when TARGET/NAME.POD exists. Any exception while building
     * that path disables it.
     */
    public void checkPOD() {
        try {
            if (new File(Main.currBook.getTargetFolder().getPath()
                    + "/" + NameField.getText() + ".POD").exists()) {
                createAudiobookButton.setEnabled(true);
            } else {
                createAudiobookButton.setEnabled(false);
            }
        } catch (Exception ex) {
            createAudiobookButton.setEnabled(false);
        }
    }

    /**
     * Expects exactly one selected row; with no selection it would call get(-1).
     * ChaptersListValueChanged makes the title field editable only in the one-row case.
     */
    public void renameChapter() {
        Main.currBook.get(ChaptersList.getSelectedIndex()).setTitle(titleField.getText());
    }

    /**
     * Builds a fresh model from the book in book order; the default renderer shows each chapter's
     * toString. JList.setModel clears the selection, so callers that need one set it again
     * afterwards.
     */
    public void updateChaptersList() {
        DefaultListModel model = new DefaultListModel();
        for (Object chapter : Main.currBook) {
            model.addElement(chapter);
        }

        ChaptersList.setModel(model);
        ChaptersList.repaint();
    }

    /**
     * Pushes the whole book state into the window: chapters, cover path, tag labels ("..." when
     * empty) and target folder, then re-checks for the POD file.
     */
    public void repaintAll() {
        updateChaptersList();
        CoverField.setText(Main.currBook.getImageFile() == null ? "" : Main.currBook.getImageFile().getPath());
        NameTag.setText(Main.currBook.getName().equals("") ? "..." : Main.currBook.getName());
        AlbumTag.setText(Main.currBook.getAlbum().equals("") ? "..." : Main.currBook.getAlbum());
        ArtistTag.setText(Main.currBook.getArtist().equals("") ? "..." : Main.currBook.getArtist());
        FolderField.setText(Main.currBook.getTargetFolder().getPath());

        checkPOD();
    }
    //<editor-fold defaultstate="collapsed" desc="Generated Variables">//GEN-BEGIN:variables
    private javax.swing.JMenuItem AboutMenuItem;
    private javax.swing.JLabel AlbumTag;
    private javax.swing.JLabel AlbumTagLabel;
    private javax.swing.JLabel ArtistTag;
    private javax.swing.JLabel ArtistTagLabel;
    private javax.swing.JPanel BookPropPanel;
    private javax.swing.JPanel ChapterPropPanel;
    /**
     * Rows hold the book's Chapter objects in book order; every handler maps a selected row
     * straight to the same index in Main.currBook.
     */
    private javax.swing.JList ChaptersList;
    private javax.swing.JRadioButton CopyRadioButton;
    /**
     * Read-only; filled by the cover chooser, a cover drop or repaintAll. createPODFile checks its
     * text, not the book, to decide on the no-cover prompt.
     */
    private javax.swing.JTextField CoverField;
    private javax.swing.JLabel CoverLabel;
    /**
     * When checked, the chapter files and cover in the target folder are deleted after SSA has
     * exited with code 0.
     */
    private javax.swing.JCheckBox DeleteFiles;
    private javax.swing.JMenuItem ExitMenuItem;
    private javax.swing.JLabel FileLabel;
    private javax.swing.JMenu FileMenu;
    private javax.swing.JScrollPane FilesScrollPane;
    /**
     * Both create actions test this field's text, not the book, to decide whether a target folder
     * is set.
     */
    private javax.swing.JTextField FolderField;
    private javax.swing.JMenu HelpMenu;
    /**
     * Base name for TARGET/NAME.POD and the basename key; its document listener re-runs checkPOD
     * on every edit.
     */
    private javax.swing.JTextField NameField;
    private javax.swing.JLabel NameTag;
    private javax.swing.JLabel NameTagLabel;
    private javax.swing.JButton RemoveCoverButton;
    private javax.swing.JButton SearchCoverButton;
    private javax.swing.JButton SearchFolderButton;
    private javax.swing.JButton SortButton;
    private javax.swing.JMenu SpecialMenu;
    private javax.swing.JLabel TargetDirLabel;
    private javax.swing.JLabel TitleLabel;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Enabled and disabled only by checkPOD, according to whether the script file exists.
     */
    private javax.swing.JButton createAudiobookButton;
    private javax.swing.JMenuItem createChapterProfileMenuItem;
    private javax.swing.JButton createPodFileButton;
    private javax.swing.JButton downButton;
    private javax.swing.JButton editTagsButton;
    private javax.swing.JTextField fileField;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JMenuItem loadPODFileMenuItem;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JRadioButton moveRadioButton;
    private javax.swing.JButton openFilesButton;
    private javax.swing.JMenuItem openFilesMenuItem;
    private javax.swing.JButton removeButton;
    /**
     * Editable only while exactly one chapter is selected; every edit is written into that chapter
     * by renameChapter.
     */
    private javax.swing.JTextField titleField;
    private javax.swing.JButton upButton;
    private javax.swing.JButton useProfile;
    // End of variables declaration//GEN-END:variables
}
