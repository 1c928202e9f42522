#!/usr/bin/env python3
# A small working replacement of the app's backend for this machine: a stand-in written from the
# app's own client code, not the real server. It speaks the LoopBack-style REST dialect the app's
# *Api/*Resource classes register, the RC4+Base64 body wrapping of EncryptedStorage, the retrofit
# media upload of MediaUploader and the social-login callbacks of SocialLoginTask. Data is seeded
# from catalogue.json next to this file and kept in memory only.
#
# Start: python3 stubs/backend/server.py [--port 8443] [--certdir target/backend]
# Standard library only.

import argparse, base64, hashlib, json, os, re, secrets, ssl, string, struct, subprocess, sys
import threading, unicodedata, zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
PASS = 'changeit'

# ---------------------------------------------------------------- wire encryption (EncryptedStorage)

def rc4(key, data):
    # Rc4Cipher: KSA with key[i % len], then PRGA starting at index 1; plain RC4, no drop.
    s = list(range(256))
    j = 0
    for i in range(256):
        j = (j + s[i] + key[i % len(key)]) % 256
        s[i], s[j] = s[j], s[i]
    out = bytearray(len(data))
    i = j = 0
    for n, b in enumerate(data):
        i = (i + 1) % 256
        j = (j + s[i]) % 256
        s[i], s[j] = s[j], s[i]
        out[n] = b ^ s[(s[i] + s[j]) % 256]
    return bytes(out)

def wrap(text):
    """64 random letters K, then Base64(RC4(key = ASCII of Base64(K), UTF-8 text))."""
    k = ''.join(secrets.choice(string.ascii_letters) for _ in range(64))
    return k + base64.b64encode(rc4(base64.b64encode(k.encode()), text.encode('utf-8'))).decode()

def unwrap(text):
    """Inverse of wrap (RandomStrings.splitKey: first 64 chars are the key); None if not wrapped."""
    text = text.strip()
    head = text[:64]
    if len(text) <= 64 or not (head.isascii() and head.isalpha()):
        return None
    try:
        return rc4(base64.b64encode(head.encode()), base64.b64decode(text[64:])).decode('utf-8')
    except Exception:
        return None

# ---------------------------------------------------------------- small helpers

ISO = re.compile(r'^\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d')

def now_iso():
    return datetime.now(timezone.utc).strftime('%Y-%m-%dT%H:%M:%S.%f')[:23] + 'Z'

def isonorm(s):
    return s[:19] + (s[19:23] if s[19:20] == '.' else '.000')

def nid(v):
    """Ids travel with a "_" prefix in objectId/rootObjectId (TextWrapUtils.addPrefix)."""
    return v[1:] if isinstance(v, str) and v.startswith('_') else v

def idish(key):
    return key == 'id' or key.endswith('Id') or key.endswith('Ids')

def fold(s):
    s = unicodedata.normalize('NFKD', str(s))
    return ''.join(c for c in s if not unicodedata.combining(c)).lower()

def getpath(rec, key):
    cur = rec
    for part in key.split('.'):
        if not isinstance(cur, dict):
            return None
        cur = cur.get(part)
    return cur

def to_int(v, default=0):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default

class ApiError(Exception):
    def __init__(self, status, message, code=None, name='Error'):
        super().__init__(message)
        self.status, self.message, self.code, self.name = status, message, code, name

    def body(self):
        e = {'name': self.name, 'status': self.status, 'statusCode': self.status, 'message': self.message}
        if self.code:
            e['code'] = self.code
        return {'error': e}

def denied():
    raise ApiError(401, 'Authorization Required', 'AUTHORIZATION_REQUIRED')

def need_login(me):
    if not me:
        denied()

# ---------------------------------------------------------------- model knowledge

COLLS = ['apps', 'users', 'Roles', 'roleMappings', 'userRoleInApps', 'userSettings', 'artists', 'bios',
         'albums', 'songs', 'musicvideos', 'news', 'artistEvents', 'artistAgendaArtistEvents', 'groups',
         'userRoleInGroups', 'posts', 'attachments', 'comments', 'likes', 'playlists', 'playlistItems',
         'photoalbums', 'photos', 'userNotifications', 'activityLogs', 'searchKeywords', 'pushTargets',
         'installations', 'links', 'views', 'reports', 'accessLogs', 'pushes', 'globalLogs']
CANON = {c.lower(): c for c in COLLS}
CANON.update({'notifications': 'userNotifications', 'accesstokens': None})
PREFIX = {'musicvideos': 'mv', 'artistEvents': 'event', 'artistAgendaArtistEvents': 'agenda', 'userRoleInGroups': 'member',
          'Roles': 'role', 'roleMappings': 'rolemap', 'userRoleInApps': 'approle', 'userSettings': 'settings',
          'playlistItems': 'pitem', 'photoalbums': 'palbum', 'userNotifications': 'notif', 'attachments': 'attach',
          'activityLogs': 'activity', 'accessLogs': 'access', 'installations': 'inst', 'searchKeywords': 'keyword',
          'pushTargets': 'target', 'news': 'news', 'globalLogs': 'log', 'accessTokens': 'token'}
# objectType / rootObjectType / attachedObjectType values -> collection
TYPE_COLL = {'song': 'songs', 'album': 'albums', 'musicvideo': 'musicvideos', 'artist': 'artists', 'post': 'posts',
             'comment': 'comments', 'photo': 'photos', 'photoalbum': 'photoalbums', 'news': 'news', 'link': 'links',
             'artistevent': 'artistEvents', 'event': 'artistEvents', 'group': 'groups', 'user': 'users',
             'playlist': 'playlists', 'playlistitem': 'playlistItems', 'bio': 'bios'}
TYPE_NAME = {'songs': 'Song', 'albums': 'Album', 'musicvideos': 'MusicVideo', 'artists': 'Artist', 'groups': 'Group',
             'news': 'News', 'users': 'User', 'posts': 'Post', 'photos': 'Photo', 'playlists': 'Playlist'}
CATALOGUE = {'apps', 'artists', 'bios', 'albums', 'songs', 'musicvideos', 'news', 'artistEvents', 'links',
             'artistAgendaArtistEvents', 'Roles', 'roleMappings', 'userRoleInApps', 'pushTargets'}
OPEN_CREATE = {'users', 'installations', 'accessLogs', 'views', 'reports', 'globalLogs'}
COUNTED = {'artists', 'albums', 'songs', 'musicvideos', 'news', 'posts', 'comments', 'photos', 'photoalbums',
           'groups', 'playlists', 'artistEvents'}
OWNED = {'posts', 'comments', 'likes', 'playlists', 'photos', 'photoalbums', 'groups', 'views', 'reports',
         'searchKeywords', 'userSettings', 'activityLogs', 'globalLogs'}
HIDDEN = {'users': {'password', 'otp'}, 'apps': {'appKey'}}
# relation name -> (target collection, local key) for belongsTo-style includes
BELONGS = {'owner': ('users', 'userId'), 'user': ('users', 'userId'), 'role': ('Roles', 'roleId'),
           'latestUser': ('users', 'latestUserId'), 'objectOwner': ('users', 'objectOwnerId'),
           'fromUsers': ('users', 'fromUserIds'), 'fromApp': ('apps', 'fromAppId'), 'app': ('apps', 'appId'),
           'link': ('news', 'linkId'), 'artistEvent': ('artistEvents', 'artistEventId'), 'album': ('albums', 'albumId'),
           'playlist': ('playlists', 'playlistId'), 'group': ('groups', 'groupId'), 'artist': ('artists', 'artistId')}
# (collection or '*', relation) -> (target collection, foreign key, order)
HASMANY = {('albums', 'songs'): ('songs', 'albumId', 'order ASC'),
           ('photoalbums', 'photos'): ('photos', 'albumId', 'created DESC'),
           ('playlists', 'items'): ('playlistItems', 'playlistId', 'order ASC'),
           ('playlists', 'playlistItems'): ('playlistItems', 'playlistId', 'order ASC'),
           ('groups', 'members'): ('userRoleInGroups', 'groupId', 'created ASC'),
           ('groups', 'userRoleInGroups'): ('userRoleInGroups', 'groupId', 'created ASC'),
           ('groups', 'posts'): ('posts', 'toObjectId', 'created DESC'),
           ('artists', 'albums'): ('albums', 'rootObjectId', 'order ASC'),
           ('artists', 'songs'): ('songs', 'rootObjectId', 'order ASC'),
           ('artists', 'musicvideos'): ('musicvideos', 'rootObjectId', 'order ASC'),
           ('artists', 'news'): ('news', 'rootObjectId', 'order ASC'),
           ('artists', 'bios'): ('bios', 'artistId', None), ('artists', 'bio'): ('bios', 'artistId', None),
           ('artists', 'posts'): ('posts', 'toObjectId', 'created DESC'),
           ('users', 'playlists'): ('playlists', 'userId', 'created DESC'),
           ('users', 'posts'): ('posts', 'userId', 'created DESC'),
           ('comments', 'replies'): ('comments', 'objectId', 'created ASC'),
           ('*', 'comments'): ('comments', 'objectId', 'created DESC'),
           ('*', 'likes'): ('likes', 'objectId', 'created DESC'),
           ('*', 'attachments'): ('attachments', 'objectId', 'order ASC')}
