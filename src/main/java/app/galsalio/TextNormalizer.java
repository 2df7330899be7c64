package app.galsalio;

import org.htmlcleaner.Utils;

public final class TextNormalizer {

    private TextNormalizer() {
    }

    /**
     * Decodes the entities the cleaner leaves in text. Unless formatting is preserved, each run of
     * spaces, tabs and line breaks becomes one space; U+00A0 is kept.
     */
    public static String normalize(String text, boolean preserveFormatting) {
        String decoded = Utils.deserializeEntities(text, true);
        return preserveFormatting ? decoded : decoded.replaceAll("[ \\t\\n\\r\\f]+", " ");
    }
}
