/*
 * Folder cleanup, AAR unpacking, aapt and copying run in a fixed order. Every AAR is unpacked
 * first because that fills the assets folder, the per-AAR resource folders and the set of packages
 * that aapt and the library R classes need. The assets folder is shared: the app's assets are
 * copied in after the AARs', so an app file replaces a library file with the same path.
 * writeLibraryRs can only run after aapt succeeds, because it reads the R.java that aapt wrote.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The build step that Gradle's Android plugin does elsewhere, run by Maven at generate-sources.
 *
 * <p>Arguments: project folder, build folder, framework-res.apk, staging list (globs, one a line;
 * lines that start with # are headings).
 * It puts the classes of every AAR that the dependency plugin copied into the class folders, gives
 * their resources and assets to Debian's aapt with the app's own, which writes {@code
 * nortetor.app.R} and the compiled resources, writes an R per library package that reads the app's
 * R, and copies src/main/java and stubs/ (and src/test/java) less the staging list to the folders
 * that the compilers read.
 */
public class AndroidBuild {
  static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
  /**
   * Matches only macros whose value has no '<'. The trailing whitespace is part of the match so
   * that removing a macro leaves no blank line.
   */
  static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
  /**
   * Anchored at the end of the folder name: "drawable-v31" gives 31, while "values-night" does not
   * match.
   */
  static final Pattern API_LEVEL = Pattern.compile("-v(\\d+)$");

