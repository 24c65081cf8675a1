#!/usr/bin/env python3
"""Compiles the whole tree (src/main/java, stubs/android and R) in one javac run and prints the errors per part
(shared/parts/files.tsv; new files by their part in missing-classes.tsv).

  tools/compile-all.sh             error counts per part
  tools/compile-all.sh PART        and the errors of that part's files
  tools/compile-all.sh --excludes  also rewrites the <excludes> list in pom.xml: the files that do not compile,
                                   found by compiling what is left until it compiles clean
"""
import collections, os, re, subprocess, sys, tempfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(TOP)
SHARED = os.path.join(TOP, '..', 'shared', 'parts')
ROOTS = ['src/main/java', 'stubs/android', 'target/generated-sources/r']


def sh(cmd):
    return subprocess.run(cmd, shell=True, check=True)


def prepare():
    if not os.path.isfile('target/classpath-compile.txt') or not os.path.isdir('target/aar-files'):
        sh('mvn -B -q initialize dependency:build-classpath -Dmdep.outputFile=target/classpath-compile.txt '
           '-Dmdep.includeScope=compile')
    r = subprocess.run('bash tools/aapt.sh', shell=True, capture_output=True, text=True)
    errs = [l for l in (r.stdout + r.stderr).splitlines() if 'libpng warning' not in l and l.strip()]
    if r.returncode != 0:
        print('!! aapt failed (R is the one from the last good run):')
        print('\n'.join(errs[:60]))
    if not os.path.isdir('target/generated-sources/r'):
        sys.exit('no R yet')


def sources():
    out = []
    for root in ROOTS:
        for d, _, files in os.walk(root):
            out += [os.path.join(d, f) for f in files if f.endswith('.java')]
    return sorted(out)


def parts():
    owner = {}
    for name in ('files.tsv',):
        for line in open(os.path.join(SHARED, name), encoding='utf-8'):
            if line.startswith('#') or not line.strip():
                continue
            part, path = line.rstrip('\n').split('\t')[:2]
            owner['src/main/java/' + path] = part
    for line in open(os.path.join(SHARED, 'missing-classes.tsv'), encoding='utf-8'):
        if line.startswith('#') or not line.strip():
            continue
        part, cls = line.split('\t')[:2]
        owner.setdefault('src/main/java/' + cls.replace('.', '/') + '.java', part)
    return owner


def part_of(path, owner):
    if path.startswith('stubs/'):
        return 'libraries'
    if path.startswith('target/'):
        return 'R'
    return owner.get(path, 'new')


def javac(files, out):
    cp = open('target/classpath-compile.txt').read().strip() + ':target/classes'
    with tempfile.NamedTemporaryFile('w', suffix='.args', delete=False) as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-J-Xmx4g', '--release', '8', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-implicit:none',
                        '-cp', cp, '-d', out, '@' + f.name], capture_output=True, text=True)
    os.unlink(f.name)
    errors = collections.defaultdict(list)
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):(\d+): error: (.*)$', line)
        if m:
            errors[os.path.relpath(m.group(1), TOP)].append('%s:%s: %s' % m.groups())
    return errors


def write_excludes(excluded):
    pom = open('pom.xml', encoding='utf-8').read()
    lines = ''.join('                        <exclude>%s</exclude>\n' % p for p in sorted(excluded))
    pom = re.sub(r'(<!-- excludes:begin -->\n).*?( *<!-- excludes:end -->)',
                 lambda m: m.group(1) + lines + m.group(2).strip().rjust(len(m.group(2).strip()) + 24),
                 pom, flags=re.S)
    open('pom.xml', 'w', encoding='utf-8').write(pom)


def main():
    args = sys.argv[1:]
    prepare()
    owner = parts()
    files = sources()
    out = tempfile.mkdtemp(prefix='compile-all-')
    errors = javac(files, out)
    counts = collections.Counter()
    broken = collections.Counter()
    for path, errs in errors.items():
        counts[part_of(path, owner)] += len(errs)
        broken[part_of(path, owner)] += 1
    total = collections.Counter(part_of(p, owner) for p in files)
    print('%-10s %6s %7s %7s' % ('part', 'files', 'broken', 'errors'))
    for part in sorted(total):
        print('%-10s %6d %7d %7d' % (part, total[part], broken[part], counts[part]))
    print('%-10s %6d %7d %7d' % ('all', len(files), len(errors), sum(counts.values())))
    for a in args:
        if a.startswith('--'):
            continue
        for path in sorted(errors):
            if part_of(path, owner) == a:
                print('\n'.join(errors[path]))
    if '--excludes' in args:
        keep = [p for p in files if p not in errors]
        rounds = 0
        while True:
            rounds += 1
            errs = javac(keep, out)
            print('round %d: %d files, %d with errors' % (rounds, len(keep), len(errs)), flush=True)
            if not errs:
                break
            keep = [p for p in keep if p not in errs]
        kept = set(keep)
        excluded = [os.path.relpath(p, root) for p in files for root in ROOTS[:2]
                    if p.startswith(root + '/') and p not in kept]
        write_excludes(excluded)
        print('pom.xml: %d files excluded, %d in the build' % (len(excluded), len(kept)))


main()
