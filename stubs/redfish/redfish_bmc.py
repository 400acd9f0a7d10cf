#!/usr/bin/env python3
"""Stand-in for a BMC's Redfish service (a device, not rebuilt), for the project's Redfish client.

Serves over HTTPS, with a self-signed certificate made at start (openssl), the resources the client
reads: service root, sessions (X-Auth-Token) or Basic auth, Systems/1 with its ComputerSystem.Reset
action, Chassis/1, Managers/1, the event service with its subscriptions and the update service with
its firmware inventory. It keeps the power state that the reset action changes, the boot override
that a PATCH of Systems/1 sets, and the subscriptions. Vendor OEM resources are not served (404).

    python3 stubs/redfish/redfish_bmc.py --address 127.0.32.1 --port 443 [--user ADMIN --password ADMIN]
"""
import argparse
import base64
import json
import os
import ssl
import subprocess
import sys
import tempfile
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ROOT = "/redfish/v1"
ON_TYPES = {"On", "ForceOn", "ForceRestart", "GracefulRestart", "PowerCycle"}
OFF_TYPES = {"ForceOff", "GracefulShutdown"}


def error(message, code="Base.1.8.GeneralError"):
    return {"error": {"code": code, "message": message,
                      "@Message.ExtendedInfo": [{"MessageId": code, "Message": message}]}}


def collection(path, odata_type, members):
    return {"@odata.id": path, "@odata.type": odata_type, "Name": path.rsplit("/", 1)[-1],
            "Members@odata.count": len(members), "Members": [{"@odata.id": m} for m in members]}


