#!/usr/bin/env python3
"""Stand-in for the school's server, which can't be had here; it is not the real service.

python3 stubs/school_server.py [port] [data file]   (8080 and stubs/school.json by default)
POST /AppVideowork with a JSON body holding requestcode, studentid and schoolid answers the
subjects of that student's school and their videos; any other path answers 404.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "school.json")


def videowork(request):
    with open(DATA) as f:
        school = json.load(f)["schools"].get(request.get("schoolid"), {})
    if request.get("studentid") not in school.get("students", []):
        return {"code": 0, "message": "Student %s is not known at this school." % request.get("studentid")}
    # A subject with no videos is sent as one entry whose id is "0".
    homework = {name: videos or [{"id": "0"}] for name, videos in school["subjects"].items()}
    return {"code": 1, "message": "Videos found", "homework": [homework]}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/AppVideowork":
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        answer = json.dumps(videowork(json.loads(body or b"{}"))).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def do_GET(self):
        self.send_error(404)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
