package audiobook;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program through Main.main, answers its warning with "Nein" and drives its windows as
 * a user does: finds components, clicks them and answers dialogs and file choosers.
 */
public abstract class WindowTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected MainWindow window;

    @Before
    public void start() throws Exception {
        Thread main = new Thread(() -> Main.main(new String[0]));
        main.start();
        answer("Warnung", "Nein");
        main.join(10000);
        window = Main.window;
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window open : Window.getWindows()) {
                open.dispose();
            }
        });
    }

    /** Waits up to ten seconds for the value to be there. */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T found = value.get();
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain");
    }

    /** The showing window with this title. */
    protected static Window dialog(String title) throws InterruptedException {
        return await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
                && title.equals(w instanceof Dialog d ? d.getTitle() : w instanceof Frame f ? f.getTitle() : null))
                .findFirst().orElse(null));
    }

    /** The first component of this type that passes the test, menus included. */
    protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<Component> children = new ArrayList<>(Arrays.asList(root.getComponents()));
        if (root instanceof JMenu menu) {
            children.addAll(Arrays.asList(menu.getMenuComponents()));
        }
        for (Component child : children) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container container ? find(container, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static AbstractButton button(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        assertNotNull(text, button);
        return button;
    }

    /** Runs on the event thread and returns once that is done or waits in a dialog. */
    protected static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeLater(action);
        SwingUtilities.invokeAndWait(() -> { });
    }

    protected static void click(AbstractButton button) throws Exception {
        onEdt(button::doClick);
    }

    protected static void answer(String title, String button) throws Exception {
        click(button(dialog(title), button));
    }

    /** The message of the option pane with this title, closed with "OK". */
    protected static String message(String title) throws Exception {
        Window dialog = dialog(title);
        String message = String.valueOf(find(dialog, JOptionPane.class, pane -> true).getMessage());
        click(button(dialog, "OK"));
        return message;
    }

    /** Chooses these files in the showing file chooser and returns it. */
    protected static JFileChooser choose(File... files) throws Exception {
        JFileChooser chooser = await(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                .map(w -> find(w, JFileChooser.class, c -> true)).filter(c -> c != null).findFirst().orElse(null));
        onEdt(() -> {
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        return chooser;
    }

    /** A component of the main window by its name in MainWindow. */
    @SuppressWarnings("unchecked")
    protected <T> T component(String name) throws Exception {
        Field field = MainWindow.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(window);
    }

    /** A copy of a test .m4a file (kapitel1.m4a, 2 seconds, tagged; kapitel2.m4a, 3 seconds). */
    protected File m4a(String resource, File target) throws Exception {
        target.getParentFile().mkdirs();
        Files.copy(WindowTest.class.getResourceAsStream(resource), target.toPath());
        return target;
    }

    protected static void menu(String item) throws Exception {
        click(find(Main.window, JMenuItem.class, i -> i.getText().equals(item)));
    }

    /** The chapters' titles in their order. */
    protected static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Chapter chapter : Main.currBook) {
            titles.add(chapter.getTitle());
        }
        return titles;
    }

    protected void addFiles(File... files) throws Exception {
        click(button(window, "Dateien öffnen"));
        choose(files);
    }
}
