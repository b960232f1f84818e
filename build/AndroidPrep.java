// Runs as a Java 17 single-file program (java build/AndroidPrep.java), started by maven-antrun-plugin in
// generate-sources. It does what Maven cannot do with AARs by itself:
//  1. explodes every AAR named in target/aars-main.txt / target/aars-test.txt (written by
//     maven-dependency-plugin:build-classpath; dependency:unpack-dependencies fails on AARs: plexus-archiver has no
//     'aar' unarchiver), rewriting the few AAPT2-only constructs of their res/ that aapt 1 rejects (see forAapt1);
//  2. copies the classes of each AAR (classes.jar + libs/*.jar) into target/classes (main AARs) or
//     target/test-classes (test-only AARs, e.g. androidx.test:monitor), where kotlinc, javac and surefire see them;
//     when the AAR list changes (a version bump), both are wiped first so no stale library class survives;
//  3. mirrors src/main/java and stubs/java into target/app-src, the compile source root, leaving out the first-commit
//     files named in README.md's exclude list (between "<!-- exclude-list:start -->" and "<!-- exclude-list:end -->",
//     one "- `path`" per line, path relative to src/main/java; a path ending in "/" leaves out a whole folder);
//  4. runs Debian's aapt ONCE over the app's res/ plus the res/ of every AAR (--auto-add-overlay, app first, then
//     AARs in Maven's dependency order): R.java for the manifest package, for every AAR package and for the extra
//     app packages (--extra-packages, all with the same ids), R.txt, and the binary resource APK
//     target/resources.ap_ that Robolectric loads.
// Arguments: <basedir> <buildDir> <framework-res.apk> <extra packages, colon separated>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        String extraAppPackages = args.length > 3 ? args[3] : "";

        List<Path> mainAars = explode(build.resolve("aars-main.txt"), build.resolve("aar"), build.resolve("classes"));
        explode(build.resolve("aars-test.txt"), build.resolve("aar-test"), build.resolve("test-classes"));

        syncSources(base, build.resolve("app-src"));

        // ---- aapt ----
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path gen = build.resolve("generated-sources/r");
        Path apk = build.resolve("resources.ap_");
        Path assets = base.resolve("src/main/assets");
        List<Path> inputs = new ArrayList<>(List.of(manifest, appRes, assets, build.resolve("aar/.aar-list")));
        inputs.addAll(mainAars);
        if (Files.exists(apk) && Files.exists(gen) && newest(inputs) < Files.getLastModifiedTime(apk).toMillis()) {
            System.out.println("[android-prep] R.java and resources.ap_ are up to date");
            return;
        }
        if (!Files.isRegularFile(Paths.get(frameworkRes)))
            fail(frameworkRes + " is missing: apt-get install aapt android-framework-res");

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", appRes.toString()));
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        TreeSet<String> packages = new TreeSet<>();
        for (String p : extraAppPackages.split("[:,\\s]+")) if (!p.isBlank()) packages.add(p);
        for (Path aar : mainAars) {
            Path dir = build.resolve("aar").resolve(stem(aar));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                String pkg = manifestPackage(Files.readString(m));
                if (pkg != null) packages.add(pkg);
            }
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        // R.java is generated for the manifest package only; aapt's own --extra-packages writes byte-identical copies
        // (but one by one: 16 s for 56 packages), so the copies are made below instead (well under a second).
        cmd.addAll(List.of("-I", frameworkRes, "-J", gen.toString(),
                "--output-text-symbols", build.toString(),
                "-F", apk.toString()));
        System.out.println("[android-prep] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            Files.deleteIfExists(apk);
            fail("aapt failed with exit code " + rc);
        }
        String mainPackage = manifestPackage(Files.readString(manifest));
        Path mainR = gen.resolve(mainPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(mainR);
        String packageLine = "package " + mainPackage + ";";
        if (!r.contains(packageLine)) fail("unexpected R.java header in " + mainR);
        packages.remove(mainPackage);
        for (String pkg : packages) {
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, r.replace(packageLine, "package " + pkg + ";"));
        }
        System.out.println("[android-prep] R for " + (packages.size() + 1) + " packages in " + gen);
    }

    /** Copies src/main/java (less README.md's exclude list) and stubs/java into out, keeping timestamps; drops stale copies. */
    static void syncSources(Path base, Path out) throws IOException {
        String readme = Files.exists(base.resolve("README.md")) ? Files.readString(base.resolve("README.md")) : "";
        int from = readme.indexOf("<!-- exclude-list:start -->"), to = readme.indexOf("<!-- exclude-list:end -->");
        Set<String> excluded = new HashSet<>();
        if (from >= 0 && to > from) {
            Matcher m = Pattern.compile("(?m)^- `([^`]+)`").matcher(readme.substring(from, to));
            while (m.find()) excluded.add(m.group(1));
        }
        Set<String> unused = new TreeSet<>(excluded);
        Map<String, Path> wanted = new TreeMap<>();
        for (Path root : List.of(base.resolve("src/main/java"), base.resolve("stubs/java"))) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                    String hit = null;
                    for (String e : excluded)
                        if (rel.equals(e) || (e.endsWith("/") && rel.startsWith(e))) hit = e;
                    if (hit != null && root.endsWith("java") && root.getParent().endsWith("main")) { unused.remove(hit); continue; }
                    if (wanted.put(rel, f) != null) fail("stubs/java/" + rel + " stands in src/main/java too");
                }
            }
        }
        if (!unused.isEmpty()) fail("README.md exclude list names files that do not exist: " + unused);
        Files.createDirectories(out);
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                if (!wanted.containsKey(out.relativize(f).toString().replace(File.separatorChar, '/'))) Files.delete(f);
        }
        for (Map.Entry<String, Path> e : wanted.entrySet()) {
            Path target = out.resolve(e.getKey());
            if (Files.exists(target) && Files.getLastModifiedTime(target).equals(Files.getLastModifiedTime(e.getValue()))
                    && Files.size(target) == Files.size(e.getValue())) continue;
            Files.createDirectories(target.getParent());
            Files.copy(e.getValue(), target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        System.out.println("[android-prep] " + wanted.size() + " source files -> " + out + " (" + excluded.size() + " excluded)");
    }

    /** Explode each AAR listed (path-separator separated) in listFile into outDir/<name>/ and copy its classes into classesDir. */
    static List<Path> explode(Path listFile, Path outDir, Path classesDir) throws IOException {
        String list = Files.exists(listFile) ? Files.readString(listFile).trim() : "";
        List<Path> aars = new ArrayList<>();
        for (String s : list.split(File.pathSeparator)) if (!s.isBlank()) aars.add(Paths.get(s.trim()));
        Path stamp = outDir.resolve(".aar-list");
        String previous = Files.exists(stamp) ? Files.readString(stamp) : null;
        if (previous != null && !previous.equals(list)) {
            System.out.println("[android-prep] AAR list changed: wiping " + outDir + " and " + classesDir);
            deleteTree(outDir);
            deleteTree(classesDir);
        }
        Files.createDirectories(classesDir);
        for (Path aar : aars) {
            Path dir = outDir.resolve(stem(aar));
            Path done = dir.resolve(".exploded");
            if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0
                    && Files.exists(classesDir.resolve(".aar-" + stem(aar)))) continue;
            deleteTree(dir);
            Files.createDirectories(dir);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    boolean keep = n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                            || n.startsWith("res/") || (n.startsWith("libs/") && n.endsWith(".jar"));
                    if (!keep) continue;
                    Path target = dir.resolve(n).normalize();
                    if (!target.startsWith(dir)) continue;
                    Files.createDirectories(target.getParent());
                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        Files.writeString(target, forAapt1(new String(zin.readAllBytes(), "UTF-8")));
                        continue;
                    }
                    if (n.startsWith("res/layout") && n.endsWith(".xml")) {
                        // aapt 1 resolves ids in document order: a forward "@id/x" (material 1.4 time picker) fails
                        Files.writeString(target, new String(zin.readAllBytes(), "UTF-8").replace("\"@id/", "\"@+id/"));
                        continue;
                    }
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                    if (n.endsWith(".jar") && !n.startsWith("res/")) copyClasses(target, classesDir);
                }
            }
            Files.writeString(done, aar.toString());
            Files.writeString(classesDir.resolve(".aar-" + stem(aar)), aar.toString());
        }
        Files.createDirectories(outDir);
        if (!list.equals(previous)) Files.writeString(stamp, list);
        System.out.println("[android-prep] " + aars.size() + " AARs from " + listFile.getFileName() + " -> " + classesDir);
        return aars;
    }

    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>");
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /** Rewrite AAPT2-only value syntax that aapt 1 rejects, without changing its meaning:
     *  &lt;id name="x"/&gt; -> &lt;item type="id" name="x"/&gt; (lifecycle 2.3+, savedstate 1.1+: "Found tag id where item is expected");
     *  format="..." on a re-used android: attr in a declare-styleable (constraintlayout 2.1: "Attribute "android:translationX" has already been defined"). */
    static String forAapt1(String xml) {
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Matcher m = ANDROID_ATTR.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
        m.appendTail(sb);
        return sb.toString();
    }

    static void copyClasses(Path jar, Path classesDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
                Path target = classesDir.resolve(n).normalize();
                if (!target.startsWith(classesDir)) continue;
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** <last groupId segment>.<file name without .aar>, e.g. fresco.soloader-2.6.0 (local repo layout g/r/o/u/p/artifact/version/file) */
    static String stem(Path aar) {
        String n = aar.getFileName().toString();
        Path groupDir = aar.getParent() != null && aar.getParent().getParent() != null ? aar.getParent().getParent().getParent() : null;
        return (groupDir != null ? groupDir.getFileName() + "." : "") + n.substring(0, n.length() - ".aar".length());
    }

    static long newest(List<Path> roots) throws IOException {
        long t = 0;
        for (Path r : roots) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return t;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String manifestPackage(String manifestXml) {
        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifestXml);
        return mm.find() ? mm.group(1) : null;
    }

    static void fail(String msg) {
        System.err.println("[android-prep] ERROR: " + msg);
        System.exit(1);
    }
}