# many-to-many through a join collection: (collection, relation) -> (join, own key, other key, target)
THROUGH = {('groups', 'users'): ('userRoleInGroups', 'groupId', 'userId', 'users'),
           ('users', 'groups'): ('userRoleInGroups', 'userId', 'groupId', 'groups')}

# ---------------------------------------------------------------- where / order / include

def coerce(a, b):
    """LoopBack coerces query values to the property type; do the same loosely."""
    if isinstance(a, bool) and isinstance(b, str) and b.lower() in ('true', 'false'):
        return a, b.lower() == 'true'
    if isinstance(b, bool) and isinstance(a, str) and a.lower() in ('true', 'false'):
        return a.lower() == 'true', b
    isnum = lambda x: isinstance(x, (int, float)) and not isinstance(x, bool)
    try:
        if isnum(a) and isinstance(b, str):
            return a, float(b)
        if isnum(b) and isinstance(a, str):
            return float(a), b
    except ValueError:
        pass
    if isinstance(a, str) and isinstance(b, str) and ISO.match(a) and ISO.match(b):
        return isonorm(a), isonorm(b)
    return a, b

def eq(val, q, ids=False):
    if isinstance(val, list) and not isinstance(q, list):
        return any(eq(v, q, ids) for v in val)
    if ids:
        val, q = nid(val), nid(q)
    if q is True and val is not None and not isinstance(val, bool) and str(val).lower() not in ('true', 'false'):
        return bool(val)          # {"groupId": true} = "has a groupId" (pushTargets)
    a, b = coerce(val, q)
    return a == b

def cmp(val, q, op):
    if val is None or q is None:
        return False
    a, b = coerce(val, q)
    try:
        return {'gt': a > b, 'gte': a >= b, 'lt': a < b, 'lte': a <= b}[op]
    except TypeError:
        return False

def like_re(pat, flags=''):
    pat = str(pat)
    if pat.startswith('/') and pat.rfind('/') > 0:
        flags += pat[pat.rfind('/') + 1:]
        pat = pat[1:pat.rfind('/')]
    elif '%' in pat:
        pat = '^' + re.escape(pat).replace('%', '.*').replace('_', '.') + '$'
    try:
        return re.compile(pat, re.I if 'i' in flags else 0)
    except re.error:
        return re.compile(re.escape(pat), re.I if 'i' in flags else 0)

OPS = {'gt', 'gte', 'lt', 'lte', 'between', 'inq', 'in', 'nin', 'neq', 'ne', 'like', 'nlike', 'ilike', 'nilike',
       'regexp', 'exists', 'options', 'eq'}

def test(op, val, arg, ids, cond):
    if op in ('gt', 'gte', 'lt', 'lte'):
        return cmp(val, arg, op)
    if op == 'between':
        return isinstance(arg, list) and len(arg) == 2 and cmp(val, arg[0], 'gte') and cmp(val, arg[1], 'lte')
    if op in ('inq', 'in', 'nin'):
        return any(eq(val, a, ids) for a in (arg if isinstance(arg, list) else [arg])) == (op != 'nin')
    if op in ('neq', 'ne', 'eq'):
        return eq(val, arg, ids) == (op == 'eq')
    if op == 'exists':
        return (val is not None) == bool(arg not in (False, 'false', 0, '0'))
    if op in ('like', 'ilike', 'regexp', 'nlike', 'nilike'):
        flags = str(cond.get('options') or '') + ('i' if op in ('ilike', 'nilike') else '')
        hit = val is not None and bool(like_re(arg, flags).search(str(val)))
        return not hit if op.startswith('n') else hit
    return True               # 'options' is a modifier

def match(rec, where):
    if not isinstance(where, dict):
        return True
    for key, cond in where.items():
        if key in ('and', 'or'):
            if not (all if key == 'and' else any)(match(rec, w) for w in cond):
                return False
            continue
        val, ids = getpath(rec, key), idish(key.split('.')[-1])
        if isinstance(cond, dict) and cond and set(cond) <= OPS:
            if not all(test(op, val, arg, ids, cond) for op, arg in cond.items()):
                return False
        elif (val is not None) if cond is None else not eq(val, cond, ids):
            return False
    return True

def sortkey(v):
    if v is None:
        return (0, 0)
    if isinstance(v, bool):
        return (1, int(v))
    if isinstance(v, (int, float)):
        return (2, v)
    if isinstance(v, str):
        return (3, isonorm(v) if ISO.match(v) else v)
    return (4, json.dumps(v, sort_keys=True))

def order_keys(order):
    if not order:
        return []
    keys = []
    for item in (order if isinstance(order, list) else [order]):
        for part in str(item).split(','):
            bits = part.split()
            if bits:
                keys.append((bits[0], len(bits) > 1 and bits[1].upper() == 'DESC'))
    return keys

def sort_recs(recs, order):
    for field, desc in reversed(order_keys(order)):
        recs.sort(key=lambda r: sortkey(getpath(r, field)), reverse=desc)
    return recs

def norm_inc(inc):
    if not inc:
        return []
    if isinstance(inc, str):
        return [(inc, None, {})]
    if isinstance(inc, dict):
        if 'relation' in inc:
            scope = inc.get('scope') or {}
            return [(inc['relation'], scope.get('include'), scope)]
        return [(k, v, {}) for k, v in inc.items()]
    out = []
    for x in inc if isinstance(inc, list) else []:
        out += norm_inc(x)
    return out

# ---------------------------------------------------------------- store

def hash_pw(pw):
    salt = secrets.token_hex(8)
    return 'sha256$%s$%s' % (salt, hashlib.sha256((salt + str(pw)).encode()).hexdigest())

def check_pw(stored, pw):
    if not stored or pw is None:
        return False
    if not stored.startswith('sha256$'):
        return stored == pw
    _, salt, digest = stored.split('$', 2)
    return hashlib.sha256((salt + str(pw)).encode()).hexdigest() == digest

class Store:
    def __init__(self, seed):
        self.lock = threading.RLock()
        self.data = {c: {} for c in COLLS + ['accessTokens']}
        self.files = {}                       # uploaded media: name -> (bytes, content type)
        for coll, recs in seed.items():
            coll = CANON.get(coll.lower(), coll) or 'accessTokens'
            for r in recs:
                self.data.setdefault(coll, {})[str(r['id'])] = r
        for u in self.data['users'].values():
            if u.get('password') and not str(u['password']).startswith('sha256$'):
                u['password'] = hash_pw(u['password'])
        self.recount()

    def all(self, coll):
        return list(self.data.setdefault(coll, {}).values())

    def get(self, coll, rid):
        return None if rid is None or coll is None else self.data.setdefault(coll, {}).get(str(nid(rid)))

    def new_id(self, coll):
        prefix = PREFIX.get(coll, coll.lower().rstrip('s'))
        nums = [to_int(k[len(prefix):], 0) for k in self.data[coll] if k.startswith(prefix)]
        n = max(nums + [0]) + 1
        while prefix + str(n) in self.data[coll]:
            n += 1
        return prefix + str(n)

    def put(self, coll, rec):
        self.data.setdefault(coll, {})[rec['id']] = rec
        return rec

    def remove(self, coll, rid):
        return self.data.setdefault(coll, {}).pop(str(nid(rid)), None)

    def where(self, coll, where):
        return [r for r in self.all(coll) if match(r, where)]

    def typed(self, otype, oid):
        coll = TYPE_COLL.get(str(otype or '').lower())
        return coll, self.get(coll, oid)

    def recount(self):
        """likesCount/commentsCount follow the likes and comments that point at an object."""
        tally = {}
        for kind, coll in (('likesCount', 'likes'), ('commentsCount', 'comments')):
            for r in self.all(coll):
                tally[kind, nid(r.get('objectId'))] = tally.get((kind, nid(r.get('objectId'))), 0) + 1
        for coll in COUNTED:
            for r in self.all(coll):
                for kind in ('likesCount', 'commentsCount'):
                    r[kind] = tally.get((kind, r['id']), 0)
                r.setdefault('viewsCount', 0)

    def bump(self, otype, oid, field, delta):
        _, obj = self.typed(otype, oid)
        if obj is not None:
            obj[field] = max(0, to_int(obj.get(field)) + delta)

    def media_names(self):
        names = set()

        def walk(v, key=''):
            if isinstance(v, dict):
                for k, x in v.items():
                    walk(x, k)
            elif isinstance(v, list):
                for x in v:
                    walk(x, key)
            elif isinstance(v, str) and v and (key.startswith('f_') or key.startswith('rf_') or
                                                 key in ('avatar', 'icon', 'cover')):
                names.add(v)
        for coll in COLLS:
            walk(self.all(coll))
        return names

