/*
 * Stand-in for the common part of the maker's quote processors (other.Strings), which no registry
 * serves: replaces the placeholders ("quotes") of a profile pattern, such as "%nr%", that a
 * processor knows, and leaves all other text as it is.
 */
package other.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class QuoteProcessor {

    private static final Pattern QUOTE = Pattern.compile("%([\\w:-]+)%");

    /**
     * The text for the quote between the "%" signs, or null when it isn't this processor's.
     */
    protected abstract String replacement(String quote);

    public String replaceAll(String text) {
        Matcher matcher = QUOTE.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String replacement = replacement(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
