"""A plain stand-in for the game SDK server with its sign-in and billing, for runs and tests.
Python 3 standard library, all in memory. Usage: python3 stubs/server.py PORT [DATA]"""
import hashlib, json, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else 'stubs/data.json'))
GOODS = {g['productId']: g for g in DATA['goods']}
users, devices, codes, ages, billing = {}, {}, {}, {}, {'paid': False}


def check(ok, message):
    if not ok:
        raise ValueError(message)


def open_id(req, uid):
    return hashlib.sha256(f"{req.get('appId')}:{uid}".encode()).hexdigest()[:16]


def handle(path, req):
    device, account_type = req.get('deviceId'), req.get('accountType')
    if path in ('event', 'monitor', 'adjust'):
        return print(path, json.dumps(req), flush=True)
    if path == 'billing':
        billing['paid'] = req.get('paid') is True
        return billing
    if path in ('goods', 'pay', 'preregister'):
        check(path != 'pay' or billing['paid'], 'unpaid')
        check(req.get('productId') in GOODS, 'unknown product')
        return GOODS[req['productId']] if path == 'goods' else {'orderId': uuid.uuid4().hex, 'productId': req['productId']}
    if path == 'openid':
        return open_id(req, req.get('userId'))
    if path == 'agegate':
        check(str(req.get('age', 0)).isdigit(), 'age must be a whole number')
        age = ages[device] = int(req.get('age', ages.get(device, 0)))
        return {'age': age, 'passed': not req.get('enabled') or age >= 13}
    if path == 'account/login' and 'successionCode' in req:
        check(codes.get(req.get('userId')) == req['successionCode'], 'wrong succession code')
        return users[req['userId']]
    if path == 'account/login' and account_type is not None:
        key = uuid.uuid4() if req.get('create') else (device, account_type)
        if key not in devices:
            uid = len(users) + 1
            devices[key] = users[uid] = {'userId': uid, 'token': uuid.uuid4().hex, 'accountType': account_type,
                                         'sdkOpenId': open_id(req, uid), 'bindTypes': []}
        return devices[key]
    user = next((u for u in users.values() if u['token'] == req.get('token')), None)
    check(user, 'not logged in')
    if path in ('account/bind', 'account/unbind'):
        bound = set(user['bindTypes']) - {account_type}
        user['bindTypes'] = sorted(bound | {account_type} if path == 'account/bind' else bound)
    if path in ('succession/create', 'succession/change'):
        codes[user['userId']] = req['successionCode']
    if path.startswith('succession/'):
        check(user['userId'] in codes, 'no succession code')
        return {'userId': user['userId'], 'successionCode': codes[user['userId']]}
    if path == 'chain':
        return {'hasPermission': account_type in user['bindTypes']}
    check(path != 'activation' or req.get('code') in DATA['activationCodes'], 'unknown activation code')
    return user


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        req = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        try:
            reply = {'code': 0, 'data': handle(self.path.strip('/'), req)}
        except ValueError as e:
            reply = {'code': 1, 'message': str(e)}
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(reply).encode())


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