# ---------------------------------------------------------------- request context and rendering

class Ctx:
    def __init__(self, store, method, q, body, me, token, app):
        self.store, self.method, self.q, self.body, self.me, self.token, self.app = \
            store, method, q, body, me, token, app
        self.params = dict(q)
        if isinstance(body, dict):
            self.params.update(body)

    @property
    def uid(self):
        return self.me['id'] if self.me else None

    @property
    def app_id(self):
        return self.app.get('appId') or self.app.get('id') if self.app else None

def group_role(st, gid, uid):
    """(role name, status) of a user in a group, from userRoleInGroups."""
    m = next((m for m in st.all('userRoleInGroups') if eq(m.get('groupId'), gid, True) and m.get('userId') == uid), {})
    return (st.get('Roles', m.get('roleId')) or {}).get('name'), m.get('status')

def is_app_admin(st, uid, app_id):
    names = set()
    for rm in st.all('roleMappings'):
        if rm.get('principalType') == 'USER' and rm.get('principalId') == uid:
            names.add((st.get('Roles', rm.get('roleId')) or {}).get('name'))
    for ra in st.all('userRoleInApps'):
        if ra.get('userId') == uid and (app_id is None or ra.get('appId') == app_id):
            names.add((st.get('Roles', ra.get('roleId')) or {}).get('name'))
    return bool(names & {'app-admin', 'admin'})

def title_of(obj):
    return next((obj[k] for k in ('title', 'name', 'status', 'message', 'keyword', 'username') if obj.get(k)), None)

def related(ctx, coll, rec, rel, scope):
    """Returns (target collection, value) for an include, or (None, None) if unknown."""
    st = ctx.store
    if (coll, rel) in THROUGH:
        join, own, other, target = THROUGH[(coll, rel)]
        ids = [m.get(other) for m in st.all(join) if eq(m.get(own), rec['id'], True)]
        return target, [o for o in (st.get(target, i) for i in ids) if o]
    spec = HASMANY.get((coll, rel)) or HASMANY.get(('*', rel))
    if spec:
        target, fk, order = spec
        rows = [r for r in st.all(target) if eq(r.get(fk), rec['id'], True)]
        if coll == 'comments' and rel == 'replies':
            rows = [r for r in rows if r.get('objectType') == 'Comment']
        rows = [r for r in rows if match(r, (scope or {}).get('where'))]
        rows = sort_recs(rows, (scope or {}).get('order') or order)
        lim = to_int((scope or {}).get('limit'), 0)
        return target, rows[:lim] if lim else rows
    if rel in BELONGS:
        target, key = BELONGS[rel]
        val = rec.get(key)
        if rel == 'link' and val and not st.get('news', val):
            target = 'links'
        if isinstance(val, list):
            return target, [o for o in (st.get(target, v) for v in val) if o]
        return target, st.get(target, val)
    return None, None

def render(ctx, coll, rec, inc=None, depth=0):
    st = ctx.store
    hidden = HIDDEN.get(coll, ())
    out = {k: v for k, v in rec.items() if k not in hidden}
    if depth < 2:
        virtuals(ctx, coll, rec, out, depth)
    for rel, sub, scope in norm_inc(inc):
        target, val = related(ctx, coll, rec, rel, scope)
        if target is None:
            continue
        if isinstance(val, list):
            out[rel] = [render(ctx, target, v, sub, depth + 1) for v in val]
        else:
            out[rel] = render(ctx, target, val, sub, depth + 1) if val else None
    return out

def render_typed(ctx, otype, oid, depth):
    coll, obj = ctx.store.typed(otype, oid)
    return render(ctx, coll, obj, None, depth + 1) if obj else None

def virtuals(ctx, coll, rec, out, depth):
    """Fields the app reads without asking for an include: the real server embeds them."""
    st = ctx.store
    if coll == 'posts':
        for side in ('from', 'to'):
            obj = render_typed(ctx, rec.get(side + 'ObjectType'), rec.get(side + 'ObjectId'), depth)
            if obj:
                out[side + 'Obj'] = obj
        atts = sort_recs([a for a in st.all('attachments') if eq(a.get('objectId'), rec['id'], True)], 'order ASC')
        out['attachments'] = [render(ctx, 'attachments', a, None, depth + 1) for a in atts]
    elif coll == 'attachments':
        out['attachedObj'] = render_typed(ctx, rec.get('attachedObjectType'), rec.get('attachedObjectId'), depth)
    elif coll in ('playlistItems', 'activityLogs'):
        out['obj'] = render_typed(ctx, rec.get('objectType'), rec.get('objectId'), depth)
    elif coll == 'playlists':
        items = sort_recs(st.where('playlistItems', {'playlistId': rec['id']}), 'order ASC')
        out['itemsCount'] = len(items)
        owner = st.get('users', rec.get('userId'))
        if owner:
            out['objectOwner'] = render(ctx, 'users', owner, None, depth + 1)
        if items:
            out['firstItem'] = render(ctx, 'playlistItems', items[0], None, depth + 1)
    elif coll == 'photoalbums':
        photos = sort_recs(st.where('photos', {'albumId': rec['id']}), 'created DESC')
        out['photos'] = [render(ctx, 'photos', p, None, depth + 1) for p in photos]
    elif coll == 'comments' and depth == 0 and 'replies' not in out:
        replies = sort_recs([c for c in st.all('comments') if c.get('objectType') == 'Comment'
                             and eq(c.get('objectId'), rec['id'], True)], 'created ASC')
        out['replies'] = [render(ctx, 'comments', c, 'owner', depth + 1) for c in replies]
    elif coll == 'groups':
        out['membersCount'] = len(st.where('userRoleInGroups', {'groupId': rec['id'], 'status': 'joined'}))
        if ctx.me:
            role, status = group_role(st, rec['id'], ctx.uid)
            if role or status:
                out['roleInGroup'], out['statusInGroup'] = role, status

# ---------------------------------------------------------------- side effects

def notify(ctx, to_uid, action, otype, obj, relationship='owned', message=None):
    st = ctx.store
    if not to_uid or to_uid == ctx.uid or obj is None:
        return
    oid = '_' + obj['id']
    now = now_iso()
    for n in st.all('userNotifications'):
        if n.get('toUserId') == to_uid and n.get('action') == action and n.get('objectId') == oid and not n.get('read'):
            ids = [u for u in n.get('fromUserIds') or [] if u != ctx.uid] + ([ctx.uid] if ctx.uid else [])
            n.update(fromUserIds=ids, latestUserId=ctx.uid, seen=False, interacted=now, modified=now)
            return
    st.put('userNotifications', {
        'id': st.new_id('userNotifications'), 'toUserId': to_uid, 'action': action, 'objectType': otype,
        'objectId': oid, 'savedObjectId': oid, 'objectTitle': title_of(obj), 'objectRelationship': relationship,
        'objectOwnerId': obj.get('userId'), 'latestUserId': ctx.uid, 'fromUserIds': [ctx.uid] if ctx.uid else [],
        'fromAppId': ctx.app_id, 'filterObjectId': '_%s' % ctx.app_id, 'message': message, 'seen': False,
        'read': False, 'interacted': now, 'created': now, 'modified': now})

def log_activity(ctx, label, otype, obj, activity_id):
    if not ctx.uid or obj is None:
        return
    st, now = ctx.store, now_iso()
    st.put('activityLogs', {'id': st.new_id('activityLogs'), 'appId': ctx.app_id, 'userId': ctx.uid,
                            'objectType': otype, 'objectId': '_' + obj['id'], 'objectTitle': title_of(obj),
                            'activityLabel': label, 'activityId': activity_id, 'created': now, 'modified': now})

def role_id(st, name):
    return next((r['id'] for r in st.all('Roles') if r.get('name') == name), None)

