#!/usr/bin/env python3
# Stub backend: a small working stand-in for the app's PHP backend, for the tests and the start command.
"""Serves the endpoints /grid/api/NAME.php on 127.0.0.1 with a fresh SQLite database made from seed.sql (beside this
file) in a new temp folder per run, and the pictures at /grid/admin/upload/NAME (files uploaded in this run, then
the seed files of upload/ beside this file). Answers the JSON the app's Gson beans read: keys are the bean field
names, every value a string, {"status": "1"|"0", "message": ..., "result"/"response": ...}.

Usage: python3 stubs/backend/server.py PORT [RUN_FOLDER]   (prints "ready" once listening)
Python 3 standard library only.
"""
import email.parser
import email.policy
import json
import mimetypes
import os
import sqlite3
import sys
import tempfile
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_UPLOAD = os.path.join(HERE, 'upload')
API = {}


class Fail(Exception):
    """Answered as {"status": "0", "message": ...}."""


def api(name):
    def register(fn):
        API[name] = fn
        return fn
    return register


def ok(message='Success', **fields):
    return dict(status='1', message=message, **fields)


def text(value):
    return '' if value is None else str(value)


class Request:
    """The posted form (query string, url-encoded or multipart body) and the host the client called."""

    def __init__(self, server, host, params, files):
        self.db, self.upload_dir, self.host = server.db, server.upload_dir, host
        self.params, self.files = params, files

    def p(self, *names):
        for name in names:
            if self.params.get(name, '') != '':
                return self.params[name]
        return ''

    def need(self, message, *names):
        value = self.p(*names).strip()
        if value == '':
            raise Fail(message)
        return value

    def url(self, name):
        name = text(name)
        if name == '' or name.startswith('http://') or name.startswith('https://'):
            return name
        return 'http://%s/grid/admin/upload/%s' % (self.host, quote(name))

    def save(self, field):
        """Stores an uploaded file under the run's folder; returns its file name or None."""
        if field not in self.files:
            return None
        filename, data = self.files[field]
        ext = os.path.splitext(filename or '')[1].lower() or '.jpg'
        name = uuid.uuid4().hex + ext
        with open(os.path.join(self.upload_dir, name), 'wb') as f:
            f.write(data)
        return name

    def rows(self, sql, args=(), images=()):
        """Rows as dicts of strings; the columns named in images become absolute URLs."""
        out = []
        for row in self.db.execute(sql, args):
            item = {k: text(row[k]) for k in row.keys()}
            for k in images:
                item[k] = self.url(item[k])
            out.append(item)
        return out

    def one(self, sql, args=()):
        return self.db.execute(sql, args).fetchone()

    def run(self, sql, args=()):
        return self.db.execute(sql, args)


def listing(r, sql, args=(), images=(), empty='No records found'):
    result = r.rows(sql, args, images)
    return ok('Success' if result else empty, result=result)


def bump(r, table, id_value, what):
    """Adds one to the stored count of row id_value."""
    if id_value == '' or r.run('UPDATE %s SET count = count + 1 WHERE id = ?' % table, (id_value,)).rowcount == 0:
        raise Fail(what + ' not found')
    return ok('Count updated')


# ---- start: version, device, country ----

@api('version')
def version(r):
    current = r.one("SELECT value FROM settings WHERE name = 'version'")[0]
    if r.p('version') == current:
        return ok('Your app is up to date')
    raise Fail('A new version of the app is available. Please update the app.')


def store_device(r, **fields):
    """Inserts or updates the device named by uniqueid with the given columns; returns its uniqueid."""
    uid = r.p('uniqueid')
    cols = dict(fields, type=r.p('type'))
    if uid == '':
        r.run('INSERT INTO devices (%s) VALUES (%s)' % (', '.join(cols), ', '.join('?' * len(cols))), tuple(cols.values()))
        return uid
    r.run('INSERT OR IGNORE INTO devices (uniqueid) VALUES (?)', (uid,))
    cols = {k: v for k, v in cols.items() if v != ''}
    if cols:
        r.run('UPDATE devices SET %s WHERE uniqueid = ?' % ', '.join(k + ' = ?' for k in cols), tuple(cols.values()) + (uid,))
    return uid


@api('index')
def index(r):
    uid = store_device(r, token=r.p('token')) if r.p('uniqueid') else ''
    device = r.one('SELECT device_status FROM devices WHERE uniqueid = ?', (uid,)) if uid else None
    offers = r.rows('SELECT id, title, message FROM offers WHERE active = 1 ORDER BY id DESC LIMIT 1')
    return ok(promotional_offer='yes' if offers else 'no', device_status=text(device[0]) if device else '0', result=offers)


