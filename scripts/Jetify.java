// Rewrites AARs built on the old Android support library (the album picker, SmartRefreshLayout) to AndroidX, as
// Android's build does for an AndroidX app (Jetifier): java Jetify.java A.aar B.aar ..., each rewritten in place,
// with jetifier-processor on the class path.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String aar : args) {
            File out = new File(aar + ".androidx");
            processor.transform2(Set.of(new FileMapping(new File(aar), out)), true, false);
            Files.move(out.toPath(), new File(aar).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