def before_create(ctx, coll, rec):
    st, now = ctx.store, now_iso()
    if coll == 'users':
        if not rec.get('password'):
            raise ApiError(422, 'The `user` instance is not valid. Details: `password` can\'t be blank.',
                           name='ValidationError')
        for u in st.all('users'):
            for key in ('username', 'email'):
                if rec.get(key) and str(u.get(key) or '').lower() == str(rec[key]).lower():
                    raise ApiError(422, 'The `user` instance is not valid. Details: `%s` %s already exists (value: "%s").'
                                   % (key, 'User' if key == 'username' else 'Email', rec[key]), name='ValidationError')
        rec['password'] = hash_pw(rec['password'])
        rec.setdefault('appId', ctx.app_id)
    if coll in OWNED and not rec.get('userId') and ctx.uid:
        rec['userId'] = ctx.uid
    if coll in ('playlists', 'groups', 'searchKeywords', 'activityLogs', 'installations', 'accessLogs'):
        rec.setdefault('appId', ctx.app_id)
    if coll == 'comments' and (not rec.get('objectId') or not rec.get('message')):
        raise ApiError(422, 'The `comment` instance is not valid. Details: `objectId` and `message` are required.',
                       name='ValidationError')
    if coll == 'posts':
        rec.setdefault('pinned', False)
        rec.setdefault('type', 'status')
    if coll == 'playlistItems' and 'order' not in rec:
        rec['order'] = len(st.where('playlistItems', {'playlistId': rec.get('playlistId')}))
    if coll == 'userRoleInGroups':
        rec.setdefault('roleId', role_id(st, 'user'))
        rec.setdefault('status', 'joined')
    if coll == 'userNotifications':
        rec.setdefault('seen', False)
        rec.setdefault('read', False)
    if coll in COUNTED:
        for k in ('likesCount', 'commentsCount', 'viewsCount'):
            rec.setdefault(k, 0)
    rec.setdefault('created', now)
    rec['modified'] = now
    if not rec.get('id') or st.get(coll, rec['id']):
        rec['id'] = st.new_id(coll)
    rec['id'] = str(nid(rec['id']))

def after_create(ctx, coll, rec):
    st = ctx.store
    if coll in ('comments', 'likes', 'views'):
        field = {'comments': 'commentsCount', 'likes': 'likesCount', 'views': 'viewsCount'}[coll]
        st.bump(rec.get('objectType'), rec.get('objectId'), field, 1)
        if coll != 'views':
            tcoll, target = st.typed(rec.get('objectType'), rec.get('objectId'))
            label = 'commented' if coll == 'comments' else 'liked'
            notify(ctx, (target or {}).get('userId'), label, rec.get('objectType'), target)
            log_activity(ctx, label, rec.get('objectType'), target, rec['id'])
    elif coll == 'posts':
        log_activity(ctx, 'posted', 'Post', rec, rec['id'])
    elif coll == 'groups' and rec.get('userId'):
        st.put('userRoleInGroups', {'id': st.new_id('userRoleInGroups'), 'groupId': rec['id'], 'userId': rec['userId'],
                                    'roleId': role_id(st, 'owner'), 'status': 'joined',
                                    'created': rec['created'], 'modified': rec['created']})
    elif coll == 'userRoleInGroups':
        group = st.get('groups', rec.get('groupId'))
        if rec.get('status') == 'invited':
            notify(ctx, rec.get('userId'), 'invited', 'Group', group)
        elif rec.get('status') == 'requested' and group:
            notify(ctx, group.get('userId'), 'requested', 'Group', group)

def after_update(ctx, coll, rec, before):
    st = ctx.store
    if coll == 'posts' and rec.get('pinned') and not before.get('pinned'):
        for p in st.all('posts'):           # one pinned post per timeline
            if p is not rec and p.get('pinned') and eq(p.get('toObjectId'), rec.get('toObjectId'), True):
                p['pinned'] = False
    if coll == 'userRoleInGroups' and rec.get('status') == 'joined' and before.get('status') == 'requested':
        notify(ctx, rec.get('userId'), 'approved', 'Group', st.get('groups', rec.get('groupId')))

def after_delete(ctx, coll, rec):
    st = ctx.store
    if coll in ('comments', 'likes'):
        st.bump(rec.get('objectType'), rec.get('objectId'),
                'commentsCount' if coll == 'comments' else 'likesCount', -1)
    cascade = {'posts': [('comments', 'objectId'), ('likes', 'objectId'), ('attachments', 'objectId')],
               'comments': [('comments', 'objectId'), ('likes', 'objectId')],
               'groups': [('userRoleInGroups', 'groupId')], 'playlists': [('playlistItems', 'playlistId')],
               'users': [('accessTokens', 'userId')]}.get(coll, [])
    for child, fk in cascade:
        for r in [r for r in st.all(child) if eq(r.get(fk), rec['id'], True)]:
            st.remove(child, r['id'])
            after_delete(ctx, child, r)

def can_write(ctx, coll, rec):
    st, me = ctx.store, ctx.me
    if not me:
        return False
    uid = me['id']
    if is_app_admin(st, uid, ctx.app_id):
        return True
    if coll in CATALOGUE:
        return False
    if coll == 'users':
        return rec['id'] == uid
    if coll == 'userRoleInGroups':
        return rec.get('userId') == uid or group_role(st, rec.get('groupId'), uid)[0] in ('owner', 'group-admin')
    if coll == 'playlistItems':
        return (st.get('playlists', rec.get('playlistId')) or {}).get('userId') == uid
    if coll == 'groups' and group_role(st, rec['id'], uid)[0] in ('owner', 'group-admin'):
        return True
    if coll == 'posts' and str(rec.get('toObjectType')).lower() == 'group' and \
            group_role(st, rec.get('toObjectId'), uid)[0] in ('owner', 'group-admin'):
        return True
    if coll == 'userNotifications':
        return rec.get('toUserId') == uid
    if 'userId' in rec:
        return rec.get('userId') == uid
    return True

# ---------------------------------------------------------------- generic model operations

def get_filter(ctx):
    flt = ctx.q.get('filter')
    return flt if isinstance(flt, dict) else {}

def liked_ids(ctx):
    return {nid(l.get('objectId')) for l in ctx.store.all('likes') if l.get('userId') == ctx.uid}

def op_find(ctx, coll, flt=None, one=False):
    flt = get_filter(ctx) if flt is None else flt
    where = flt.get('where') if isinstance(flt.get('where'), dict) else ctx.q.get('where')
    rows = ctx.store.where(coll, where if isinstance(where, dict) else None)
    liked = str(ctx.q.get('liked') or '')
    if liked not in ('', '0'):
        mine = liked_ids(ctx) if ctx.me else set()
        if liked == '2':       # things posted on/under objects the user liked (followed artists)
            rows = [r for r in rows if nid(r.get('toObjectId')) in mine or nid(r.get('rootObjectId')) in mine]
        else:
            rows = [r for r in rows if r['id'] in mine]
    sort_recs(rows, flt.get('order'))
    skip = to_int(flt.get('skip', flt.get('offset')), 0)
    limit = 1 if one else to_int(flt.get('limit'), 0)
    rows = rows[skip:skip + limit] if limit > 0 else rows[skip:]
    inc = flt.get('include')
    sub = flt.get('subInclude')
    if sub:
        inc = [{rel: sub} for rel, _, _ in norm_inc(inc)] or inc
    out = [render(ctx, coll, r, inc) for r in rows]
    if one:
        if not out:
            raise ApiError(404, 'Unknown "%s" instance.' % coll, 'MODEL_NOT_FOUND')
        return 200, out[0]
    return 200, out

def op_find_by_id(ctx, coll, rid):
    if coll == 'users' and rid == 'me':
        need_login(ctx.me)
        rid = ctx.uid
    rec = ctx.store.get(coll, rid)
    if rec is None:
        raise ApiError(404, 'Unknown "%s" id "%s".' % (coll, rid), 'MODEL_NOT_FOUND')
    flt = get_filter(ctx)
    return 200, render(ctx, coll, rec, flt.get('include'))

def check_create(ctx, coll):
    if coll in OPEN_CREATE:
        return
    need_login(ctx.me)
    if coll in CATALOGUE and not is_app_admin(ctx.store, ctx.uid, ctx.app_id):
        denied()

def op_create(ctx, coll, body, inc=None):
    if isinstance(body, list):
        return 200, [op_create(ctx, coll, b, inc)[1] for b in body]
    if not isinstance(body, dict):
        raise ApiError(400, 'Request body must be a JSON object', name='BadRequestError')
    check_create(ctx, coll)
    rec = {k: v for k, v in body.items() if not (k == 'modified' and not isinstance(v, str))}
    before_create(ctx, coll, rec)
    ctx.store.put(coll, rec)
    after_create(ctx, coll, rec)
    return 200, render(ctx, coll, rec, inc)