@api('submit_user_country')
def submit_user_country(r):
    store_device(r, country=r.need('Please select your country', 'country'))
    return ok('Country saved')


@api('apply_promotional_offer')
def apply_promotional_offer(r):
    offer = r.need('Offer not found', 'id')
    if not r.one('SELECT id FROM offers WHERE id = ? AND active = 1', (offer,)):
        raise Fail('Offer not found')
    email, phone = r.p('email').strip(), r.p('phone').strip()
    if email == '' and phone == '':
        raise Fail('Please enter your email or phone number')
    r.run('INSERT INTO offer_requests (offer_id, uniqueid, email, phone) VALUES (?, ?, ?, ?)', (offer, r.p('uniqueid'), email, phone))
    if r.p('uniqueid'):
        store_device(r, device_status='1')
    return ok('Thank you, your details have been sent')


# ---- users ----

USER_COLUMNS = ('username', 'email', 'mobile', 'skype', 'facebook', 'twitter')


def user_answer(r, userid, message):
    user = r.rows('SELECT flag, id, username, email, mobile, skype, facebook, twitter, image FROM users WHERE id = ?',
                  (userid,), images=('image',))
    if not user:
        raise Fail('User not found')
    return {'status': '1', 'message': message, 'response': user}


def find_user(r):
    userid = r.need('Please login to continue', 'userid', 'userId')
    if not r.one('SELECT id FROM users WHERE id = ?', (userid,)):
        raise Fail('User not found')
    return userid


@api('login')
def login(r):
    flag = r.p('flag')
    if flag == 'email':
        email = r.need('Please enter your email', 'email')
        password = r.need('Please enter your password', 'password')
        row = r.one("SELECT id FROM users WHERE flag = 'email' AND lower(email) = lower(?) AND password = ?", (email, password))
        if not row:
            raise Fail('Invalid email or password')
        return user_answer(r, row[0], 'Login successful')
    if flag in ('google', 'facebook'):
        uid = r.need('Sign-in id missing', 'uniqueid')
        row = r.one('SELECT id FROM users WHERE flag = ? AND uniqueid = ?', (flag, uid))
        if row:
            return user_answer(r, row[0], 'Login successful')
        cur = r.run('INSERT INTO users (flag, uniqueid, username, email) VALUES (?, ?, ?, ?)', (flag, uid, r.p('username'), r.p('email')))
        return user_answer(r, cur.lastrowid, 'Login successful')
    raise Fail('Unknown login type')


@api('register')
def register(r):
    username = r.need('Please enter your name', 'username', 'name')
    email = r.need('Please enter your email', 'email')
    password = r.need('Please enter a password', 'password')
    if r.one("SELECT id FROM users WHERE flag = 'email' AND lower(email) = lower(?)", (email,)):
        raise Fail('This email is already registered')
    cur = r.run("INSERT INTO users (flag, username, email, password, mobile) VALUES ('email', ?, ?, ?, ?)",
                (username, email, password, r.p('mobile', 'phone')))
    return user_answer(r, cur.lastrowid, 'Registration successful')


@api('edit_profile')
def edit_profile(r):
    userid = find_user(r)
    cols = {k: r.params[k] for k in USER_COLUMNS if k in r.params}
    image = r.save('image')
    if image:
        cols['image'] = image
    if cols:
        r.run('UPDATE users SET %s WHERE id = ?' % ', '.join(k + ' = ?' for k in cols), tuple(cols.values()) + (userid,))
    return user_answer(r, userid, 'Profile updated')


@api('change_pswd')
def change_pswd(r):
    userid = find_user(r)
    old = r.need('Please enter your old password', 'old_password')
    new = r.need('Please enter a new password', 'password')
    if not r.one('SELECT id FROM users WHERE id = ? AND password = ?', (userid, old)):
        raise Fail('Old password is incorrect')
    r.run('UPDATE users SET password = ? WHERE id = ?', (new, userid))
    return user_answer(r, userid, 'Password changed')


@api('feedback')
def feedback(r):
    userid = find_user(r)
    r.run('INSERT INTO feedback (userid, message) VALUES (?, ?)', (userid, r.need('Please enter your message', 'message')))
    return ok('Thank you for your feedback')


# ---- locations ----

