#!/usr/bin/env python3
"""List the app's activities, services, receivers and providers for the manifest.

Usage: tools/gen_manifest.py [--write] [--root REPO]

Finds every concrete (non-abstract) class under src/main/java whose superclass chain (followed through
the project's own classes) reaches an Activity, Service, BroadcastReceiver or ContentProvider, and prints
the <activity>/<service>/<receiver>/<provider> elements with fully qualified names. With --write it puts
them into src/main/AndroidManifest.xml between <!-- components:begin --> and <!-- components:end -->.
Components the manifest already declares outside the markers are left out. Standard library only.
"""
import argparse
import os
import re
import sys

BEGIN = '<!-- components:begin -->'
END = '<!-- components:end -->'

ACTIVITY = {'Activity', 'AppCompatActivity', 'FragmentActivity', 'ActionBarActivity', 'ListActivity',
            'TabActivity', 'PreferenceActivity', 'ExpandableListActivity', 'ActivityGroup',
            'AccountAuthenticatorActivity', 'AliasActivity', 'LauncherActivity', 'NativeActivity',
            'ComponentActivity'}
SERVICE = {'Service', 'IntentService', 'JobIntentService', 'JobService', 'LifecycleService',
           'AccessibilityService', 'NotificationListenerService'}
RECEIVER = {'BroadcastReceiver', 'WakefulBroadcastReceiver', 'AppWidgetProvider', 'DeviceAdminReceiver'}
PROVIDER = {'ContentProvider', 'FileProvider'}
# services and receivers that the code's own events register with the system; the lead decides filters
KIND_TAG = {'activity': 'activity', 'service': 'service', 'receiver': 'receiver', 'provider': 'provider'}


def strip(src):
    src = re.sub(r'/\*.*?\*/', lambda m: re.sub(r'[^\n]', ' ', m.group(0)), src, flags=re.S)
    src = re.sub(r'//[^\n]*', '', src)
    src = re.sub(r'"(?:\\.|[^"\\\n])*"', '""', src)
    return src


class Cls:
    def __init__(self, fq, pkg, simple, sup, abstract, static_nested, nested, imports, outer, text_pos):
        self.fq, self.pkg, self.simple, self.sup = fq, pkg, simple, sup
        self.abstract, self.static_nested, self.nested = abstract, static_nested, nested
        self.imports, self.outer = imports, outer


def scan(java_root):
    classes = {}
    for d, _, fs in os.walk(java_root):
        for f in fs:
            if not f.endswith('.java'):
                continue
            with open(os.path.join(d, f), encoding='utf-8', errors='replace') as fh:
                t = strip(fh.read())
            m = re.search(r'^\s*package\s+([\w.]+)\s*;', t, re.M)
            pkg = m.group(1) if m else ''
            imports = {}
            for im in re.finditer(r'^\s*import\s+([\w.]+)\s*;', t, re.M):
                imports[im.group(1).rsplit('.', 1)[-1]] = im.group(1)
            top = f[:-5]
            # class declarations with their nesting depth
            depth = 0
            stack = []
            pos = 0
            decl = re.compile(r'((?:(?:public|protected|private|static|abstract|final)\s+)*)(class|interface|enum)\s+(\w+)'
                              r'(?:\s*<[^{]*?>)?(?:\s+extends\s+([\w.]+)(?:\s*<[^{]*?>)?)?[^{;]*\{')
            for m in decl.finditer(t):
                mods, kind, name, sup = m.group(1) or '', m.group(2), m.group(3), m.group(4)
                before = t[:m.start()]
                if re.search(r'\bnew\s+[\w.<>]*\s*\([^;]*$', before[-200:]):
                    continue
                depth = before.count('{') - before.count('}')
                chain = [c for c in stack if c[1] < depth]
                stack = chain + [(name, depth)]
                outer_names = [c[0] for c in chain]
                if depth == 0:
                    fq = (pkg + '.' if pkg else '') + name
                else:
                    fq = (pkg + '.' if pkg else '') + '$'.join(outer_names + [name])
                if kind != 'class':
                    continue
                classes[fq] = Cls(fq, pkg, name, sup, 'abstract' in mods.split(), 'static' in mods.split(),
                                  depth > 0, imports, outer_names, m.start())
    return classes