def op_update(ctx, coll, rid, body, inc=None):
    rec = ctx.store.get(coll, rid)
    if rec is None:
        raise ApiError(404, 'Unknown "%s" id "%s".' % (coll, rid), 'MODEL_NOT_FOUND')
    if not can_write(ctx, coll, rec):
        denied()
    before = dict(rec)
    patch = {k: v for k, v in (body or {}).items() if k not in ('id', 'created', 'modified')}
    if coll == 'users':
        if 'password' in patch:
            patch['password'] = hash_pw(patch['password'])
        for u in ctx.store.all('users'):
            if u is not rec and patch.get('username') and u.get('username') == patch['username']:
                raise ApiError(422, 'User already exists', name='ValidationError')
    rec.update(patch)
    rec['modified'] = now_iso()
    after_update(ctx, coll, rec, before)
    return 200, render(ctx, coll, rec, inc)

def op_upsert(ctx, coll, body):
    if isinstance(body, dict) and body.get('id') and ctx.store.get(coll, body['id']):
        return op_update(ctx, coll, body['id'], body)
    return op_create(ctx, coll, body)

def op_delete(ctx, coll, rid):
    rec = ctx.store.get(coll, rid)
    if rec is None:
        return 200, {'count': 0}
    if not can_write(ctx, coll, rec):
        denied()
    ctx.store.remove(coll, rid)
    after_delete(ctx, coll, rec)
    return 200, {'count': 1}

def op_rel(ctx, coll, pk, rel, fk, method):
    st = ctx.store
    if (coll, rel) not in THROUGH:
        raise ApiError(404, 'Relation "%s" is not defined for %s model' % (rel, coll), 'RELATION_NOT_FOUND')
    join, own, other, target = THROUGH[(coll, rel)]
    need_login(ctx.me)
    gid, uid = (pk, fk) if own == 'groupId' else (fk, pk)
    if st.get('groups', gid) is None or st.get('users', uid) is None:
        raise ApiError(404, 'Unknown id', 'MODEL_NOT_FOUND')
    if ctx.uid != uid and group_role(st, gid, ctx.uid)[0] not in ('owner', 'group-admin') \
            and not is_app_admin(st, ctx.uid, ctx.app_id):
        denied()
    rows = [m for m in st.all(join) if eq(m.get('groupId'), gid, True) and m.get('userId') == uid]
    if method == 'DELETE':
        for m in rows:
            st.remove(join, m['id'])
        return 204, None
    if rows:
        return op_update(ctx, join, rows[0]['id'], {'status': (ctx.body or {}).get('status', 'joined')})
    return op_create(ctx, join, dict(ctx.body or {}, groupId=gid, userId=uid))

# ---------------------------------------------------------------- custom routes

def new_token(ctx, uid, ttl=1209600):
    st = ctx.store
    tok = {'id': ''.join(secrets.choice(string.ascii_letters + string.digits) for _ in range(64)),
           'ttl': to_int(ttl, 1209600), 'created': now_iso(), 'userId': uid}
    st.data['accessTokens'][tok['id']] = tok
    return tok

def user_text(u):
    return fold(' '.join(str(x) for x in (u.get('username'), getpath(u, 'profile.fullname')) if x))

def r_login(ctx):
    p, st = ctx.params, ctx.store
    name, email = p.get('username'), p.get('email')
    user = next((u for u in st.all('users') if (name and u.get('username') == name) or
                 (email and str(u.get('email') or '').lower() == str(email).lower())), None)
    if not user or not check_pw(user.get('password'), p.get('password')):
        raise ApiError(401, 'login failed', 'LOGIN_FAILED')
    tok = dict(new_token(ctx, user['id'], p.get('ttl') or 1209600))
    if 'user' in str(ctx.q.get('include') or p.get('include') or ''):
        tok['user'] = render(ctx, 'users', user)
    return 200, tok

def r_activate(ctx):
    need_login(ctx.me)
    otp = ctx.me.get('otp')
    ok = otp is not None and to_int(ctx.params.get('otp'), -1) == to_int(otp, -2)
    if ok:
        ctx.me.pop('otp', None)
        ctx.me['activated'] = True
    return 200, {'activated': bool(ok or (otp is None and ctx.me.get('activated')))}

def app_users_outside_group(ctx, gid, q=None):
    st = ctx.store
    app_id = ctx.params.get('appId') or ctx.app_id
    inside = {m.get('userId') for m in st.all('userRoleInGroups') if eq(m.get('groupId'), gid, True)}
    words = fold(q or '').split()
    rows = [u for u in st.all('users') if u['id'] not in inside and getpath(u, 'profile.provider') != 'device'
            and (not u.get('appId') or u.get('appId') == app_id) and all(w in user_text(u) for w in words)]
    rows = sort_recs(rows, 'username ASC')[:50]
    return 200, [render(ctx, 'users', u) for u in rows]

def r_suggest(ctx):
    return app_users_outside_group(ctx, ctx.params.get('groupId'))

def r_search_app_users(ctx):
    return app_users_outside_group(ctx, ctx.params.get('groupId'), ctx.params.get('q'))

def r_search_in_group(ctx):
    st, p = ctx.store, ctx.params
    words = fold(p.get('q') or '').split()
    rows = [m for m in st.all('userRoleInGroups') if eq(m.get('groupId'), p.get('groupId'), True)
            and (not p.get('status') or m.get('status') == p['status'])
            and all(w in user_text(st.get('users', m.get('userId')) or {}) for w in words)]
    inc = get_filter(ctx).get('include') or ['role', 'user']
    return 200, [render(ctx, 'userRoleInGroups', m, inc) for m in sort_recs(rows, 'created ASC')]

SEARCH_FIELDS = ('title', 'name', 'status', 'message', 'keyword', 'username', 'profile.fullname', 'artistName',
                 'albumTitle', 'description', 'text')

def r_search(ctx, recommend=False):
    st, p = ctx.store, ctx.params
    types = [t.strip() for t in str(p.get('types') or ('Song,MusicVideo' if recommend else
                                                        'Artist,Album,Song,MusicVideo')).split(',') if t.strip()]
    words = fold(p.get('q') or '').split()
    roots = {nid(x.strip()) for x in str(p.get('rootObjectIds') or '').split(',') if x.strip()}
    skip, limit = to_int(p.get('skip'), 0), to_int(p.get('limit'), 10) or 10
    result = {}
    for t in types:
        coll = TYPE_COLL.get(t.lower())
        if coll is None:
            continue
        rows = []
        for r in st.all(coll):
            text = fold(' '.join(str(getpath(r, f)) for f in SEARCH_FIELDS if getpath(r, f)))
            if coll == 'users' and getpath(r, 'profile.provider') == 'device':
                continue
            if all(w in text for w in words) and (not roots or r['id'] in roots or nid(r.get('rootObjectId')) in roots):
                rows.append(r)
        lead = words[0] if words else ''
        rows.sort(key=lambda r: (not recommend and not fold(title_of(r) or '').startswith(lead),
                                 -to_int(r.get('viewsCount'))))
        result[TYPE_NAME.get(coll, t)] = [render(ctx, coll, r) for r in rows[skip:skip + limit]]
    if not recommend and str(p.get('s')) == '1' and words and ctx.me:
        kw = ' '.join(words)
        old = st.where('searchKeywords', {'userId': ctx.uid, 'appId': ctx.app_id, 'keyword': kw})
        if old:
            old[0]['count'] = to_int(old[0].get('count')) + 1
            old[0]['modified'] = now_iso()
        else:
            op_create(ctx, 'searchKeywords', {'keyword': kw, 'count': 1})
    return 200, result

def r_og(ctx):
    url = ctx.params.get('url') or ''
    for coll in ('news', 'links'):
        for r in ctx.store.all(coll):
            if url and r.get('link') == url:
                return 200, {'url': url, 'title': r.get('title'), 'description': r.get('text'), 'image': r.get('cover')}
    host = urlsplit(url).hostname or url
    return 200, {'url': url, 'title': host, 'description': '', 'image': ''}

def r_log(ctx):
    body = ctx.body if isinstance(ctx.body, dict) else {}
    return op_create(ctx, 'globalLogs', dict(body))

def r_group_detail(ctx):
    gid = ctx.params.get('groupId')
    rec = ctx.store.get('groups', gid)
    if rec is None:
        raise ApiError(404, 'Unknown "group" id "%s".' % gid, 'MODEL_NOT_FOUND')
    return 200, render(ctx, 'groups', rec, get_filter(ctx).get('include') or ['owner'])

def like_target(ctx):
    p = ctx.params
    need_login(ctx.me)
    if not p.get('objectId'):
        raise ApiError(422, '`objectId` is required', name='ValidationError')
    return [l for l in ctx.store.all('likes') if l.get('userId') == ctx.uid and eq(l.get('objectId'), p['objectId'], True)]