class Bmc:
    """The device's state: what its actions change."""

    def __init__(self, args):
        self.args = args
        self.lock = threading.Lock()
        self.power = args.power
        self.boot = {"BootSourceOverrideEnabled": "Disabled", "BootSourceOverrideTarget": "None",
                     "BootSourceOverrideMode": "UEFI"}
        self.sessions = {}
        self.subscriptions = {}
        self.uuid = str(uuid.uuid5(uuid.NAMESPACE_DNS, args.serial)).upper()

    def resource(self, path):
        a = self.args
        if path == ROOT:
            return {"@odata.id": ROOT, "@odata.type": "#ServiceRoot.v1_5_0.ServiceRoot", "Id": "RootService",
                    "Name": "Root Service", "RedfishVersion": "1.8.0", "UUID": self.uuid,
                    "Systems": {"@odata.id": ROOT + "/Systems"}, "Chassis": {"@odata.id": ROOT + "/Chassis"},
                    "Managers": {"@odata.id": ROOT + "/Managers"},
                    "SessionService": {"@odata.id": ROOT + "/SessionService"},
                    "EventService": {"@odata.id": ROOT + "/EventService"},
                    "UpdateService": {"@odata.id": ROOT + "/UpdateService"},
                    "Links": {"Sessions": {"@odata.id": ROOT + "/SessionService/Sessions"}}}
        if path == ROOT + "/SessionService":
            return {"@odata.id": path, "@odata.type": "#SessionService.v1_1_3.SessionService", "Id": "SessionService",
                    "ServiceEnabled": True, "SessionTimeout": 1800,
                    "Sessions": {"@odata.id": path + "/Sessions"}}
        if path == ROOT + "/SessionService/Sessions":
            return collection(path, "#SessionCollection.SessionCollection",
                              [path + "/" + s for s in self.sessions.values()])
        if path == ROOT + "/Systems":
            return collection(path, "#ComputerSystemCollection.ComputerSystemCollection", [path + "/1"])
        if path == ROOT + "/Systems/1":
            return {"@odata.id": path, "@odata.type": "#ComputerSystem.v1_10_0.ComputerSystem", "Id": "1",
                    "Name": "System", "SystemType": "Physical", "Manufacturer": a.manufacturer, "Model": a.model,
                    "SerialNumber": a.serial, "UUID": self.uuid, "BiosVersion": a.bios_version,
                    "PowerState": self.power, "HostName": "",
                    "Status": {"State": "Enabled", "Health": "OK"}, "Boot": dict(self.boot),
                    "ProcessorSummary": {"Count": 2, "Model": "CPU", "Status": {"State": "Enabled", "Health": "OK"}},
                    "MemorySummary": {"TotalSystemMemoryGiB": 64, "Status": {"State": "Enabled", "Health": "OK"}},
                    "Bios": {"@odata.id": path + "/Bios"}, "Processors": {"@odata.id": path + "/Processors"},
                    "Memory": {"@odata.id": path + "/Memory"}, "Storage": {"@odata.id": path + "/Storage"},
                    "EthernetInterfaces": {"@odata.id": path + "/EthernetInterfaces"},
                    "Actions": {"#ComputerSystem.Reset": {
                        "target": path + "/Actions/ComputerSystem.Reset",
                        "ResetType@Redfish.AllowableValues": sorted(ON_TYPES | OFF_TYPES)}}}
        if path == ROOT + "/Systems/1/Processors":
            return collection(path, "#ProcessorCollection.ProcessorCollection", [path + "/1", path + "/2"])
        if path in (ROOT + "/Systems/1/Processors/1", ROOT + "/Systems/1/Processors/2"):
            pid = path.rsplit("/", 1)[1]
            return {"@odata.id": path, "@odata.type": "#Processor.v1_7_0.Processor", "Id": pid, "Name": "CPU" + pid,
                    "Socket": "CPU" + pid, "ProcessorType": "CPU", "Model": "CPU", "TotalCores": 8,
                    "TotalThreads": 16, "MaxSpeedMHz": 3000, "Status": {"State": "Enabled", "Health": "OK"}}
        if path in (ROOT + "/Systems/1/Memory", ROOT + "/Systems/1/Storage", ROOT + "/Systems/1/EthernetInterfaces"):
            name = path.rsplit("/", 1)[1]
            kind = {"Memory": "Memory", "Storage": "Storage", "EthernetInterfaces": "EthernetInterface"}[name]
            return collection(path, "#%sCollection.%sCollection" % (kind, kind), [])
        if path == ROOT + "/Systems/1/Bios":
            return {"@odata.id": path, "@odata.type": "#Bios.v1_1_0.Bios", "Id": "Bios", "Attributes": {}}
        if path == ROOT + "/Chassis":
            return collection(path, "#ChassisCollection.ChassisCollection", [path + "/1"])
        if path == ROOT + "/Chassis/1":
            return {"@odata.id": path, "@odata.type": "#Chassis.v1_14_0.Chassis", "Id": "1", "Name": "Chassis",
                    "ChassisType": "RackMount", "Manufacturer": a.manufacturer, "Model": a.model,
                    "SerialNumber": a.serial, "UUID": self.uuid, "PowerState": self.power,
                    "Status": {"State": "Enabled", "Health": "OK"},
                    "Links": {"ComputerSystems": [{"@odata.id": ROOT + "/Systems/1"}],
                              "ManagedBy": [{"@odata.id": ROOT + "/Managers/1"}]}}
        if path == ROOT + "/Managers":
            return collection(path, "#ManagerCollection.ManagerCollection", [path + "/1"])
        if path == ROOT + "/Managers/1":
            return {"@odata.id": path, "@odata.type": "#Manager.v1_10_0.Manager", "Id": "1", "Name": "Manager",
                    "ManagerType": "BMC", "Model": a.model, "UUID": self.uuid,
                    "FirmwareVersion": a.bmc_version, "Status": {"State": "Enabled", "Health": "OK"}}
        if path == ROOT + "/EventService":
            return {"@odata.id": path, "@odata.type": "#EventService.v1_5_0.EventService", "Id": "EventService",
                    "ServiceEnabled": True, "DeliveryRetryAttempts": 3, "DeliveryRetryIntervalSeconds": 60,
                    "Subscriptions": {"@odata.id": path + "/Subscriptions"}}
        if path == ROOT + "/EventService/Subscriptions":
            return collection(path, "#EventDestinationCollection.EventDestinationCollection",
                              [path + "/" + s for s in self.subscriptions])
        if path.startswith(ROOT + "/EventService/Subscriptions/") and path.rsplit("/", 1)[1] in self.subscriptions:
            return self.subscriptions[path.rsplit("/", 1)[1]]
        if path == ROOT + "/UpdateService":
            return {"@odata.id": path, "@odata.type": "#UpdateService.v1_8_0.UpdateService", "Id": "UpdateService",
                    "ServiceEnabled": True, "FirmwareInventory": {"@odata.id": path + "/FirmwareInventory"}}
        if path == ROOT + "/UpdateService/FirmwareInventory":
            return collection(path, "#SoftwareInventoryCollection.SoftwareInventoryCollection",
                              [path + "/BMC", path + "/BIOS"])
        if path in (ROOT + "/UpdateService/FirmwareInventory/BMC", ROOT + "/UpdateService/FirmwareInventory/BIOS"):
            name = path.rsplit("/", 1)[1]
            return {"@odata.id": path, "@odata.type": "#SoftwareInventory.v1_2_0.SoftwareInventory", "Id": name,
                    "Name": name, "Updateable": True,
                    "Version": a.bmc_version if name == "BMC" else a.bios_version}
        return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    bmc = None

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def reply(self, status, body=None, headers=()):
        data = json.dumps(body).encode() if body is not None else b""
        self.send_response(status)
        for k, v in headers:
            self.send_header(k, v)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        try:
            return json.loads(self.raw) if self.raw else {}
        except ValueError:
            return None

    def authorized(self):
        token = self.headers.get("X-Auth-Token")
        if token and token in self.bmc.sessions:
            return True
        auth = self.headers.get("Authorization", "")
        if auth.startswith("Basic "):
            try:
                user, _, pwd = base64.b64decode(auth[6:]).decode().partition(":")
            except ValueError:
                return False
            return user == self.bmc.args.user and pwd == self.bmc.args.password
        return False

    def path_only(self):
        p = self.path.split("?", 1)[0].rstrip("/")
        return p or "/"

    def handle_any(self, method):
        n = int(self.headers.get("Content-Length") or 0)
        self.raw = self.rfile.read(n) if n else b""
        path = self.path_only()
        b = self.bmc
        if method == "GET" and path in (ROOT, "/redfish"):
            return self.reply(200, b.resource(ROOT) if path == ROOT else {"v1": ROOT + "/"})
        if method == "POST" and path == ROOT + "/SessionService/Sessions":
            req = self.body() or {}
            if req.get("UserName") != b.args.user or req.get("Password") != b.args.password:
                return self.reply(401, error("Invalid user name or password.", "Base.1.8.NoValidSession"))
            token, sid = uuid.uuid4().hex, str(len(b.sessions) + 1)
            with b.lock:
                b.sessions[token] = sid
            loc = path + "/" + sid
            return self.reply(201, {"@odata.id": loc, "@odata.type": "#Session.v1_1_0.Session", "Id": sid,
                                    "UserName": req["UserName"]},
                              [("X-Auth-Token", token), ("Location", loc)])
        if not self.authorized():
            return self.reply(401, error("The request requires authentication.", "Base.1.8.NoValidSession"))
        if method == "DELETE" and path.startswith(ROOT + "/SessionService/Sessions/"):
            sid = path.rsplit("/", 1)[1]
            with b.lock:
                found = [t for t, s in b.sessions.items() if s == sid]
                for t in found:
                    del b.sessions[t]
            return self.reply(204 if found else 404, None if found else error("No such session."))
        if method == "POST" and path == ROOT + "/Systems/1/Actions/ComputerSystem.Reset":
            reset = (self.body() or {}).get("ResetType")
            if reset not in ON_TYPES | OFF_TYPES:
                return self.reply(400, error("The value %s for ResetType is not supported." % reset,
                                             "Base.1.8.ActionParameterValueNotInList"))
            with b.lock:
                b.power = "On" if reset in ON_TYPES else "Off"
            return self.reply(204)
        if method == "PATCH" and path == ROOT + "/Systems/1":
            req = self.body()
            if req is None or not isinstance(req.get("Boot", {}), dict):
                return self.reply(400, error("The request body is malformed.", "Base.1.8.MalformedJSON"))
            with b.lock:
                b.boot.update(req.get("Boot", {}))
            return self.reply(200, b.resource(path))
        if method == "POST" and path == ROOT + "/EventService/Subscriptions":
            req = self.body()
            if not req or not req.get("Destination"):
                return self.reply(400, error("The property Destination is required.",
                                             "Base.1.8.PropertyMissing"))
            sid = str(uuid.uuid4().int % 100000)
            loc = path + "/" + sid
            sub = {"@odata.id": loc, "@odata.type": "#EventDestination.v1_7_0.EventDestination", "Id": sid}
            sub.update(req)
            with b.lock:
                b.subscriptions[sid] = sub
            return self.reply(201, sub, [("Location", loc)])
        if method == "DELETE" and path.startswith(ROOT + "/EventService/Subscriptions/"):
            with b.lock:
                gone = b.subscriptions.pop(path.rsplit("/", 1)[1], None)
            return self.reply(200 if gone else 404, {} if gone else error("No such subscription."))
        if method == "GET":
            with b.lock:
                res = b.resource(path)
            if res is not None:
                return self.reply(200, res)
            return self.reply(404, error("The resource at the URI %s was not found." % path,
                                         "Base.1.8.ResourceMissingAtURI"))
        return self.reply(405, error("The method %s is not allowed for %s." % (method, path),
                                     "Base.1.8.OperationNotAllowed"))

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PATCH(self):
        self.handle_any("PATCH")

    def do_DELETE(self):
        self.handle_any("DELETE")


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
    p.add_argument("--power", choices=["On", "Off"], default="On")
    p.add_argument("--manufacturer", default="Stand-in")
    p.add_argument("--model", default="RF-STANDIN")
    p.add_argument("--serial", default="RF0001")
    p.add_argument("--bios-version", default="1.0")
    p.add_argument("--bmc-version", default="1.00.00")
    args = p.parse_args()
    Handler.bmc = Bmc(args)
    server = ThreadingHTTPServer((args.address, args.port), Handler)
    server.socket = tls_context().wrap_socket(server.socket, server_side=True)
    print("Redfish stand-in on https://%s:%d" % (args.address, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
