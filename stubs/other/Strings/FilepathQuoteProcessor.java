/*
 * Stand-in for other.Strings.FilepathQuoteProcessor of the maker's utility library, which no
 * registry serves: "%pfad%" becomes the file's path.
 */
package other.Strings;

public class FilepathQuoteProcessor extends FileQuoteProcessor {

    @Override
    protected String replacement(String quote) {
        return quote.equals("pfad") ? file.getPath() : null;
    }
}