def r_like(ctx):
    mine = like_target(ctx)
    if mine:
        return 200, render(ctx, 'likes', mine[0])
    p = ctx.params
    otype = p.get('objectType') or TYPE_NAME.get(next((c for c in TYPE_NAME if ctx.store.get(c, p['objectId'])), ''))
    return op_create(ctx, 'likes', {'userId': ctx.uid, 'objectId': '_' + str(nid(p['objectId'])), 'objectType': otype})

def r_unlike(ctx):
    mine = like_target(ctx)
    for l in mine:
        ctx.store.remove('likes', l['id'])
        after_delete(ctx, 'likes', l)
    return 200, {'count': len(mine)}

def r_install(ctx):
    p = {k: v for k, v in ctx.params.items() if k not in ('id', 'created', 'modified')}
    if not p.get('deviceToken'):
        raise ApiError(422, '`deviceToken` is required', name='ValidationError')
    p.setdefault('appId', ctx.app_id)
    p.setdefault('deviceType', 'android')
    if not p.get('userId') and ctx.uid:
        p['userId'] = ctx.uid
    old = ctx.store.where('installations', {'deviceToken': p['deviceToken']})
    if old:
        old[0].update(p, modified=now_iso())
        return 200, render(ctx, 'installations', old[0])
    return op_create(ctx, 'installations', p)

def r_uninstall(ctx):
    tok = ctx.params.get('deviceToken')
    rows = ctx.store.where('installations', {'deviceToken': tok}) if tok else []
    for r in rows:
        ctx.store.remove('installations', r['id'])
    return 200, {'count': len(rows)}

def r_access_log(ctx):
    st, p = ctx.store, {k: v for k, v in ctx.params.items() if k not in ('id', 'created', 'modified')}
    p.setdefault('appId', ctx.app_id)
    if ctx.uid:
        p.setdefault('userId', ctx.uid)
    keys = [k for k in ('userId', 'deviceToken', 'vendorId', 'deviceId') if p.get(k)][:1]
    old = st.where('accessLogs', {'appId': p['appId'], keys[0]: p[keys[0]]}) if keys else []
    now = now_iso()
    if old:
        rec = old[0]
        rec.update(p, modified=now, accessCount=to_int(rec.get('accessCount')) + 1)
    else:
        rec = dict(p, id=st.new_id('accessLogs'), created=now, modified=now, accessCount=1)
        st.put('accessLogs', rec)
    app = st.get('apps', p['appId']) or ctx.app or {}
    version = next((to_int(p[k], None) for k in ('versionCode', 'appVersion', 'version', 'currentBuild', 'buildId',
                                                  'build') if to_int(p.get(k), None) is not None), None)
    latest, minimum = to_int(app.get('latestVersionCode'), 0), to_int(app.get('minVersionCode'), 0)
    rec['updateRequired'] = version is not None and version < minimum
    rec['shouldUpdate'] = version is not None and (version < latest or rec['updateRequired'])
    rec['downloadRequired'] = bool(app.get('downloadRequired'))
    return 200, dict(rec)

def r_update_order(ctx):
    data = ctx.params.get('data') or []
    n = 0
    for item in data if isinstance(data, list) else []:
        rec = ctx.store.get('playlistItems', (item or {}).get('id'))
        if rec is not None and 'order' in item:
            if not can_write(ctx, 'playlistItems', rec):
                denied()
            rec['order'], rec['modified'] = to_int(item['order']), now_iso()
            n += 1
    return 200, {'count': n}

def r_push(ctx):
    st, p = ctx.store, ctx.params
    need_login(ctx.me)
    query = p.get('query') if isinstance(p.get('query'), dict) else {}
    note = p.get('notification') if isinstance(p.get('notification'), dict) else {}
    app_id = query.get('appId') if isinstance(query.get('appId'), str) else ctx.app_id
    installs = [i for i in st.all('installations') if i.get('appId') == app_id]
    if query.get('groupId'):
        members = {m.get('userId') for m in st.where('userRoleInGroups', {'groupId': query['groupId'], 'status': 'joined'})}
        installs = [i for i in installs if i.get('userId') in members]
    try:
        extras = json.loads(note.get('extras') or '{}')
    except (TypeError, ValueError):
        extras = {}
    users = sorted({i.get('userId') for i in installs if i.get('userId')})
    ocoll, obj = st.typed(extras.get('t'), extras.get('id'))
    for uid in users:
        notify(ctx, uid, 'push', extras.get('t'), obj or {'id': str(extras.get('id') or ''), 'title': note.get('message')},
               'push', note.get('message'))
    now = now_iso()
    st.put('pushes', {'id': st.new_id('pushes'), 'userId': ctx.uid, 'appId': app_id, 'query': query,
                      'notification': note, 'useRingTone': bool(p.get('useRingTone')), 'devices': len(installs),
                      'users': len(users), 'created': now, 'modified': now})
    return 200, {'count': len(installs), 'users': len(users)}

def r_reset_keywords(ctx):
    p = ctx.params
    uid = p.get('userId') or ctx.uid
    need_login(ctx.me)
    if uid != ctx.uid and not is_app_admin(ctx.store, ctx.uid, ctx.app_id):
        denied()
    rows = ctx.store.where('searchKeywords', {'userId': uid, 'appId': p.get('appId') or ctx.app_id})
    for r in rows:
        ctx.store.remove('searchKeywords', r['id'])
    return 200, {'count': len(rows)}

def r_bulk(ctx):
    if ctx.method == 'GET':
        return op_find(ctx, 'attachments')
    p = ctx.params
    need_login(ctx.me)
    _, parent = ctx.store.typed(p.get('objectType'), p.get('objectId'))
    if parent is None:
        raise ApiError(404, 'Unknown parent object "%s"' % p.get('objectId'), 'MODEL_NOT_FOUND')
    if not can_write(ctx, TYPE_COLL[p['objectType'].lower()], parent):
        denied()
    made = [op_create(ctx, 'attachments', dict(a, objectId='_' + parent['id'], objectType=p['objectType']))[1]
            for a in (p.get('attachments') or []) if isinstance(a, dict)]
    return 200, {'objectId': '_' + parent['id'], 'objectType': p['objectType'], 'count': len(made), 'attachments': made}

def r_seen_all(ctx):
    need_login(ctx.me)
    rows = [n for n in ctx.store.all('userNotifications') if n.get('toUserId') == ctx.uid and not n.get('seen')]
    for n in rows:
        n['seen'], n['modified'] = True, now_iso()
    return 200, {'count': len(rows)}

def r_read(ctx, nid_):
    need_login(ctx.me)
    rec = ctx.store.get('userNotifications', nid_)
    if rec is None:
        raise ApiError(404, 'Unknown "userNotification" id "%s".' % nid_, 'MODEL_NOT_FOUND')
    if rec.get('toUserId') != ctx.uid:
        denied()
    rec.update(read=True, seen=True, modified=now_iso())
    return 200, render(ctx, 'userNotifications', rec)

def r_add_member(ctx):
    """POST /userRoleInGroups (create and addUserToGroup): one membership per group and user."""
    b = ctx.body if isinstance(ctx.body, dict) else {}
    need_login(ctx.me)
    if ctx.store.get('groups', b.get('groupId')) is None or ctx.store.get('users', b.get('userId')) is None:
        raise ApiError(422, 'The `userRoleInGroup` instance is not valid. Details: unknown `groupId` or `userId`.',
                       name='ValidationError')
    old = [m for m in ctx.store.all('userRoleInGroups')
           if eq(m.get('groupId'), b['groupId'], True) and m.get('userId') == b['userId']]
    if old:
        patch = {k: b[k] for k in ('status', 'roleId', 'action') if k in b}
        return op_update(ctx, 'userRoleInGroups', old[0]['id'], patch, ['role', 'user'])
    return op_create(ctx, 'userRoleInGroups', b, ['role', 'user'])

def r_covers(ctx):
    rows = op_find(ctx, 'songs')[1]
    return 200, [{'id': s['id'], 'albumId': s.get('albumId'), 'rf_thumbnail': s.get('rf_thumbnail')} for s in rows]


