/*
 * Stand-in for the common part of the maker's quote processors (other.Strings) that fill in a
 * chapter file's details, which no registry serves.
 */
package other.Strings;

import Files.FileActions;

import java.io.File;

public abstract class FileQuoteProcessor extends QuoteProcessor {

    protected File file;

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The file's name without its extension.
     */
    protected String fileName() {
        String name = file.getName();
        return name.substring(0, name.length() - FileActions.getExtention(file).length());
    }
}
