/*
 * Rewrites compiled classes so that references to the androidx lifecycle and arch-core packages
 * point at android.arch ones instead. main takes an output folder, then any number of jars. It
 * reads every .class entry of each jar with ASM and passes it through a ClassRemapper that renames
 * every type reference. The result is written under the output folder at its renamed path.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/** Copies the classes of the given jars into a folder, renaming androidx lifecycle/arch-core to android.arch. */
public class Remap {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Both prefixes are 19 characters long, so substring(19) keeps the rest:
                // androidx/lifecycle/LiveData becomes android/arch/lifecycle/LiveData.
                if (name.startsWith("androidx/lifecycle/")) return "android/arch/lifecycle/" + name.substring(19);
                if (name.startsWith("androidx/arch/core/")) return "android/arch/core/" + name.substring(19);
                return name;
            }
        };
        Path out = Paths.get(args[0]);
        for (int i = 1; i < args.length; i++) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(args[i])))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith(".class")) continue;
                    // readAllBytes on the ZipInputStream reads only the current entry, not the
                    // rest of the jar.
                    ClassReader reader = new ClassReader(zip.readAllBytes());
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    Path p = out.resolve(remapper.map(reader.getClassName()) + ".class");
                    Files.createDirectories(p.getParent());
                    // A class present in two jars is written twice, and the later jar's copy
                    // replaces the earlier file.
                    Files.write(p, writer.toByteArray());
                }
            }
        }
    }
}
