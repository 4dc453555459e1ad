/*
 * Stand-in for other.Strings.AdvancedFileNameQuoteProcessor of the maker's utility library, which
 * no registry serves: "%dateiname:A-B%" becomes characters A to B (1-based, both included) of the
 * file's name without its extension; past its end it stops at the end.
 */
package other.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdvancedFileNameQuoteProcessor extends FileQuoteProcessor {

    private static final Pattern RANGE = Pattern.compile("dateiname:(\\d+)-(\\d+)");

    @Override
    protected String replacement(String quote) {
        Matcher matcher = RANGE.matcher(quote);
        if (!matcher.matches()) {
            return null;
        }
        String name = fileName();
        int end = Math.min(Integer.parseInt(matcher.group(2)), name.length());
        int begin = Math.min(Integer.parseInt(matcher.group(1)) - 1, end);
        return name.substring(Math.max(begin, 0), end);
    }
}
