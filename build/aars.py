#!/usr/bin/env python3
"""Puts the Android libraries (AARs) on the class path and keeps their res/ for aapt.

Maven puts no AAR on a class path and many AAR POMs name their AAR dependencies as jars, so
this resolves the tree of build/aar-pom.xml (test: build/aar-test-pom.xml) itself: it keeps the
highest version of each library (the roots' own versions win), copies them through a flat POM,
unpacks each classes.jar and libs/*.jar into the class directory and keeps each AAR's res/
(rewritten where Debian's aapt rejects newer syntax) with its package name for aapt.

usage: aars.py <basedir> <build dir> main|test
"""
import os, re, shutil, subprocess, sys, zipfile

base, target, scope = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]), sys.argv[3]
work = os.path.join(target, 'aar-' + scope)
classes = os.path.join(target, 'classes' if scope == 'main' else 'test-classes')
roots = os.path.join(base, 'build', 'aar-pom.xml' if scope == 'main' else 'aar-test-pom.xml')
m2 = os.path.expanduser('~/.m2/repository')
# Libraries the main POM brings itself, or that clash with the androidx ones.
SKIP = re.compile(r'^(org\.jetbrains.*|com\.squareup\..*|com\.google\.code\.gson|io\.reactivex:rxjava'
                  r'|com\.android\.support:.*|com\.google\.guava:.*|junit:.*|org\.hamcrest:.*'
                  r'|org\.robolectric:.*|com\.google\.auto\.value:.*|org\.checkerframework:.*)')

stamp = os.path.join(work, 'done')
if os.path.exists(stamp) and os.path.getmtime(stamp) > max(os.path.getmtime(roots), os.path.getmtime(__file__)) \
        and os.path.isdir(classes) and os.listdir(classes):
    sys.exit(0)
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)


def mvn(*args):
    subprocess.run(['mvn', '-q', '-B'] + list(args), check=True, cwd=work)


def version_key(v):
    return [(0, int(p), '') if p.isdigit() else (1, 0, p) for p in re.split(r'[.\-]', v)]


tree = os.path.join(work, 'tree.txt')
mvn('-f', roots, 'org.apache.maven.plugins:maven-dependency-plugin:3.6.1:tree', '-Dverbose',
    '-DoutputFile=' + tree)
seen, pinned = {}, {}
for line in open(tree).read().splitlines()[1:]:
    m = re.match(r'^([| +\\-]*)\(?([^:\s()]+):([^:]+):([^:]+):(?:[^:]+:)?([^:\s]+):(\w+)', line)
    if not m:
        continue
    depth, ga, version = len(m.group(1)) // 3, m.group(2) + ':' + m.group(3), m.group(5)
    if SKIP.match(ga) or m.group(6) == 'test':
        continue
    if depth == 1:
        pinned[ga] = version
    seen.setdefault(ga, set()).add(version)


def packaging(ga, v):
    g, a = ga.split(':')
    pom = os.path.join(m2, g.replace('.', '/'), a, v, '%s-%s.pom' % (a, v))
    m = re.search(r'<packaging>\s*(\w+)\s*</packaging>', open(pom).read()) if os.path.exists(pom) else None
    return 'aar' if m and m.group(1) == 'aar' else 'jar'


def served(ga, v):
    # the POMs of versions only named in the tree may not be here yet, or not be served
    g, a = ga.split(':')
    if os.path.exists(os.path.join(m2, g.replace('.', '/'), a, v, '%s-%s.pom' % (a, v))):
        return True
    return subprocess.run(['mvn', '-q', '-B', 'org.apache.maven.plugins:maven-dependency-plugin:3.6.1:get',
                           '-Dartifact=%s:%s:%s:pom' % (g, a, v), '-Dtransitive=false'],
                          cwd=work, stdout=subprocess.DEVNULL).returncode == 0


deps = []
for ga, versions in sorted(seen.items()):
    g, a = ga.split(':')
    v = pinned.get(ga) or next((v for v in sorted(versions, key=version_key, reverse=True) if served(ga, v)), None)
    if v is None:
        sys.exit('no version of %s is served: pin one in %s' % (ga, roots))
    deps.append('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                '<type>%s</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                '</exclusion></exclusions></dependency>' % (g, a, v, packaging(ga, v)))
flat = os.path.join(work, 'flat-pom.xml')
with open(flat, 'w') as f:
    f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            '<groupId>flat</groupId><artifactId>flat</artifactId><version>1</version><packaging>pom</packaging>'
            '<dependencies>%s</dependencies></project>' % ''.join(deps))
libs = os.path.join(work, 'libs')
mvn('-f', flat, 'org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies',
    '-DoutputDirectory=' + libs)


def unpack_jar(z):
    for n in z.namelist():
        # META-INF/*.kotlin_module stays: Kotlin finds the libraries' top-level functions through it
        if n.endswith('/') or n == 'module-info.class' or (n.upper().startswith('META-INF/')
                                                          and not n.endswith('.kotlin_module')):
            continue
        out = os.path.join(classes, n)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        data = z.read(n)
        if n.startswith('io/card/') and n.endswith('.class') and data[6:8] == b'\x00\x33':
            # card.io ships Java 7 class files without the stack map frames a JVM verifies; as
            # Java 6 class files they verify the old way
            data = data[:6] + b'\x00\x32' + data[8:]
        with open(out, 'wb') as f:
            f.write(data)


def api_level(folder):
    m = re.search(r'-v(\d+)', folder)
    return int(m.group(1)) if m else 0


def fix_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1/>', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)

    def dedupe(m):
        seen, out = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            name = re.search(r'name="([^"]*)"', attr.group(0)).group(1)
            if name not in seen:
                seen.add(name)
                out.append(attr.group(0))
        return m.group(1) + '\n'.join(out) + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*[^/]>)(.*?)(</declare-styleable>)', dedupe, text, flags=re.S)


res_dirs, packages = [], []
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(libs)):
    path = os.path.join(libs, name)
    with zipfile.ZipFile(path) as z:
        if not name.endswith('.aar'):
            unpack_jar(z)
            continue
        names = z.namelist()
        for inner in [n for n in names if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]:
            tmp = os.path.join(work, 'inner.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(inner))
            with zipfile.ZipFile(tmp) as zi:
                unpack_jar(zi)
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')
               and api_level(n.split('/')[1]) < 30]
        if not res:
            continue
        out_res = os.path.join(work, 'res', name[:-4], 'res')
        for n in res:
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                if n.split('/')[1].startswith('values'):
                    text = fix_values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            out = os.path.join(out_res, n[4:])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        res_dirs.append(out_res)
        packages.append(package)
with open(os.path.join(work, 'res-dirs.txt'), 'w') as f:
    f.write('\n'.join(res_dirs) + '\n')
with open(os.path.join(work, 'packages.txt'), 'w') as f:
    f.write(':'.join(sorted(set(packages))) + '\n')
open(stamp, 'w').close()
