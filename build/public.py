#!/usr/bin/env python3
"""Writes public.xml: the ids that the given R classes fix, for the names that the res dirs define.

anim and attr are left out: Debian's aapt numbers attr as the first type (see README).
Usage: public.py OUT R.java[,R.java...] RESDIR...
"""
import os, re, sys

SKIP = {"anim", "attr", "styleable"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "drawable": "drawable"}


def given_ids(files):
    ids = {}
    for f in files:
        kind = None
        for line in open(f, encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public static (?:final )?int (\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+);", line)
            if m and kind not in SKIP:
                ids[(kind, m.group(1))] = int(m.group(2), 0) & 0xFFFFFFFF
    return ids


def defined(resdirs):
    """The (type, name) pairs the res dirs define, and the ids that only a layout's @+id makes."""
    names = set()
    value_ids = set()
    for res in resdirs:
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            path = os.path.join(res, folder)
            for name in os.listdir(path):
                full = os.path.join(path, name)
                if kind == "values":
                    text = open(full, encoding="utf-8", errors="replace").read()
                    for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([^\"]+)\"", text):
                        if tag == "item":
                            continue
                        if tag in VALUE_TAGS:
                            names.add((VALUE_TAGS[tag], rname.replace(".", "_")))
                    items = re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text)
                    items += [(t, n) for n, t in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", text)]
                    for itype, rname in items:
                        names.add((itype, rname))
                        if itype == "id":
                            value_ids.add(rname)
                else:
                    names.add((kind, name.split(".")[0]))
                    if kind in ("layout", "menu", "xml", "drawable"):
                        text = open(full, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
                        for rname in re.findall(r"@\+id/([\w.]+)", text):
                            names.add(("id", rname))
    return names, value_ids


def main():
    out, rfiles, resdirs = sys.argv[1], sys.argv[2].split(","), sys.argv[3:]
    ids = given_ids(rfiles)
    have, value_ids = defined(resdirs)
    rows = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if (kind, name) in have:
            # aapt takes a public id only when a values file defines it, not a layout's @+id alone
            if kind == "id" and name not in value_ids:
                rows.append(f'    <item type="id" name="{name}"/>')
            rows.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    rows.append("</resources>")
    with open(out, "w", encoding="utf-8") as f:
        f.write("\n".join(rows) + "\n")


main()
