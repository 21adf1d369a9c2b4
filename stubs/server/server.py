#!/usr/bin/env python3
"""STAND-IN for the app's catalogue web API (themes, shapes, backgrounds, ratings, account, admin,
file downloads, the AlphaCoders proxy path) and for ColourLovers' patterns API, which can't be had
here. Python standard library only.

    python3 stubs/server/server.py --port 8765 --data stubs/server/data [--store DIR]

Serves on 127.0.0.1 (port 0 picks a free one); the first line on stdout is
"listening on http://127.0.0.1:PORT". Starts from the data folder (themes.json, shapes.json,
backgrounds.json, alphacoders.json, patterns.json, admins.json, files/...). What it is given
(ratings, counters, uploads, publishing, deletes) is kept in memory and, with --store, written to
that folder (state.json, files/) and read back on the next start. Every answer is computed from
the stored data and the request.

Tokens: the sign-in stand-in (stubs/java/com/google/android/gms/auth/GoogleAuthUtil.java) hands
out "gsi.<account in url-safe base64>.<expiry epoch seconds>"; a missing token gets 401, a
malformed or expired one 400 (the app then refreshes its token and retries once).
"""
import argparse
import base64
import copy
import email.parser
import email.policy
import json
import os
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

API_PREFIX = "/ditalix/api/v1.1/"
KINDS = {"themes": 3, "shapes": 1, "backgrounds": 2}  # rating types as the app stores them
SORT_FIELDS = {"updated", "downloads", "rating", "name", "featured"}
AC_PAGE_SIZE = 30


class ApiError(Exception):
    def __init__(self, status, message, code=None):
        super().__init__(message)
        self.status, self.message, self.code = status, message, code


def now_ms():
    return int(time.time() * 1000)


def account_of(token):
    """Returns the account a sign-in token names, or raises ApiError (401 missing, 400 bad)."""
    if not token:
        raise ApiError(401, "access_token required")
    parts = token.split(".")
    if len(parts) != 3 or parts[0] != "gsi":
        raise ApiError(400, "invalid access_token")
    try:
        account = base64.urlsafe_b64decode(parts[1] + "=" * (-len(parts[1]) % 4)).decode("utf-8")
        expiry = int(parts[2])
    except (ValueError, UnicodeDecodeError):
        raise ApiError(400, "invalid access_token")
    if not account or expiry < time.time():
        raise ApiError(400, "expired access_token")
    return account


class Store:
    def __init__(self, data_dir, store_dir):
        self.data_dir, self.store_dir = data_dir, store_dir
        self.lock = threading.RLock()
        seed = {k: self._load(data_dir, k + ".json", []) for k in KINDS}
        seed["ratings"] = self._load(data_dir, "ratings.json", [])
        state = self._load(store_dir, "state.json", None) if store_dir else None
        self.items = {k: (state or seed)[k] for k in KINDS}
        self.ratings = (state or seed)["ratings"]
        self.admins = set(self._load(data_dir, "admins.json", []))
        self.alphacoders = self._load(data_dir, "alphacoders.json", {"categories": [], "wallpapers": []})
        self.patterns = self._load(data_dir, "patterns.json", [])
        for kind in KINDS:
            for item in self.items[kind]:
                self._recount(kind, item)

    @staticmethod
    def _load(folder, name, default):
        path = os.path.join(folder, name)
        if not os.path.exists(path):
            return default
        with open(path, encoding="utf-8") as f:
            return json.load(f)

    def save(self):
        if not self.store_dir:
            return
        os.makedirs(self.store_dir, exist_ok=True)
        tmp = os.path.join(self.store_dir, "state.json.tmp")
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(dict(self.items, ratings=self.ratings), f, indent=1)
        os.replace(tmp, os.path.join(self.store_dir, "state.json"))

    def find(self, kind, item_id):
        for item in self.items[kind]:
            if item.get("id") == item_id:
                return item
        raise ApiError(404, "no %s with id %s" % (kind[:-1], item_id))

    def _recount(self, kind, item):
        votes = [r["rating"] for r in self.ratings if r["type"] == KINDS[kind] and r["target"] == item["id"]]
        item["rating"] = round(sum(votes) / len(votes), 2) if votes else 0.0
        item["ratingCount"] = len(votes)

    def file_path(self, rel):
        """The stored file for a relative URL path, from the store first, then the data folder."""
        rel = os.path.normpath(rel.lstrip("/"))
        if rel.startswith("..") or os.path.isabs(rel):
            return None
        for base in filter(None, (self.store_dir, self.data_dir)):
            path = os.path.join(base, rel)
            if os.path.isfile(path):
                return path
        return None


