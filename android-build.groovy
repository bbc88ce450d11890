// Android resource + AAR step for a Maven-only build. Runs inside Maven (gmavenplus, generate-sources),
// after dependency resolution, and
//   1. unpacks every resolved AAR and puts its classes.jar (and libs/*.jar) on the compile/test class paths
//      in place of the .aar (Maven itself never puts an .aar on a class path);
//   2. copies the libraries' res/ dirs in a form Debian's aapt (Android 10) accepts;
//   3. runs aapt once: resources.ap_ (for Robolectric's binary resource mode) and R.txt;
//   4. writes R.java for the app and for every library package (from each AAR's R.txt, values from the
//      app's R.txt, like AGP) - main libraries into a main source root, test-only ones into a test root;
//   5. writes com/android/tools/test_config.properties onto the test class path;
//   6. writes BuildConfig for the edition that is built (properties applicationId, auth.baseUrl).
// The string app_name (launcher label, home titles) is the edition's property appName.
// The manifest's ${applicationId} and ${launcherActivity} are filled from the edition's properties;
// R classes for the app are written in the package android.rPackage.
// Needs: apt-get install aapt android-framework-res
import java.security.MessageDigest
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.model.Resource

def props = project.properties
File base = project.basedir
File work = new File(project.build.directory, 'android')
String aapt = props['android.aapt'] ?: 'aapt'
File frameworkApk = new File(props['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk')
int aaptMaxApi = (props['android.aaptMaxApi'] ?: '29') as int   // Debian's aapt + framework-res: Android 10
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File appAssets = new File(base, 'src/main/assets')
File genMain = new File(work, 'gen/main'), genTest = new File(work, 'gen/test')
File testConfigDir = new File(work, 'test-config')
File resApk = new File(work, 'resources.ap_')
long t0 = System.currentTimeMillis()

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    String out = p.inputStream.text
    int rc = p.waitFor()
    if (rc != 0) throw new IllegalStateException("failed (${rc}): ${cmd.take(3).join(' ')} ...\n${out}")
    out
}
def pkgOf = { File m -> (m.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } }
String applicationId = props['applicationId']
String rPackage = props['android.rPackage']
work.mkdirs()
File srcManifest = manifest
manifest = new File(work, 'AndroidManifest.src.xml')
manifest.setText(srcManifest.getText('UTF-8').replace('${applicationId}', applicationId)
        .replace('${launcherActivity}', props['launcherActivity']), 'UTF-8')

// ---------------------------------------------------------------- 1. AARs -> class path
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def resolved = new LinkedHashSet(project.artifacts)
def libs = []
boolean added = false
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(work, "aar/${a.groupId}_${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    // The WeChat OpenSDK ships Java 7 class files without stack map frames, which the JVM refuses to
    // verify; marked as Java 6 they are checked by the older verifier instead.
    boolean framesMissing = a.groupId == 'com.tencent.mm.opensdk'
    String key = "${a.file.absolutePath}:${a.file.length()}:${a.file.lastModified()}:${framesMissing}"
    if (!stamp.file || stamp.text != key) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                String n = e.name
                if (n in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || n.startsWith('res/') ||
                        n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    File f = new File(dir, n); f.parentFile.mkdirs()
                    zip.getInputStream(e).withCloseable { f.bytes = it.bytes }
                }
            }
        }
        if (framesMissing) {
            File jar = new File(dir, 'classes.jar'), patched = new File(dir, 'classes.jar.tmp')
            new ZipFile(jar).withCloseable { zip ->
                new java.util.zip.ZipOutputStream(patched.newOutputStream()).withCloseable { out ->
                    zip.entries().each { e ->
                        byte[] b = zip.getInputStream(e).withCloseable { it.bytes }
                        if (e.name.endsWith('.class') && b.length > 8 && b[7] > 50) { b[6] = 0; b[7] = 50 }
                        out.putNextEntry(new java.util.zip.ZipEntry(e.name)); out.write(b); out.closeEntry()
                    }
                }
            }
            jar.delete(); patched.renameTo(jar)
        }
        stamp.text = key
    }
    File classes = new File(dir, 'classes.jar')
    a.file = classes                      // same Artifact object is reused by every later mojo of this build
    a.artifactHandler = jarHandler        // 'jar' handler: addedToClasspath = true
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar',
                'aar-' + jar.name.replace('.jar', ''), jarHandler)
        extra.file = jar
        resolved << extra
        added = true
    }
    File res = new File(dir, 'res')
    libs << [id: "${a.groupId}_${a.artifactId}", dir: dir, pkg: pkgOf(new File(dir, 'AndroidManifest.xml')),
             test: a.scope == 'test', res: res.directory && res.listFiles().any { it.directory && it.list().length }]
}
if (added) project.setResolvedArtifacts(resolved)

