/*
 * Loads Jetifier's default mapping once, then for each archive builds a new processor, writes the
 * rewritten copy beside it with a .jetified suffix and moves that copy over the original.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** Build step: rewrites the support-library AARs in a folder to AndroidX, in place (androidx.* files are left alone). */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        File[] files = new File(args[0]).listFiles();
        // listFiles gives null when the argument is not a folder or cannot be read, so nothing
        // runs.
        if (files == null) return;
        for (File aar : files) {
            if (aar.getName().startsWith("androidx.") || !aar.getName().endsWith(".aar")) continue;
            Processor processor = Processor.Companion.createProcessor3(config,
                    false, false, true, false, false, null);
            File out = new File(aar.getParentFile(), aar.getName() + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            // The move happens only when the processor wrote output; otherwise the archive stays
            // as it was.
            if (out.exists()) Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