def kind_of(c, classes, by_simple, seen=None):
    seen = seen or set()
    if c.fq in seen or not c.sup:
        return None
    seen.add(c.fq)
    sup = c.sup
    simple = sup.split('.')[-1]
    target = None
    if '.' in sup and sup in classes:
        target = classes[sup]
    elif simple in c.imports and c.imports[simple] in classes:
        target = classes[c.imports[simple]]
    elif (c.pkg + '.' + simple) in classes:
        target = classes[c.pkg + '.' + simple]
    elif c.outer and (c.pkg + '.' + '$'.join(c.outer[:1] + [simple])) in classes:
        target = classes[c.pkg + '.' + '$'.join(c.outer[:1] + [simple])]
    if target:
        return kind_of(target, classes, by_simple, seen)
    if simple in ACTIVITY or simple.endswith('Activity'):
        return 'activity'
    if simple in SERVICE or simple.endswith('Service'):
        return 'service'
    if simple in RECEIVER or simple.endswith('Receiver'):
        return 'receiver'
    if simple in PROVIDER or simple.endswith('Provider') and 'ViewModel' not in sup:
        return 'provider'
    return None


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--root', default=os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
    ap.add_argument('--write', action='store_true')
    args = ap.parse_args()
    java_root = os.path.join(args.root, 'src/main/java')
    manifest = os.path.join(args.root, 'src/main/AndroidManifest.xml')
    classes = scan(java_root)
    by_simple = {}
    for c in classes.values():
        by_simple.setdefault(c.simple, []).append(c)
    mtext = open(manifest, encoding='utf-8').read() if os.path.exists(manifest) else ''
    outside = mtext
    if BEGIN in mtext and END in mtext:
        outside = mtext[:mtext.index(BEGIN)] + mtext[mtext.index(END):]
    declared = set(re.findall(r'android:name="([\w.$]+)"', outside))
    comps = []
    for fq, c in sorted(classes.items()):
        if c.abstract or (c.nested and not c.static_nested):
            continue
        k = kind_of(c, classes, by_simple)
        if not k or fq in declared:
            continue
        comps.append((k, fq))
    lines = []
    order = {'activity': 0, 'service': 1, 'receiver': 2, 'provider': 3}
    for k, fq in sorted(comps, key=lambda x: (order[x[0]], x[1])):
        exported = 'true' if fq.rsplit('.', 1)[-1] in ('WXEntryActivity', 'WXPayEntryActivity') else 'false'
        if k == 'provider':
            lines.append('        <provider android:name="%s" android:authorities="${applicationId}.%s" '
                         'android:exported="false" android:grantUriPermissions="true" />'
                         % (fq, fq.rsplit('.', 1)[-1].lower()))
        else:
            lines.append('        <%s android:name="%s" android:exported="%s" />' % (k, fq, exported))
    block = '\n'.join(lines)
    counts = {}
    for k, _ in comps:
        counts[k] = counts.get(k, 0) + 1
    if args.write:
        if BEGIN not in mtext or END not in mtext:
            sys.exit('markers %s / %s not in %s' % (BEGIN, END, manifest))
        a = mtext.index(BEGIN) + len(BEGIN)
        b = mtext.index(END)
        new = mtext[:a] + '\n' + block + '\n        ' + mtext[b:]
        with open(manifest, 'w', encoding='utf-8') as f:
            f.write(new)
        print('wrote %s' % ', '.join('%d %s' % (v, k) for k, v in sorted(counts.items())), file=sys.stderr)
    else:
        print(block)
        print(', '.join('%d %s' % (v, k) for k, v in sorted(counts.items())), file=sys.stderr)


if __name__ == '__main__':
    main()