// ---------------------------------------------------------------- skip aapt if nothing changed
def md = MessageDigest.getInstance('SHA-256')
def feed = { File f -> if (f.exists()) f.eachFileRecurse { if (it.file) md.update("${it}:${it.length()}:${it.lastModified()}\n".bytes) } }
[appRes, appAssets].each(feed)
([srcManifest, new File(base, 'android-build.groovy'), new File(base, 'pom.xml')] + project.artifacts.collect { it.file }).each {
    md.update("${it}:${it.length()}:${it.lastModified()}\n".bytes)
}
md.update("${aapt}:${frameworkApk}:${aaptMaxApi}:${applicationId}:${props['launcherActivity']}:${props['appName']}".bytes)
String fingerprint = md.digest().encodeHex().toString()
File fpFile = new File(work, 'fingerprint')
String appPkg = pkgOf(manifest)

if (!(fpFile.file && fpFile.text == fingerprint && resApk.file)) {
    // ------------------------------------------------------------ 2. library res for aapt 10
    // aapt (Android 10) does not know: <macro> (inlined here), <id name=".."/> short form,
    // fractions in <dimen>, formats on android: attrs in <declare-styleable>, forward @id/ refs in
    // layouts, and resources/attrs newer than API 29 (dirs with -v30+ are dropped; android: attrs
    // still unknown after that, e.g. android:lStar in androidx.core, go into a stub 'android' package
    // with their real ids from android-all, so R.styleable.* keeps the real framework id).
    File libResRoot = new File(work, 'res'); libResRoot.deleteDir()
    def resLibs = libs.findAll { it.res }
    def macros = [:]
    def macroRe = ~/(?s)\s*<macro name="([^"]+)">(.*?)<\/macro>/
    resLibs.each { l ->
        new File(l.dir, 'res').eachDir { d ->
            if (d.name.startsWith('values')) d.eachFile { f ->
                if (f.name.endsWith('.xml')) f.getText('UTF-8').findAll(macroRe) { all, n, v -> macros[n] = v.trim() }
            }
        }
    }
    def expand
    expand = { String s -> s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> expand(macros[n]) } }
    def apiOf = { String dirName -> (dirName =~ /-v(\d+)(-|$)/).with { it.find() ? it.group(1) as int : 0 } }
    def androidAttrs = new TreeSet()
    resLibs.each { l ->
        File out = new File(libResRoot, l.id)
        new File(l.dir, 'res').eachDir { d ->
            if (apiOf(d.name) > aaptMaxApi) return
            d.eachFile { f ->
                File o = new File(out, "${d.name}/${f.name}"); o.parentFile.mkdirs()
                if (!f.name.endsWith('.xml')) { o.bytes = f.bytes; return }
                String s = f.getText('UTF-8')
                if (d.name.startsWith('values')) {
                    s = s.replaceAll(macroRe, '')
                    s = s.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    s = s.replaceAll(/<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*<\/dimen>/,
                            '<item name="$1" type="dimen" format="fraction">$2</item>')
                    s = s.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/, '<attr name="$1"/>')
                    s = s.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"\s*\/>/, '<attr name="$1"/>')
                } else {
                    s = s.replace('"@id/', '"@+id/')
                }
                if (s.contains('@macro/')) s = expand(s)
                s.findAll(/(?:name="android:|\sandroid:)([A-Za-z0-9_]+)/) { all, n -> androidAttrs << n }
                o.setText(s, 'UTF-8')
            }
        }
    }

    // ------------------------------------------------------------ stub 'android' package for newer attrs
    File fwAttrsFile = new File(work, 'framework-attrs.txt')
    if (!fwAttrsFile.file) {
        def names = new TreeSet()
        run([aapt, 'dump', 'resources', frameworkApk.path]).eachLine { line ->
            def m = line =~ /spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+):/
            if (m.find()) names << m.group(1)
        }
        fwAttrsFile.text = names.join('\n')
    }
    def known = fwAttrsFile.readLines() as Set
    def missing = androidAttrs.findAll { !(it in known) }
    def includes = ['-I', frameworkApk.path]
    if (missing) {
        File androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
        def cl = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
        def rAttr = Class.forName('android.R$attr', false, cl)
        File stub = new File(work, 'framework-stub'); stub.deleteDir(); new File(stub, 'res/values').mkdirs()
        new File(stub, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
        new File(stub, 'res/values/attrs.xml').text = '<resources>\n' + missing.collect { n ->
            int id = rAttr.getField(n).getInt(null)
            "  <attr name=\"${n}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n  <public type=\"attr\" name=\"${n}\" id=\"0x${Integer.toHexString(id)}\"/>\n"
        }.join() + '</resources>\n'
        File stubApk = new File(work, 'framework-stub.apk')
        run([aapt, 'package', '-f', '-x', '-M', "${stub}/AndroidManifest.xml", '-S', "${stub}/res",
             '-I', frameworkApk.path, '-F', stubApk.path])
        includes += ['-I', stubApk.path]
        log.info("aapt: android attrs newer than API ${aaptMaxApi} stubbed with their real ids: ${missing}")
    }

    // ------------------------------------------------------------ merged manifest
    // Simple manifest merge (components, <application> attrs, permissions of every AAR, main and test;
    // ${applicationId} filled in; same-named components merged, e.g. androidx.startup's InitializationProvider
    // meta-data). Robolectric reads the manifest packaged inside resources.ap_, so aapt gets the merged one.
    def parse = { File f -> new groovy.xml.XmlParser(false, false).parse(f) }
    def merged = parse(manifest)
    def appNode = merged.application ? merged.application[0] : merged.appendNode('application')
    def fullName = { Node n, String pkg -> String v = n.attribute('android:name'); v?.startsWith('.') ? pkg + v : v }
    def clean = { Node n ->
        n.depthFirst().findAll { it instanceof Node }.each { Node x ->
            x.attributes().keySet().findAll { it.toString().startsWith('tools:') }.each { x.attributes().remove(it) }
            x.attributes().each { k, v -> if (v instanceof String && v.contains('${applicationId}')) x.attributes()[k] = v.replace('${applicationId}', appPkg) }
        }
        n
    }
    def same = { Node a, Node b, String pkgA, String pkgB -> a.name() == b.name() && fullName(a, pkgA) == fullName(b, pkgB) }
    libs.each { l ->
        def lib = clean(parse(new File(l.dir, 'AndroidManifest.xml')))
        lib.children().findAll { it instanceof Node && it.name() in ['uses-permission', 'permission'] }.each { Node p ->
            if (!merged.children().any { it instanceof Node && same(it, p, appPkg, l.pkg) }) merged.append(p)
        }
        def la = lib.application ? lib.application[0] : null
        if (la == null) return
        la.attributes().each { k, v -> if (appNode.attribute(k) == null) appNode.attributes()[k] = v }
        la.children().findAll { it instanceof Node }.each { Node c ->
            def existing = appNode.children().find { it instanceof Node && same(it, c, appPkg, l.pkg) }
            if (existing == null) { c.attributes()['android:name'] = fullName(c, l.pkg); appNode.append(c) }
            else c.children().findAll { it instanceof Node }.each { Node cc ->
                if (!existing.children().any { it instanceof Node && it.name() == cc.name() && it.attribute('android:name') == cc.attribute('android:name') }) existing.append(cc)
            }
        }
    }
    File mergedManifest = new File(work, 'AndroidManifest.xml')
    mergedManifest.setText(groovy.xml.XmlUtil.serialize(merged), 'UTF-8')

    // ------------------------------------------------------------ 3. aapt package
    File assets = new File(work, 'assets'); assets.deleteDir(); assets.mkdirs()
    ([appAssets] + libs.collect { new File(it.dir, 'assets') }).findAll { it.directory }.each { src ->
        src.eachFileRecurse { f -> if (f.file) { File o = new File(assets, src.toPath().relativize(f.toPath()).toString()); o.parentFile.mkdirs(); o.bytes = f.bytes } }
    }
    File rTxtDir = new File(work, 'symbols'); rTxtDir.mkdirs()
    File aaptJava = new File(work, 'aapt-java'); aaptJava.deleteDir(); aaptJava.mkdirs()
    def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', mergedManifest.path, '-A', assets.path, '-J', aaptJava.path,
               '--output-text-symbols', rTxtDir.path, '-F', resApk.path] + includes
    File editionRes = new File(work, 'edition-res/values'); editionRes.mkdirs()
    new File(editionRes, 'app_name.xml').setText("<resources>\n    <string name=\"app_name\">${props['appName']}</string>\n</resources>\n", 'UTF-8')
    cmd += ['-S', editionRes.parentFile.path]
    if (appRes.directory) cmd += ['-S', appRes.path]                // first -S wins on conflicts:
    resLibs.each { cmd += ['-S', new File(libResRoot, it.id).path] } // app, then libs in dependency order
    String out = run(cmd)
    out.eachLine { if (it.contains('rror')) log.warn("aapt: ${it}") }

    // ------------------------------------------------------------ 4. R.java files
    def table = new HashMap<String, List<String>>()   // "type name" -> [kind, value]  (String keys: no GString)
    new File(rTxtDir, 'R.txt').eachLine { line ->
        def p = line.split(' ', 4)
        if (p.length == 4) table[p[1] + ' ' + p[2]] = [p[0], p[3]]
    }
    def writeR = { File root, String pkg, Collection<String> keys ->
        def byType = new TreeMap<String, List>()
        keys.each { k -> byType.computeIfAbsent(k.split(' ')[0]) { [] } << k }
        def sb = new StringBuilder("// generated by android-build.groovy from aapt's R.txt\npackage ${pkg};\n\npublic final class R {\n")
        int unknown = 0
        byType.each { type, ks ->
            sb << "  public static final class ${type} {\n"
            ks.each { k ->
                def e = table[k]
                String name = k.split(' ')[1]
                if (e == null) unknown++
                if (e?.get(0) == 'int[]') sb << "    public static final int[] ${name} = ${e[1].replace('{', '{ ').trim()};\n"
                else sb << "    public static final int ${name} = ${e ? e[1] : '0'};\n"
            }
            sb << "  }\n"
        }
        sb << "}\n"
        File f = new File(root, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.setText(sb.toString(), 'UTF-8')
        unknown
    }
    [genMain, genTest].each { it.deleteDir(); it.mkdirs() }
    writeR(genMain, rPackage, table.keySet())
    def done = [rPackage] as Set
    int unknownTotal = 0
    libs.sort { it.test }.each { l ->      // main libraries first: a package shared with a test lib stays in main
        File rTxt = new File(l.dir, 'R.txt')
        if (!l.pkg || l.pkg in done || !rTxt.file || rTxt.length() == 0) return
        done << l.pkg
        def keys = new LinkedHashSet<String>()
        def arrays = new LinkedHashSet<String>()
        rTxt.eachLine { line ->
            def p = line.split(' ', 4)
            if (p.length == 4) { keys << p[1] + ' ' + p[2]; if (p[0] == 'int[]') arrays << p[1] + ' ' + p[2] }
        }
        arrays.findAll { !table.containsKey(it) }.each { table[it] = ['int[]', '{ }'] }
        unknownTotal += writeR(l.test ? genTest : genMain, l.pkg, keys)
    }
    if (unknownTotal) log.info("aapt: ${unknownTotal} library R.txt symbols have no resource here (only in dropped -v30+ dirs or stale); set to 0")

    // ------------------------------------------------------------ 5. Robolectric test config
    File cfg = new File(testConfigDir, 'com/android/tools/test_config.properties'); cfg.parentFile.mkdirs()
    def tc = new Properties()
    tc['android_merged_manifest'] = mergedManifest.absolutePath
    tc['android_merged_resources'] = appRes.absolutePath      // only read in LEGACY resources mode
    tc['android_merged_assets'] = assets.absolutePath
    tc['android_resource_apk'] = resApk.absolutePath
    tc['android_custom_package'] = rPackage
    cfg.withWriter('UTF-8') { tc.store(it, 'written by android-build.groovy') }
    fpFile.text = fingerprint
    log.info("android resources: ${resLibs.size()} library res dirs, ${libs.size()} AARs, ${done.size()} R classes, ${System.currentTimeMillis() - t0} ms")
} else {
    log.info("android resources up to date (${libs.size()} AARs)")
}

// ---------------------------------------------------------------- 6. BuildConfig
File buildConfig = new File(genMain, rPackage.replace('.', '/') + '/BuildConfig.java')
buildConfig.parentFile.mkdirs()
buildConfig.setText("""// generated by android-build.groovy for the edition ${props['edition']}
package ${rPackage};

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "${applicationId}";
  public static final String AUTH_BASE_URL = "${session.userProperties['auth.baseUrl'] ?: props['auth.baseUrl']}";
}
""", 'UTF-8')

project.addCompileSourceRoot(genMain.path)
project.addTestCompileSourceRoot(genTest.path)
project.addTestResource(new Resource(directory: testConfigDir.path))
