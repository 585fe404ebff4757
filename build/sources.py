#!/usr/bin/env python3
"""Copies src/main/java and stubs/android into <build dir>/src for both compilers, less the
first-commit files that the exclude list (build/excluded.txt: one path a line, '#' starts a
comment) names: parts land as they compile. usage: sources.py <basedir> <build dir> <list> [java]
(java: the Java files alone, for build/check.sh when the Kotlin files don't compile yet)"""
import os, shutil, sys

base, target, listing = [os.path.abspath(a) for a in sys.argv[1:4]]
kinds = ('.java',) if sys.argv[4:] == ['java'] else ('.java', '.kt')
excluded = set()
for line in open(listing):
    line = line.split('#')[0].strip()
    if line:
        excluded.add(line)
out = os.path.join(target, 'src')
shutil.rmtree(out, ignore_errors=True)
for root in ('src/main/java', 'stubs/android'):
    top = os.path.join(base, root)
    for folder, _, files in os.walk(top):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, base)
            if rel in excluded or not name.endswith(kinds):
                continue
            dest = os.path.join(out, os.path.relpath(path, top))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)
