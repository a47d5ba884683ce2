/*
 * Rewrites, in place, every .class file under the folder named by the first argument, so that the
 * support-library names listed in NAMES become their AndroidX or Material names. Each file is read
 * with ASM and passed through a ClassRemapper whose Remapper picks the longest matching prefix.
 * The result is then written back over the same file, and every name outside the listed prefixes
 * stays as it was.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Moves the classes of an AAR that was built on the old support library over to AndroidX, as the
 * Android build's jetifier does: rewrites the android.support names it uses in every .class file
 * under the folder given. Run by build/aapt.sh with java's source launcher.
 */
public class Jetify {
    /**
     * Keys are prefixes of slash-separated internal names. A whole class such as ViewPager can sit
     * beside a package prefix that also matches it; map settles the overlap by length, not by the
     * order of the entries.
     */
    static final Map<String, String> NAMES = Map.ofEntries(
            Map.entry("android/support/annotation/", "androidx/annotation/"),
            Map.entry("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
            Map.entry("android/support/v4/view/", "androidx/core/view/"),
            Map.entry("android/support/v4/content/", "androidx/core/content/"),
            Map.entry("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
            Map.entry("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
            Map.entry("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
            Map.entry("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"));

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Longest prefix wins: android/support/v4/view/ViewPager$OnPageChangeListener
                // matches both the 24-character package key and the 33-character ViewPager key, so
                // it becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener rather than
                // a name under androidx/core/view.
                String best = null;
                for (String from : NAMES.keySet()) {
                    if (name.startsWith(from) && (best == null || from.length() > best.length())) {
                        best = from;
                    }
                }
                return best == null ? name : NAMES.get(best) + name.substring(best.length());
            }
        };
        // Files.walk also descends into nested folders, and try-with-resources closes the stream
        // after the last file is written.
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                // With flags 0, ASM recomputes neither stack sizes nor frames; the ones read are
                // remapped and written as they are, which is enough because only names change.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