# (collection, action) -> (methods, handler); GET /{m}/{action} is what findById(action, ...) sends
CUSTOM = {
    ('users', 'login'): ('GET POST', r_login),
    ('users', 'activate'): ('POST', r_activate), ('users', 'getSuggestAppUserByGroup'): ('GET', r_suggest),
    ('users', 'searchAppUserByGroup'): ('GET', r_search_app_users), ('users', 'searchUserInGroup'): ('GET', r_search_in_group),
    ('global', 'search'): ('GET POST', r_search), ('global', 'recommendation'): ('GET', lambda c: r_search(c, True)),
    ('global', 'og'): ('GET POST', r_og), ('global', 'log'): ('POST', r_log),
    ('groups', 'getGroupDetail'): ('GET', r_group_detail),
    ('likes', 'u'): ('POST', r_unlike),
    ('installations', 'd'): ('POST', r_uninstall),
    ('playlistItems', 'uo'): ('POST', r_update_order),
    ('push', 'notifyByQueryApi'): ('POST', r_push), ('searchKeywords', 'resetKeywords'): ('POST', r_reset_keywords),
    ('attachments', 'bulk'): ('GET POST', r_bulk), ('userNotifications', 's'): ('POST', r_seen_all),
    ('songs', 'cover'): ('GET', r_covers),
}
# POST on the bare collection path that the app routes to a custom method
ROOT_POST = {'likes': r_like, 'installations': r_install, 'accessLogs': r_access_log,
             'userRoleInGroups': r_add_member}

def dispatch_api(ctx, parts):
    m = ctx.method
    if not parts:
        raise ApiError(404, 'There is no method to handle %s /' % m)
    head = parts[0]
    if head in ('global', 'push'):
        coll = head
    else:
        coll = CANON.get(head.lower())
        if coll is None:
            raise ApiError(404, 'There is no method to handle %s /%s' % (m, '/'.join(parts)))
    if len(parts) >= 2 and (coll, parts[1]) in CUSTOM and (len(parts) == 2 or parts[1] == 'bulk'):
        methods, fn = CUSTOM[(coll, parts[1])]
        if m in methods.split():
            return fn(ctx)
    if coll in ('global', 'push'):
        raise ApiError(404, 'There is no method to handle %s /%s' % (m, '/'.join(parts)))
    if len(parts) == 3 and coll == 'userNotifications' and parts[2] == 'r' and m == 'POST':
        return r_read(ctx, parts[1])
    if len(parts) == 1:
        if m == 'GET':
            return op_find(ctx, coll)
        if m == 'POST':
            if coll in ROOT_POST:
                return ROOT_POST[coll](ctx)
            return op_create(ctx, coll, ctx.body)
        if m in ('PUT', 'PATCH'):
            return op_upsert(ctx, coll, ctx.body)
    elif len(parts) == 2:
        sub = parts[1]
        if sub == 'count' and m == 'GET':
            where = ctx.q.get('where')
            if not isinstance(where, dict):
                where = get_filter(ctx).get('where')
            return 200, {'count': len(ctx.store.where(coll, where if isinstance(where, dict) else None))}
        if sub == 'findOne' and m == 'GET':
            return op_find(ctx, coll, None, True)
        if m == 'GET':
            return op_find_by_id(ctx, coll, sub)
        if m in ('PUT', 'PATCH', 'POST'):
            return op_update(ctx, coll, sub, ctx.body if isinstance(ctx.body, dict) else {})
        if m == 'DELETE':
            return op_delete(ctx, coll, sub)
    elif len(parts) == 3:
        if parts[2] == 'exists' and m == 'GET':
            return 200, {'exists': ctx.store.get(coll, parts[1]) is not None}
        if m == 'GET':
            rec = ctx.store.get(coll, parts[1])
            if rec is None:
                raise ApiError(404, 'Unknown "%s" id "%s".' % (coll, parts[1]), 'MODEL_NOT_FOUND')
            target, val = related(ctx, coll, rec, parts[2], get_filter(ctx))
            if target is None:
                raise ApiError(404, 'Relation "%s" is not defined for %s model' % (parts[2], coll), 'RELATION_NOT_FOUND')
            if isinstance(val, list):
                return 200, [render(ctx, target, v, get_filter(ctx).get('include')) for v in val]
            return 200, render(ctx, target, val) if val else None
    elif len(parts) == 5 and parts[3] == 'rel' and m in ('PUT', 'DELETE'):
        return op_rel(ctx, coll, parts[1], parts[2], parts[4], m)
    raise ApiError(404, 'There is no method to handle %s /%s' % (m, '/'.join(parts)))

# ---------------------------------------------------------------- media placeholders

def png(w, h, seed):
    w, h = max(1, min(w, 512)), max(1, min(h, 512))
    r, g, b = hashlib.md5(seed.encode()).digest()[:3]
    raw = (b'\x00' + bytes((r, g, b)) * w) * h

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def wav(seconds=1, rate=8000):
    data = b'\x00\x00' * (rate * seconds)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' +
            struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(data)) + data)

IMAGE_EXT = ('.png', '.jpg', '.jpeg', '.gif', '.webp', '.bmp')
MIME = {'.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif', '.webp': 'image/webp',
        '.mp3': 'audio/mpeg', '.wav': 'audio/wav', '.m4a': 'audio/mp4', '.mp4': 'video/mp4', '.txt': 'text/plain'}

def split_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype or '')
    if not m:
        return []
    parts = []
    for chunk in body.split(b'--' + m.group(1).encode())[1:]:
        if chunk.startswith(b'--'):
            break
        head, _, data = chunk.lstrip(b'\r\n').partition(b'\r\n\r\n')
        headers = {}
        for line in head.decode('utf-8', 'replace').split('\r\n'):
            k, _, v = line.partition(':')
            headers[k.strip().lower()] = v.strip()
        disp = headers.get('content-disposition', '')
        name = re.search(r'\bname="([^"]*)"', disp)
        fname = re.search(r'filename="([^"]*)"', disp)
        parts.append({'name': name.group(1) if name else '', 'filename': fname.group(1) if fname else None,
                      'type': headers.get('content-type'), 'data': data[:-2] if data.endswith(b'\r\n') else data})
    return parts

# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'Backend-Standin/1.0'

    def setup(self):
        self.request.settimeout(60)
        self.request = self.server.tls.wrap_socket(self.request, server_side=True)
        super().setup()

    def do_GET(self):
        self.route(self.command)
    do_POST = do_PUT = do_PATCH = do_DELETE = do_GET

    def read_body(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            out = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        n = to_int(self.headers.get('Content-Length'), 0)
        return self.rfile.read(n) if n > 0 else b''

    def send(self, status, data=b'', ctype='application/json; charset=utf-8', extra=None):
        self.send_response(status)
        if data:
            self.send_header('Content-Type', ctype)
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def send_json(self, status, obj, encrypt=False):
        if status == 204 or obj is None and status < 300:
            return self.send(204 if obj is None else status)
        text = json.dumps(obj, ensure_ascii=False, separators=(',', ':'))
        if encrypt and status < 300:
            text = wrap(text)
        self.send(status, text.encode('utf-8'))

    def parse_query(self, qs):
        out = {}
        for k, v in parse_qsl(qs, keep_blank_values=True):
            if k in ('filter', 'where', 'data', 'query') and v[:1] not in ('{', '[', ''):
                v = unwrap(v) or v
            if v[:1] in ('{', '['):
                try:
                    v = json.loads(v)
                except ValueError:
                    pass
            keys = re.findall(r'[^\[\]]+', k) or [k]
            d = out
            for kk in keys[:-1]:
                if not isinstance(d.get(kk), dict):
                    d[kk] = {}
                d = d[kk]
            d[keys[-1]] = v
        return out

    def parse_body(self, raw):
        text = raw.decode('utf-8', 'replace').strip()
        if not text:
            return {}
        try:
            return json.loads(text)
        except ValueError:
            pass
        plain = unwrap(text)
        if plain is not None:
            try:
                return json.loads(plain) if plain.strip() else {}
            except ValueError:
                pass
        if 'x-www-form-urlencoded' in (self.headers.get('Content-Type') or ''):
            return self.parse_query(text)
        raise ApiError(400, 'Request body is neither JSON nor a wrapped JSON payload', name='BadRequestError')

    def current(self, q):
        st = self.server.store
        token = (self.headers.get('Authorization') or self.headers.get('X-Access-Token') or
                 q.get('access_token') or '').strip()
        if token.lower().startswith('bearer '):
            token = token[7:].strip()
        tok = st.data['accessTokens'].get(token) if token else None
        if tok and to_int(tok.get('ttl'), 0) >= 0:
            born = datetime.strptime(isonorm(tok['created']), '%Y-%m-%dT%H:%M:%S.%f').replace(tzinfo=timezone.utc)
            if (datetime.now(timezone.utc) - born).total_seconds() > to_int(tok['ttl']):
                st.data['accessTokens'].pop(token, None)
                tok = None
        user = st.get('users', tok['userId']) if tok else None
        return (user, token if tok else None)

    def route(self, method):
        url = urlsplit(self.path)
        path = unquote(url.path).rstrip('/') or '/'
        try:
            raw = self.read_body()
            q = self.parse_query(url.query)
            if path.startswith('/api/') or path == '/api':
                return self.api(method, path, q, raw)
            if path == '/media' and method == 'POST':
                return self.upload(q, raw)
            if path.startswith('/media/') or path.startswith('/image/'):
                return self.download(path, q)
            if path.startswith('/auth/') and path.endswith('/callback/mobile'):
                return self.social(path, q)
            if path == '/':
                up = (datetime.now(timezone.utc) - self.server.t0).total_seconds()
                return self.send_json(200, {'started': self.server.started, 'uptime': round(up, 3)})
            raise ApiError(404, 'Cannot %s %s' % (method, path))
        except ApiError as e:
            self.send_json(e.status, e.body())
        except Exception as e:             # a stand-in should say what broke
            import traceback
            traceback.print_exc()
            self.send_json(500, ApiError(500, '%s: %s' % (type(e).__name__, e)).body())

    def api(self, method, path, q, raw):
        st = self.server.store
        parts = [p for p in path[len('/api'):].split('/') if p]
        if parts == ['ar'] and method == 'GET':
            page = ('<html><body><h3>Update</h3><p>A newer build of this app is available for %s (%s).</p>'
                    '</body></html>' % (q.get('aid', '?'), q.get('os', '?')))
            return self.send(200, page.encode(), 'text/html; charset=utf-8')
        with st.lock:
            body = self.parse_body(raw)
            me, token = self.current(q)
            app_hdr = self.headers.get('X-App-ID')
            app = st.get('apps', app_hdr) or next((a for a in st.all('apps') if a.get('appId') == app_hdr), None) \
                or next(iter(st.all('apps')), None)
            ctx = Ctx(st, method, q, body, me, token, app)
            status, obj = dispatch_api(ctx, parts)
            self.send_json(status, obj, encrypt=True)

    def upload(self, q, raw):
        st = self.server.store
        with st.lock:
            me, _ = self.current(q)
        need_login(me)
        parts = split_multipart(raw, self.headers.get('Content-Type'))
        part = next((p for p in parts if p['name'] == 'file'), None) or next((p for p in parts if p['filename']), None)
        if part is None:
            raise ApiError(400, 'No file part named "file" in the upload', name='BadRequestError')
        ext = os.path.splitext(part['filename'] or '')[1].lower()[:8]
        name = secrets.token_hex(12) + ext
        ctype = MIME.get(ext) or (part['type'] if part['type'] and 'multipart' not in part['type']
                                  else 'application/octet-stream')
        with st.lock:
            st.files[name] = (part['data'], ctype)
        info = {'container': 'media', 'name': name, 'originalFilename': part['filename'], 'type': ctype,
                'size': len(part['data'])}
        self.send_json(200, {'files': {'file': [info]}, 'fields': {}})

    def download(self, path, q):
        st = self.server.store
        kind, bits = path.split('/')[1], path.split('/')[2:]
        sized = kind == 'image' and len(bits) >= 4 and bits[0].isdigit() and bits[1].isdigit()
        name = '/'.join(bits[3:] if sized else bits)
        w, h = (int(bits[0]), int(bits[1])) if sized else (64, 64)
        with st.lock:
            if kind == 'media' and name.startswith('_') and q.get('liveEnabled'):
                mv = st.get('musicvideos', name)
                src = mv and (mv.get('f_video720') or mv.get('f_video480') or mv.get('f_video360'))
                if not src:
                    raise ApiError(404, 'No live stream for "%s"' % name)
                tok = ('?access_token=' + q['access_token']) if q.get('access_token') else ''
                host = self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1]
                return self.send(302, b'', extra={'Location': 'https://%s/media/%s%s' % (host, src, tok)})
            stored = st.files.get(name)
            known = stored is None and name in st.media_names()
        if stored:
            data, ctype = stored
        elif known and (kind == 'image' or name.lower().endswith(IMAGE_EXT)):
            data, ctype = png(w, h, name), 'image/png'
        elif known:
            data, ctype = wav(), 'audio/wav'
        else:
            raise ApiError(404, 'File "%s" not found' % name, 'FILE_NOT_FOUND')
        rng = re.match(r'bytes=(\d*)-(\d*)', self.headers.get('Range') or '')
        if rng and (rng.group(1) or rng.group(2)):
            a = int(rng.group(1)) if rng.group(1) else max(0, len(data) - int(rng.group(2)))
            b = int(rng.group(2)) if rng.group(1) and rng.group(2) else len(data) - 1
            b = min(b, len(data) - 1)
            if a > b:
                return self.send(416, b'', extra={'Content-Range': 'bytes */%d' % len(data)})
            return self.send(206, data[a:b + 1], ctype, {'Content-Range': 'bytes %d-%d/%d' % (a, b, len(data)),
                                                        'Accept-Ranges': 'bytes'})
        self.send(200, data, ctype, {'Accept-Ranges': 'bytes'})

    def social(self, path, q):
        provider = path.split('/')[2]
        if provider not in ('facebook', 'google'):
            raise ApiError(404, 'Unknown provider "%s"' % provider)
        secret = q.get('access_token') if provider == 'facebook' else q.get('code')
        if not secret:
            raise ApiError(401, 'Missing %s' % ('access_token' if provider == 'facebook' else 'code'))
        st = self.server.store
        with st.lock:
            ctx = Ctx(st, 'GET', q, {}, None, None, next(iter(st.all('apps')), None))
            uname = '%s.%s' % (provider, hashlib.sha1(str(secret).encode()).hexdigest()[:12])
            user = next((u for u in st.all('users') if u.get('username') == uname), None)
            if user is None:
                user = op_create(ctx, 'users', {'username': uname, 'password': secrets.token_hex(16),
                                                'email': uname + '@' + provider + '.example.com',
                                                'profile': {'provider': provider, 'fullname': provider.title() + ' User',
                                                            'avatar': ''}})[1]
            tok = new_token(ctx, user['id'])
        self.send_json(200, {'userId': user['id'], 'access_token': tok['id'], 'ttl': tok['ttl']})

# ---------------------------------------------------------------- TLS material

def ensure_cert(certdir):
    os.makedirs(certdir, exist_ok=True)
    # the certificate names 127.0.0.1 as a DNS name too, which is all the platform's legacy Apache
    # HTTP client (SocialLoginTask) matches
    ks, pem, crt, trust = (os.path.join(certdir, n) for n in ('server.p12', 'server.pem', 'server.crt', 'truststore.p12'))

    def run(*cmd):
        res = subprocess.run(cmd, capture_output=True, text=True)
        if res.returncode != 0:
            sys.exit('failed: %s\n%s%s' % (' '.join(cmd), res.stdout, res.stderr))
    if not os.path.exists(ks):
        for f in (pem, crt, trust):
            if os.path.exists(f):
                os.remove(f)
        run('keytool', '-genkeypair', '-alias', 'backend', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
            '-storetype', 'PKCS12', '-keystore', ks, '-storepass', PASS, '-keypass', PASS,
            '-dname', 'CN=localhost, OU=Stand-in backend', '-ext', 'SAN=ip:127.0.0.1,dns:localhost,dns:127.0.0.1')
    if not os.path.exists(pem):
        run('openssl', 'pkcs12', '-in', ks, '-passin', 'pass:' + PASS, '-nodes', '-out', pem)
    if not os.path.exists(crt):
        run('keytool', '-exportcert', '-rfc', '-alias', 'backend', '-keystore', ks, '-storepass', PASS, '-file', crt)
    if not os.path.exists(trust):
        run('keytool', '-importcert', '-noprompt', '-alias', 'backend', '-file', crt, '-keystore', trust,
            '-storetype', 'PKCS12', '-storepass', PASS)
    return pem

class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        err = sys.exc_info()[1]
        if isinstance(err, (ssl.SSLError, ConnectionError, TimeoutError)):
            sys.stderr.write('connection from %s dropped: %s\n' % (client_address[0], err))
        else:
            super().handle_error(request, client_address)

def main():
    ap = argparse.ArgumentParser(description='Stand-in backend for the app (not the real server).')
    ap.add_argument('--port', type=int, default=8443)
    ap.add_argument('--host', default='127.0.0.1')
    ap.add_argument('--certdir', default=os.path.join('target', 'backend'))
    ap.add_argument('--seed', default=os.path.join(HERE, 'catalogue.json'))
    args = ap.parse_args()
    pem = ensure_cert(os.path.abspath(args.certdir))
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(pem)
    with open(args.seed, encoding='utf-8') as fh:
        seed = json.load(fh)
    httpd = Server((args.host, args.port), Handler)
    httpd.tls, httpd.store, httpd.started = tls, Store(seed), now_iso()
    httpd.t0 = datetime.now(timezone.utc)
    print('listening on https://127.0.0.1:%d' % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
