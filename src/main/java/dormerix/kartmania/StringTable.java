package dormerix.kartmania;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's texts in one language, in glyph form (see {@link BitmapFont}).
 * <p>
 * The texts resource is UTF-8 text, one key a line:
 * <pre>
 *   KEY &lt;TAB&gt; text of language 0 &lt;TAB&gt; text of language 1 ...
 * </pre>
 * in the order of OptionsScreen.languageKeys (0 English, 1 French). Lines that are
 * empty or start with '#' are skipped. A line without a text for the language uses
 * its first text. Inside a text '+' breaks the line (ImageUtils.wrapText).
 */
public final class StringTable {
    /** The language the last load read. */
    public static int currentLanguage = -1;

    private final Hashtable texts = new Hashtable();
    private int languageCount;

    private StringTable() {
    }

    /** Reads the texts of one language; needs Application.fontSmall. */
    public static StringTable load(String path, int language) {
        InputStream in = StringTable.class.getResourceAsStream(path);
        if (in == null) {
            throw new RuntimeException("Texts not found: " + path);
        }
        StringTable table = new StringTable();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    table.addLine(line.toString(), language);
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read texts " + path + ": " + e);
        }
        currentLanguage = language;
        return table;
    }

    private void addLine(String line, int language) {
        if (line.length() == 0 || line.charAt(0) == '#') {
            return;
        }
        Vector fields = new Vector();
        int start = 0;
        int tab;
        while ((tab = line.indexOf('\t', start)) != -1) {
            fields.addElement(line.substring(start, tab));
            start = tab + 1;
        }
        fields.addElement(line.substring(start));

        languageCount = Math.max(languageCount, fields.size() - 1);
        int column = language + 1 < fields.size() ? language + 1 : 1;
        texts.put(fields.elementAt(0), Application.fontSmall.toGlyphIndices((String) fields.elementAt(column)));
    }

    /**
     * The text of a key in glyph form. The texts are those of the language load
     * read, which callers keep equal to OptionsScreen.languageIndex. A key missing
     * from the file gives the key itself.
     */
    public String getText(int language, String key) {
        String text = (String) texts.get(key);
        return text != null ? text : Application.fontSmall.toGlyphIndices(key);
    }

    /** The number of languages the file holds. */
    public int getIdCount() {
        return languageCount;
    }
}
