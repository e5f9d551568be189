#!/usr/bin/env python3
"""Writes one R.java per library package, with the library's symbol names and the app table's ids.

usage: lib-r.py APP_R_TXT OUT_DIR AAR_DIR...   (each AAR_DIR holds AndroidManifest.xml and R.txt)
Symbols the app table lacks (stale or only in -v30+ folders) get 0; they are listed in
target/lib-r-missing.txt.
"""
import os, re, sys

app_txt, out, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
table = {}
for line in open(app_txt):
    parts = line.split(' ', 3)
    if len(parts) == 4:
        table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
missing = []
for d in dirs:
    rtxt = os.path.join(d, 'R.txt')
    man = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0 or not os.path.isfile(man):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    if pkg == 'com.selretia.renvovio':
        continue
    types = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        kind, typ, name, value = parts[0], parts[1], parts[2], parts[3].strip()
        if (typ, name) in table:
            kind, value = table[(typ, name)]
        elif kind == 'int[]':
            # A styleable missing from the app table: keep its size, with zero ids.
            value = '{ ' + ', '.join('0' for _ in value.strip('{} ').split(',') if _.strip()) + ' }'
            missing.append(f'{pkg} {typ} {name}')
        else:
            value = '0'
            missing.append(f'{pkg} {typ} {name}')
        types.setdefault(typ, []).append((kind, name, value))
    path = os.path.join(out, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ, entries in types.items():
            f.write(f'  public static final class {typ} {{\n')
            for kind, name, value in entries:
                if kind == 'int[]':
                    f.write(f'    public static final int[] {name} = {value};\n')
                else:
                    f.write(f'    public static final int {name} = {value};\n')
            f.write('  }\n')
        f.write('}\n')
with open(os.path.join(os.path.dirname(app_txt), 'lib-r-missing.txt'), 'w') as f:
    f.write('\n'.join(missing) + '\n')
