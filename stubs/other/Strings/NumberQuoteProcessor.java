/*
 * Stand-in for other.Strings.NumberQuoteProcessor of the maker's utility library, which no registry
 * serves: "%nr%" becomes the number set.
 */
package other.Strings;

public class NumberQuoteProcessor extends QuoteProcessor {

    private int number;

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected String replacement(String quote) {
        return quote.equals("nr") ? String.valueOf(number) : null;
    }
}
