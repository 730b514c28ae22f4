-- Seed database of the stub backend (stubs/backend/server.py), a stand-in for the app's PHP backend used by
-- the tests and the start command: the tables the endpoints read and write, with a few sample rows each.
-- Image columns hold file names from stubs/backend/upload/ (the server turns them into URLs).

CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE devices (id INTEGER PRIMARY KEY, uniqueid TEXT UNIQUE, type TEXT DEFAULT '', token TEXT DEFAULT '',
    country TEXT DEFAULT '', device_status TEXT DEFAULT '0', created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE offers (id INTEGER PRIMARY KEY, title TEXT, message TEXT, active INTEGER DEFAULT 1);
CREATE TABLE offer_requests (id INTEGER PRIMARY KEY, offer_id INTEGER, uniqueid TEXT, email TEXT, phone TEXT,
    created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE users (id INTEGER PRIMARY KEY, flag TEXT, uniqueid TEXT DEFAULT '', username TEXT DEFAULT '',
    email TEXT DEFAULT '', password TEXT DEFAULT '', mobile TEXT DEFAULT '', skype TEXT DEFAULT '',
    facebook TEXT DEFAULT '', twitter TEXT DEFAULT '', image TEXT DEFAULT '', created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE feedback (id INTEGER PRIMARY KEY, userid INTEGER, message TEXT, created TEXT DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE bus_categories (id INTEGER PRIMARY KEY, kind TEXT, name TEXT, description TEXT, image TEXT);
CREATE TABLE bus_sliders (id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, image TEXT, link TEXT, count INTEGER DEFAULT 0);
CREATE TABLE subcategories (id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, image TEXT);
CREATE TABLE businesses (id INTEGER PRIMARY KEY, subcategory_id INTEGER, name TEXT, address TEXT, contact TEXT DEFAULT '',
    contact2 TEXT DEFAULT '', contact3 TEXT DEFAULT '', fax TEXT DEFAULT '', email TEXT DEFAULT '', website TEXT DEFAULT '',
    work_days TEXT DEFAULT '', work_hours TEXT DEFAULT '', description TEXT DEFAULT '', image TEXT DEFAULT '',
    latitude TEXT DEFAULT '', longitude TEXT DEFAULT '', share TEXT DEFAULT '', tags TEXT DEFAULT '', country TEXT DEFAULT '',
    state TEXT DEFAULT '', city TEXT DEFAULT '', avg_rating TEXT DEFAULT '', total_rating TEXT DEFAULT '0', count INTEGER DEFAULT 0);
CREATE TABLE business_images (id INTEGER PRIMARY KEY, business_id INTEGER, name TEXT, image TEXT,
    created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE ratings (id INTEGER PRIMARY KEY, business_id INTEGER, userid INTEGER, rating TEXT, review TEXT DEFAULT '',
    created TEXT DEFAULT CURRENT_TIMESTAMP, UNIQUE (business_id, userid));
CREATE TABLE busbanners (id INTEGER PRIMARY KEY, name TEXT, image TEXT, link TEXT, count INTEGER DEFAULT 0);
CREATE TABLE banners (id INTEGER PRIMARY KEY, banner_for TEXT, name TEXT, image TEXT, link TEXT, count INTEGER DEFAULT 0,
    active INTEGER DEFAULT 1);

CREATE TABLE eve_categories (id INTEGER PRIMARY KEY, name TEXT, image TEXT);
CREATE TABLE eve_sliders (id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, image TEXT, link TEXT, count INTEGER DEFAULT 0);
CREATE TABLE events (id INTEGER PRIMARY KEY, cat_id INTEGER, userid INTEGER, name TEXT, image TEXT DEFAULT '',
    venue TEXT DEFAULT '', landmark TEXT DEFAULT '', contact TEXT DEFAULT '', email TEXT DEFAULT '', website TEXT DEFAULT '',
    event_date TEXT DEFAULT '', event_time TEXT DEFAULT '', end_date TEXT DEFAULT '', end_time TEXT DEFAULT '',
    description TEXT DEFAULT '', eve_type TEXT DEFAULT 'free', share TEXT DEFAULT '', country TEXT DEFAULT '',
    state TEXT DEFAULT '', city TEXT DEFAULT '', zip TEXT DEFAULT '', latitude TEXT DEFAULT '', longitude TEXT DEFAULT '',
    featured TEXT DEFAULT 'no', approved INTEGER DEFAULT 0, created TEXT DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE news_links (id INTEGER PRIMARY KEY, title TEXT, link TEXT, image TEXT);
CREATE TABLE blog (id INTEGER PRIMARY KEY, name TEXT, description TEXT, image TEXT, keywords TEXT, created TEXT);
CREATE TABLE radio_stations (id INTEGER PRIMARY KEY, name TEXT, city TEXT, image TEXT, stream TEXT, count INTEGER DEFAULT 0);
CREATE TABLE notifications (id INTEGER PRIMARY KEY, name TEXT, message TEXT, image TEXT DEFAULT '', created TEXT);
CREATE TABLE obituaries (id INTEGER PRIMARY KEY, title TEXT, link TEXT, image TEXT);
CREATE TABLE death_announcements (id INTEGER PRIMARY KEY, name TEXT, details TEXT, date_of_death TEXT, parish_from TEXT,
    funeral_agent TEXT, agent_location TEXT, agent_phone TEXT, agent_website TEXT, special_info TEXT, service_date TEXT,
    service_time TEXT, image TEXT, created TEXT);
CREATE TABLE pg_categories (id INTEGER PRIMARY KEY, name TEXT, image TEXT, color TEXT);
CREATE TABLE pg_places (id INTEGER PRIMARY KEY, cat_id INTEGER, name TEXT, address TEXT, description TEXT, contact TEXT,
    email TEXT, website TEXT, image TEXT, latitude TEXT, longitude TEXT, display_order TEXT);
CREATE TABLE historic_places (id INTEGER PRIMARY KEY, name TEXT, address TEXT, description TEXT, contact TEXT, email TEXT,
    website TEXT, image TEXT, latitude TEXT, longitude TEXT, display_order TEXT);
CREATE TABLE gallery_albums (id INTEGER PRIMARY KEY, userid INTEGER, name TEXT, image TEXT, approved INTEGER DEFAULT 0,
    created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE gallery_images (id INTEGER PRIMARY KEY, album_id INTEGER, userid INTEGER, name TEXT, image TEXT,
    approved INTEGER DEFAULT 0, created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE useful_links (id INTEGER PRIMARY KEY, name TEXT, link TEXT);

INSERT INTO settings VALUES ('version', '1.0');
INSERT INTO offers (id, title, message, active) VALUES
 (1, 'Win a weekend in Carriacou', 'Leave your e-mail or phone number to enter the draw for a weekend for two.', 1);
INSERT INTO users (id, flag, username, email, password, mobile, skype, facebook, twitter, image) VALUES
 (1, 'email', 'Demo User', 'demo@example.com', 'demo123', '4734401234', 'demo.skype', 'demo.fb', 'demotweets', 'teal.png'),
 (2, 'email', 'Ann Rivers', 'ann@example.com', 'ann123', '4734405678', '', '', '', ''),
 (3, 'email', 'Ben Joseph', 'ben@example.com', 'ben123', '', '', '', '', '');

INSERT INTO bus_categories VALUES
 (1, 'business', 'Restaurants', 'Places to eat and drink', 'red.png'),
 (2, 'business', 'Hotels', 'Where to stay', 'blue.png'),
 (3, 'mall', 'Shopping Malls', 'Malls and shopping centres', 'yellow.png'),
 (4, 'institution', 'Public Institutions', 'Ministries and public offices', 'grey.png');
INSERT INTO bus_sliders (id, category_id, name, image, link) VALUES
 (1, 1, 'Taste the island', 'orange.png', 'http://www.taste-island.example'),
 (2, 2, 'Stay by the beach', 'blue.png', 'http://www.beach-stay.example'),
 (3, 3, 'Weekend sales', 'yellow.png', 'http://www.mall-sales.example'),
 (4, 4, 'Public services online', 'grey.png', 'http://www.gov-services.example');
INSERT INTO subcategories VALUES
 (1, 1, 'Seafood', 'teal.png'), (2, 1, 'Cafes', 'orange.png'), (3, 2, 'Beach Resorts', 'blue.png'),
 (4, 3, 'Malls', 'yellow.png'), (5, 4, 'Ministries', 'grey.png');
INSERT INTO businesses (id, subcategory_id, name, address, contact, contact2, email, website, work_days, work_hours,
    description, image, latitude, longitude, share, tags, country, state, city, avg_rating, total_rating) VALUES
 (1, 1, 'Harbour Fish House', 'Wharf Road, St. George''s', '4734400001', '4734400002', 'fish@harbour.example',
  'http://www.harbour-fish.example', 'Mon - Sat', '11:00 AM - 10:00 PM', '<p>Fresh catch of the day on the Carenage.</p>',
  'teal.png', '12.0522', '-61.7513', 'http://www.harbour-fish.example', 'fish, lobster', 'Grenada', 'St. George', 'St. George''s', '4.5', '2'),
 (2, 1, 'Grenville Grill', 'Main Street, Grenville', '4734400003', '', 'grill@grenville.example', '', 'Daily',
  '10:00 AM - 9:00 PM', '<p>Grilled fish and oil down.</p>', 'red.png', '12.1222', '-61.6237', '', 'grill', 'Grenada',
  'St. Andrew', 'Grenville', '3.0', '1'),
 (3, 2, 'Nutmeg Cafe', 'Grand Anse Road', '4734400004', '', '', 'http://www.nutmeg-cafe.example', 'Mon - Fri',
  '7:00 AM - 4:00 PM', '<p>Coffee and cocoa tea.</p>', 'orange.png', '12.0201', '-61.7612', '', 'coffee', 'Grenada',
  'St. George', 'Grand Anse', '', '0'),
 (4, 3, 'Spice Bay Resort', 'Grand Anse Beach', '4734400005', '4734400006', 'stay@spicebay.example',
  'http://www.spicebay.example', 'Daily', '24 hours', '<p>Rooms on the beach.</p>', 'blue.png', '12.0236', '-61.7590',
  'http://www.spicebay.example', 'beach, pool', 'Grenada', 'St. George', 'Grand Anse', '5.0', '1'),
 (5, 4, 'Spiceland Mall', 'Morne Rouge Road', '4734400007', '', 'info@spiceland.example', '', 'Mon - Sat',
  '9:00 AM - 8:00 PM', '<p>Shops, bank and supermarket.</p>', 'yellow.png', '12.0138', '-61.7679', '', 'shops',
  'Grenada', 'St. George', 'Grand Anse', '', '0'),
 (6, 5, 'Ministry of Tourism', 'Ministerial Complex, Botanical Gardens', '4734400008', '', 'tourism@gov.example', '',
  'Mon - Fri', '8:00 AM - 4:00 PM', '<p>Tourism information office.</p>', 'grey.png', '12.0459', '-61.7471', '', 'government',
  'Grenada', 'St. George', 'St. George''s', '', '0'),
 (7, 3, 'Hillsborough Guest House', 'Main Street, Hillsborough', '4734400009', '', '', '', 'Daily', '24 hours',
  '<p>Small guest house in Carriacou.</p>', 'purple.png', '12.4821', '-61.4568', '', 'guest house', 'Grenada',
  'Carriacou', 'Hillsborough', '', '0');
INSERT INTO business_images (business_id, name, image) VALUES
 (1, 'Dining room', 'teal.png'), (1, 'Terrace', 'blue.png'), (2, 'Grill', 'red.png'), (3, 'Counter', 'orange.png'),
 (4, 'Pool', 'blue.png'), (4, 'Beach', 'yellow.png'), (5, 'Entrance', 'yellow.png'), (6, 'Office', 'grey.png'),
 (7, 'Garden', 'green.png');
INSERT INTO ratings (business_id, userid, rating, review) VALUES
 (1, 1, '5', 'Great lobster.'), (1, 2, '4', 'Good value.'), (2, 3, '3', 'Fine.'), (4, 2, '5', 'Lovely beach.');
INSERT INTO busbanners (id, name, image, link) VALUES
 (1, 'Island Tours', 'green.png', 'http://www.island-tours.example'),
 (2, 'Spice Festival', 'orange.png', 'http://www.spice-festival.example');
INSERT INTO banners (id, banner_for, name, image, link) VALUES
 (1, 'news', 'Daily Paper', 'purple.png', 'http://www.daily-paper.example'),
 (2, 'news', 'Car Rental', 'red.png', 'www.car-rental.example'),
 (3, 'business', 'Business Expo', 'yellow.png', 'http://www.business-expo.example');

INSERT INTO eve_categories VALUES (1, 'Festivals', 'orange.png'), (2, 'Sports', 'green.png'), (3, 'Music', 'purple.png');
INSERT INTO eve_sliders (id, category_id, name, image, link) VALUES
 (1, 1, 'Carnival 2025', 'red.png', 'http://www.carnival.example'),
 (2, 1, 'Chocolate Festival', 'orange.png', 'http://www.chocolate-fest.example'),
 (3, 2, 'Sailing Week', 'blue.png', 'http://www.sailing-week.example'),
 (4, 3, 'Jazz Night', 'purple.png', 'http://www.jazz-night.example');
INSERT INTO events (cat_id, userid, name, image, venue, landmark, contact, email, website, event_date, event_time,
    end_date, end_time, description, eve_type, share, country, state, city, zip, latitude, longitude, approved) VALUES
 (1, 1, 'Spicemas Parade', 'red.png', 'Carenage, St. George''s', 'Near the fire station', '4734401001',
  'info@spicemas.example', 'http://www.spicemas.example', '08/11/2025', '10:30 AM', '08/12/2025', '06:00 PM',
  '<p>Costumes, steel pan and soca on the Carenage.</p>', 'free', 'http://www.spicemas.example', 'Grenada',
  'St. George', 'St. George''s', '', '12.0540', '-61.7510', 1),
 (1, 1, 'Chocolate Festival Tour', 'orange.png', 'Belmont Estate', 'St. Patrick', '4734401002', 'tour@choc.example',
  '', '05/16/2025', '09:00 AM', '', '', '<p>Cocoa farm tour and tasting.</p>', 'paid', '', 'Grenada', 'St. Patrick',
  'Sauteurs', '', '12.2180', '-61.6390', 1),
 (2, 1, 'Sailing Week Regatta', 'blue.png', 'Port Louis Marina', 'Lagoon Road', '4734401003', '', '',
  '01/25/2025', '08:00 AM', '01/30/2025', '05:00 PM', '<p>Races around the south coast.</p>', 'free', '', 'Grenada',
  'St. George', 'St. George''s', '', '12.0450', '-61.7480', 1),
 (3, 1, 'Jazz on the Beach', 'purple.png', 'Grand Anse Beach', 'Spice Bay Resort', '4734401004', 'jazz@beach.example',
  'http://www.jazz-beach.example', '06/14/2025', '07:30 PM', '', '11:00 PM', '<p>Evening jazz by the sea.</p>', 'paid', '',
  'Grenada', 'St. George', 'Grand Anse', '', '12.0236', '-61.7590', 1),
 (3, 1, 'Carriacou Maroon Festival', 'yellow.png', 'Belair Park', 'Hillsborough', '', '', '', '04/25/2025', '02:00 PM',
  '04/27/2025', '11:00 PM', '<p>Drums, dance and food.</p>', 'free', '', 'Grenada', 'Carriacou', 'Hillsborough', '',
  '12.4860', '-61.4520', 1),
 (3, 1, 'Unapproved Gig', 'grey.png', 'Back yard', '', '', '', '', '07/01/2025', '08:00 PM', '', '', '<p>Waiting.</p>',
  'free', '', 'Grenada', 'St. George', 'St. George''s', '', '', '', 0);

INSERT INTO news_links (title, link, image) VALUES
 ('Grenada Daily', 'http://www.grenada-daily.example', 'blue.png'),
 ('Island Voice', 'http://www.island-voice.example', 'green.png'),
 ('Spice Isle Times', 'http://www.spice-times.example', 'red.png');
INSERT INTO blog (name, description, image, keywords, created) VALUES
 ('Ten beaches to visit', '<p>From Grand Anse to Levera, our pick of the beaches.</p>', 'blue.png', 'beach, travel', '2025-03-01 09:15:00'),
 ('Nutmeg harvest season', '<p>How the nutmeg is gathered and dried.</p>', 'orange.png', 'nutmeg, farming', '2025-03-10 14:30:00'),
 ('New ferry timetable', '<p>The Carriacou ferry adds a Sunday crossing.</p>', 'teal.png', 'ferry, carriacou', '2025-04-02 08:00:00');
INSERT INTO radio_stations (id, name, city, image, stream) VALUES
 (1, 'Spice FM', 'St. George''s', 'orange.png', 'stream.wav'),
 (2, 'Island Beat Radio', 'Grenville', 'green.png', 'stream.wav'),
 (3, 'Carriacou Community Radio', 'Hillsborough', 'blue.png', 'stream.wav');
INSERT INTO notifications (name, message, image, created) VALUES
 ('Welcome', 'Thanks for installing the guide.', '', '2025-01-05 10:00:00'),
 ('Carnival is coming', 'Spicemas events are now listed.', 'red.png', '2025-07-20 12:00:00'),
 ('Weather alert', 'Heavy rain expected this evening.', '', '2025-08-01 16:45:00');
INSERT INTO obituaries (title, link, image) VALUES
 ('Grenada Funeral Notices', 'http://www.funeral-notices.example', 'grey.png'),
 ('Island Obituaries', 'http://www.island-obituaries.example', 'purple.png');
INSERT INTO death_announcements (name, details, date_of_death, parish_from, funeral_agent, agent_location, agent_phone,
    agent_website, special_info, service_date, service_time, image, created) VALUES
 ('John Baptiste', '<p>Beloved father and fisherman.</p>', '03/02/2025', 'St. Andrew', 'Grenville Funeral Home',
  'Grenville', '4734402001', 'http://www.grenville-funeral.example', 'No flowers please.', '03/10/2025', '02:00 PM',
  'grey.png', '2025-03-03 09:00:00'),
 ('Mary Charles', '<p>Teacher for forty years.</p>', '04/15/2025', 'St. George', 'Carenage Funeral Services',
  'St. George''s', '4734402002', '', '', '04/22/2025', '10:00 AM', 'purple.png', '2025-04-16 11:30:00');
INSERT INTO pg_categories (id, name, image, color) VALUES
 (1, 'Beaches', 'blue.png', '#2E86C1'), (2, 'Waterfalls', 'teal.png', '#17A589'), (3, 'Forts', 'grey.png', '#7F8C8D'),
 (4, 'Gardens', 'green.png', '#27AE60'), (5, 'Markets', 'orange.png', '#E67E22'), (6, 'Museums', 'purple.png', '#8E44AD'),
 (7, 'Rivers', 'teal.png', '#1ABC9C'), (8, 'Trails', 'yellow.png', '#B7950B');
INSERT INTO pg_places (cat_id, name, address, description, contact, email, website, image, latitude, longitude, display_order) VALUES
 (1, 'Grand Anse Beach', 'Grand Anse, St. George', '<p>Two miles of white sand.</p>', '', '', '', 'blue.png', '12.0236', '-61.7590', '1'),
 (1, 'Levera Beach', 'Levera, St. Patrick', '<p>Turtle nesting beach.</p>', '', '', '', 'yellow.png', '12.2250', '-61.6110', '2'),
 (2, 'Annandale Falls', 'Annandale, St. Andrew', '<p>Waterfall near the capital.</p>', '4734403001', 'falls@park.example',
  'http://www.annandale.example', 'teal.png', '12.0880', '-61.7200', '1'),
 (2, 'Seven Sisters Falls', 'Grand Etang, St. Andrew', '<p>A rainforest hike to seven falls.</p>', '', '', '', 'green.png', '12.1030', '-61.6850', '2'),
 (3, 'Fort George', 'St. George''s', '<p>Fort above the harbour.</p>', '4734403002', '', '', 'grey.png', '12.0500', '-61.7530', '1');
INSERT INTO historic_places (name, address, description, contact, email, website, image, latitude, longitude, display_order) VALUES
 ('Hurricane shelters', 'All parishes', '<p>List of shelters and how to reach them.</p>', '4734404001', 'info@nadma.example',
  'http://www.nadma-info.example', 'red.png', '12.0560', '-61.7480', '1'),
 ('Flood safety', 'St. George', '<p>What to do during floods.</p>', '', '', '', 'blue.png', '12.0520', '-61.7500', '2'),
 ('Earthquake drills', 'St. Andrew', '<p>Drills held in schools each term.</p>', '4734404002', '', '', 'yellow.png', '12.1222', '-61.6237', '3');
INSERT INTO gallery_albums (id, userid, name, image, approved) VALUES
 (1, 1, 'Beaches', 'blue.png', 1), (2, 1, 'Carnival', 'red.png', 1), (3, 1, 'Pending Album', 'grey.png', 0);
INSERT INTO gallery_images (album_id, userid, name, image, approved) VALUES
 (1, 1, 'Grand Anse', 'blue.png', 1), (1, 1, 'Morne Rouge', 'teal.png', 1), (2, 1, 'Jab Jab', 'red.png', 1),
 (2, 1, 'Pretty Mas', 'yellow.png', 1), (2, 1, 'Pending picture', 'grey.png', 0);
INSERT INTO useful_links (name, link) VALUES
 ('Tourism Authority', 'http://www.tourism-authority.example'), ('Airport', 'http://www.airport-info.example'),
 ('Weather', 'http://www.island-weather.example');