def public_view(item):
    return {k: v for k, v in item.items() if not k.startswith("_")}


def select(items, q):
    """Source/author/featured/term filters, then sort and direction, then from/count paging."""
    source = q.get("source", "All")
    if source and source != "All":
        items = [i for i in items if (i.get("from") or {}).get("name") == source]
    if q.get("author"):
        items = [i for i in items if (i.get("author") or "") == q["author"]]
    featured = q.get("featured")
    if featured in ("1", "Only"):
        items = [i for i in items if i.get("featured", 0) > 0]
    elif featured in ("0", "Without"):
        items = [i for i in items if i.get("featured", 0) <= 0]
    if "term" in q:
        words = q["term"].lower().split()
        items = [i for i in items
                 if all(w in ((i.get("name") or "") + " " + (i.get("author") or "")).lower() for w in words)]
    sort = q.get("sort", "updated")
    if sort not in SORT_FIELDS:
        raise ApiError(422, "unknown sort " + sort)
    key = (lambda i: (i.get("name") or "").lower()) if sort == "name" else (lambda i: i.get(sort) or 0)
    items = sorted(items, key=lambda i: (key(i), i.get("id")), reverse=int_arg(q, "direction", 1) < 0)
    return page(items, int_arg(q, "from", 0), int_arg(q, "count", 50))


def page(items, start, count):
    start = max(start, 0)
    return items[start:] if count < 0 else items[start:start + count]


def int_arg(q, name, default):
    try:
        return int(q.get(name, default))
    except ValueError:
        raise ApiError(422, "%s must be a number" % name)


def flag(q, name):
    return q.get(name, "true").lower() in ("true", "1")


def shared_resources_ok(store, theme):
    """A theme is sane when every file it names can be fetched from here or is a web URL."""
    names = [(theme.get("background") or {}).get(k) for k in ("source", "thumbnail")]
    for shape in theme.get("shapesData") or []:
        names += [shape.get("source"), shape.get("glow"), shape.get("thumbnail")]
    return all(n and (n.startswith("http://") or n.startswith("https://") or store.file_path(n)) for n in names)


