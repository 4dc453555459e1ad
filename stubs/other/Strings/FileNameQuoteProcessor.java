/*
 * Stand-in for other.Strings.FileNameQuoteProcessor of the maker's utility library, which no
 * registry serves: "%dateiname%" becomes the file's name without its extension.
 */
package other.Strings;

public class FileNameQuoteProcessor extends FileQuoteProcessor {

    @Override
    protected String replacement(String quote) {
        return quote.equals("dateiname") ? fileName() : null;
    }
}
