#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from R.java and the resources under res/.

R.java is hand-written and compiled as it is, so every resource that res/ defines must keep the id
R.java gives it: public.xml pins each one, and ids.xml declares each view id a layout uses.
Run it after adding or removing a resource: python3 tools/public_ids.py
"""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/cyrerix/com/R.java")
GENERATED = ("public.xml", "ids.xml")
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
               "integer": "integer", "drawable": "drawable"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined():
    found, view_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        path = os.path.join(RES, folder)
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == "values":
                if name in GENERATED:
                    continue
                for el in ET.parse(file).getroot().iter():
                    tag = el.get("type") if el.tag == "item" else el.tag
                    if tag in VALUE_TYPES and el.get("name"):
                        found.add((VALUE_TYPES[tag], el.get("name")))
                continue
            found.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                view_ids.update(re.findall(r"@\+id/(\w+)", open(file, encoding="utf-8").read()))
    return found, view_ids


def main():
    ids = r_ids()
    found, view_ids = defined()
    found |= {("id", v) for v in view_ids}
    rows, missing = [], []
    for kind, name in sorted(found):
        value = ids.get((kind, name.replace(".", "_")))
        if value is None:
            missing.append(f"{kind}/{name}")
        else:
            rows.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}" />')
    values = os.path.join(RES, "values")
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(rows) + "\n</resources>\n")
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                + "".join(f'    <item type="id" name="{v}" />\n' for v in sorted(view_ids)) + "</resources>\n")
    for m in missing:
        print("not in R.java:", m, file=sys.stderr)
    return 1 if missing else 0


if __name__ == "__main__":
    sys.exit(main())
