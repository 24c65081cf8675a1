#!/usr/bin/env python3
"""Generate first drafts of every missing resource listed in shared/parts/resources.tsv.

Usage: tools/gen_res.py [--tsv PATH] [--root REPO]

Reads the Java sources under src/main/java to learn which views each layout must hold
(ids and the view types the code casts them to), how many format arguments a string takes,
and writes drafts under src/main/res:
  layouts, strings, colours, styles, anims, drawables (PNG or <selector>), mipmap, xml.
A file that exists and was not written by this tool is never overwritten: generated XML
starts with the comment <!-- generated draft -->, generated PNGs are listed in
tools/gen_res.generated.txt. Values go to per-part files (core: strings.xml, colors.xml ...).
Standard library only.
"""
import argparse
import hashlib
import os
import re
import struct
import sys
import zlib
from collections import defaultdict, OrderedDict

MARK = '<!-- generated draft -->'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'

# ---------------------------------------------------------------- java scanning

def clean_java(src):
    """Blank out comments and the contents of string/char literals, keeping positions."""
    out = list(src)
    i, n = 0, len(src)
    while i < n:
        c = src[i]
        if c == '/' and i + 1 < n and src[i + 1] == '/':
            j = src.find('\n', i)
            j = n if j < 0 else j
            for k in range(i, j):
                out[k] = ' '
            i = j
        elif c == '/' and i + 1 < n and src[i + 1] == '*':
            j = src.find('*/', i + 2)
            j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n':
                    out[k] = ' '
            i = j
        elif c == '"' or c == "'":
            q = c
            j = i + 1
            while j < n and src[j] != q:
                if src[j] == '\\':
                    j += 1
                elif src[j] == '\n':
                    break
                j += 1
            for k in range(i + 1, min(j, n)):
                out[k] = ' '
            i = j + 1
        else:
            i += 1
    return ''.join(out)


RID = re.compile(r'(?<![\w.])((?:[a-z_][\w]*\.)*R)\.id\.(\w+)')
RLAYOUT = re.compile(r'(?<![\w.])((?:[a-z_][\w]*\.)*R)\.layout\.(\w+)')
RSTRING = re.compile(r'(?<![\w.])((?:[a-z_][\w]*\.)*R)\.string\.(\w+)')
CLASS_HDR = re.compile(r'\b(class|interface|enum)\s+(\w+)')

ANDROID_WIDGETS = {
    'View': None, 'ViewGroup': 'View', 'TextView': 'View', 'EditText': 'TextView', 'Button': 'TextView',
    'CompoundButton': 'Button', 'CheckBox': 'CompoundButton', 'RadioButton': 'CompoundButton',
    'Switch': 'CompoundButton', 'ToggleButton': 'CompoundButton', 'CheckedTextView': 'TextView',
    'AutoCompleteTextView': 'EditText', 'MultiAutoCompleteTextView': 'AutoCompleteTextView',
    'ImageView': 'View', 'ImageButton': 'ImageView', 'ProgressBar': 'View', 'AbsSeekBar': 'ProgressBar',
    'SeekBar': 'AbsSeekBar', 'RatingBar': 'AbsSeekBar', 'LinearLayout': 'ViewGroup', 'RadioGroup': 'LinearLayout',
    'TableLayout': 'LinearLayout', 'TableRow': 'LinearLayout', 'FrameLayout': 'ViewGroup',
    'RelativeLayout': 'ViewGroup', 'ScrollView': 'FrameLayout', 'HorizontalScrollView': 'FrameLayout',
    'AdapterView': 'ViewGroup', 'AbsListView': 'AdapterView', 'ListView': 'AbsListView',
    'ExpandableListView': 'ListView', 'GridView': 'AbsListView', 'Spinner': 'AdapterView',
    'Gallery': 'AdapterView', 'WebView': 'AbsoluteLayout', 'AbsoluteLayout': 'ViewGroup',
    'ViewStub': 'View', 'SurfaceView': 'View', 'TextureView': 'View', 'VideoView': 'SurfaceView',
    'ViewFlipper': 'ViewAnimator', 'ViewAnimator': 'FrameLayout', 'ViewSwitcher': 'ViewAnimator',
    'TextSwitcher': 'ViewSwitcher', 'ImageSwitcher': 'ViewSwitcher', 'TabHost': 'FrameLayout',
    'TabWidget': 'LinearLayout', 'Chronometer': 'TextView', 'DatePicker': 'FrameLayout',
    'TimePicker': 'FrameLayout', 'NumberPicker': 'LinearLayout', 'CalendarView': 'FrameLayout',
    'SearchView': 'LinearLayout', 'Toolbar': 'ViewGroup', 'GridLayout': 'ViewGroup', 'Space': 'View',
    'QuickContactBadge': 'ImageView', 'ZoomButton': 'ImageButton', 'DigitalClock': 'TextView',
    'AnalogClock': 'View', 'ExpandableListAdapter': None,
}
# abstract / interface types -> a concrete class that satisfies the cast
CONCRETE = {
    'ViewGroup': 'LinearLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView',
    'CompoundButton': 'CheckBox', 'Checkable': 'CheckBox', 'AbsSeekBar': 'SeekBar',
    'ViewAnimator': 'ViewFlipper', 'AbsoluteLayout': 'FrameLayout',
}
ANDROID_PKGS = ('android.widget.', 'android.view.', 'android.webkit.')
NON_GROUP = {'View', 'TextView', 'EditText', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'ToggleButton',
             'ImageView', 'ImageButton', 'ProgressBar', 'SeekBar', 'RatingBar', 'CheckedTextView',
             'AutoCompleteTextView', 'ViewStub', 'SurfaceView', 'TextureView', 'VideoView', 'Space',
             'Chronometer'}
NOT_VIEWS = {'String', 'Object', 'Integer', 'Long', 'int', 'long', 'Drawable', 'Bitmap', 'Context',
             'Activity', 'Fragment', 'Dialog', 'LayoutParams', 'Animation', 'Intent', 'Bundle',
             'ViewHolder', 'Runnable', 'List', 'Map', 'Boolean', 'Float', 'Double'}

NON_LOOKUP = {'getTag', 'setTag', 'getInt', 'getString', 'getBoolean', 'getLong', 'getSerializableExtra',
              'getIntExtra', 'getStringExtra', 'put', 'get', 'valueOf', 'equals', 'contains', 'indexOf',
              'setId', 'check', 'setNextFocusDownId', 'setNextFocusUpId', 'setLabelFor'}
VIEW_SUFFIX = re.compile(r'(View|Layout|Pager|Bar|Button|Group|Board|Drawee|Switcher|Banner|Progress|Toolbar|Image|'
                         r'Text|Spinner|Picker|Tabs|Container|Frame|Grid|List|Indicator|Wheel|Switch|Keyboard|'
                         r'KeyBoard|Box|Host|Widget|Header|Footer|Flipper|Scroller|Gallery|Chart|Clock|Marquee|'
                         r'Ratio|Edit|Label|Panel|Menu|Card|Tag|Dot|Badge|Seekbar|Loading|Refresh|Avatar|Icon)$')
NON_VIEW_SUFFIX = re.compile(r'(Fragment|Entity|Dialog|DialogFragment|Data|Res|Req|Response|Request|Bean|Model|'
                             r'Adapter|Holder|Activity|Listener|Callback|Helper|Util|Utils|Manager|Info|Item|Presenter|'
                             r'Contract|Service|Receiver|Task|Window|Popup|PopupWindow|Vo|Dto|Event)$')

HELPER_TYPES = [
    (re.compile(r'\.(?:setText|setTextColor|setTextSize|setHint|setTypeface|linkify)\(\s*$'), 'TextView'),
    (re.compile(r'\.(?:setImageResource|setImageBitmap|setImageDrawable|setImageUrl)\(\s*$'), 'ImageView'),
    (re.compile(r'\.(?:setChecked)\(\s*$'), 'CheckBox'),
    (re.compile(r'\.(?:setRating)\(\s*$'), 'RatingBar'),
    (re.compile(r'\.(?:setProgress|setMax)\(\s*$'), 'ProgressBar'),
]


