import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The game's texts: StringManager shows a key that no file holds as the key itself, so each key
 * that the game's code reads as a text has a line in each language's file, or is a setting of
 * /translate.
 */
public class TextsTest {

    @Test
    public void everyKeyTheGameReadsHasALineInEachLanguagesFile() throws IOException {
        String settings = read(Paths.get("src/main/assets/translate"));
        try (DirectoryStream<Path> sources = Files.newDirectoryStream(Paths.get("src/main/java"), "*.java");
                DirectoryStream<Path> languages = Files.newDirectoryStream(Paths.get("src/main/assets"), "translateloc_*")) {
            StringBuilder code = new StringBuilder();
            for (Path source : sources) {
                code.append(read(source));
            }
            for (Path language : languages) {
                String texts = read(language);
                Matcher key = Pattern.compile("StringManager\\s*\\.getProperty\\(\"(\\w+)\"\\)").matcher(code);
                while (key.find()) {
                    String line = "\n" + key.group(1) + "=";
                    assertTrue(language + ": " + key.group(1), texts.contains(line) || settings.contains(line));
                }
            }
        }
    }

    /** The file's text after a line break, so that each line starts after one. */
    private static String read(Path file) throws IOException {
        return "\n" + new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
