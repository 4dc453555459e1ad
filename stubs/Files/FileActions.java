/*
 * Stand-in for Files.FileActions of the maker's utility library, which no registry serves: file
 * helpers.
 */
package Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

public class FileActions {

    /**
     * Copies a file, replacing the target. A file copied onto itself is left as it is. Gives false
     * when the copy fails.
     */
    public static boolean fastCopy(File from, File to) {
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when the name has none.
     */
    public static String getExtention(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