@api('business_locations')
def business_locations(r):
    countries = {}
    for row in r.run("SELECT DISTINCT country, state, city FROM (SELECT country, state, city FROM businesses UNION "
                     "SELECT country, state, city FROM events WHERE approved = 1) WHERE city <> '' "
                     "ORDER BY country, state, city"):
        states = countries.setdefault(row['country'], {})
        states.setdefault(row['state'], []).append({'country': row['country'], 'state': row['state'], 'city': row['city']})
    result = [{'country': c, 'states': [{'state': s, 'cities': cities} for s, cities in states.items()]}
              for c, states in countries.items()]
    return ok('Success' if result else 'No locations found', result={'countries': result})


# ---- events ----

@api('eve_category')
def eve_category(r):
    cats = r.rows('SELECT id, name, image FROM eve_categories ORDER BY id')  # bare file names: the app prefixes them
    for cat in cats:
        cat['sliders'] = r.rows('SELECT id, name, image, link FROM eve_sliders WHERE category_id = ? ORDER BY id',
                                (cat['id'],), images=('image',))
    return ok('Success' if cats else 'No records found', result=cats)


@api('events')
def events(r):
    eveid = r.p('eveid')
    result = r.rows(
        'SELECT e.name, e.image, e.venue, e.landmark, e.city, e.state, e.country, e.contact, e.email, e.website, '
        'e.event_date, e.event_time, e.end_date, e.end_time, e.description, e.eve_type, e.share, e.latitude, e.longitude, '
        "u.username AS ownerUsername, u.email AS ownerEmail, u.image AS ownerProfile FROM events e "
        "LEFT JOIN users u ON u.id = e.userid WHERE e.approved = 1 AND (? = '' OR e.cat_id = ?) ORDER BY e.id",
        (eveid, eveid), images=('image', 'ownerProfile'))
    for item in result:
        first, _, last = item['ownerUsername'].partition(' ')
        item['ownerFname'], item['ownerLname'] = first, last
    return ok('Success' if result else 'No events found', result=result)


@api('add_eve_slide_count')
def add_eve_slide_count(r):
    return bump(r, 'eve_sliders', r.p('e_slider_id'), 'Slide')


@api('add_event')
def add_event(r):
    cat = r.need('Please select an event category', 'cat_id')
    if not r.one('SELECT id FROM eve_categories WHERE id = ?', (cat,)):
        raise Fail('Event category not found')
    fields = dict(cat_id=cat, userid=r.p('userId', 'userid'), name=r.need('Please enter the event title', 'name'),
                  event_date=r.need('Please enter the start date', 'start_date'), event_time=r.p('start_time'),
                  end_date=r.p('end_date'), end_time=r.p('end_time'), eve_type=r.p('event_type') or 'free',
                  image=r.save('image') or '')
    for k in ('venue', 'landmark', 'contact', 'email', 'website', 'description', 'share', 'country', 'state', 'city',
              'zip', 'latitude', 'longitude', 'featured'):
        fields[k] = r.p(k)
    r.run('INSERT INTO events (%s, approved) VALUES (%s, 0)' % (', '.join(fields), ', '.join('?' * len(fields))),
          tuple(fields.values()))
    return ok('Your event has been submitted. It will be listed once it is approved.')


# ---- businesses ----

def business_categories(r, kind):
    userid = r.p('userid', 'userId') or '0'
    cats = r.rows('SELECT id, name, description, image FROM bus_categories WHERE kind = ? ORDER BY id', (kind,), images=('image',))
    for cat in cats:
        cat['sliders'] = r.rows('SELECT id, name, image, link FROM bus_sliders WHERE category_id = ? ORDER BY id',
                                (cat['id'],), images=('image',))
        cat['subcategories'] = r.rows('SELECT id, name, image FROM subcategories WHERE category_id = ? ORDER BY id',
                                      (cat.pop('id'),), images=('image',))
        for sub in cat['subcategories']:
            sub['business'] = r.rows(
                'SELECT b.id, b.name, b.description, b.image, b.address, b.city, b.state, b.country, b.latitude, '
                'b.longitude, b.contact, b.contact2, b.contact3, b.fax, b.email, b.website, b.work_days, b.work_hours, '
                "b.tags, b.share, b.avg_rating, b.total_rating, COALESCE((SELECT rating FROM ratings WHERE "
                "business_id = b.id AND userid = ?), '') AS user_rating FROM businesses b WHERE b.subcategory_id = ? "
                'ORDER BY b.name', (userid, sub.pop('id')), images=('image',))
            for product in sub['business']:
                product['images'] = r.rows('SELECT id, business_id, name, image, created FROM business_images '
                                           'WHERE business_id = ? ORDER BY id', (product['id'],), images=('image',))
    if not cats:
        raise Fail('No records found')
    return ok(result=cats)


