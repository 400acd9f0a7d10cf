#!/usr/bin/env python3
"""Stand-in for a CDU (cooling distribution unit; a device, not rebuilt): its REST API as the
project's CheckCdu reads it (cdu.gateway.restapi: CduResource, DeviceResource, SensorResource).

Serves over HTTPS, with a self-signed certificate made at start (openssl) and Basic auth,
/api/v1/cdu (system and CDU status), /api/v1/cdu/devices and /api/v1/cdu/sensors, with the values
it is started with, and /downloads/system_log.csv (the discovery's CDU probe; one line a device).
Unless --status is given, the CDU status follows the devices and sensors: a device at NG (Liquid
Level: Low or NG) or a sensor at Alert gives an ALERT, a sensor at Warning a WARNING, else OK.

    python3 stubs/cdu/cdu.py --address 127.0.32.3 [--port 443] [--device "Pump Left=NG"]
        [--sensor "Temperature (To Server)=52.5,Celsius,Alert"] [--user ADMIN --password ADMIN]
"""
import argparse
import base64
import json
import os
import ssl
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEVICES = [("Power Top", "OK"), ("Power Bottom", "OK"), ("Pump Left", "OK"), ("Pump Right", "OK"),
           ("Leak Detection", "OK"), ("Liquid Level", "Full")]
SENSORS = [("Temperature (To Server)", "30.0,Celsius,OK"), ("Pressure (Server)", "0.20,MPa,OK"),
           ("Flow Rate (Server)", "40.0,L/min,OK")]


def merge(defaults, given):
    values = dict(defaults)
    for item in given:
        name, _, value = item.partition("=")
        values[name.strip()] = value.strip()
    return values


class Cdu:
    def __init__(self, args):
        self.args = args
        self.devices = []
        for name, status in merge(DEVICES, args.device).items():
            level = {"TrapEnabled": True}
            if name == "Liquid Level":
                level = {"OkTrapEnabled": False, "LowTrapEnabled": True}
            self.devices.append({"Name": name, "Status": status, "AlertLevel": level})
        self.sensors = []
        for name, spec in merge(SENSORS, args.sensor).items():
            value, unit, status = (spec.split(",") + ["", "", ""])[:3]
            self.sensors.append({"Name": name, "Value": value, "Unit": unit, "Status": status,
                                 "AlertLevel": {"Value": "", "TrapEnabled": True},
                                 "WarningLevel": {"Value": "", "TrapEnabled": True}})
        self.status = args.status or self.derived_status()

    def derived_status(self):
        bad_device = any(d["Status"] == "NG" or (d["Name"] == "Liquid Level" and d["Status"] == "Low")
                         for d in self.devices)
        alert_sensor = any(s["Status"] == "Alert" for s in self.sensors)
        if bad_device and alert_sensor:
            return "ALERT : Check device and sensor"
        if bad_device:
            return "ALERT : Check device status"
        if alert_sensor:
            return "ALERT : Check sensor value"
        if any(s["Status"] == "Warning" for s in self.sensors):
            return "WARNING : Check sensor value"
        return "OK"

    def resource(self, path):
        a = self.args
        if path == "/api/v1/cdu":
            return {"Model": a.model, "PartNumber": a.part_number, "FirmwareVersion": a.firmware_version,
                    "SerialNumber": a.serial, "CduStatus": self.status}
        if path == "/api/v1/cdu/devices":
            return {"Devices": self.devices}
        if path == "/api/v1/cdu/sensors":
            return {"Sensors": self.sensors}
        return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    cdu = None

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def reply(self, status, body, content_type="application/json; charset=utf-8"):
        data = body.encode() if isinstance(body, str) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        auth = self.headers.get("Authorization", "")
        try:
            user, _, pwd = base64.b64decode(auth[6:]).decode().partition(":") if auth.startswith("Basic ") \
                else ("", "", None)
        except ValueError:
            user, pwd = "", None
        if user != self.cdu.args.user or pwd != self.cdu.args.password:
            return self.reply(401, {"message": "Unauthorized"})
        path = self.path.split("?", 1)[0].rstrip("/")
        if path == "/downloads/system_log.csv":
            return self.reply(200, "Name,Status\n" + "".join("%s,%s\n" % (d["Name"], d["Status"])
                                                              for d in self.cdu.devices), "text/csv")
        res = self.cdu.resource(path)
        if res is None:
            return self.reply(404, {"message": "Not found"})
        return self.reply(200, res)


def tls_context():
    """A self-signed certificate made now, in a folder removed at once."""
    with tempfile.TemporaryDirectory() as tmp:
        key, cert = os.path.join(tmp, "key.pem"), os.path.join(tmp, "cert.pem")
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                        "-subj", "/CN=localhost", "-keyout", key, "-out", cert],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert, key)
    return ctx


def main():
    p = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    p.add_argument("--address", default="127.0.0.1")
    p.add_argument("--port", type=int, default=443)
    p.add_argument("--user", default="ADMIN")
    p.add_argument("--password", default="ADMIN")
    p.add_argument("--device", action="append", default=[], help='"NAME=STATUS" (OK, NG, N/A; Liquid Level: Full, OK, Low, NG)')
    p.add_argument("--sensor", action="append", default=[], help='"NAME=VALUE,UNIT,STATUS" (OK, Warning, Alert)')
    p.add_argument("--status", help="the CDU status, instead of the one the devices and sensors give")
    p.add_argument("--model", default="CDU-STANDIN")
    p.add_argument("--part-number", default="PN-CDU-1")
    p.add_argument("--firmware-version", default="1.0.0")
    p.add_argument("--serial", default="CDU0001")
    args = p.parse_args()
    Handler.cdu = Cdu(args)
    server = ThreadingHTTPServer((args.address, args.port), Handler)
    server.socket = tls_context().wrap_socket(server.socket, server_side=True)
    print("CDU stand-in on https://%s:%d" % (args.address, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
