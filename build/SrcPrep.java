// Single-file Java program (run as `java build/SrcPrep.java ...`), called by exec-maven-plugin in
// generate-sources: copies the source roots into one build tree, leaving out the files listed in
// build/excluded-sources.txt (the files that don't compile yet; README says why for each).
//
// args: <out dir> <exclusion list> <source root>...
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class SrcPrep {
    public static void main(String[] a) throws IOException {
        Path out = Paths.get(a[0]);
        Set<String> excluded = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(a[1]))) {
            String path = line.replaceAll("#.*", "").trim();
            if (!path.isEmpty()) excluded.add(path.split("\\s+")[0]);
        }
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
        int copied = 0, left = 0;
        for (int i = 2; i < a.length; i++) {
            Path root = Paths.get(a[i]);
            if (!Files.isDirectory(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = root.relativize(f).toString().replace('\\', '/');
                if (!(rel.endsWith(".kt") || rel.endsWith(".java"))) continue;
                if (excluded.contains(rel)) { left++; continue; }
                Path dst = out.resolve(rel);
                Files.createDirectories(dst.getParent());
                Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
                copied++;
            }
        }
        System.out.println("[src-prep] " + copied + " source files, " + left + " left out");
    }
}
