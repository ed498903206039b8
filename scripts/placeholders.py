#!/usr/bin/env python3
"""Writes the placeholder drawables: one solid shape each, in src/main/res/drawable."""
import struct, zlib

SHAPES = {  # name: (size, shape, colour)
    "ic_refresh_white_24dp": (24, "circle", (255, 255, 255)),
    "ic_search_white_24dp": (24, "square", (255, 255, 255)),
    "ic_refresh_black_24dp": (24, "circle", (0, 0, 0)),
    "ic_search_black_24dp": (24, "square", (0, 0, 0)),
    "ic_group_grey600_48dp": (48, "triangle", (117, 117, 117)),
    "ic_account_circle_grey600_48dp": (48, "circle", (117, 117, 117)),
    "ic_view_list_grey600_18dp": (18, "square", (117, 117, 117)),
    "ic_person_grey600_18dp": (18, "circle", (117, 117, 117)),
    "ic_message_grey600_18dp": (18, "diamond", (117, 117, 117)),
    "default_avatar_dark": (48, "circle", (189, 189, 189)),
    "default_avatar_light": (48, "circle", (97, 97, 97)),
}

def inside(shape, x, y, n):
    u, v = (2 * x + 1) / n - 1, (2 * y + 1) / n - 1  # -1..1 across the image
    return {"circle": u * u + v * v <= 0.8, "square": max(abs(u), abs(v)) <= 0.8,
            "diamond": abs(u) + abs(v) <= 0.9, "triangle": v <= 0.8 and abs(u) <= (v + 0.8) / 2}[shape]

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

for name, (n, shape, rgb) in SHAPES.items():
    rows = b"".join(b"\0" + b"".join(bytes(rgb + ((255,) if inside(shape, x, y, n) else (0,)))
                                     for x in range(n)) for y in range(n))
    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", n, n, 8, 6, 0, 0, 0))
    png += chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
    with open(f"src/main/res/drawable/{name}.png", "wb") as f:
        f.write(png)
