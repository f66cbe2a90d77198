#!/usr/bin/env python3
"""Writes a plain placeholder: a solid-colour PNG, res/drawable/NAME.png.

Usage: python3 tools/png.py NAME RRGGBB [WIDTH HEIGHT]   (default 48x48)
"""
import os, struct, sys, zlib

def png(path, rgb, w, h):
    row = b"\0" + bytes(rgb) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))

if __name__ == "__main__":
    name, colour = sys.argv[1], sys.argv[2]
    w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
    folder = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "src/main/res/drawable")
    os.makedirs(folder, exist_ok=True)
    png(os.path.join(folder, name + ".png"), bytes.fromhex(colour), w, h)
