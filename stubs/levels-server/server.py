"""Plain stand-in of the game's levels server, for local runs and tests.

It serves the catalogue in catalogue.json (beside this file) and the photos in photos/.
The app reaches it through the JVM's proxy settings, http.proxyHost=127.0.0.1 and
http.proxyPort=<port>, so requests arrive proxy-style with an absolute URL in the request line,
e.g. `GET http://www.levels-host.example/services/levels?game=serie&language=fr HTTP/1.1`;
a plain path `/services/...` is accepted too. Only the path and the query are used.

	GET /services/difficulties?game=<code>&language=<lang>  -> JSON [{"id", "name"}]
	GET /services/levels?game=<code>&language=<lang>        -> JSON levels with their packs
	GET /services/downloadLevel/<levelId>                   -> zip: level_<id>.sqlite + media_<id>.jpg

Run: python3 stubs/levels-server/server.py [--port 8089]
"""
import argparse
import functools
import hashlib
import io
import json
import os
import sqlite3
import tempfile
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
	CATALOGUE = json.load(f)
EXTRAS = ("extra1", "extra2", "extra3", "fextra1", "fextra2", "fextra3")

# levelId -> (language, level) over every game and language
LEVELS = {lv["id"]: (lang, lv) for game in CATALOGUE.values() for lang, data in game.items() for lv in data["levels"]}


def pack_difficulty(pack):
	# moyenne des difficultés des medias, comme Pack.getDifficulty
	return sum(m["difficulty"] for m in pack["medias"]) / len(pack["medias"])


def make_sqlite(path, lang, level):
	db = sqlite3.connect(path)
	db.executescript("""
		CREATE TABLE levels (id int, downloaded int DEFAULT 0, value int, difficulty_id int, released int,
			release_date int NOT NULL, md5 text, zip_size int, extra1 text, extra2 text, extra3 text,
			fextra1 text, fextra2 text, fextra3 text, PRIMARY KEY (id));
		CREATE TABLE packs (id int, level_id int, title text, author text, language text, extra1 text,
			extra2 text, extra3 text, fextra1 text, fextra2 text, fextra3 text, difficulty REAL, PRIMARY KEY (id));
		CREATE TABLE medias (id int, title text, rects text, difficulty int, language text, time real,
			completed int, variants text, extra1 text, extra2 text, extra3 text, fextra1 real, fextra2 real,
			fextra3 real, PRIMARY KEY (id));
		CREATE TABLE packs_medias (media_id int, pack_id int, position int, PRIMARY KEY (media_id, pack_id));
	""")
	# md5 et taille du zip ne peuvent pas être dans le zip lui-même : "" et 0 ici
	db.execute("INSERT INTO levels VALUES (?, 0, ?, ?, 1, ?, '', 0, '', '', '', '', '', '')",
		(level["id"], level["value"], level["difficulty_id"], level["release_date"]))
	for pack in level["packs"]:
		db.execute("INSERT INTO packs VALUES (?, ?, ?, ?, ?, '', '', '', '', '', '', ?)",
			(pack["id"], level["id"], pack["title"], pack["author"], lang, pack_difficulty(pack)))
		# les medias sont listés dans l'ordre de leur position
		for position, m in enumerate(pack["medias"], 1):
			db.execute("INSERT INTO medias VALUES (?, ?, ?, ?, ?, 0, 0, ?, '', '', '', 0, 0, 0)",
				(m["id"], m["title"], m["rects"], m["difficulty"], lang, m["variants"]))
			db.execute("INSERT INTO packs_medias VALUES (?, ?, ?)", (m["id"], pack["id"], position))
	db.commit()
	db.close()


@functools.lru_cache(maxsize=None)
def level_zip(level_id):
	"""Bytes of the level's zip, built once; fixed dates so md5 and size stay the same."""
	lang, level = LEVELS[level_id]
	with tempfile.TemporaryDirectory() as tmp:
		path = os.path.join(tmp, "level.sqlite")
		make_sqlite(path, lang, level)
		with open(path, "rb") as f:
			sqlite_bytes = f.read()
	buf = io.BytesIO()
	with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
		def add(name, data):
			z.writestr(zipfile.ZipInfo(name, date_time=(2020, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)
		add("level_%d.sqlite" % level_id, sqlite_bytes)
		for pack in level["packs"]:
			for m in pack["medias"]:
				with open(os.path.join(HERE, "photos", "media_%d.jpg" % m["id"]), "rb") as f:
					add("media_%d.jpg" % m["id"], f.read())
	return buf.getvalue()


def level_json(level):
	data = level_zip(level["id"])
	out = {k: level[k] for k in ("id", "value", "difficulty_id", "release_date")}
	out.update(md5=hashlib.md5(data).hexdigest(), zip_size=len(data), **{k: "" for k in EXTRAS})
	out["packs"] = [dict({k: "" for k in EXTRAS}, id=p["id"], level_id=level["id"], title=p["title"],
		author=p["author"], difficulty=pack_difficulty(p)) for p in level["packs"]]
	return out


class Handler(BaseHTTPRequestHandler):

	def do_GET(self):
		url = urlsplit(self.path)
		query = {k: v[0] for k, v in parse_qs(url.query).items()}
		parts = url.path.strip("/").split("/")
		if parts[:1] != ["services"] or len(parts) < 2:
			return self.send(404)
		action = parts[1]
		if action in ("difficulties", "levels"):
			game = CATALOGUE.get(query.get("game"))
			if game is None:
				return self.send(404)
			data = game.get(query.get("language"), {"difficulties": [], "levels": []})
			body = data["difficulties"] if action == "difficulties" else [level_json(lv) for lv in data["levels"]]
			return self.send(200, json.dumps(body).encode(), "application/json; charset=utf-8")
		if action == "downloadLevel" and len(parts) == 3 and parts[2].isdigit() and int(parts[2]) in LEVELS:
			return self.send(200, level_zip(int(parts[2])), "application/zip")
		self.send(404)

	def send(self, code, body=b"", ctype="text/plain"):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)


if __name__ == "__main__":
	parser = argparse.ArgumentParser(description="Stand-in of the game's levels server")
	parser.add_argument("--port", type=int, default=8089)
	port = parser.parse_args().port
	print("levels server on 127.0.0.1:%d" % port, flush=True)
	ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