@api('business')
def business(r):
    return business_categories(r, 'business')


@api('shopping_malls')
def shopping_malls(r):
    return business_categories(r, 'mall')


@api('public_institution')
def public_institution(r):
    return business_categories(r, 'institution')


@api('busbanner')
def busbanner(r):
    return listing(r, 'SELECT id, name, image, link FROM busbanners ORDER BY id', images=('image',))


@api('add_banner_count')
def add_banner_count(r):
    return bump(r, 'busbanners', r.p('banner_id'), 'Banner')


@api('add_business_count')
def add_business_count(r):
    return bump(r, 'businesses', r.p('business_id'), 'Business')


@api('rate_business')
def rate_business(r):
    userid = find_user(r)
    business_id = r.need('Business not found', 'business_id')
    if not r.one('SELECT id FROM businesses WHERE id = ?', (business_id,)):
        raise Fail('Business not found')
    try:
        rating = float(r.need('Please give a rating', 'rating'))
    except ValueError:
        raise Fail('Please give a rating')
    if not 0 < rating <= 5:
        raise Fail('Please give a rating')
    r.run('INSERT INTO ratings (business_id, userid, rating, review) VALUES (?, ?, ?, ?) ON CONFLICT (business_id, userid) '
          'DO UPDATE SET rating = excluded.rating, review = excluded.review', (business_id, userid, '%g' % rating, r.p('review')))
    r.run("UPDATE businesses SET avg_rating = (SELECT printf('%.1f', AVG(CAST(rating AS REAL))) FROM ratings WHERE "
          'business_id = ?1), total_rating = (SELECT COUNT(*) FROM ratings WHERE business_id = ?1) WHERE id = ?1', (business_id,))
    return ok('Thank you for your rating')


# ---- news, blog, radio, banners, notifications ----

@api('banner')
def banner(r):
    result = r.rows('SELECT id, image, link FROM banners WHERE banner_for = ? AND active = 1 ORDER BY id',
                    (r.need('Banner place missing', 'banner_for'),), images=('image',))
    if not result:
        raise Fail('No banners found')
    return ok(result=result)


@api('add_ads_count')
def add_ads_count(r):
    return bump(r, 'banners', r.p('banner_id'), 'Banner')


@api('news_links')
def news_links(r):
    return listing(r, 'SELECT title, image, link FROM news_links ORDER BY id', images=('image',))


@api('blog')
def blog(r):
    return listing(r, 'SELECT name, description, image, keywords, created FROM blog ORDER BY created DESC', images=('image',))


@api('radiostations')
def radiostations(r):
    return listing(r, 'SELECT id, name, city, stream AS stream_url FROM radio_stations ORDER BY id', images=('stream_url',))


@api('add_radio_count')
def add_radio_count(r):
    return bump(r, 'radio_stations', r.p('radio_id'), 'Station')


@api('notifications')
def notifications(r):
    return listing(r, 'SELECT name, message, image FROM notifications ORDER BY created DESC, id DESC', images=('image',))


# ---- obituaries, Pure Grenada, NaDMA, links ----

@api('obituaries')
def obituaries(r):
    return listing(r, 'SELECT title, image, link FROM obituaries ORDER BY id', images=('image',))


@api('death_announcements')
def death_announcements(r):
    return listing(r, 'SELECT name, details, image, date_of_death, parish_from, funeral_agent, agent_location, agent_phone, '
                      'agent_website, special_info, service_date, service_time, created FROM death_announcements '
                      'ORDER BY created DESC', images=('image',))


@api('pg_category')
def pg_category(r):
    return listing(r, 'SELECT id, name, image FROM pg_categories ORDER BY id', images=('image',))


PLACE_COLUMNS = 'p.name, p.address, p.description, p.contact, p.email, p.website, p.image, p.latitude, p.longitude, p.display_order'


@api('pg_tourists')
def pg_tourists(r):
    ids = [i.strip() for i in r.p('cat_id').split(',') if i.strip()]
    if not ids:
        raise Fail('Please select a category')
    return listing(r, 'SELECT %s, c.name AS cat_name, c.color FROM pg_places p JOIN pg_categories c ON c.id = p.cat_id '
                      'WHERE p.cat_id IN (%s) ORDER BY c.id, p.display_order' % (PLACE_COLUMNS, ', '.join('?' * len(ids))),
                   tuple(ids), images=('image',), empty='No places found')


@api('historic_places')
def historic_places(r):
    return listing(r, "SELECT %s, '' AS cat_name, '' AS color FROM historic_places p ORDER BY p.display_order" % PLACE_COLUMNS,
                   images=('image',))


