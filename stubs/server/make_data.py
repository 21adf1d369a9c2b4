#!/usr/bin/env python3
"""Writes the stand-in server's seed data folder (stubs/server/data): the catalogue JSON files and
their placeholder art, one solid shape per small PNG. Run again to regenerate:
    python3 stubs/server/make_data.py
"""
import json
import math
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
DAY = 86400000
T0 = 1700000000000


def png(path, size, inside, fg, bg=(0, 0, 0, 0)):
    """A size x size RGBA PNG: fg where inside(x, y) holds (x, y in 0..1), bg elsewhere."""
    rows = b""
    for j in range(size):
        row = bytearray([0])
        for i in range(size):
            row += bytes(fg if inside((i + 0.5) / size, (j + 0.5) / size) else bg)
        rows += bytes(row)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
    return path


def circle(x, y):
    return (x - .5) ** 2 + (y - .5) ** 2 < .16


def square(x, y):
    return .15 < x < .85 and .15 < y < .85


def triangle(x, y):
    return y > .15 and y < .85 and abs(x - .5) < (y - .15) * .6


def diamond(x, y):
    return abs(x - .5) + abs(y - .5) < .4


def star(x, y):
    a, r = math.atan2(y - .5, x - .5), math.hypot(x - .5, y - .5)
    return r < .2 + .2 * abs(math.cos(2.5 * a))


def glow(shape):
    return lambda x, y: any(shape(x + dx, y + dy) for dx in (-.08, 0, .08) for dy in (-.08, 0, .08))


def everywhere(x, y):
    return True


SOURCES = {"Ditalix": {"name": "Ditalix", "url": None}, "Users": {"name": "Users", "url": None}}
COLOR = {"brightness": 0, "gamma": 0, "contrast": 0, "inverse": False, "hue": 0, "saturation": 0, "value": 0}


