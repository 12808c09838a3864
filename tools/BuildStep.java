import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by pom.xml (generate-sources): unpacks the AARs that Maven copied, rewrites their res/ for
 * Debian's aapt, runs aapt over the app's and the AARs' resources, writes R for the app's packages and a slim R
 * for each AAR package, and the config that tells Robolectric where the manifest and resources are.
 * It also copies src/main/java and the stand-ins of stubs/java to the folder the compilers read.
 * Arguments: key=value (base, aapt, frameworkRes, package, extraPackages, sources).
 */
public class BuildStep {
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path base = Paths.get(arg.get("base")), target = base.resolve("target");
        Path all = target.resolve("aar/all"), main = target.resolve("aar/main"), x = target.resolve("aar/x");
        Set<String> mainAars = list(main).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Set<Path> fromAars = new HashSet<>();
        List<Path> aars = list(all).stream().filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = x.resolve(name);
            unpack(aar, out, mainAars.contains(aar.getFileName().toString()) ? classes : testClasses, fromAars);
        }
        prune(classes, fromAars);
        Map<String, Path> resDirs = new LinkedHashMap<>();
        for (String name : overlayOrder(all, aars)) {
            Path res = x.resolve(name).resolve("res");
            if (Files.isDirectory(res) && mainAars.contains(name + ".aar")) resDirs.put(name, res);
        }
        deleteTree(Paths.get(arg.get("sources")));
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of(arg.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", arg.get("frameworkRes"), "-J", gen.toString(), "-F", target.resolve("app-res.apk").toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs.values()) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        if (arg.containsKey("extraPackages")) { cmd.add("--extra-packages"); cmd.add(arg.get("extraPackages")); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> appIds = readSymbols(target.resolve("R.txt"));
        for (String name : resDirs.keySet()) slimR(x.resolve(name), appIds, gen);
        copySources(base.resolve("src/main/java"), Paths.get(arg.get("sources")));
        if (Files.isDirectory(base.resolve("stubs/java"))) copySources(base.resolve("stubs/java"), Paths.get(arg.get("sources")));
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("app-res.apk") + "\n"
                + "android_custom_package=" + arg.get("package") + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) { return s.collect(Collectors.toList()); }
    }

    /** classes.jar and libs/*.jar into the class folder, res/, the manifest and R.txt into out. */
    static void unpack(Path aar, Path out, Path classes, Set<Path> fromAars) throws IOException {
        Path stamp = out.resolve(".stamp");
        boolean fresh = Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    Path tmp = Files.createTempFile("aar", ".jar");
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING); }
                    try (ZipFile jar = new ZipFile(tmp.toFile())) {
                        for (ZipEntry c : Collections.list(jar.entries())) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path dest = classes.resolve(c.getName()).normalize();
                            fromAars.add(dest);
                            if (fresh && Files.exists(dest)) continue;
                            Files.createDirectories(dest.getParent());
                            try (InputStream in = jar.getInputStream(c)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                    Files.delete(tmp);
                } else if (!fresh && !e.isDirectory() && (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
                    Path dest = out.resolve(n).normalize();
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        if (!fresh) {
            sanitize(out.resolve("res"));
            Files.createDirectories(out);
            Files.writeString(stamp, "");
        }
    }

    /** Drops from the class folder what no AAR put there, so kapt sees no output of an earlier build. */
    static void prune(Path classes, Set<Path> keep) throws IOException {
        if (!Files.isDirectory(classes)) return;
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                if (!keep.contains(f.normalize())) Files.delete(f);
        }
    }

    /** Rewrites an AAR's res/ into what aapt1 accepts. */
    static void sanitize(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(q -> q.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String t = Files.readString(f, StandardCharsets.UTF_8), o = t;
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1")
                        .replaceAll("<attr format=\"[^\"]+\" (name=\"android:)", "<attr $1");
                t = t.replace("=\"@id/", "=\"@+id/");
                if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }

    /** AAR names (artifact-version), those that depend on others first, as aapt1 lets the first -S win. */
    static List<String> overlayOrder(Path all, List<Path> aars) throws IOException {
        Map<String, String> byArtifact = new HashMap<>();
        for (Path a : aars) {
            String n = a.getFileName().toString().replaceAll("\\.aar$", "");
            byArtifact.put(n.substring(0, n.lastIndexOf('-')), n);
        }
        Map<String, List<String>> deps = new HashMap<>();
        Pattern dep = Pattern.compile("<artifactId>([^<]+)</artifactId>");
        for (String n : byArtifact.values()) {
            Path pom = all.resolve(n + ".pom");
            List<String> d = new ArrayList<>();
            if (Files.exists(pom)) {
                String t = Files.readString(pom);
                int i = t.indexOf("<dependencies>");
                Matcher m = dep.matcher(i < 0 ? "" : t.substring(i));
                while (m.find()) if (byArtifact.containsKey(m.group(1))) d.add(byArtifact.get(m.group(1)));
            }
            deps.put(n, d);
        }
        List<String> post = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String n : new TreeSet<>(byArtifact.values())) visit(n, deps, seen, post);
        Collections.reverse(post);
        return post;
    }

    static void visit(String n, Map<String, List<String>> deps, Set<String> seen, List<String> post) {
        if (!seen.add(n)) return;
        for (String d : deps.getOrDefault(n, List.of())) visit(d, deps, seen, post);
        post.add(n);
    }

    /** "type name" to value, from aapt's R.txt. */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], p[3]);
        }
        return ids;
    }

    /** R.java for an AAR's package: the fields of its R.txt that the app's resources hold, with the app's ids. */
    static void slimR(Path aar, Map<String, String> appIds, Path gen) throws IOException {
        Path manifest = aar.resolve("AndroidManifest.xml"), rtxt = aar.resolve("R.txt");
        if (!Files.exists(manifest) || !Files.exists(rtxt)) return;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) return;
        String pkg = m.group(1);
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        if (Files.exists(out)) return;
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 3 || !appIds.containsKey(p[1] + " " + p[2])) continue;
            String value = appIds.get(p[1] + " " + p[2]);
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(p[0].equals("int[]") ? "final int[] " : "final int ")
                    .append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n").toString());
    }

    /** Copies a source tree into the folder the compilers read. */
    static void copySources(Path src, Path out) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                Files.createDirectories(out.resolve(rel).getParent());
                Files.copy(f, out.resolve(rel), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
