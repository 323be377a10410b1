#!/usr/bin/env python3
"""Packs the game's data set (src/main/expansion) into the main expansion file.

Usage: pack-obb.py DATA_DIR OUT_FILE SIZE
The zip holds every file of DATA_DIR, stored, under its path relative to DATA_DIR, then one
stored padding entry whose length makes the file exactly SIZE bytes.
"""
import os
import sys
import zipfile

PADDING = "padding.bin"


def pack(data_dir, out, padding):
    with zipfile.ZipFile(out, "w", zipfile.ZIP_STORED) as z:
        for root, dirs, files in os.walk(data_dir):
            dirs.sort()
            for name in sorted(files):
                path = os.path.join(root, name)
                info = zipfile.ZipInfo(os.path.relpath(path, data_dir).replace(os.sep, "/"), (2013, 1, 1, 0, 0, 0))
                with open(path, "rb") as f:
                    z.writestr(info, f.read())
        z.writestr(zipfile.ZipInfo(PADDING, (2013, 1, 1, 0, 0, 0)), bytes(padding))


def main():
    data_dir, out, size = sys.argv[1], sys.argv[2], int(sys.argv[3])
    os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
    pack(data_dir, out, 0)
    # A stored entry grows the file by exactly its length.
    padding = size - os.path.getsize(out)
    if padding < 0:
        sys.exit("pack-obb: the data set is larger than %d bytes" % size)
    pack(data_dir, out, padding)
    if os.path.getsize(out) != size:
        sys.exit("pack-obb: %s is %d bytes, not %d" % (out, os.path.getsize(out), size))


if __name__ == "__main__":
    main()
