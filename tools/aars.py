#!/usr/bin/env python3
"""Dev-time helper (the build does not run it): prints the explicit dependency list for pom.xml
between BEGIN AARS and END AARS, the closure of the given g:a:v artifacts, highest version wins.
Usage: tools/aars.py g:a:v ... [--skip group ...] [--align group ...] [--pin g:a:v ...]"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"

def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")

def fetch(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in missing)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                f'<artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

def props(root, g, v):
    p = {"project.version": v, "project.groupId": g, "pom.version": v}
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            p[c.tag.replace(NS, "")] = (c.text or "").strip()
    return p

def subst(s, p):
    return re.sub(r"\$\{([^}]+)\}", lambda m: p.get(m.group(1), m.group(0)), s) if s else s

def read(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    p = props(root, g, v)
    pack = text(root, "packaging") or "jar"
    out = []
    ds = root.find(NS + "dependencies")
    for d in (ds if ds is not None else []):
        if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
            continue
        dg, da, dv = subst(text(d, "groupId"), p), subst(text(d, "artifactId"), p), subst(text(d, "version"), p)
        if not dv:
            continue
        dv = dv.strip("[]()").split(",")[0]
        out.append((dg, da, dv))
    return pack, out

def vkey(v):
    return [int(x) if x.isdigit() else x for x in re.split(r"[.-]", v)]

def newer(a, b):
    try:
        return vkey(a) > vkey(b)
    except TypeError:
        return a > b

args = sys.argv[1:]
mode, tops, skip, align, pins = "top", [], [], [], {}
for x in args:
    if x.startswith("--"):
        mode = x[2:]
        continue
    {"top": tops, "skip": skip, "align": align}.get(mode, []).append(x) if mode != "pin" else pins.__setitem__(":".join(x.split(":")[:2]), x.split(":")[2])
chosen, packs = {}, {}
queue = [tuple(t.split(":")) for t in tops]
while queue:
    level = []
    for g, a, v in queue:
        if g in skip or any(g.startswith(s + ".") for s in skip):
            continue
        k = f"{g}:{a}"
        v = pins.get(k, v)
        if k in chosen and not newer(v, chosen[k]):
            continue
        chosen[k] = v
        level.append((g, a, v))
    fetch(level)
    queue = []
    for g, a, v in level:
        if not os.path.exists(pom_path(g, a, v)):
            print(f"<!-- missing {g}:{a}:{v} -->", file=sys.stderr)
            continue
        packs[f"{g}:{a}"], deps = read(g, a, v)
        queue += deps
for grp in align:
    vs = [v for k, v in chosen.items() if k.split(":")[0] == grp]
    if vs:
        top = max(vs, key=vkey)
        for k in chosen:
            if k.split(":")[0] == grp and k not in pins:
                g, a = k.split(":")
                fetch([(g, a, top)])
                if os.path.exists(pom_path(g, a, top)):
                    chosen[k] = top
for k in sorted(chosen):
    g, a = k.split(":")
    t = "<type>aar</type>" if packs.get(k) == "aar" else ""
    print(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{chosen[k]}</version>{t}"
          "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
