#!/usr/bin/env python3
"""Stand-in for the YouTube Data API v3 (www.googleapis.com), its thumbnail host (i1.ytimg.com)
and the IP-location lookup (ip-api.com), which no machine here reaches. It is an HTTP proxy on a
loopback port: the app's URLs stay as written and the JVM's proxy settings point them here. Plain
HTTP requests are answered directly; for CONNECT it ends TLS itself with a self-signed
certificate for those hosts, made on first start together with a PKCS12 trust store for the JVM.
Every answer is computed from a small data file; a thumbnail is a PNG of one colour derived from
the video's id.

    python3 youtube_standin.py --port 18480 --data youtube_data.json --certs DIR
"""
import argparse
import hashlib
import json
import os
import re
import socketserver
import ssl
import struct
import subprocess
import zlib
from urllib.parse import parse_qs, urlsplit

HOSTS = ("www.googleapis.com", "i1.ytimg.com", "ip-api.com")


def make_certificate(folder):
    """The key, the certificate and the JVM's trust store, once per folder."""
    store = os.path.join(folder, "truststore.p12")
    if os.path.exists(store):
        return
    os.makedirs(folder, exist_ok=True)
    key, cert = os.path.join(folder, "key.pem"), os.path.join(folder, "cert.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                    "-keyout", key, "-out", cert, "-subj", "/CN=youtube-standin",
                    "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)],
                   check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "youtube-standin",
                    "-file", cert, "-keystore", store + ".tmp", "-storetype", "PKCS12",
                    "-storepass", "changeit"], check=True, capture_output=True)
    os.replace(store + ".tmp", store)


def png(width, height, rgb):
    """A PNG image of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    pixels = (b"\0" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(pixels)) + chunk(b"IEND", b""))


class Data:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.addresses = data["addresses"]
        self.charts = data["charts"]
        self.videos = {v["id"]: v for v in data["videos"]}

    @staticmethod
    def thumbnail(video):
        return {"default": {"url": "https://i1.ytimg.com/vi/%s/default.jpg" % video["id"]}}

    def video(self, video):
        return {"kind": "youtube#video", "id": video["id"],
                "snippet": {"title": video["title"], "description": video["description"],
                            "channelTitle": video["channelTitle"],
                            "thumbnails": self.thumbnail(video)},
                "statistics": {"viewCount": str(video["viewCount"])},
                "contentDetails": {"duration": video["duration"]}}

    def search_result(self, video):
        return {"kind": "youtube#searchResult",
                "id": {"kind": "youtube#video", "videoId": video["id"]},
                "snippet": {"title": video["title"], "description": video["description"],
                            "thumbnails": self.thumbnail(video)}}

    def answer(self, host, target, client):
        """(status, JSON body or PNG bytes) for one request."""
        url = urlsplit(target)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        limit = int(query.get("maxResults", 5))
        if host == "ip-api.com" and url.path == "/json":
            if client in self.addresses:
                return 200, {"status": "success", "countryCode": self.addresses[client],
                             "query": client}
            return 200, {"status": "fail", "message": "reserved range", "query": client}
        thumbnail = re.fullmatch(r"/vi/([^/]+)/[^/]+\.jpg", url.path)
        if host == "i1.ytimg.com" and thumbnail and thumbnail.group(1) in self.videos:
            return 200, png(120, 90, hashlib.md5(thumbnail.group(1).encode("utf-8")).digest()[:3])
        if host != "www.googleapis.com":
            return 404, {"error": {"code": 404, "message": "Not Found"}}
        if url.path == "/youtube/v3/videos" and "id" in query:
            ids = query["id"].split(",")
            return 200, {"kind": "youtube#videoListResponse",
                         "items": [self.video(self.videos[i]) for i in ids if i in self.videos]}
        if url.path == "/youtube/v3/videos" and query.get("chart") == "mostPopular":
            region = query.get("regionCode", "US")
            if region not in self.charts:
                return 400, {"error": {"code": 400, "message":
                                       "The requested video chart is not supported or is not available.",
                                       "errors": [{"reason": "invalidChart"}]}}
            charted = sorted((self.videos[i] for i in self.charts[region]),
                             key=lambda v: v["viewCount"], reverse=True)
            return 200, {"kind": "youtube#videoListResponse",
                         "items": [self.video(v) for v in charted[:limit]]}
        if url.path == "/youtube/v3/search":
            words = query.get("q", "").lower().split()
            found = [v for v in self.videos.values()
                     if all(w in " ".join((v["title"], v["description"], v["channelTitle"])).lower()
                            for w in words)]
            return 200, {"kind": "youtube#searchListResponse",
                         "items": [self.search_result(v) for v in found[:limit]]}
        return 404, {"error": {"code": 404, "message": "Not Found"}}


class Handler(socketserver.StreamRequestHandler):
    def read_request(self, stream):
        line = stream.readline().decode("iso-8859-1").strip()
        if not line:
            return None, None
        headers = {}
        while True:
            header = stream.readline().decode("iso-8859-1").strip()
            if not header:
                break
            name, _, value = header.partition(":")
            headers[name.strip().lower()] = value.strip()
        if int(headers.get("content-length", 0)):
            stream.read(int(headers["content-length"]))
        return line.split(" "), headers

    def handle(self):
        request, headers = self.read_request(self.rfile)
        if request is None:
            return
        method, target = request[0], request[1]
        out = self.wfile
        if method == "CONNECT":
            host = target.split(":")[0]
            self.wfile.write(b"HTTP/1.1 200 Connection established\r\n\r\n")
            self.wfile.flush()
            tls = self.server.tls.wrap_socket(self.connection, server_side=True)
            out = tls.makefile("rwb")
            request, headers = self.read_request(out)
            method, target = request[0], request[1]
        else:
            host = urlsplit(target).hostname
        status, body = self.server.data.answer(host, target, self.client_address[0])
        image = isinstance(body, bytes)
        payload = body if image else json.dumps(body).encode("utf-8")
        out.write(("HTTP/1.1 %d %s\r\nContent-Type: %s\r\n"
                      "Content-Length: %d\r\nConnection: close\r\n\r\n"
                      % (status, "OK" if status == 200 else "Error",
                         "image/png" if image else "application/json; charset=UTF-8",
                         len(payload))).encode("ascii"))
        out.write(payload)
        out.flush()
        if out is not self.wfile:
            out.close()
            tls.close()


class Server(socketserver.ThreadingTCPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", required=True)
    parser.add_argument("--certs", required=True)
    args = parser.parse_args()
    make_certificate(args.certs)
    server = Server(("127.0.0.1", args.port), Handler)
    server.data = Data(args.data)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.set_alpn_protocols(["http/1.1"])
    server.tls.load_cert_chain(os.path.join(args.certs, "cert.pem"),
                               os.path.join(args.certs, "key.pem"))
    server.serve_forever()


if __name__ == "__main__":
    main()