def main():
    shapes = []
    for n, (name, fn, rgb, featured) in enumerate([("Red Circle", circle, (220, 40, 40), 1), ("Green Square", square, (40, 180, 60), 0),
                                                   ("Blue Triangle", triangle, (40, 80, 220), 2), ("Yellow Diamond", diamond, (230, 200, 30), 0),
                                                   ("Violet Star", star, (150, 60, 200), 0)]):
        sid = "s%d" % (n + 1)
        shapes.append({"id": sid, "name": name, "author": "Ditalix", "authorUrl": "", "from": SOURCES["Ditalix"],
                       "source": png("files/shapes/images/%s.png" % sid, 64, fn, rgb + (255,)),
                       "glow": png("files/shapes/glows/%s.png" % sid, 64, glow(fn), (255, 255, 255, 160)),
                       "thumbnail": png("files/shapes/thumbnails/%s.png" % sid, 24, fn, rgb + (255,)),
                       "sourceUrl": "", "rotation": 0, "padding": 0, "shapeColor": dict(COLOR),
                       "downloads": [12, 40, 7, 3, 25][n], "featured": featured, "updated": T0 + n * DAY})
    backgrounds = []
    for n, (name, fn, fg, bg) in enumerate([("Night Sky", circle, (250, 250, 210), (10, 20, 60)), ("Forest Floor", square, (90, 140, 60), (30, 60, 20)),
                                            ("Desert Dune", triangle, (230, 190, 120), (200, 140, 70))]):
        bid = "b%d" % (n + 1)
        backgrounds.append({"id": bid, "name": name, "author": "Ditalix", "authorUrl": "", "sourceUrl": "", "from": SOURCES["Ditalix"],
                            "source": png("files/backgrounds/images/%s.png" % bid, 128, fn, fg + (255,), bg + (255,)),
                            "thumbnail": png("files/backgrounds/thumbnails/%s.png" % bid, 32, fn, fg + (255,), bg + (255,)),
                            "color": dict(COLOR), "crop": {"left": 0, "top": 0, "right": 0, "bottom": 0}, "tileMode": "None",
                            "downloads": [5, 9, 2][n], "featured": [1, 0, 0][n], "updated": T0 + (n + 2) * DAY})
    settings = {"scrollPreview": True, "scrollWallpaper": True, "animations": ["RandomLine"], "animationStrength": 50,
                "percentOnlyExplode": 0.5, "glowType": "Normal", "restartModeNew": "Cycle", "startDepth": 0, "endDepth": 3,
                "explosionImplosionSpeed": 50, "implosionDecoration": "Original", "explosionDecoration": "Original",
                "touchEffect": "None", "touchMode": 0, "shapeSizeFactor": 1, "useModifiedBackColors": False, "glowBlend": "Additive",
                "shapeColorIntensity": 1.0, "shapeSaturation": 1.0, "shapeOpacity": 1.0, "glowHue": 0.0, "glowSaturation": 1.0,
                "glowBrightness": 1.0, "glowOpacity": 1.0}
    themes = []
    for n, (name, shape_ids, back, fn, rgb) in enumerate([("Starry Circles", [0, 4], 0, circle, (220, 40, 40)), ("Green Blocks", [1, 3], 1, square, (40, 180, 60)),
                                                          ("Sand Pyramids", [2], 2, triangle, (230, 190, 120)), ("Draft Diamonds", [3], 0, diamond, (230, 200, 30))]):
        tid = "t%d" % (n + 1)
        theme = {"id": tid, "name": name, "author": "Ditalix", "from": SOURCES["Ditalix"], "sourceUrl": "",
                 "thumbnail": png("files/themes/thumbnails/%s.png" % tid, 48, fn, rgb + (255,), (20, 20, 20, 255)),
                 "background": backgrounds[back], "shapesData": [shapes[i] for i in shape_ids], "settings": settings,
                 "published": n < 3, "approved": n < 3, "sane": True, "downloads": [30, 8, 15, 0][n], "featured": [0, 1, 0, 0][n],
                 "updated": T0 + (n + 4) * DAY}
        if n == 3:
            theme.update(author="someone", _owner="someone@example.com", **{"from": SOURCES["Users"]})
        themes.append(theme)
    ratings = [{"type": 3, "target": "t1", "account": "fan@example.com", "rating": 5},
               {"type": 3, "target": "t2", "account": "fan@example.com", "rating": 3},
               {"type": 1, "target": "s2", "account": "fan@example.com", "rating": 4}]
    categories = [{"id": 1, "name": "Abstract"}, {"id": 2, "name": "Nature"}]
    walls = []
    for n, (name, cat, fn, fg, bg, w, h) in enumerate([("Red Orb", 1, circle, (200, 30, 30), (0, 0, 0), 1920, 1080),
                                                        ("Blue Prism", 1, triangle, (30, 60, 200), (230, 230, 230), 2560, 1440),
                                                        ("Gold Tile", 1, diamond, (220, 180, 20), (40, 20, 0), 1280, 720),
                                                        ("Moon Lake", 2, circle, (240, 240, 200), (20, 40, 90), 1920, 1080),
                                                        ("Green Hill", 2, triangle, (60, 150, 50), (150, 200, 250), 3840, 2160)]):
        wid = 1000 + n
        walls.append({"id": wid, "name": name, "category_id": cat, "category": categories[cat - 1]["name"], "sub_category": "",
                      "width": w, "height": h, "user_name": "painter%d" % (n % 2), "rating": [4.5, 3.0, 4.0, 5.0, 2.5][n],
                      "date_added": T0 + n * DAY, "views": 100 * (5 - n), "favorites": n * 3,
                      "file": png("files/alphacoders/images/%d.png" % wid, 96, fn, fg + (255,), bg + (255,)),
                      "thumb": png("files/alphacoders/thumbs/%d.png" % wid, 32, fn, fg + (255,), bg + (255,))})
    patterns = []
    for n, (title, fn, fg, bg, tags) in enumerate([("Polka Red", circle, (200, 30, 30), (250, 240, 230), ["dots", "red"]),
                                                    ("Checker Green", square, (40, 140, 60), (230, 250, 230), ["squares", "green"]),
                                                    ("Teeth Blue", triangle, (30, 60, 200), (220, 230, 250), ["triangles", "blue"]),
                                                    ("Harlequin", diamond, (160, 30, 120), (250, 220, 240), ["diamonds", "pink"]),
                                                    ("Starfield", star, (250, 250, 200), (10, 10, 40), ["stars", "night"])]):
        pid = 5000 + n
        patterns.append({"id": pid, "title": title, "userName": "lover%d" % (n % 3), "numViews": [80, 20, 55, 5, 120][n],
                         "numVotes": [4, 9, 1, 2, 6][n], "dateCreated": "2023-0%d-1%d 12:00:00" % (n + 1, n), "tags": tags,
                         "image": png("files/patterns/%d.png" % pid, 32, fn, fg + (255,), bg + (255,))})
    for name, value in [("shapes", shapes), ("backgrounds", backgrounds), ("themes", themes), ("ratings", ratings),
                        ("alphacoders", {"categories": categories, "wallpapers": walls}), ("patterns", patterns),
                        ("admins", ["admin@example.com"])]:
        with open(os.path.join(OUT, name + ".json"), "w", encoding="utf-8") as f:
            json.dump(value, f, indent=1)
            f.write("\n")


if __name__ == "__main__":
    main()