class Handler(BaseHTTPRequestHandler):
    server_version = "DitalixStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if self.server.verbose:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    # -- plumbing -------------------------------------------------------------------------------
    def do_GET(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        url = urlsplit(self.path)
        self.query = dict(parse_qsl(url.query, keep_blank_values=True))
        self.form, self.files = {}, {}
        try:
            self.read_body()
            store = self.server.store
            with store.lock:
                status, body, ctype = self.route(url.path, store)
        except ApiError as e:
            status, ctype = e.status, "application/json"
            body = {"error": True, "code": e.code if e.code is not None else e.status, "rawErrorMsg": e.message}
        if ctype == "application/json":
            body = json.dumps(body).encode("utf-8")
        elif isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("application/x-www-form-urlencoded"):
            pairs = parse_qsl(raw.decode("utf-8"), keep_blank_values=True)
            self.form = {}
            for k, v in pairs:  # a repeated field keeps its last value
                self.form[k] = v
        elif ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + raw)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename():
                    self.files[name] = payload
                else:
                    self.form[name] = payload.decode("utf-8")

    def arg(self, name, default=None):
        return self.form.get(name, self.query.get(name, default))

    def base_url(self):
        return "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address[:2])

    # -- routes ---------------------------------------------------------------------------------
    def route(self, path, store):
        if path.startswith("/files/"):
            return self.send_file(store, path)
        if path == "/api/patterns":
            return 200, self.patterns(store), "application/json"
        if path.endswith("/alphacoders/api2.0/get.php"):
            return 200, self.alphacoders(store), "application/json"
        if not path.startswith(API_PREFIX):
            raise ApiError(404, "no such path " + path)
        parts = path[len(API_PREFIX):].strip("/").split("/")
        if parts[0] in KINDS and len(parts) == 2:
            return 200, self.catalogue(store, parts[0], parts[1]), "application/json"
        if parts[:2] == ["user", "ratings"] and len(parts) == 3 and parts[2] in KINDS:
            account = account_of(self.arg("access_token"))
            return 200, [{"target": r["target"], "rating": r["rating"]} for r in store.ratings
                         if r["account"] == account and r["type"] == KINDS[parts[2]]], "application/json"
        if parts == ["user", "account", "delete"]:
            return 200, self.delete_account(store), "application/json"
        if parts[:2] == ["admin", "themes"] and len(parts) == 3:
            return 200, self.admin(store, parts[2]), "application/json"
        raise ApiError(404, "no such path " + path)

    def catalogue(self, store, kind, op):
        items = store.items[kind]
        if op == "list" or op == "search":
            if op == "search":
                self.query.setdefault("term", "")
            if kind == "themes":
                items = [t for t in items if t.get("published") and t.get("approved")]
            return [public_view(i) for i in select(items, self.query)]
        if op == "get":
            return public_view(store.find(kind, self.arg("id", "")))
        if op == "download":
            item = store.find(kind, self.arg("id", ""))
            item["downloads"] = item.get("downloads", 0) + 1
            store.save()
            return {"error": False, "downloads": item["downloads"]}
        if op == "rate":
            account = account_of(self.arg("access_token"))
            item = store.find(kind, self.arg("id", ""))
            rating = int_arg(self.form, "rating", 0)
            if not 0 <= rating <= 5:
                raise ApiError(422, "rating must be 0..5")
            store.ratings = [r for r in store.ratings
                             if not (r["account"] == account and r["type"] == KINDS[kind] and r["target"] == item["id"])]
            if rating:  # 0 takes the account's vote back
                store.ratings.append({"type": KINDS[kind], "target": item["id"], "account": account, "rating": rating})
            store._recount(kind, item)
            store.save()
            return {"error": False, "rating": item["rating"], "ratingCount": item["ratingCount"]}
        if kind == "themes" and op == "upload":
            return self.upload(store)
        if kind == "themes" and op == "publish":
            account = account_of(self.arg("access_token"))
            theme = store.find("themes", self.arg("id", ""))
            if theme.get("_owner") != account:
                raise ApiError(403, "not your theme")
            theme["published"], theme["updated"] = True, now_ms()
            store.save()
            return {"error": False, "id": theme["id"]}
        raise ApiError(404, "no such operation %s/%s" % (kind, op))

    def upload(self, store):
        account = account_of(self.arg("access_token"))
        try:
            theme = json.loads(self.form.get("data") or "")
        except ValueError:
            raise ApiError(422, "data is not JSON", 1)
        if not isinstance(theme, dict):
            raise ApiError(422, "data is not a theme", 1)
        name = (theme.get("name") or "").strip()
        if not 5 <= len(name) <= 30:
            raise ApiError(422, "name must have 5..30 characters", 101)
        if not theme.get("shapesData"):
            raise ApiError(422, "a theme needs shapes", 103)
        png = self.files.get("thumbnail") or b""
        if not png.startswith(b"\x89PNG\r\n\x1a\n"):
            raise ApiError(422, "thumbnail is not a PNG", 102)
        old = None
        if theme.get("id"):
            old = next((t for t in store.items["themes"] if t["id"] == theme["id"]), None)
            if old is not None and old.get("_owner") != account:
                raise ApiError(403, "not your theme")
        if any(t.get("name", "").lower() == name.lower() and t is not old for t in store.items["themes"]):
            raise ApiError(409, "a theme with this name exists", 100)
        theme_id = old["id"] if old else "u" + uuid.uuid4().hex[:12]
        rel = "files/themes/uploads/%s.png" % theme_id
        path = os.path.join(store.store_dir, rel)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(png)
        theme.update(id=theme_id, name=name, thumbnail=rel, author=account.split("@")[0], _owner=account,
                     published=False, approved=False, featured=0, updated=now_ms(),
                     downloads=old.get("downloads", 0) if old else 0)
        theme["from"] = {"name": "Users", "url": None}
        theme["sane"] = shared_resources_ok(store, theme)
        store._recount("themes", theme)
        if old:
            store.items["themes"].remove(old)
        store.items["themes"].append(theme)
        store.save()
        return {"error": False, "errorMsgId": 0, "rawErrorMsg": None, "uploadId": theme_id}

    def delete_account(self, store):
        account = account_of(self.arg("access_token"))
        mine = [r for r in store.ratings if r["account"] == account]
        store.ratings = [r for r in store.ratings if r["account"] != account]
        themes = [t for t in store.items["themes"] if t.get("_owner") == account]
        store.items["themes"] = [t for t in store.items["themes"] if t.get("_owner") != account]
        for kind in KINDS:
            for item in store.items[kind]:
                store._recount(kind, item)
        store.save()
        return {"error": False, "ratings": len(mine), "themes": len(themes)}

    def admin(self, store, op):
        account = account_of(self.arg("access_token"))
        if account not in store.admins:
            raise ApiError(403, "not an admin")
        themes = store.items["themes"]
        if op == "list":
            q = dict(self.query, **self.form)
            chosen = [t for t in themes if all(bool(t.get(k)) == flag(q, k) for k in ("published", "approved", "sane"))]
            return [public_view(t) for t in select(chosen, q)]
        theme = store.find("themes", self.arg("id", ""))
        if op in ("approve", "publish"):
            field = "approved" if op == "approve" else "published"
            theme[field] = flag(self.form, field)
        elif op == "delete":
            themes.remove(theme)
            store.ratings = [r for r in store.ratings if not (r["type"] == KINDS["themes"] and r["target"] == theme["id"])]
        else:
            raise ApiError(404, "no such admin operation " + op)
        store.save()
        return {"error": False, "id": theme["id"]}

    def send_file(self, store, path):
        found = store.file_path(path)
        if not found:
            raise ApiError(404, "no file " + path)
        with open(found, "rb") as f:
            data = f.read()
        kind = {".png": "image/png", ".jpg": "image/jpeg", ".json": "application/octet-stream"}
        return 200, data, kind.get(os.path.splitext(found)[1], "application/octet-stream")

    # -- AlphaCoders proxy path -----------------------------------------------------------------
    def wallpaper_view(self, w):
        base = self.base_url()
        return {"id": str(w["id"]), "name": w["name"], "category": w["category"], "sub_category": w.get("sub_category", ""),
                "width": str(w["width"]), "height": str(w["height"]), "file_type": os.path.splitext(w["file"])[1][1:],
                "url_image": base + "/" + w["file"], "url_thumb": base + "/" + w["thumb"],
                "url_page": base + "/alphacoders/big.php?i=%s" % w["id"], "user_name": w.get("user_name", "")}

    def alphacoders(self, store):
        data, method = store.alphacoders, self.query.get("method")
        if method == "category_list":
            return {"success": True, "categories": data["categories"]}
        if method != "category":
            raise ApiError(400, "unknown method %s" % method)
        walls = data["wallpapers"]
        if "id" in self.query:
            cat = int_arg(self.query, "id", 0)
            walls = [w for w in walls if w["category_id"] == cat]
        width, height = int_arg(self.query, "width", 0), int_arg(self.query, "height", 0)
        if width and height:
            walls = [w for w in walls if w["width"] >= width and w["height"] >= height]
        sort = self.query.get("sort", "rating")
        field = {"rating": "rating", "newest": "date_added", "views": "views", "favorites": "favorites"}.get(sort)
        if not field:
            raise ApiError(400, "unknown sort " + sort)
        walls = sorted(walls, key=lambda w: (w.get(field, 0), w["id"]), reverse=True)
        number = max(int_arg(self.query, "page", 1), 1)
        chosen = page(walls, (number - 1) * AC_PAGE_SIZE, AC_PAGE_SIZE)
        return {"success": True, "wallpapers": [self.wallpaper_view(w) for w in chosen], "total_match": str(len(walls))}

    # -- ColourLovers patterns ------------------------------------------------------------------
    def patterns(self, store):
        q = self.query
        if q.get("format", "xml") != "json":
            raise ApiError(400, "only format=json is served here")
        items = store.patterns
        words = q.get("keywords", "").lower().split()
        items = [p for p in items if all(w in (p["title"] + " " + " ".join(p.get("tags", []))).lower() for w in words)]
        col = q.get("orderCol", "dateCreated")
        if col not in ("dateCreated", "score", "name", "numVotes", "numViews"):
            raise ApiError(400, "unknown orderCol " + col)
        key = {"name": lambda p: p["title"].lower(), "score": lambda p: p["numVotes"] + p["numViews"]}.get(col, lambda p: p[col])
        items = sorted(items, key=lambda p: (key(p), p["id"]), reverse=q.get("sortBy", "DESC").upper() == "DESC")
        items = page(items, int_arg(q, "resultOffset", 0), min(max(int_arg(q, "numResults", 20), 0), 100))
        base = self.base_url()
        return [{"id": p["id"], "title": p["title"], "userName": p["userName"], "numViews": p["numViews"],
                 "numVotes": p["numVotes"], "dateCreated": p["dateCreated"], "imageUrl": base + "/" + p["image"],
                 "url": base + "/" + p["image"], "apiUrl": base + "/api/pattern/%s" % p["id"]} for p in items]


def main(argv=None):
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in for the Ditalix catalogue API and ColourLovers' patterns API")
    p.add_argument("--port", type=int, default=8765, help="loopback port (0 picks a free one)")
    p.add_argument("--data", default=os.path.join(here, "data"), help="seed data folder")
    p.add_argument("--store", default=None, help="folder that keeps what the server is given")
    p.add_argument("--verbose", action="store_true")
    args = p.parse_args(argv)
    store_dir = args.store
    if store_dir is None:
        import tempfile
        store_dir = tempfile.mkdtemp(prefix="ditalix-server-")
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.store = Store(args.data, store_dir)
    server.verbose = args.verbose
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
