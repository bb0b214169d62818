#!/usr/bin/env python3
"""Stand-in for the web services the program calls on the *.example hosts (stubs/setup maps them
to 127.0.0.1): sign-in against the users in stubs/usuarios, backup and PDF uploads kept under
/tmp/brarania-web, downloads of what was kept there, and a licence server that always refuses.
Listens on 127.0.0.1 port 80; exits quietly when that port is already taken.
"""
import hashlib
import json
import os
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

USUARIOS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "usuarios")
DATOS = "/tmp/brarania-web"
ARCHIVOS = os.path.join(DATOS, "files")


def id_usuario(usuario, clave):
    """The id of the user with that password in stubs/usuarios (lines: user password id), or -1."""
    with open(USUARIOS, encoding="utf-8") as f:
        for linea in f:
            campos = linea.split()
            if len(campos) == 3 and not linea.startswith("#") and campos[:2] == [usuario, clave]:
                return campos[2]
    return "-1"


def nombre_respaldo(id):
    """The name the restore asks for: the SHA-1 of the id in hex, as BigInteger.toString(16) gives it."""
    hexa = format(int(hashlib.sha1(id.encode()).hexdigest(), 16), "x")
    return ("0" if len(hexa) % 2 else "") + hexa + ".zip"


class Servicios(BaseHTTPRequestHandler):

    def responder(self, codigo, cuerpo, tipo="text/plain"):
        if isinstance(cuerpo, str):
            cuerpo = cuerpo.encode("utf-8")
        self.send_response(codigo)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def json(self, valor):
        self.responder(200, json.dumps(valor), "application/json")

    def do_GET(self):
        partes = [unquote(p) for p in self.path.split("?")[0].strip("/").split("/")]
        if partes[:3] == ["sistema", "api", "login"] and len(partes) == 5:
            self.json({"brarania": [{"id": id_usuario(partes[3], partes[4])}]})
        elif partes[:2] == ["sistema", "files"] and len(partes) == 3:
            ruta = os.path.join(ARCHIVOS, os.path.basename(partes[2]))
            if os.path.isfile(ruta):
                with open(ruta, "rb") as f:
                    self.responder(200, f.read(), "application/octet-stream")
            else:
                self.responder(404, "not found")
        elif partes[:3] == ["secure", "licenses", "registrar"] and len(partes) == 5:
            self.json({"License": [{"token": "0", "name": partes[4], "license": ""}]})
        elif partes[:3] == ["secure", "licenses", "api"] and len(partes) == 5:
            # 1 activates, 0 revokes; token "0" refuses an activation, any other refuses a revocation
            token = "0" if partes[4] == "1" else "1"
            self.json({"License": [{"token": token, "name": "", "license": partes[3], "date": ""}]})
        else:
            self.responder(404, "not found")

    def do_POST(self):
        partes = [unquote(p) for p in self.path.strip("/").split("/")]
        nombre, datos = self.archivo()
        if nombre is None or partes[:3] != ["sistema", "api", "upload"]:
            self.responder(400, "no file")
            return
        if len(partes) == 3 and re.fullmatch(r"\d+\.zip", nombre):
            carpeta, nombre = ARCHIVOS, nombre_respaldo(nombre[:-4])
        elif len(partes) >= 5 and partes[4] == "pdf":
            carpeta = os.path.join(DATOS, "pdf", os.path.basename(partes[3]))
        else:
            self.responder(400, "unexpected upload")
            return
        os.makedirs(carpeta, exist_ok=True)
        with open(os.path.join(carpeta, nombre), "wb") as f:
            f.write(datos)
        self.responder(200, "The file " + nombre + " has been uploaded")

    def archivo(self):
        """Name and content of the multipart part "file", or (None, None)."""
        limite = re.search(r'boundary="?([^";]+)', self.headers.get("Content-Type", ""))
        cuerpo = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if not limite:
            return None, None
        for parte in cuerpo.split(b"--" + limite.group(1).encode())[1:-1]:
            cabecera, _, datos = parte[2:].partition(b"\r\n\r\n")
            campo = re.search(rb'name="file"; filename="([^"]*)"', cabecera)
            if campo:
                return os.path.basename(campo.group(1).decode("utf-8")), datos[:-2]
        return None, None


if __name__ == "__main__":
    try:
        servidor = ThreadingHTTPServer(("127.0.0.1", 80), Servicios)
    except OSError:
        raise SystemExit(0)
    servidor.serve_forever()