class JFile:
    def __init__(self, root, rel):
        self.rel = rel
        self.path = os.path.join(root, rel)
        with open(self.path, encoding='utf-8', errors='replace') as f:
            self.raw = f.read()
        self.text = clean_java(self.raw)
        m = re.search(r'^\s*package\s+([\w.]+)\s*;', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        base = os.path.basename(rel)[:-5]
        self.fname = base
        self.imports = {}
        self.wild = []
        for m in re.finditer(r'^\s*import\s+(static\s+)?([\w.]+?)(\.\*)?\s*;', self.text, re.M):
            if m.group(1):
                continue
            if m.group(3):
                self.wild.append(m.group(2))
            else:
                self.imports[m.group(2).rsplit('.', 1)[-1]] = m.group(2)
        self._blocks()
        self.layout_refs = [(m.start(), m.group(2)) for m in RLAYOUT.finditer(self.text)
                            if not m.group(1).startswith('android.R') and m.group(1) != 'android.R']
        self.id_refs = [(m.start(), m.group(2), m.end()) for m in RID.finditer(self.text)
                        if m.group(1) != 'android.R']
        # framework ids whose views the app's own layouts must hold (ListActivity-style lists, TabHost)
        self.id_refs += [(m.start(), 'android:' + m.group(1), m.end())
                         for m in re.finditer(r'(?<![\w.])android\.R\.id\.(list|tabhost|empty)\b', self.text)]
        self.id_refs.sort()
        self.bindings = defaultdict(list)  # var -> [(pos, layout)]; 'this' for setContentView etc.
        for p, n in self.layout_refs:
            v = self.bound_var(p)
            if v:
                self.bindings[v].append((p, n))

    def stmt_before(self, pos):
        t = self.text
        st = max(t.rfind(';', 0, pos), t.rfind('{', 0, pos), t.rfind('}', 0, pos)) + 1
        return t[st:pos]

    def bound_var(self, pos):
        stmt = self.stmt_before(pos)
        after = self.text[pos:pos + 120]
        m = re.search(r'([\w.]+)\s*=\s*[^=;]*$', stmt)
        if m and 'inflate' in stmt[m.end(1):]:
            return m.group(1).split('.')[-1]
        m = re.search(r'([\w.]+(?:\(\))?)\s*\.\s*setContentView\s*\(\s*$', stmt)
        if m:
            r = m.group(1).split('.')[-1]
            return 'this' if r in ('this', 'getWindow()', 'getActivity()') else r.replace('()', '')
        if re.search(r'(?<![\w.])setContentView\s*\(\s*$', stmt) or re.search(r'\breturn\s+$', stmt) \
                or re.search(r'\b(super|this)\s*\([^;]*$', stmt):
            return 'this'
        if re.search(r'inflate\s*\(\s*$', stmt) and re.match(r'[\w.]+\s*,\s*this\b', after):
            return 'this'
        return None

    def receiver(self, pos):
        """'this' for a bare lookup, the variable name for v.findViewById(R.id.x), None if unknown."""
        stmt = self.stmt_before(pos)
        m = re.search(r'([\w.]*(?:\(\))?)\s*\.\s*(\w+)\s*\(\s*(?:[\w.]+\s*,\s*)?$', stmt)
        if m:
            if m.group(2) not in ('findViewById', 'getView', 'findView', 'findViewWithTag', 'getViewById', 'bind',
                                  'find', 'findById', 'get', 'view', 'f', 'fv', 'v', 'setText',
                                  'setOnClickListener', 'setVisibility', 'setImageResource', 'setTextColor'):
                return None
            r = m.group(1)
            last = r.split('.')[-1]
            if last in ('this', 'getActivity()', 'getWindow()', 'getView()', 'getDecorView()', 'mActivity',
                        'activity', 'getRootView()', 'mRootView', 'rootView', 'mView', 'getContentView()'):
                if last in ('mRootView', 'rootView', 'mView') and last in self.bindings:
                    return last
                return 'this'
            if last.endswith('()'):
                return None
            return last
        if re.search(r'(?<![\w.])(findViewById|getView|findView|\$|f|fv|bindView|getViewById)\s*\(\s*$', stmt):
            return 'this'
        return None

    def _blocks(self):
        t = self.text
        stack = []
        self.blocks = []  # (open, close, header, classname or None)
        last_stmt = 0
        for i, c in enumerate(t):
            if c == '{':
                hdr_start = max(t.rfind(';', 0, i), t.rfind('{', 0, i), t.rfind('}', 0, i)) + 1
                stack.append((i, t[hdr_start:i]))
            elif c == '}':
                if stack:
                    o, hdr = stack.pop()
                    m = CLASS_HDR.search(hdr)
                    cname = m.group(2) if m and '(' not in hdr.split(m.group(0))[0][-1:] else None
                    if m and re.search(r'\bnew\s', hdr[:m.start()]):
                        cname = None
                    self.blocks.append((o, i, hdr, cname))
        self.blocks.sort(key=lambda b: b[1] - b[0])
        self.class_blocks = {}
        for b in self.blocks:
            if b[3] and b[3] not in self.class_blocks:
                self.class_blocks[b[3]] = b

    def enclosing(self, pos):
        return [b for b in self.blocks if b[0] < pos < b[1]]  # innermost first (sorted by size)

    def layouts_in(self, b, direct=False):
        res = [(p, n) for p, n in self.layout_refs if b[0] < p < b[1]]
        if direct:
            inner = [cb for cb in self.blocks if cb[3] and b[0] < cb[0] and cb[1] < b[1]]
            res = [(p, n) for p, n in res if not any(cb[0] < p < cb[1] for cb in inner)]
        return res

    def primary(self, refs):
        """Pick the layout a class shows as its own from its layout refs."""
        if not refs:
            return None
        t = self.text
        for p, n in refs:
            before = t[max(0, p - 80):p]
            if re.search(r'setContentView\s*\(\s*$', before) or re.search(r'\breturn\s+$', before) \
                    or re.search(r'\b(super|this)\s*\([^;]*$', before):
                return n
        for p, n in refs:
            before = t[max(0, p - 120):p]
            after = t[p:p + 120]
            if re.search(r'inflate\s*\(\s*$', before) and re.match(r'[\w.]+\s*,\s*(container|parent|viewGroup|root)', after):
                return n
        return refs[0][1]


class Project:
    def __init__(self, root):
        self.root = root
        self.java_root = os.path.join(root, 'src/main/java')
        self.files = {}
        for d, _, fs in os.walk(self.java_root):
            for f in fs:
                if f.endswith('.java'):
                    rel = os.path.relpath(os.path.join(d, f), self.java_root)
                    self.files[rel] = JFile(self.java_root, rel)
        self.by_fqn = {}
        self.by_simple = defaultdict(list)
        for jf in self.files.values():
            fq = (jf.pkg + '.' if jf.pkg else '') + jf.fname
            self.by_fqn[fq] = jf
            self.by_simple[jf.fname].append(jf)
        self.abstract = set()
        for jf in self.files.values():
            for m in re.finditer(r'\b(?:abstract\s+class|interface)\s+(\w+)', jf.text):
                self.abstract.add((jf.pkg, m.group(1)))

    # -------- type resolution
    def resolve_type(self, jf, t):
        r = self._resolve_type(jf, t)
        if r and '.' in r and not self.is_view(r):
            return None
        return r

    def is_view(self, fq, depth=0):
        simple = re.split(r'[.$]', fq)[-1]
        jf = self.by_fqn.get(fq.split('$')[0])
        if jf is not None and depth < 8:
            m = re.search(r'\bclass\s+' + re.escape(simple) + r'\b(?:\s*<[^{]*?>)?\s+extends\s+([\w.]+)', jf.text)
            if not m:
                return False
            sup = m.group(1)
            ssimple = sup.split('.')[-1]
            if ssimple in ANDROID_WIDGETS and ANDROID_WIDGETS.get(ssimple, 1) is not None or ssimple == 'View':
                return True
            r = self._resolve_type(jf, sup)
            if r and '.' in r:
                return self.is_view(r, depth + 1)
            if r in ANDROID_WIDGETS:
                return True
            return bool(VIEW_SUFFIX.search(ssimple)) and not NON_VIEW_SUFFIX.search(ssimple)
        if NON_VIEW_SUFFIX.search(simple):
            return False
        return bool(VIEW_SUFFIX.search(simple)) or simple in ('XBanner', 'PtrFrameLayout', 'DonutProgress',
                                                             'MapView', 'SimpleDraweeView')

    def _resolve_type(self, jf, t):
        t = re.sub(r'<.*', '', t).strip()
        if not t or t in NOT_VIEWS or not t[0].isupper() and '.' not in t:
            return None
        if '.' in t and t[0].islower():  # already qualified
            fq = t
            for pre in ANDROID_PKGS:
                if fq.startswith(pre) and fq.count('.') == 2:
                    s = fq[len(pre):]
                    return CONCRETE.get(s, s)
            return fq
        parts = t.split('.')
        head = parts[0]
        if head in jf.imports:
            fq = jf.imports[head]
        elif (jf.pkg + '.' + head) in self.by_fqn:
            fq = jf.pkg + '.' + head
        elif head in ANDROID_WIDGETS or head == 'Checkable':
            fq = 'android.widget.' + head if head != 'View' and head != 'ViewGroup' and head != 'ViewStub' \
                and head != 'SurfaceView' and head != 'TextureView' else 'android.view.' + head
        else:
            fq = None
            for w in jf.wild:
                if (w + '.' + head) in self.by_fqn:
                    fq = w + '.' + head
                    break
            if fq is None:
                if head in jf.class_blocks:  # nested in this file
                    fq = jf.pkg + '.' + jf.fname + '$' + head
                    parts = parts[1:]
                else:
                    return None
        if len(parts) > 1:
            fq = fq + '$' + '$'.join(parts[1:])
        for pre in ANDROID_PKGS:
            if fq.startswith(pre) and fq.count('.') == 2 and '$' not in fq:
                s = fq[len(pre):]
                if s in ('LayoutParams', 'Window', 'LayoutInflater', 'MenuItem', 'Menu', 'Toast',
                         'PopupWindow', 'Animation', 'BaseAdapter', 'ArrayAdapter', 'SimpleAdapter'):
                    return None
                return CONCRETE.get(s, s)
        if fq.startswith('android.widget.') or fq.startswith('android.view.'):
            return None
        pk, _, sn = fq.rpartition('.')
        if (pk, sn) in self.abstract:
            return 'View'
        return fq

    def field_type(self, jf, name):
        m = re.search(r'\b([A-Z][\w.]*)(?:<[^;=(){}]*>)?\s+' + re.escape(name) + r'\s*[;=,)]', jf.text)
        if m:
            return self.resolve_type(jf, m.group(1))
        return None

    def infer_type(self, jf, pos, end):
        t = jf.text
        after = t[end:end + 200]
        m = re.match(r'\s*,\s*""\s*,\s*([\w.]+)\.class', after) or \
            re.match(r'\s*,\s*"[^"]*"\s*,\s*([\w.]+)\.class', after)
        if m:
            return self.resolve_type(jf, m.group(1))
        st = max(t.rfind(';', 0, pos), t.rfind('{', 0, pos), t.rfind('}', 0, pos)) + 1
        stmt = t[st:pos]
        # @BindView(R.id.x) Type name;
        if re.search(r'@BindView\s*\(\s*$', stmt):
            m = re.match(r'\s*\)\s*(?:@[\w.]+(?:\([^)]*\))?\s*)*(?:(?:public|protected|private|static|final)\s+)*([\w.]+)(?:<[^;]*>)?\s+\w+\s*;', after)
            if m:
                return self.resolve_type(jf, m.group(1))
            return None
        # cast right before the call that takes the id
        cm = re.search(r'(\w+)\s*\(\s*(?:[\w.]+\s*,\s*)?$', stmt)
        callee = cm.group(1) if cm else ''
        if callee in NON_LOOKUP:
            return None
        if callee in ('replace', 'findFragmentById') or callee == 'add' and re.search(r'ransaction|\bft\b|\bfm\b', stmt):
            return 'FrameLayout'
        best = None
        for m in re.finditer(r'\(\s*([A-Z][\w]*(?:\.[A-Z]\w*)*|[a-z][\w]*(?:\.[a-z]\w*)+\.[A-Z]\w*)\s*\)', stmt):
            between = stmt[m.end():]
            if re.fullmatch(r'[\s\w.()]*\(\s*(?:[\w.]+\s*,\s*)?', between):
                best = m.group(1)
        if best:
            r = self.resolve_type(jf, best)
            if r:
                return r
        for rx, ty in HELPER_TYPES:
            if rx.search(stmt):
                return ty
        # assignment without cast: [Type] name = call(R.id.x)
        m = re.search(r'(?:\b([A-Z][\w.]*)(?:<[^=;]*>)?\s+)?([\w.]+)\s*=\s*[\w.]*(?:\(\s*\))?[\w.]*\s*\(\s*(?:[\w.]+\s*,\s*)?$', stmt)
        if m and re.match(r'\s*\)', after):
            if m.group(1):
                r = self.resolve_type(jf, m.group(1))
                if r:
                    return r
            name = m.group(2).split('.')[-1]
            return self.field_type(jf, name)
        return None


# ---------------------------------------------------------------- layout assignment

class LayoutPlanner:
    def __init__(self, proj, layout_names):
        self.p = proj
        self.layout_names = layout_names
        self.cache = {}

    def valid(self, n):
        return n if n in self.layout_names else None

    def class_level(self, jf, b, depth):
        direct = jf.layouts_in(b, direct=True)
        ok = [(p, n) for p, n in direct if self.valid(n)]
        if ok:
            return [jf.primary(ok)]
        cname = b[3]
        # inner class: where is it created?
        outer = [ob for ob in jf.blocks if ob[3] and ob[0] < b[0] and b[1] < ob[1]]
        if outer:
            for m in re.finditer(r'\bnew\s+(?:\w+\.)*' + re.escape(cname) + r'\b', jf.text):
                if b[0] < m.start() < b[1]:
                    continue
                r = self.at(jf, m.start(), depth, stop_classes=True)
                if r:
                    return r
        return None

    def at(self, jf, pos, depth=0, stop_classes=False):
        for b in jf.enclosing(pos):
            if b[3]:
                if stop_classes:
                    direct = [(p, n) for p, n in jf.layouts_in(b, direct=True) if self.valid(n)]
                    if direct:
                        return [jf.primary(direct)]
                    continue
                r = self.class_level(jf, b, depth)
                if r:
                    return r
                continue
            refs = [(p, n) for p, n in jf.layouts_in(b) if self.valid(n)]
            if refs:
                t = jf.text
                st = max(t.rfind(';', 0, pos), t.rfind('{', 0, pos), t.rfind('}', 0, pos)) + 1
                en = t.find(';', pos)
                same = [(p, n) for p, n in refs if st <= p <= (en if en >= 0 else len(t))]
                if same:
                    return [same[0][1]]
                names = {n for _, n in refs}
                if len(names) == 1:
                    return [refs[0][1]]
                prev = [(p, n) for p, n in refs if p < pos]
                if prev:
                    return [prev[-1][1]]
                return [refs[0][1]]
        return None

    def for_class(self, jf, cname, depth=0):
        """Layouts that show class cname (declared in jf)."""
        key = (jf.rel, cname, depth)
        if key in self.cache:
            return self.cache[key]
        self.cache[key] = None
        b = jf.class_blocks.get(cname)
        res = None
        if b:
            res = self.class_level(jf, b, depth)
            if not res:
                outer = [ob for ob in jf.blocks if ob[3] and ob[0] < b[0] and b[1] < ob[1]]
                for ob in outer:
                    res = self.class_level(jf, ob, depth)
                    if res:
                        break
        if not res and b:
            res = self.super_layout(jf, cname)
        if not res and depth < 3:
            res = self.related(jf, cname, depth + 1)
        self.cache[key] = res
        return res

    def super_layout(self, jf, cname, hops=0):
        """The layout a project superclass shows itself (e.g. a base web activity's setContentView)."""
        m = re.search(r'\bclass\s+' + re.escape(cname) + r'\b(?:\s*<[^{]*?>)?\s+extends\s+([\w.]+)', jf.text)
        if not m or hops > 5:
            return None
        sup = m.group(1).split('.')[-1]
        fq = jf.imports.get(sup) or (jf.pkg + '.' + sup)
        sf = self.p.by_fqn.get(fq)
        if not sf or sup not in sf.class_blocks:
            return None
        b = sf.class_blocks[sup]
        direct = [(p, n) for p, n in sf.layouts_in(b, direct=True) if self.valid(n)]
        if direct:
            return [sf.primary(direct)]
        return self.super_layout(sf, sup, hops + 1)

    def related(self, jf, cname, depth):
        # subclasses: every subclass layout
        subs = []
        for of in self.p.files.values():
            for m in re.finditer(r'\bclass\s+(\w+)(?:<[^{]*?>)?\s+extends\s+(?:[\w.]+\.)?' + re.escape(cname) + r'\b', of.text):
                r = self.for_class(of, m.group(1), depth)
                if r:
                    subs.extend(r)
        if subs:
            return list(OrderedDict.fromkeys(subs))
        # creators
        rx = re.compile(r'\bnew\s+(?:[\w.]+\.)?' + re.escape(cname) + r'\b')
        for of in self.p.files.values():
            if of is jf:
                continue
            for m in rx.finditer(of.text):
                r = self.at(of, m.start(), depth)
                if r:
                    return r
        rx = re.compile(r'\b' + re.escape(cname) + r'\b')
        for of in self.p.files.values():
            if of is jf or of.fname.endswith('_ViewBinding'):
                continue
            for m in rx.finditer(of.text):
                r = self.at(of, m.start(), depth)
                if r:
                    return r
        return None

    def by_receiver(self, jf, pos):
        if len({n for _, n in jf.layout_refs if self.valid(n)}) < 2:
            return None
        r = jf.receiver(pos)
        if not r:
            return None
        if r != 'this' and r in jf.bindings:
            bs = [(p, n) for p, n in jf.bindings[r] if self.valid(n)]
            if bs:
                prev = [b for b in bs if b[0] < pos]
                return [(prev[-1] if prev else bs[0])[1]]
        if r == 'this':
            for b in jf.enclosing(pos):
                if b[3]:
                    bs = [(p, n) for p, n in jf.bindings.get('this', []) if b[0] < p < b[1] and self.valid(n)]
                    if bs:
                        return [bs[0][1]]
                    direct = [(p, n) for p, n in jf.layouts_in(b, direct=True) if self.valid(n)]
                    if direct:
                        return [jf.primary(direct)]
        return None

    def for_ref(self, jf, pos):
        if jf.fname.endswith('_ViewBinding'):
            target = jf.fname[:-len('_ViewBinding')]
            names = target.split('$')
            tf = self.p.by_fqn.get(jf.pkg + '.' + names[0])
            if tf:
                return self.for_class(tf, names[-1])
            return None
        r = self.by_receiver(jf, pos) or self.at(jf, pos)
        if r:
            return r
        # top-level class of the file
        return self.for_class(jf, jf.fname)


def merge_types(types):
    cands = [t for t in types if t and t != 'View']
    if not cands:
        return 'View'
    counts = defaultdict(int)
    for t in cands:
        counts[t] += 1
    custom = [t for t in counts if '.' in t]
    if custom:
        return max(custom, key=lambda t: counts[t])

    def ancestors(t):
        a = []
        while t in ANDROID_WIDGETS and ANDROID_WIDGETS[t]:
            t = ANDROID_WIDGETS[t]
            a.append(t)
        return a
    best = max(counts, key=lambda t: (counts[t], len(ancestors(t))))
    for t in counts:
        if best in ancestors(t):
            best = t
    return best


# ---------------------------------------------------------------- writers

def read_head(path):
    try:
        with open(path, 'rb') as f:
            return f.read(200).decode('utf-8', 'replace')
    except OSError:
        return None


class Writer:
    """Writes drafts; never overwrites a file that is not ours or that someone edited since we wrote it.

    tools/gen_res.generated.txt lists every file written, with the sha1 of what was written."""

    def __init__(self, res, listfile):
        self.res = res
        self.listfile = listfile
        self.record = {}
        if os.path.exists(listfile):
            with open(listfile) as f:
                for l in f:
                    l = l.rstrip('\n')
                    if not l:
                        continue
                    rel, _, h = l.partition('\t')
                    self.record[rel] = h
        self.written = 0
        self.skipped = []

    @staticmethod
    def sha(path):
        with open(path, 'rb') as f:
            return hashlib.sha1(f.read()).hexdigest()

    def may_write(self, path):
        if not os.path.exists(path):
            return True
        rel = os.path.relpath(path, self.res)
        if rel in self.record:
            h = self.record[rel]
            return not h or self.sha(path) == h
        if path.endswith('.png'):
            return False
        head = read_head(path) or ''
        return head.split('\n', 1)[0].strip() == MARK

    def _put(self, rel, data):
        path = os.path.join(self.res, rel)
        if not self.may_write(path):
            self.skipped.append(rel)
            return False
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
        self.record[rel] = hashlib.sha1(data).hexdigest()
        self.written += 1
        return True

    def xml(self, rel, body):
        return self._put(rel, (MARK + '\n' + body).encode('utf-8'))

    def png(self, rel, data):
        return self._put(rel, data)

    def remove(self, rel):
        path = os.path.join(self.res, rel)
        if os.path.exists(path) and self.may_write(path):
            os.remove(path)
            self.record.pop(rel, None)
            return True
        return False

    def save_list(self):
        with open(self.listfile, 'w') as f:
            for rel in sorted(self.record):
                if os.path.exists(os.path.join(self.res, rel)):
                    f.write('%s\t%s\n' % (rel, self.record[rel]))


def png_bytes(w, h, rgba_rows):
    raw = b''.join(b'\x00' + bytes(r) for r in rgba_rows)

    def chunk(tag, data):
        c = struct.pack('>I', len(data)) + tag + data
        return c + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


# 3x5 pixel font for a short word on button images
FONT = {
    'A': '010101111101101', 'B': '110101110101110', 'C': '011100100100011', 'D': '110101101101110',
    'E': '111100110100111', 'F': '111100110100100', 'G': '011100101101011', 'H': '101101111101101',
    'I': '111010010010111', 'J': '001001001101010', 'K': '101101110101101', 'L': '100100100100111',
    'M': '101111111101101', 'N': '110101101101101', 'O': '010101101101010', 'P': '110101110100100',
    'Q': '010101101110011', 'R': '110101110101101', 'S': '011100010001110', 'T': '111010010010010',
    'U': '101101101101111', 'V': '101101101101010', 'W': '101101111111101', 'X': '101101010101101',
    'Y': '101101010010010', 'Z': '111001010100111', '0': '111101101101111', '1': '010110010010111',
    '2': '110001010100111', '3': '110001010001110', '4': '101101111001001', '5': '111100110001110',
    '6': '011100111101111', '7': '111001010010010', '8': '111101111101111', '9': '111101111001110',
}


def solid_png(rgb, w=16, h=16, word=None, alpha=255):
    rows = [[c for _ in range(w) for c in (rgb[0], rgb[1], rgb[2], alpha)] for _ in range(h)]
    if word:
        word = ''.join(ch for ch in word.upper() if ch in FONT)[:8]
        if word:
            fg = (0, 0, 0) if sum(rgb) > 384 else (255, 255, 255)
            scale = 2
            tw = (len(word) * 4 - 1) * scale
            x0 = max(1, (w - tw) // 2)
            y0 = max(1, (h - 5 * scale) // 2)
            for ci, ch in enumerate(word):
                bits = FONT[ch]
                for r in range(5):
                    for c in range(3):
                        if bits[r * 3 + c] == '1':
                            for dy in range(scale):
                                for dx in range(scale):
                                    x = x0 + (ci * 4 + c) * scale + dx
                                    y = y0 + r * scale + dy
                                    if 0 <= x < w and 0 <= y < h:
                                        rows[y][x * 4:x * 4 + 4] = [fg[0], fg[1], fg[2], 255]
    return png_bytes(w, h, rows)


NAMED = OrderedDict([
    ('transparent', '#00000000'), ('translucent', '#80000000'), ('white', '#FFFFFF'), ('black', '#222222'),
    ('ltgray', '#CCCCCC'), ('light_gray', '#DDDDDD'), ('lightgray', '#DDDDDD'), ('dkgray', '#444444'),
    ('gray_red', '#B05050'), ('orange_red', '#FF4500'), ('deep_orange', '#FF3D00'),
    ('light_red', '#FF6F6F'), ('gray', '#999999'), ('grey', '#999999'), ('red', '#E8382F'), ('bule', '#2F7DE1'),
    ('blue', '#2F7DE1'), ('green', '#2EAA57'), ('yellow', '#F5B800'), ('orange', '#FF8A00'),
    ('gold', '#D4A017'), ('purple', '#8E44AD'), ('pink', '#F06292'), ('brown', '#8D6E63'),
    ('cyan', '#00ACC1'), ('bronze', '#CD7F32'), ('diamond', '#4FC3F7'), ('silver', '#B0B0B0'), ('line', '#E5E5E5'), ('divider', '#E5E5E5'),
    ('bg', '#F5F5F5'), ('background', '#F5F5F5'),
])
PALETTE = ['#E8382F', '#2F7DE1', '#2EAA57', '#FF8A00', '#8E44AD', '#00897B', '#C2185B', '#5D4037',
           '#3949AB', '#F4511E', '#7CB342', '#546E7A', '#D81B60', '#0288D1', '#AFB42B', '#6D4C41']


def name_hash(name):
    return int(hashlib.md5(name.encode()).hexdigest()[:8], 16)


def colour_from_name(name, default_palette=True):
    low = name.lower()
    m = re.search(r'(?:^|_)(?:c|color|col)?_?([0-9a-f]{6}|[0-9a-f]{8})(?:_|$)', low)
    if m:
        return '#' + m.group(1).upper()
    m = re.search(r'(?:^|_)([0-9a-f]{6})(?:_|$)', low)
    if m:
        return '#' + m.group(1).upper()
    toks = set(re.split(r'[_\d]+', low))
    for k, v in NAMED.items():
        if '_' in k and k in low:
            return v
    for k, v in NAMED.items():
        if k in toks:
            return v
    for k, v in NAMED.items():
        if k in low and len(k) > 3:
            return v
    if not default_palette:
        return None
    return PALETTE[name_hash(name) % len(PALETTE)]


def hex_rgb(h):
    h = h.lstrip('#')
    if len(h) == 8:
        h = h[2:]
    return tuple(int(h[i:i + 2], 16) for i in (0, 2, 4))


def rgb_hex(c):
    return '#%02X%02X%02X' % tuple(max(0, min(255, int(x))) for x in c)


def shade(h, f):
    r, g, b = hex_rgb(h)
    if f < 1:
        return rgb_hex((r * f, g * f, b * f))
    return rgb_hex((r + (255 - r) * (f - 1), g + (255 - g) * (f - 1), b + (255 - b) * (f - 1)))


def xml_escape(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')


def aapt_string(s):
    s = xml_escape(s)
    s = s.replace('\\', '\\\\').replace("'", "\\'").replace('"', '\\"')
    if s.startswith('@') or s.startswith('?'):
        s = '\\' + s
    return s


# ---------------------------------------------------------------- strings text

WORDS = {
    'app': '应用', 'name': '名称', 'loading': '加载中…', 'load': '加载', 'confirm': '确认', 'ok': '确定',
    'sure': '确定', 'cancel': '取消', 'submit': '提交', 'save': '保存', 'delete': '删除', 'del': '删除',
    'edit': '编辑', 'add': '添加', 'search': '搜索', 'share': '分享', 'pay': '支付', 'payment': '支付',
    'order': '订单', 'orders': '订单', 'goods': '商品', 'good': '商品', 'product': '商品', 'cart': '购物车',
    'trolley': '购物车', 'shop': '店铺', 'store': '店铺', 'mall': '商城', 'price': '价格', 'money': '金额',
    'amount': '金额', 'account': '账户', 'login': '登录', 'logout': '退出登录', 'register': '注册',
    'resgin': '注册', 'password': '密码', 'pwd': '密码', 'psw': '密码', 'phone': '手机号', 'mobile': '手机号',
    'code': '验证码', 'smscode': '短信验证码', 'sms': '短信', 'verify': '验证', 'validation': '验证',
    'address': '地址', 'addr': '地址', 'tip': '提示', 'tips': '提示', 'hint': '请输入', 'title': '标题',
    'msg': '消息', 'message': '消息', 'error': '错误', 'fail': '失败', 'failed': '失败', 'failure': '失败',
    'success': '成功', 'succeed': '成功', 'network': '网络', 'net': '网络', 'retry': '重试', 'refresh': '刷新',
    'more': '更多', 'detail': '详情', 'details': '详情', 'info': '信息', 'user': '用户', 'my': '我的',
    'mine': '我的', 'home': '首页', 'index': '首页', 'setting': '设置', 'settings': '设置', 'set': '设置',
    'help': '帮助', 'about': '关于', 'version': '版本', 'update': '更新', 'upgrade': '升级', 'download': '下载',
    'card': '卡', 'bank': '银行', 'bind': '绑定', 'unbind': '解绑', 'auth': '认证', 'apply': '申请',
    'result': '结果', 'state': '状态', 'status': '状态', 'coupon': '优惠券', 'ticket': '券', 'red': '红包',
    'bag': '包', 'redbag': '红包', 'vip': '会员', 'member': '会员', 'balance': '余额', 'wallet': '钱包',
    'income': '收入', 'withdraw': '提现', 'recharge': '充值', 'score': '积分', 'point': '积分',
    'points': '积分', 'task': '任务', 'reward': '奖励', 'bounty': '赏金', 'lottery': '抽奖', 'sign': '签到',
    'today': '今日', 'day': '天', 'days': '天', 'time': '时间', 'date': '日期', 'count': '数量', 'num': '数量',
    'number': '号码', 'total': '合计', 'all': '全部', 'empty': '暂无数据', 'no': '无', 'none': '无',
    'data': '数据', 'list': '列表', 'buy': '购买', 'sell': '出售', 'seller': '卖家', 'buyer': '买家',
    'send': '发送', 'get': '获取', 'receive': '领取', 'input': '请输入', 'please': '请', 'select': '选择',
    'choose': '选择', 'camera': '相机', 'photo': '照片', 'picture': '图片', 'pic': '图片', 'image': '图片',
    'album': '相册', 'upload': '上传', 'wechat': '微信', 'weixin': '微信', 'wx': '微信', 'alipay': '支付宝',
    'qq': 'QQ', 'weibo': '微博', 'friend': '好友', 'friends': '好友', 'circle': '朋友圈', 'copy': '复制',
    'copied': '已复制', 'link': '链接', 'close': '关闭', 'open': '打开', 'back': '返回', 'next': '下一步',
    'prev': '上一步', 'finish': '完成', 'done': '完成', 'complete': '完成', 'agree': '同意', 'agreement': '协议',
    'protocol': '协议', 'privacy': '隐私', 'policy': '政策', 'service': '服务', 'contact': '联系人',
    'contacts': '联系人', 'customer': '客服', 'call': '拨打', 'nickname': '昵称', 'nick': '昵称',
    'portrait': '头像', 'avatar': '头像', 'sex': '性别', 'male': '男', 'female': '女', 'birthday': '生日',
    'real': '真实', 'id': '身份证', 'idcard': '身份证', 'face': '人脸', 'new': '新', 'old': '旧',
    'modify': '修改', 'change': '更换', 'reset': '重置', 'forget': '忘记', 'again': '再次', 'logistics': '物流',
    'express': '快递', 'deliver': '发货', 'delivery': '配送', 'refund': '退款', 'return': '退货',
    'comment': '评价', 'evaluate': '评价', 'group': '拼团', 'auction': '拍卖', 'bid': '出价', 'bidding': '竞拍',
    'stage': '分期', 'installment': '分期', 'diamond': '钻石', 'black': '黑', 'gold': '金', 'silver': '银',
    'rebate': '返利', 'commission': '佣金', 'profit': '收益', 'level': '等级', 'grade': '等级', 'rule': '规则',
    'rules': '规则', 'invite': '邀请', 'qrcode': '二维码', 'scan': '扫一扫', 'location': '定位', 'map': '地图',
    'city': '城市', 'province': '省份', 'area': '地区', 'permission': '权限', 'denied': '被拒绝',
    'storage': '存储', 'notice': '通知', 'notification': '通知', 'push': '推送', 'exit': '退出',
    'quit': '退出', 'press': '再按一次', 'yes': '是', 'start': '开始', 'end': '结束', 'stop': '停止',
    'countdown': '倒计时', 'second': '秒', 'seconds': '秒', 'minute': '分钟', 'hour': '小时', 'yuan': '元',
    'unit': '单位', 'desc': '说明', 'description': '说明', 'explain': '说明', 'remark': '备注', 'note': '备注',
    'empty_data': '暂无数据', 'category': '分类', 'classify': '分类', 'brand': '品牌', 'sale': '促销',
    'quick': '快速', 'hot': '热门', 'recommend': '推荐', 'like': '喜欢', 'collect': '收藏', 'favorite': '收藏',
    'follow': '关注', 'fans': '粉丝', 'chat': '聊天', 'voice': '语音', 'video': '视频', 'play': '播放',
    'stock': '库存', 'spec': '规格', 'sku': '规格', 'quantity': '数量', 'freight': '运费', 'discount': '折扣',
    'invoice': '发票', 'company': '公司', 'merchant': '商户', 'shanghu': '商户', 'license': '执照',
    'licence': '执照', 'credit': '授信', 'limit': '额度', 'quota': '额度', 'bill': '账单', 'repay': '还款',
    'loan': '借款', 'rate': '利率', 'fee': '手续费', 'interest': '利息', 'month': '月', 'year': '年',
    'week': '周', 'unknown': '未知', 'other': '其他', 'tel': '电话', 'email': '邮箱', 'mail': '邮箱',
    'qr': '二维码', 'go': '去', 'view': '查看', 'check': '查看', 'show': '显示', 'hide': '隐藏',
    'input_hint': '请输入', 'request': '请求', 'server': '服务器', 'timeout': '超时', 'busy': '繁忙',
    'wait': '请稍候', 'waiting': '等待中', 'processing': '处理中', 'uploading': '上传中', 'saving': '保存中',
    'free': '免费', 'gift': '礼品', 'prize': '奖品', 'win': '中奖', 'shake': '摇一摇', 'annual': '年会',
    'meeting': '会议', 'activity': '活动', 'event': '活动', 'live': '直播', 'notify': '通知',
}


WORDS.update({
    'err': '错误', 'toast': '提示', 'null': '为空', 'and': '和', 'high': '高', 'low': '低', 'from': '从',
    'to': '到', 'sales': '销量', 'ranking': '排序', 'comprehensive': '综合', 'sort': '排序', 'default': '默认',
    'negative': '取消', 'positive': '确定', 'skip': '跳过', 'iknow': '我知道了', 'know': '知道了',
    'nomore': '没有更多了', 'found': '发现', 'share': '分享', 'earn': '赚', 'used': '已使用', 'use': '使用',
    'expired': '已过期', 'removed': '已删除', 'invalid': '已失效', 'freeze': '冻结', 'trade': '交易',
    'record': '记录', 'records': '记录', 'charge': '手续费', 'seller': '卖家', 'wait': '等待中',
    'close': '关闭', 'private': '私人', 'unavailable': '不可用', 'available': '可用', 'usable': '可用',
    'scanner': '扫码', 'scan': '扫码', 'zxing': '', 'manager': '管理', 'manage': '管理', 'goods': '商品',
    'del': '删除', 'true': '', 'auto': '自动', 'tip': '提示', 'promotions': '促销', 'begin': '开始',
    'exp': '快递', 'bottom': '', 'ing': '进行中', 'grouping': '拼团中', 'employee': '雇员', 'employer': '雇主',
    'evaluation': '评价', 'impression': '印象', 'nearby': '附近', 'switch': '切换', 'loc': '定位',
    'current': '当前', 'near': '附近', 'filter': '筛选', 'distance': '距离', 'praise': '点赞', 'bad': '差评',
    'person': '人', 'middle': '中评', 'telephone': '电话', 'times': '次数', 'left': '剩余', 'multi': '多个',
    'launch': '发布', 'gopay': '去支付', 'working': '进行中', 'over': '已结束', 'public': '公开',
    'approval': '审核', 'recommit': '重新提交', 'recreate': '重新创建', 'commit': '提交', 'client': '客户端',
    'type': '类型', 'only': '仅', 'part': '参与', 'already': '已', 'alreadypart': '已参与',
    'allamount': '总金额', 'alltotal': '总数', 'why': '原因', 'shenhe': '审核', 'bohui': '驳回',
    'successdate': '成功日期', 'is': '', 'not': '未', 'unfinish': '未完成', 'finish': '完成', 'giveup': '放弃',
    'comfirm': '确认', 'market': '市场', 'img': '图片', 'createshare': '创建分享', 'profitrecord': '收益记录',
    'appealing': '申诉中', 'advice': '建议', 'advicesubmit': '提交建议', 'android': 'Android', 'ios': 'iOS',
    'nodata': '暂无数据', 'dataerr': '数据错误', 'networkerr': '网络错误', 'requesterror': '请求错误',
    'codeerr': '验证码错误', 'phoneerr': '手机号错误', 'selectall': '全选', 'loadings': '加载中…',
    'hello': '你好', 'world': '世界', 'see': '知道了', 'realname': '实名', 'username': '用户名',
    'create': '创建', 'modifyname': '修改名称', 'inputname': '请输入姓名', 'bindcard': '绑定银行卡',
    'banknull': '银行卡为空', 'selectaccount': '选择账户', 'selectamount': '选择金额', 'quickmoney': '快捷金额',
    'telephone_hint': '电话', 'flow': '流量', 'style': '方式', 'defaultname': '默认名称', 'noshouru': '暂无收入',
    'skipped': '已跳过', 'validity': '有效期', 'scope': '范围', 'sucess': '成功', 'paysucess': '支付成功',
    'trolley': '购物车', 'issue': '发放', 'guide': '引导', 'step': '步骤', 'hint_normal': '上拉加载更多',
    'footer': '', 'normal': '', 'readysendgoods': '待发货', 'school': '学堂', 'notline': '未上线',
    'the': '', 'of': '', 'for': '', 'a': '', 'with': '', 'by': '', 'in': '',
})
FILLER = {'v2', 'v3', 'item', 'txt', 'text', 'btn', 'dialog', 'main', 'page', 'layout', 'view', 'label', 'tv',
          'str', 'new', 'activity', 'fragment', 'msg_text'}


def segment(tok):
    """Split a run-together token into dictionary words (longest match first), or None."""
    n = len(tok)
    best = [None] * (n + 1)
    best[0] = []
    for i in range(n):
        if best[i] is None:
            continue
        for j in range(n, i, -1):
            wd = tok[i:j]
            if wd in WORDS and (len(wd) > 1 or wd == 'a') and (best[j] is None or len(best[i]) + 1 < len(best[j])):
                best[j] = best[i] + [wd]
    return best[n]


def string_text(name):
    if name == 'app_name':
        return '商城'
    toks = [t for t in re.split(r'[_\s]+|(?<=[a-z])(?=[A-Z])', name) if t]
    out = []
    known = unknown = 0
    for t in toks:
        low = t.lower()
        core = re.sub(r'\d+$', '', low)
        if not core or core in FILLER and core not in ('new',):
            continue
        if core in WORDS:
            known += 1
            out.append(WORDS[core])
            continue
        seg = segment(core)
        if seg:
            known += 1
            out.extend(WORDS[x] for x in seg)
        else:
            unknown += 1
    zh = ''.join(OrderedDict.fromkeys(o for o in out if o))
    if zh and known >= unknown:
        return zh
    return ' '.join(toks)


# ---------------------------------------------------------------- main generation

def parse_tsv(path):
    rows = []
    with open(path, encoding='utf-8') as f:
        for line in f:
            if line.startswith('#') or not line.strip():
                continue
            parts = line.rstrip('\n').split('\t')
            if len(parts) < 3:
                continue
            rows.append((parts[0], parts[1], parts[2], parts[3] if len(parts) > 3 else ''))
    return rows


def call_args(t, open_paren):
    """Split the arguments of the call whose '(' is at open_paren. Returns (args, close)."""
    depth = 0
    args = []
    cur = open_paren + 1
    i = open_paren
    while i < len(t):
        c = t[i]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            depth -= 1
            if depth == 0:
                args.append(t[cur:i])
                return [a for a in args if a.strip()], i
        elif c == ',' and depth == 1:
            args.append(t[cur:i])
            cur = i + 1
        elif c == ';':
            break
        i += 1
    return args, i


def enclosing_call(t, pos):
    """The '(' of the call whose argument list holds pos, and the callee name."""
    depth = 0
    i = pos - 1
    while i >= 0:
        c = t[i]
        if c in ')]':
            depth += 1
        elif c in '([':
            if depth == 0:
                if c == '[':
                    return None, None
                m = re.search(r'([\w.]+)\s*$', t[:i])
                return i, (m.group(1) if m else '')
            depth -= 1
        elif c in ';{}':
            return None, None
        i -= 1
    return None, None


def string_arg_counts(proj):
    counts = defaultdict(int)
    for jf in proj.files.values():
        t = jf.text
        for m in RSTRING.finditer(t):
            if m.group(1) == 'android.R':
                continue
            name = m.group(2)
            op, callee = enclosing_call(t, m.start())
            if op is None:
                continue
            args, close = call_args(t, op)
            cname = callee.split('.')[-1]
            n = 0
            if cname in ('getString', 'getText', 'string') and len(args) > 1 and args[0].strip().endswith(name):
                n = len(args) - 1
            elif args and args[0].strip().endswith(name) and len(args) == 1:
                op2, callee2 = enclosing_call(t, op)
                if op2 is not None and callee2.split('.')[-1] == 'format':
                    args2, _ = call_args(t, op2)
                    # String.format(Locale, fmt, ...) or String.format(fmt, ...)
                    first = args2[0] if args2 else ''
                    idx = 1 if 'Locale' in first else 0
                    if len(args2) > idx and name in args2[idx]:
                        n = len(args2) - idx - 1
            elif cname == 'format' and args and args[0].strip().endswith(name):
                n = len(args) - 1
            counts[name] = max(counts[name], n)
    return counts


def layout_xml(root_type, views):
    root_tag, root_is_group = 'LinearLayout', True
    inner_scroll = False
    if root_type and root_type != 'View':
        if root_type in NON_GROUP and not views:
            root_tag, root_is_group = root_type, False
        elif root_type in NON_GROUP:
            root_tag = 'LinearLayout'
        else:
            root_tag = root_type
            if root_type in ('ScrollView', 'HorizontalScrollView', 'android.support.v4.widget.NestedScrollView'):
                inner_scroll = True
    orient = ''
    if root_tag in ('LinearLayout', 'RadioGroup'):
        orient = '\n    android:orientation="vertical"'
    tag = root_tag if '$' not in root_tag else 'view'
    cls = ' class="%s"' % root_tag if tag == 'view' else ''
    out = ['<%s%s xmlns:android="%s"%s\n    android:layout_width="match_parent"\n'
           '    android:layout_height="wrap_content"%s>' % (tag, cls, ANDROID_NS, '', orient)]
    if not root_is_group:
        out[0] = out[0][:-1] + ' />'
        return '\n'.join(out) + '\n'
    ind = '    '
    if inner_scroll:
        out.append(ind + '<LinearLayout\n' + ind + '    android:layout_width="match_parent"\n' + ind +
                   '    android:layout_height="wrap_content"\n' + ind + '    android:orientation="vertical">')
        ind = '        '
    for vid, vtype in views:
        vt = vtype
        if vid == 'android:tabhost':
            out.append(ind + '<TabHost\n' + ind + '    android:id="@android:id/tabhost"\n' + ind +
                       '    android:layout_width="match_parent"\n' + ind + '    android:layout_height="wrap_content">\n' +
                       ind + '    <LinearLayout\n' + ind + '        android:layout_width="match_parent"\n' + ind +
                       '        android:layout_height="wrap_content"\n' + ind + '        android:orientation="vertical">\n' +
                       ind + '        <TabWidget\n' + ind + '            android:id="@android:id/tabs"\n' + ind +
                       '            android:layout_width="match_parent"\n' + ind + '            android:layout_height="wrap_content" />\n' +
                       ind + '        <FrameLayout\n' + ind + '            android:id="@android:id/tabcontent"\n' + ind +
                       '            android:layout_width="0dp"\n' + ind + '            android:layout_height="0dp" />\n' +
                       ind + '    </LinearLayout>\n' + ind + '</TabHost>')
            continue
        if vid.startswith('android:'):
            idattr = '@android:id/' + vid[len('android:'):]
            if vt == 'View' and vid == 'android:list':
                vt = 'ListView'
        else:
            idattr = '@+id/' + vid
        if '$' in vt:
            line = ind + '<view class="%s"' % vt
        else:
            line = ind + '<' + vt
        attrs = ['android:id="%s"' % idattr, 'android:layout_width="match_parent"',
                 'android:layout_height="wrap_content"']
        if vt in ('LinearLayout', 'RadioGroup'):
            attrs.append('android:orientation="vertical"')
        if vt == 'RadioGroup' or vt.endswith('TabLayout'):
            pass
        out.append(line + '\n' + '\n'.join(ind + '    ' + a for a in attrs) + ' />')
    if inner_scroll:
        out.append('    </LinearLayout>')
    out.append('</%s>' % tag)
    return '\n'.join(out) + '\n'


def find_root_types(proj):
    roots = defaultdict(list)
    for jf in proj.files.values():
        t = jf.text
        for m in RLAYOUT.finditer(t):
            if m.group(1) == 'android.R':
                continue
            st = max(t.rfind(';', 0, m.start()), t.rfind('{', 0, m.start()), t.rfind('}', 0, m.start())) + 1
            stmt = t[st:m.start()]
            cm = None
            for c in re.finditer(r'\(\s*([A-Z]\w*(?:\.[A-Z]\w*)*|[a-z]\w*(?:\.[a-z]\w*)+\.[A-Z]\w*)\s*\)', stmt):
                between = stmt[c.end():]
                if re.fullmatch(r'[\s\w.()]*inflate\s*\(\s*(?:[\w.]+\s*,\s*)?', between):
                    cm = c
            if cm:
                r = proj.resolve_type(jf, cm.group(1))
                if r:
                    roots[m.group(2)].append(r)
    return roots


def anim_xml(name):
    low = name.lower()
    dur = 300
    m = re.search(r'(\d{3,4})', low)
    if m:
        dur = int(m.group(1))
    parts = []
    if 'slide' in low or 'from' in low or '_to_' in low or 'up' in low or 'down' in low or 'left' in low or 'right' in low:
        entering = ('_in' in low or low.endswith('in') or 'appear_in' in low) and 'out' not in low
        axis = 'X' if ('left' in low or 'right' in low) else 'Y'
        # where the view comes from / goes to
        if low.startswith('disappear'):
            frm, to = '0', ('100%' if 'down' in low or 'bottom' in low or 'right' in low else '-100%')
        elif low.startswith('appear'):
            frm, to = ('-100%' if 'from_up' in low or 'from_top' in low or 'to_down' in low or 'from_left' in low
                       else '100%'), '0'
        elif 'from_down' in low or 'from_bottom' in low:
            frm, to = '100%', '0'
        elif 'to_up' in low:
            frm, to = '0', '-100%'
        elif 'to_down' in low:
            frm, to = '0', '100%'
        elif 'from_up' in low or 'from_top' in low:
            frm, to = '-100%', '0'
        elif 'left_in' in low:
            frm, to = '-100%', '0'
        elif 'left_out' in low:
            frm, to = '0', '-100%'
        elif 'right_in' in low:
            frm, to = '100%', '0'
        elif 'right_out' in low:
            frm, to = '0', '100%'
        else:
            frm, to = ('100%', '0') if entering else ('0', '100%')
        parts.append('    <translate\n        android:duration="%d"\n        android:from%sDelta="%s"\n'
                     '        android:to%sDelta="%s" />' % (dur, axis, frm, axis, to))
        if 'fade' in low:
            parts.append('    <alpha\n        android:duration="%d"\n        android:fromAlpha="%s"\n'
                         '        android:toAlpha="%s" />' % (dur, '0.0' if entering else '1.0', '1.0' if entering else '0.0'))
    elif 'tip' in low or 'flavor' in low:
        parts.append('    <scale\n        android:duration="%d"\n        android:fromXScale="0.8"\n'
                     '        android:fromYScale="0.8"\n        android:pivotX="50%%"\n        android:pivotY="50%%"\n'
                     '        android:toXScale="1.0"\n        android:toYScale="1.0" />' % dur)
        parts.append('    <alpha\n        android:duration="%d"\n        android:fromAlpha="0.0"\n'
                     '        android:toAlpha="1.0" />' % dur)
    else:
        entering = ('in' in re.split(r'[_\d]+', low) or low.startswith('appear')) and not low.startswith('disappear') \
            and 'out' not in low
        parts.append('    <alpha\n        android:duration="%d"\n        android:fromAlpha="%s"\n'
                     '        android:toAlpha="%s" />' % (dur, '0.0' if entering else '1.0', '1.0' if entering else '0.0'))
    return '<set xmlns:android="%s">\n%s\n</set>\n' % (ANDROID_NS, '\n'.join(parts))


def is_selector_name(name):
    low = name.lower()
    toks = re.split(r'[_]+', low)
    return ('selector' in low or low.endswith('_sel') or '_sel_' in low or low.startswith('sel_')
            or 'check' in toks or 'checkbox' in low or low.startswith('select_')
            or low.endswith('_select') or 'state' in toks or low.startswith('tabwidget')
            or low.startswith('bg_tab') or low.startswith('tab_') and not STATE_RX.search(low))


ON_STATES = {'pressed', 'press', 'act', 'active', 'selected', 'checked', 'true', 'on', 'light', 'focus', 'p', 's',
             'h', 'sel', 'yes', 'enable', 'enabled'}
OFF_STATES = {'normal', 'default', 'gray', 'grey', 'disable', 'disabled', 'unchecked', 'uncheck', 'unselect',
              'unselected', 'false', 'off', 'nor', 'n', 'unsel', 'no', 'def', 'inactive'}
STATE_RX = re.compile(r'_(' + '|'.join(sorted(ON_STATES | OFF_STATES, key=len, reverse=True)) + r')\d*$')
STYLE_WORDS = {'round', 'conner', 'corner', 'shape', 'bg', 'background', 'selector', 'custom', 'rect', 'solid',
               'border', 'stroke', 'normal', 'pressed', 'press', 'light', 'dark', 'disable', 'enable', 'line',
               'yng', 'ico', 'icon', 'img', 'pic', 'tabwidget', 'btn', 'button', 'bt', 'r', 'white', 'black', 'red',
               'blue', 'gray', 'grey', 'orange', 'green', 'yellow', 'gold', 'pink', 'purple', 'v', 'new'}
BG_WORDS = {'bg', 'shape', 'box', 'rect', 'corner', 'conner', 'border', 'background', 'btn', 'button', 'round',
            'frame', 'dialog', 'card'}


def state_of(name):
    """('on'|'off'|None, base name without the state word)."""
    low = name.lower()
    m = STATE_RX.search(low)
    if m:
        st = m.group(1)
        if st in ('gray', 'grey', 'light') and not re.search(r'[a-z]', low[:m.start()]):
            return None, low
        return ('on' if st in ON_STATES else 'off'), low[:m.start()]
    if re.search(r'(^|_)(un(checked|check|select|selected))(_|$)', low):
        return 'off', re.sub(r'un(checked|check|select|selected)', r'\1', low)
    return None, low


def button_word(name):
    toks = [t for t in re.split(r'[_\d]+', name.lower()) if t]
    if not (set(toks) & BUTTON_WORDS):
        return None
    rest = [t for t in toks if t not in STYLE_WORDS and t not in BUTTON_WORDS and len(t) > 1]
    if not rest:
        return None
    i = max(i for i, t in enumerate(toks) if t in BUTTON_WORDS)
    before = [t for t in toks[:i] if t in rest]
    after = [t for t in toks[i + 1:] if t in rest]
    word = (after[0] if after and i == 0 else (before[-1] if before else after[0]))
    return word[:6]


BUTTON_WORDS = {'btn', 'button', 'bt'}


def drawable_files(name):
    """Return list of (relpath, kind, data)."""
    base = name[:-2] if name.endswith('.9') else name
    state, stem = state_of(name)
    col = colour_from_name(stem if state else name)
    if state == 'on' and re.search(r'press', name.lower()):
        col = shade(col, 0.75)
    elif state == 'off':
        named = colour_from_name(stem, default_palette=False)
        col = shade(named, 1.6) if named and named not in ('#999999',) else '#BDBDBD'
    toks = set(re.split(r'[_\d]+', name.lower()))
    if not state and toks & BG_WORDS and colour_from_name(name, default_palette=False) is None:
        col = shade(col, 1.7)  # pale, so the text on it stays readable
    if is_selector_name(name):
        a = col if sum(hex_rgb(col)) < 600 and col != '#00000000' else PALETTE[name_hash(stem) % len(PALETTE)]
        on = a
        off = shade(a, 1.7) if a not in ('#999999', '#CCCCCC', '#DDDDDD') else '#F0F0F0'
        if off == on:
            off = '#F0F0F0'
        low = name.lower()
        st = 'android:state_checked="true"' if 'check' in low else 'android:state_selected="true"'
        item = ('    <item%s>\n        <shape android:shape="rectangle">\n'
                '            <solid android:color="%s" />\n            <size android:width="16dp" android:height="16dp" />\n'
                '        </shape>\n    </item>\n')
        body = ('<selector xmlns:android="%s">\n' % ANDROID_NS +
                item % (' android:state_pressed="true"', shade(on, 0.8)) +
                item % (' ' + st, on) + item % ('', off) + '</selector>\n')
        return [('drawable/%s.xml' % base, 'xml', body)]
    word = button_word(name)
    w, h = 16, 16
    if word:
        w, h = max(16, (len(word) * 4) * 2 + 4), 16
    alpha = 0 if col == '#00000000' else 255
    return [('drawable/%s.png' % base, 'png', solid_png(hex_rgb(col), w, h, word, alpha))]


def style_xml_item(name, anims):
    low = name.lower()
    sname = name.replace('_', '.') if name.startswith('Theme_') else name
    items = []
    if 'anim' in low or 'enter' in low and 'theme' not in low and not low.startswith('app'):
        parent = 'android:Animation'
        enter = next((a for a in anims if 'in' in a and ('down' in a or 'bottom' in a)), None) or \
            next((a for a in anims if a.endswith('_in') or 'appear_in' in a), None)
        exit_ = next((a for a in anims if 'out' in a and ('down' in a or 'bottom' in a)), None) or \
            next((a for a in anims if a.endswith('_out') or 'appear_out' in a), None)
        if 'bottom' in low:
            enter = 'appear_in_from_down' if 'appear_in_from_down' in anims else enter
            exit_ = 'disappear_in_from_down' if 'disappear_in_from_down' in anims else exit_
        if enter:
            items.append(('android:windowEnterAnimation', '@anim/' + enter))
        if exit_:
            items.append(('android:windowExitAnimation', '@anim/' + exit_))
    elif 'dialog' in low and ('bottomenter' in low or 'theme' in low or low.startswith('app')) or \
            low in ('dialog', 'trans_dialog') or 'dialog' in low:
        parent = 'Theme.AppCompat.Light.Dialog'
        items.append(('android:windowNoTitle', 'true'))
        if 'trans' in low or low == 'dialog':
            items.append(('android:windowBackground', '@android:color/transparent'))
            items.append(('android:backgroundDimEnabled', 'true'))
    elif 'bottomenter' in low:
        parent = 'Theme.AppCompat.Light.Dialog'
        items.append(('windowNoTitle', 'true'))
        items.append(('android:windowBackground', '@android:color/transparent'))
        items.append(('android:windowAnimationStyle', '@style/AnimBottom'))
        items.append(('android:windowIsFloating', 'false'))
    elif 'theme' in low or low.startswith('app'):
        parent = 'Theme.AppCompat.Light.NoActionBar'
        items.append(('colorPrimary', '#E8382F'))
        items.append(('colorPrimaryDark', '#C62828'))
        items.append(('colorAccent', '#E8382F'))
    elif 'text' in low:
        parent = None
        m = re.search(r'(\d+)$', low)
        items.append(('android:textSize', '14sp' if not m or m.group(1) == '1' else '12sp'))
        items.append(('android:textColor', '#333333' if not m or m.group(1) == '1' else '#999999'))
    else:
        parent = None
    p = ' parent="%s"' % parent if parent else ''
    body = '    <style name="%s"%s>\n' % (sname, p)
    for k, v in items:
        body += '        <item name="%s">%s</item>\n' % (k, v)
    body += '    </style>\n'
    return body


RES_TYPES = ('layout', 'string', 'color', 'drawable', 'anim', 'style', 'mipmap', 'xml', 'dimen', 'array')


def defined_elsewhere(root, w):
    """(type, name) of resources that the AARs or hand-written res files define."""
    have = set()
    dirs = [os.path.join(root, 'src/main/res')]
    aars = os.path.join(root, 'target/aars')
    if os.path.isdir(aars):
        dirs += [os.path.join(aars, a, 'res') for a in os.listdir(aars)]
    for rd in dirs:
        if not os.path.isdir(rd):
            continue
        for d in os.listdir(rd):
            sub = os.path.join(rd, d)
            if not os.path.isdir(sub):
                continue
            typ = d.split('-')[0]
            for f in os.listdir(sub):
                pth = os.path.join(sub, f)
                mine = rd.endswith('src/main/res')
                if typ == 'values':
                    if mine and w.may_write(pth):
                        continue
                    with open(pth, encoding='utf-8', errors='replace') as fh:
                        for m in re.finditer(r'<(string|color|style|dimen|array|string-array|integer-array|plurals|bool|integer|declare-styleable|attr)\s+[^>]*?name="([^"]+)"', fh.read()):
                            t = {'string-array': 'array', 'integer-array': 'array'}.get(m.group(1), m.group(1))
                            have.add((t, m.group(2).replace('.', '_')))
                        fh.seek(0)
                        for m in re.finditer(r'<item\s+[^>]*?type="(\w+)"[^>]*?name="([^"]+)"|<item\s+[^>]*?name="([^"]+)"[^>]*?type="(\w+)"', fh.read()):
                            if m.group(1):
                                have.add((m.group(1), m.group(2)))
                            else:
                                have.add((m.group(4), m.group(3)))
                else:
                    if mine and w.may_write(pth):
                        continue
                    name = f.split('.')[0]
                    have.add((typ, name))
    return have


def extra_rows(root, rows, proj, part_files, w):
    """Resources the Java names that resources.tsv does not list (new classes) and nothing defines."""
    listed = {(t, n) for _, t, n, _ in rows}
    have = defined_elsewhere(root, w)
    extra = OrderedDict()
    rx = re.compile(r'(?<![\w.])((?:[a-z_]\w*\.)*R)\.(\w+)\.(\w+)')
    for jf in sorted(proj.files.values(), key=lambda j: j.rel):
        for m in rx.finditer(jf.text):
            if m.group(1) in ('android.R', 'com.umeng.umzid.R'):
                continue
            t, n = m.group(2), m.group(3)
            if t not in RES_TYPES or (t, n) in listed or (t, n) in have or (t, n) in extra:
                continue
            extra[(t, n)] = part_files.get(jf.rel, 'core')
    for (t, n), part in extra.items():
        rows.append((part, t, n, ''))
    if extra:
        print('not in resources.tsv, generated too:', ' '.join('%s/%s(%s)' % (t, n, p) for (t, n), p in extra.items()))
    return rows


def main():
    ap = argparse.ArgumentParser()
    here = os.path.dirname(os.path.abspath(__file__))
    ap.add_argument('--root', default=os.path.dirname(here))
    ap.add_argument('--tsv', default='/work/shared/parts/resources.tsv')
    ap.add_argument('--report', default=None, help='write an id/layout report here')
    ap.add_argument('--mark', action='store_true', help='touch src/main/res/.generated when done')
    args = ap.parse_args()
    root = args.root
    res = os.path.join(root, 'src/main/res')
    rows = parse_tsv(args.tsv)
    proj = Project(root)
    w = Writer(res, os.path.join(root, 'tools/gen_res.generated.txt'))

    # which part owns each Java file (files.tsv; new classes from missing-classes.tsv)
    part_files = {}
    tdir = os.path.dirname(args.tsv)
    for fn, col in (('files.tsv', 1), ('missing-classes.tsv', 1)):
        pth = os.path.join(tdir, fn)
        if not os.path.exists(pth):
            continue
        for line in open(pth, encoding='utf-8'):
            if line.startswith('#'):
                continue
            p = line.rstrip('\n').split('\t')
            if len(p) < 2:
                continue
            key = p[col] if fn == 'files.tsv' else p[col].replace('.', '/') + '.java'
            part_files.setdefault(key, p[0])
    rows = extra_rows(root, rows, proj, part_files, w)

    by_type = defaultdict(list)
    for part, typ, name, users in rows:
        by_type[typ].append((part, name))
    part_of = {(typ, name): part for part, typ, name, _ in rows}

    # resources already defined by hand (not generated) in values files
    existing_values = set()
    for d in os.listdir(res) if os.path.isdir(res) else []:
        if not d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, d)):
            pth = os.path.join(res, d, f)
            if w.may_write(pth):
                continue
            with open(pth, encoding='utf-8', errors='replace') as fh:
                for m in re.finditer(r'<(string|color|style|dimen|item|array|string-array|integer-array|bool|integer)\s+[^>]*name="([^"]+)"', fh.read()):
                    typ = {'string-array': 'array', 'integer-array': 'array'}.get(m.group(1), m.group(1))
                    existing_values.add((typ, m.group(2).replace('.', '_')))

    # ---------------- layouts
    layout_names = {n for _, n in by_type['layout']}
    # also regenerate layouts that exist but are ours
    planner = LayoutPlanner(proj, layout_names)
    lay_ids = defaultdict(lambda: defaultdict(list))  # layout -> id -> [types]
    all_ids = {}
    unplaced = defaultdict(list)
    for jf in sorted(proj.files.values(), key=lambda j: j.rel):
        for pos, vid, end in jf.id_refs:
            ty = proj.infer_type(jf, pos, end)
            all_ids.setdefault(vid, []).append(jf.rel)
            targets = planner.for_ref(jf, pos)
            if not targets:
                if not vid.startswith('android:'):
                    unplaced[jf.rel].append((vid, ty))
                continue
            for lname in targets:
                lay_ids[lname][vid].append(ty)
    # ids not placed: closest layout in the same package, then the same part
    layout_users = defaultdict(set)
    for jf in proj.files.values():
        for _, n in jf.layout_refs:
            layout_users[n].add(jf.rel)
    fallback_log = []
    defined = {vid for l in lay_ids.values() for vid in l}
    for rel, lst in sorted(unplaced.items()):
        pkgdir = os.path.dirname(rel)
        cands = sorted(n for n in layout_names if any(os.path.dirname(u) == pkgdir for u in layout_users[n]))
        if not cands:
            parent = os.path.dirname(pkgdir)
            cands = sorted(n for n in layout_names if any(os.path.dirname(u).startswith(parent) for u in layout_users[n]))
        if not cands:
            part = part_files.get(rel)
            cands = sorted(n for n, pp in ((n, part_of.get(('layout', n))) for n in layout_names) if pp == part)
        if not cands:
            cands = sorted(layout_names)
        # the candidate whose name shares most words with the class name
        words = set(w.lower() for w in re.findall(r'[A-Z]?[a-z]+|\d+', os.path.basename(rel)[:-5].replace('_ViewBinding', ''))) - {'activity', 'fragment', 'holder', 'view', 'dialog', 'acitivity'}
        def score(n):
            return len(words & set(n.split('_')))
        best = max(cands, key=lambda n: (score(n), -cands.index(n)))
        if score(best) == 0:
            allc = sorted(layout_names)
            b2 = max(allc, key=lambda n: (score(n), -allc.index(n)))
            if score(b2) > 0:
                best = b2
        cands = [best]
        for vid, ty in lst:
            if vid in defined and ty in (None, 'View'):
                continue
            lay_ids[cands[0]][vid].append(ty)
            fallback_log.append('%s\t%s\t%s' % (rel, vid, cands[0]))
            defined.add(vid)

    # hand-written (kept) layouts: ids the code expects there but the file lacks
    kept_missing = []
    hand_ids = set()
    kept_layouts = set()
    ldir = os.path.join(res, 'layout')
    for rd, _, fs in os.walk(res):
        if not os.path.basename(rd).startswith('layout'):
            continue
        for f in fs:
            pth = os.path.join(rd, f)
            if f.endswith('.xml') and not w.may_write(pth):
                with open(pth, encoding='utf-8', errors='replace') as fh:
                    txt = fh.read()
                ids_here = set(re.findall(r'@\+id/(\w+)', txt))
                ids_here |= {'android:' + x for x in re.findall(r'@android:id/(\w+)', txt)}
                hand_ids |= ids_here
                if os.path.basename(rd) == 'layout':
                    kept_layouts.add(f[:-4])
                    lay_ids.setdefault(f[:-4], {})
                    lay_ids[f[:-4]]['__have__'] = ids_here
    gen_ids = set()
    for lname, ids in lay_ids.items():
        if lname not in kept_layouts:
            gen_ids |= set(ids)
    for lname in sorted(kept_layouts):
        ids = lay_ids[lname]
        have = ids.pop('__have__')
        for vid in sorted(ids):
            if vid in have:
                continue
            kept_missing.append('%s\t%s' % (lname, vid))
            if vid not in gen_ids and vid not in hand_ids:
                # keep R complete: define it in a generated layout named most like this one
                words = set(lname.split('_'))
                gen = sorted(n for n in layout_names if n not in kept_layouts)
                best = max(gen, key=lambda n: (len(words & set(n.split('_'))), -gen.index(n)))
                lay_ids[best][vid].extend(ids[vid])
                gen_ids.add(vid)
    roots = find_root_types(proj)
    conflicts = []
    nlay = 0
    for part, name in by_type['layout']:
        ids = lay_ids.get(name, {})
        views = [(vid, merge_types(ts)) for vid, ts in sorted(ids.items(), key=lambda kv: kv[0])]
        for vid, ts in ids.items():
            distinct = sorted({t for t in ts if t and t != 'View'})
            if len(distinct) > 1:
                conflicts.append('%s\t%s\t%s -> %s' % (name, vid, ','.join(distinct), merge_types(ts)))
        # keep the order the code first names them in
        rt = merge_types(roots.get(name, [])) if roots.get(name) else None
        if rt == 'View':
            rt = None
        # the root's own id
        views_ = [(v, t) for v, t in views]
        body = '<?xml version="1.0" encoding="utf-8"?>\n' if False else ''
        body += layout_xml(rt, views_)
        if w.xml('layout/%s.xml' % name, body):
            nlay += 1

    # ---------------- strings
    argc = string_arg_counts(proj)
    values = defaultdict(list)  # file -> entries

    def vfile(part, kind):
        return 'values/%s.xml' % kind if part == 'core' else 'values/%s_%s.xml' % (part, kind)

    for part, name in by_type['string']:
        if ('string', name) in existing_values:
            continue
        text = string_text(name)
        n = argc.get(name, 0)
        txt = aapt_string(text)
        if n:
            txt += '：' + ' '.join('%%%d$s' % (i + 1) for i in range(n))
        values[vfile(part, 'strings')].append('    <string name="%s">%s</string>\n' % (name, txt))

    # ---------------- colours
    for part, name in by_type['color']:
        if ('color', name) in existing_values:
            continue
        low = name.lower()
        col = colour_from_name(name, default_palette=False)
        if col is None:
            if 'bg' in low or 'background' in low:
                col = '#F5F5F5'
            elif 'text' in low or 'label' in low or 'canal' in low:
                col = '#666666'
            elif re.match(r'color\d', low):
                col = ['#333333', '#666666', '#999999', '#E8382F'][int(low[5:] or 1) % 4]
            elif 'alpha' in low:
                col = '#80000000'
            else:
                col = PALETTE[name_hash(name) % len(PALETTE)]
        if low in ('black_custom', ) or low.startswith('black_custom'):
            col = '#333333'
        m = re.search(r'custom_?(\d+)$', low)
        if m and col.startswith('#') and len(col) == 7:
            # numbered variants of one colour: slightly different shades, still readable on white
            k = int(m.group(1)) % 4
            if low.startswith('gray'):
                col = ['#999999', '#888888', '#AAAAAA', '#777777'][k]
            elif low.startswith('black'):
                col = ['#333333', '#222222', '#444444', '#555555'][k]
            else:
                col = shade(col, [1.0, 0.85, 1.15, 0.7][k])
        if low.startswith('white'):
            col = '#FFFFFF'
        values[vfile(part, 'colors')].append('    <color name="%s">%s</color>\n' % (name, col))

    # ---------------- anims
    anims = sorted(n for _, n in by_type['anim'])
    for part, name in by_type['anim']:
        w.xml('anim/%s.xml' % name, anim_xml(name))

    # ---------------- styles
    skipped_styles = []
    for part, name in by_type['style']:
        if name.startswith('Theme_AppCompat'):
            skipped_styles.append(name)  # comes from the appcompat library's own res
            continue
        if ('style', name) in existing_values:
            continue
        values[vfile(part, 'styles')].append(style_xml_item(name, anims))

    # ---------------- drawables / mipmap / xml
    ndraw = 0
    for part, name in by_type['drawable']:
        for rel, kind, data in drawable_files(name):
            other = rel[:-4] + ('.png' if rel.endswith('.xml') else '.xml')
            if os.path.exists(os.path.join(res, other)) and not w.may_write(os.path.join(res, other)):
                continue
            if os.path.exists(os.path.join(res, other)):
                w.remove(other)
            ok = w.xml(rel, data) if kind == 'xml' else w.png(rel, data)
            ndraw += ok
    for part, name in by_type['mipmap']:
        w.png('mipmap/%s.png' % name, solid_png(hex_rgb('#E8382F'), 48, 48))
    for part, name in by_type['xml']:
        if name == 'config':
            body = '<config>\n    <id></id>\n    <taskid></taskid>\n</config>\n'
        elif 'path' in name or 'provider' in name:
            body = ('<paths>\n    <external-path name="external" path="." />\n    <files-path name="files" path="." />\n'
                    '    <cache-path name="cache" path="." />\n</paths>\n')
        else:
            body = '<%s />\n' % re.sub(r'\W', '_', name)
        w.xml('xml/%s.xml' % name, body)

    for rel, entries in sorted(values.items()):
        body = '<resources>\n' + ''.join(entries) + '</resources>\n'
        w.xml(rel, body)

    w.save_list()
    if args.mark:
        with open(os.path.join(res, '.generated'), 'a'):
            os.utime(os.path.join(res, '.generated'))
    if args.report:
        with open(args.report, 'w') as f:
            for line in fallback_log:
                f.write('fallback\t' + line + '\n')
            for line in conflicts:
                f.write('conflict\t' + line + '\n')
            for line in kept_missing:
                f.write('kept-layout-lacks\t' + line + '\n')
    if kept_missing:
        print('hand-written layouts lack %d ids the code looks up there (see --report)' % len(kept_missing))
    print('layouts %d, drawables %d, values files %d, written %d, kept (not ours) %d, ids %d, '
          'fallback-placed ids %d, skipped styles %s' % (
              nlay, ndraw, len(values), w.written, len(w.skipped), len(all_ids), len(fallback_log), skipped_styles))
    if w.skipped:
        print('kept:', ' '.join(w.skipped[:50]))


if __name__ == '__main__':
    main()