  public static void main(String[] args) throws Exception {
    Path base = Path.of(args[0]);
    Path build = Path.of(args[1]);
    Path frameworkRes = Path.of(args[2]);
    List<String> staging = new ArrayList<>();
    for (String line : (args.length > 3 ? args[3] : "").split("\n")) {
      if (!line.isBlank() && !line.strip().startsWith("#")) staging.add(line.strip());
    }
    Path classes = build.resolve("classes");
    Path resRoot = build.resolve("aar-res");
    Path assets = build.resolve("aar-assets");
    Path gen = build.resolve("generated-sources/aapt");
    // These outputs are cleared so files from an earlier run or a removed AAR do not remain; the
    // classes folder is only created, never cleared.
    delete(resRoot);
    delete(assets);
    delete(gen);
    Files.createDirectories(classes);
    Files.createDirectories(assets);
    Files.createDirectories(gen);
    Set<String> packages = new LinkedHashSet<>();
    List<Path> resDirs = new ArrayList<>();
    // list sorts by name, so AARs are unpacked in a fixed order: a later AAR's class file replaces
    // an earlier one's, and resource folders reach aapt in this order.
    for (Path aar : list(build.resolve("aars"))) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path res = resRoot.resolve(name);
      String pkg = unpackAar(aar, classes, res, assets);
      if (pkg != null) packages.add(pkg);
      // The folder only exists if the AAR had res entries that were kept, so an AAR without
      // resources adds no -S.
      if (Files.isDirectory(res)) resDirs.add(res);
    }
    for (Path aar : list(build.resolve("test-aars"))) {
      // Null res and assets make unpackAar skip those entries, so test AARs add only classes and
      // their package is ignored.
      unpackAar(aar, build.resolve("test-classes"), null, null);
    }
    // With several -S folders, aapt v1 lets the leftmost match win, so the app's res, added first,
    // overrides library resources. --auto-add-overlay lets the library folders add resources that
    // the app lacks.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--min-sdk-version", "23", "--target-sdk-version", "34",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", frameworkRes.toString(), "-J", gen.toString(),
        "-F", build.resolve("resources.ap_").toString(), "-A", assets.toString()));
    // This must happen before aapt runs, since -A packages this folder.
    if (Files.isDirectory(base.resolve("src/main/assets"))) {
      copyTree(base.resolve("src/main/assets"), assets, List.of());
    }
    cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
    for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
    Process aapt = new ProcessBuilder(cmd).inheritIO().start();
    // A failed aapt stops the build before any R or staged source is written.
    if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    writeLibraryRs(gen, packages);
    Path staged = build.resolve("staged-src");
    Path stagedTest = build.resolve("staged-test");
    delete(staged);
    delete(stagedTest);
    // Only the test folder is created up front; staged exists only if copyTree copies at least one
    // file into it.
    Files.createDirectories(stagedTest);
    copyTree(base.resolve("src/main/java"), staged, staging);
    // Stubs are copied after src/main/java, so a stub with the same relative path replaces the
    // main source.
    copyTree(base.resolve("stubs"), staged, staging);
    copyTree(base.resolve("src/test/java"), stagedTest, staging);
  }

  /** Unzips one AAR: classes and libs into {@code classes}, res (fixed for aapt v1) and assets. */
  static String unpackAar(Path aar, Path classes, Path res, Path assets) throws IOException {
    // Values and layouts may sit in any order in the zip, so macros are collected across the whole
    // AAR and XML is held in memory until all entries have been read.
    String pkg = null;
    Map<String, String> macros = new LinkedHashMap<>();
    Map<Path, String> xmls = new LinkedHashMap<>();
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          // unpackJar reads the nested jar straight from this entry's stream.
          unpackJar(zip, classes);
        } else if (n.equals("AndroidManifest.xml")) {
          Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
          // If no manifest or package attribute is found, the result is null and this AAR gets no
          // library R.
          if (m.find()) pkg = m.group(1);
        } else if (res != null && n.startsWith("res/")) {
          String[] parts = n.split("/");
          if (parts.length != 3 || tooNew(parts[1])) continue;
          byte[] data = zip.readAllBytes();
          Path out = res.resolve(parts[1]).resolve(parts[2]);
          if (n.endsWith(".xml")) {
            String xml = new String(data, StandardCharsets.UTF_8);
            if (parts[1].startsWith("values")) {
              Matcher m = MACRO.matcher(xml);
              while (m.find()) macros.put(m.group(1), m.group(2).strip());
              xml = fixValues(MACRO.matcher(xml).replaceAll(""));
            } else {
              // Every id reference becomes a declaring "@+id/", so aapt creates an id even where
              // it is used without being declared.
              xml = xml.replace("\"@id/", "\"@+id/");
            }
            xmls.put(out, xml);
            // XML is written after the loop, once macros are known; other resource files are
            // written at once.
            continue;
          }
          Files.createDirectories(out.getParent());
          Files.write(out, data);
        } else if (assets != null && n.startsWith("assets/")) {
          Path out = assets.resolve(n.substring("assets/".length()));
          Files.createDirectories(out.getParent());
          Files.write(out, zip.readAllBytes());
        }
      }
    }
    for (Map.Entry<Path, String> x : xmls.entrySet()) {
      String xml = x.getValue();
      // A name matches only when followed by '<' or '"', so macro "m" does not replace inside
      // "@macro/mx". For example, ">@macro/t<" with t = "Hi" becomes ">Hi<".
      if (xml.contains("@macro/")) {
        for (Map.Entry<String, String> e : macros.entrySet()) {
          xml = xml.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
              .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
        }
      }
      Files.createDirectories(x.getKey().getParent());
      Files.writeString(x.getKey(), xml);
    }
    return pkg;
  }

  /** Resource folders for API 31 and up use framework resources that framework-res.apk (29) lacks. */
  static boolean tooNew(String folder) {
    Matcher m = API_LEVEL.matcher(folder);
    return m.find() && Integer.parseInt(m.group(1)) >= 31;
  }

  static void unpackJar(InputStream in, Path classes) throws IOException {
    // The wrapper is never closed, because closing it would also close the AAR stream that the
    // caller is still reading.
    ZipInputStream jar = new ZipInputStream(in);
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      // META-INF entries are skipped, except .kotlin_module files.
      if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
      Path out = classes.resolve(n);
      Files.createDirectories(out.getParent());
      // Copies only the current entry, up to its end.
      Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** The changes that aapt v1 needs in an AAR's values XML. */
  static String fixValues(String xml) {
    // For example, <id name="x"/> becomes <item type="id" name="x"/>. A dimen such as "50%"
    // becomes a fraction item. The lStar attr becomes a local float attr named android_lStar.
    // Format is removed from attrs named android:*, whether it appears before or after the name.
    return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<attr [^>]*name=\"android:lStar\"[^>]*/>", "<attr name=\"android_lStar\" format=\"float\"/>")
        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1")
        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
  }

  /** Makes R's nested classes open and writes, per library package, an R that extends them. */
  static void writeLibraryRs(Path gen, Set<String> packages) throws IOException {
    Path appR;
    try (Stream<Path> s = Files.walk(gen)) {
      // gen was emptied before aapt, so the first R.java found is the one aapt wrote; orElseThrow
      // fails if none exists.
      appR = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
    }
    // Removing final from the nested classes lets the library R classes below extend them.
    String r = Files.readString(appR).replace("public static final class ", "public static class ");
    Files.writeString(appR, r);
    // The reluctant match picks the first package declaration in the file.
    String appPackage = r.replaceAll("(?s).*?package ([\\w.]+);.*", "$1");
    List<String> types = new ArrayList<>();
    Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
    while (m.find()) types.add(m.group(1));
    // Removed so the app's own R is not overwritten by an empty subclass of itself.
    packages.remove(appPackage);
    for (String pkg : packages) {
      StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
      for (String t : types) {
        // For package a.b this writes "class string extends nortetor.app.R.string {}", so
        // a.b.R.string.x resolves to the app's inherited static field and its merged id.
        sb.append("  public static final class ").append(t).append(" extends ")
            .append(appPackage).append(".R.").append(t).append(" {}\n");
      }
      Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, sb.append("}\n").toString());
    }
  }

  static void copyTree(Path from, Path to, List<String> excluded) throws IOException {
    if (!Files.isDirectory(from)) return;
    List<PathMatcher> matchers = new ArrayList<>();
    for (String glob : excluded) matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
    try (Stream<Path> s = Files.walk(from)) {
      s.filter(Files::isRegularFile).forEach(p -> {
        Path rel = from.relativize(p);
        // Globs are matched against the path relative to each source root, so one staging line
        // excludes the same path under main, stubs and test.
        if (matchers.stream().anyMatch(x -> x.matches(rel))) return;
        try {
          Path out = to.resolve(rel.toString());
          Files.createDirectories(out.getParent());
          Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
          // The forEach lambda cannot throw a checked exception, so the error is wrapped and
          // rethrown.
          throw new UncheckedIOException(e);
        }
      });
    }
  }

  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted so the AAR order, and with it which files win, is the same on every run.
      return s.sorted().toList();
    }
  }

  static void delete(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order puts children before their folders, so each folder is empty when it is
      // deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
    }
  }
}