@api('useful_links')
def useful_links(r):
    return listing(r, 'SELECT name, link AS share FROM useful_links ORDER BY id')


# ---- gallery ----

@api('gallery')
def gallery(r):
    albums = r.rows('SELECT id, name, image FROM gallery_albums WHERE approved = 1 ORDER BY id')  # bare file names
    for album in albums:
        album['images'] = r.rows('SELECT name, image FROM gallery_images WHERE album_id = ? AND approved = 1 ORDER BY id',
                                 (album['id'],), images=('image',))
    return ok('Success' if albums else 'No albums found', result=albums)


@api('add_gallery_album')
def add_gallery_album(r):
    name = r.need('Please enter the album name', 'name')
    cur = r.run('INSERT INTO gallery_albums (userid, name, image, approved) VALUES (?, ?, ?, 0)',
                (r.p('userId', 'userid'), name, r.save('image') or ''))
    return ok('Album created. It will be shown once it is approved.', id=str(cur.lastrowid), name=name)


@api('add_gallery_image')
def add_gallery_image(r):
    album = r.need('Please select an album', 'categoryId')
    if not r.one('SELECT id FROM gallery_albums WHERE id = ?', (album,)):
        raise Fail('Album not found')
    name = r.need('Please enter the picture name', 'name')
    image = r.save('image')
    if not image:
        raise Fail('Please choose a picture')
    r.run('INSERT INTO gallery_images (album_id, userid, name, image, approved) VALUES (?, ?, ?, ?, 0)',
          (album, r.p('userId', 'userid'), name, image))
    return ok('Picture sent. It will be shown once it is approved.')


# ---- HTTP ----

def parse_form(content_type, body):
    """Returns (params, files) of a url-encoded or multipart body; files maps a field to (filename, bytes)."""
    params, files = {}, {}
    if content_type.lower().startswith('multipart/'):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + content_type.encode('latin-1') + b'\r\n\r\n' + body)
        for part in msg.iter_parts():
            name = part.get_param('name', header='content-disposition')
            data = part.get_payload(decode=True) or b''
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), data)
            elif name:
                params[name] = data.decode('utf-8', 'replace')
    elif body:
        params.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
    return params, files


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith('/grid/admin/upload/'):
            return self.send_file(unquote(path[len('/grid/admin/upload/'):]))
        self.answer_api()

    def do_POST(self):
        self.answer_api()

    def send_file(self, name):
        name = os.path.basename(name)
        for folder in (self.server.upload_dir, SEED_UPLOAD):
            path = os.path.join(folder, name)
            if name and os.path.isfile(path):
                with open(path, 'rb') as f:
                    data = f.read()
                return self.send(200, data, mimetypes.guess_type(name)[0] or 'application/octet-stream')
        self.send(404, b'Not found', 'text/plain')

    def answer_api(self):
        url = urlsplit(self.path)
        name = url.path[len('/grid/api/'):-len('.php')] if url.path.startswith('/grid/api/') and url.path.endswith('.php') else ''
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)) if self.command == 'POST' else b''
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        form, files = parse_form(self.headers.get('Content-Type', ''), body)
        params.update(form)
        host = self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1]
        with self.server.lock:
            try:
                if name not in API:
                    raise Fail('Unknown endpoint')
                answer = API[name](Request(self.server, host, params, files))
                self.server.db.commit()
            except Fail as e:
                self.server.db.rollback()
                answer = {'status': '0', 'message': str(e)}
            except Exception as e:  # answered as an error, like the others
                self.server.db.rollback()
                answer = {'status': '0', 'message': 'Server error: %s' % e}
        self.send(200 if name in API else 404, json.dumps(answer).encode('utf-8'), 'application/json; charset=utf-8')

    def send(self, code, data, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    port = int(sys.argv[1])
    run_dir = sys.argv[2] if len(sys.argv) > 2 else tempfile.mkdtemp(prefix='grid-backend-')
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.upload_dir = os.path.join(run_dir, 'upload')
    os.makedirs(server.upload_dir, exist_ok=True)
    db_path = os.path.join(run_dir, 'grid.db')
    if os.path.exists(db_path):
        os.remove(db_path)
    server.db = sqlite3.connect(db_path, check_same_thread=False)
    server.db.row_factory = sqlite3.Row
    with open(os.path.join(HERE, 'seed.sql'), encoding='utf-8') as f:
        server.db.executescript(f.read())
    server.lock = threading.Lock()
    print('ready', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
