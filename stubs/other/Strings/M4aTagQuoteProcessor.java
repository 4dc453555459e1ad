/*
 * Stand-in for other.Strings.M4aTagQuoteProcessor of the maker's utility library, which no registry
 * serves: "%titel%", "%interpret%", "%album%" and "%track%" become that tag of the .m4a file, read
 * with jaudiotagger; empty when the file has none.
 */
package other.Strings;

import java.util.Map;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class M4aTagQuoteProcessor extends FileQuoteProcessor {

    private static final Map<String, FieldKey> KEYS = Map.of("titel", FieldKey.TITLE,
            "interpret", FieldKey.ARTIST, "album", FieldKey.ALBUM, "track", FieldKey.TRACK);

    @Override
    protected String replacement(String quote) {
        FieldKey key = KEYS.get(quote);
        if (key == null) {
            return null;
        }
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            return tag == null ? "" : tag.getFirst(key);
        } catch (Exception ex) {
            return "";
        }
    }
}
