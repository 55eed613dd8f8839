-- English data package (mykrk_en.sqlite): menu root 1000. Files named here are in files/.
-- Ids 7114, 7174, 7175, 2004, 2038 and 7236 are the English ids the code knows
-- (Constant, ModelIntentBuilder.SpecialItem, MenuListFragment, PromotedFragment).

INSERT INTO menuitem (id, parentId, orderId, appType, name, description, modId, category, objId, pinned, icon, pikto, onmap) VALUES
-- home tiles and drawer
(1001, 1000, 1,  9, 'News', 'Latest news from the city', 0, 'https://mykrkdata.krakow.pl/srss/rss_338.xml', 0, 0, NULL, 'aktualnosci_black.png', 0),
(1002, 1000, 2,  4, 'Events', 'Cultural events calendar', 0, 'https://mykrkdata.krakow.pl/srss/kalendarium_en.xml', 0, 0, NULL, 'wydarzenia_kulturalne_black.png', 0),
(1003, 1000, 3,  1, 'Visit Kraków', 'Sights, museums and churches', 0, NULL, 0, 0, NULL, 'atrakcje_krk_black.png', 0),
(1004, 1000, 4, 13, 'Tourist routes', 'Walks through the city', 0, NULL, 0, 0, NULL, 'trasy_turystyczne_black.png', 0),
(1005, 1000, 5,  5, 'Map of Kraków', 'Places around you', 0, NULL, 1, 0, NULL, 'mapa_krakowa_black.png', 0),
(1006, 1000, 6,  1, 'Practical information', 'Timetables, guides and phone numbers', 0, NULL, 0, 0, NULL, 'informacje_praktyczne_black.png', 0),
(7114, 1000, 7, 12, 'My planner', 'Places, routes and events you saved', 0, NULL, 0, 0, NULL, 'moje_ulubione_black.png', 0),
(1008, 1000, 8,  1, 'Getting around', 'Public transport, bikes and parking', 0, NULL, 0, 0, NULL, 'poruszamy_sie_po_krk_black.png', 0),
(1009, 1000, 9, 14, 'Report a problem', 'Tell the city about a problem', 0, NULL, 0, 0, NULL, 'zglos_problem-palenisko_black.png', 0),
-- Visit Kraków
(1010, 1003, 1, 11, 'Sights', NULL, 0, NULL, 0, 0, NULL, NULL, 0),
(1011, 1003, 2,  3, 'Museums', 'Museums of the Old Town', 1, '101', 0, 0, 'icon_place.png', NULL, 1),
(1012, 1003, 3,  3, 'Churches', 'Churches and basilicas', 1, '102', 0, 0, 'icon_place.png', NULL, 0),
(7236, 1003, 4,  3, 'Nearby attractions', 'Sights close to you', 1, '299', 0, 0, 'icon_place.png', NULL, 0),
(1013, 1003, 5,  8, 'Royal Route', 'From the Barbican to Wawel', 0, '0', 2, 2, 'icon_route.png', NULL, 0),
(1014, 1003, 6,  2, 'About Kraków', 'History of the city', 0, NULL, 1, 0, 'icon_document.png', NULL, 0),
(1015, 1003, 7, 10, 'Official city website', 'Opens in the browser', 0, 'https://cityportal.example', 0, 0, 'icon_document.png', NULL, 0),
-- Tourist routes: rows linking the routes listed (pinned 0)
(1020, 1004, 1,  8, 'Old Town walk', 'Main Square and around', 0, '0', 1, 0, 'icon_route.png', NULL, 0),
(1021, 1004, 2,  8, 'Royal Route', 'From the Barbican to Wawel', 0, '0', 2, 0, 'icon_route.png', NULL, 0),
-- Practical information
(1030, 1006, 1,  6, 'Tram timetable', 'Line 1 timetable', 0, 'timetable_tram.png', 0, 0, 'icon_document.png', NULL, 0),
(1031, 1006, 2,  7, 'City guide (PDF)', 'Guide to print', 0, NULL, 0, 0, 'icon_document.png', NULL, 0),
(1032, 1006, 3,  2, 'Useful phone numbers', 'Emergency and city information', 0, NULL, 2, 0, 'icon_document.png', NULL, 0),
-- Getting around
(2004, 1008, 1,  3, 'Public transport', 'Ticket offices', 41, '0', 0, 0, 'icon_place.png', NULL, 0),
(7174, 1008, 2,  3, 'Kraków by bike', 'City bike stations', 19, '1901', 0, 0, 'icon_place.png', NULL, 0),
(7175, 1008, 3,  1, 'By car', 'Parking in the city', 0, NULL, 0, 0, 'icon_document.png', NULL, 0),
(1040, 1008, 4,  5, 'Parking zones map', 'Paid parking zones', 0, NULL, 2, 0, 'icon_document.png', NULL, 0),
-- By car
(2038, 7175, 1,  3, 'Paid parking zones', 'Parking machines', 53, '0', 0, 0, 'icon_place.png', NULL, 0);

INSERT INTO addressobjects (id, objId, modId, modName, catName, name, shortDescription, longDescription, adres, phoneNumber, mail, urlAdress, gpsX, gpsY, "order", promo, ratingAv, ratingSum, ratingCount, modifiedDate, status) VALUES
(1, 201,  1, 'Attractions', '101', 'Rynek Underground', 'Museum under the Main Square',
    '<p>An underground museum of medieval Kraków beneath the <b>Main Square</b>.</p>',
    'Rynek Główny 1, 31-042 Kraków', '+48 12 000 00 01~Ticket office;', 'info@museum.example', '&lt;a href=&quot;https://museum.example&quot;&gt;museum.example&lt;/a&gt;', 50.0617, 19.9373, 1, 1, 1, 9, 2, '2024-01-10', 1),
(2, 202,  1, 'Attractions', '101', 'Wawel Royal Castle', 'Residence of Polish kings',
    '<p>The royal castle on <b>Wawel Hill</b>, with state rooms and the crown treasury.</p>',
    'Wawel 5, 31-001 Kraków', '+48 12 000 00 02~Information;+48 12 000 00 03~Tickets;', 'wawel@museum.example', '&lt;a href=&quot;https://wawel.example&quot;&gt;wawel.example&lt;/a&gt;', 50.0541, 19.9354, 2, 1, 1, 5, 1, '2024-01-10', 1),
(3, 203,  1, 'Attractions', '102', 'St. Mary''s Basilica', 'Gothic church on the Main Square',
    '<p>Famous for its altarpiece and the trumpet call played every hour.</p>',
    'Plac Mariacki 5, 31-042 Kraków', '+48 12 000 00 04~Parish office;', NULL, NULL, 50.0616, 19.9393, 3, 0, 0, 0, 0, '2024-01-10', 1),
(4, 204,  1, 'Attractions', '102', 'Wawel Cathedral', 'Coronation church of Polish kings',
    '<p>The cathedral on Wawel Hill with the Sigismund Bell.</p>',
    'Wawel 3, 31-001 Kraków', NULL, NULL, NULL, 50.0546, 19.9352, 4, 0, 0, 0, 0, '2024-01-10', 1),
(5, 205, 41, 'Public transport', '4101', 'Ticket office Main Station', 'Tickets and passes',
    '<p>Public transport tickets and city cards.</p>',
    'Pawia 5a, 31-154 Kraków', '+48 12 000 00 05~Customer service;', NULL, NULL, 50.0670, 19.9450, 5, 0, 0, 0, 0, '2024-01-10', 1),
(6, 206, 19, 'City bike', '1901', 'Bike station Main Square', 'City bike station',
    '<p>Rent and return city bikes.</p>',
    'Rynek Główny 20, 31-008 Kraków', NULL, NULL, NULL, 50.0605, 19.9380, 6, 0, 0, 0, 0, '2024-01-10', 1),
(7, 207, 19, 'City bike', '1901', 'Bike station Wawel', 'City bike station',
    '<p>Rent and return city bikes.</p>',
    'Bernardyńska 1, 31-069 Kraków', NULL, NULL, NULL, 50.0535, 19.9370, 7, 0, 0, 0, 0, '2024-01-10', 1),
(8, 208, 53, 'Parking', '5301', 'Parking machine Basztowa', 'Paid parking zone A',
    '<p>Pay by coins or card.</p>',
    'Basztowa 17, 31-143 Kraków', NULL, NULL, NULL, 50.0652, 19.9405, 8, 0, 0, 0, 0, '2024-01-10', 1);

INSERT INTO objectproperties (id, addressobject_id, name, value) VALUES
(1, 1, 'Opening hours', 'Mon–Sun 10:00–20:00'),
(2, 1, 'Tickets', 'PLN 39, reduced PLN 32'),
(3, 2, 'Opening hours', 'Tue–Sun 9:30–17:00');

INSERT INTO objectcomments (id, addressobject_id, name, comment, date) VALUES
(1, 1, 'anonim', 'Worth a visit.', '2024-05-01 12:00:00'),
(2, 2, 'anonim', 'Beautiful courtyard.', '2024-06-10 09:30:00');

INSERT INTO addressphotos (id, name, addressobject_id) VALUES
(1, 'mod_1_id_201_gallery1.png', 1),
(2, 'mod_1_id_202_gallery1.png', 2);

-- Recommended places of "Visit Kraków", "Museums" and "Churches".
INSERT INTO recom (id, menId, modId, objID) VALUES
(1, 1003, 1, 201),
(2, 1003, 1, 202),
(3, 1011, 1, 201),
(4, 1011, 1, 202),
(5, 1012, 1, 203);

INSERT INTO dokument (id, title, summary, description, image) VALUES
(1, 'About Kraków', '<p><b>Kraków</b> was the capital of Poland for five centuries.</p>',
    '<p>Its Old Town and Wawel Hill are on the UNESCO World Heritage List.</p><p><img src="/zalacznik/9001/1"/></p><p>City information: <a href="tel:+48120000000">+48 12 000 00 00</a></p>',
    'doc_1.png'),
(2, 'Useful phone numbers', '<p>Numbers worth keeping at hand.</p>',
    '<p>Emergency: <a href="tel:112">112</a></p><p>City guards: <a href="tel:986">986</a></p>',
    NULL);

INSERT INTO trasa (id, title, description, ordby, logo) VALUES
(1, 'Old Town walk', '<p>A short walk around the <b>Main Square</b>.</p><p><img src="/zalacznik/9101/1"/></p>', 1, 'route_1_logo.png'),
(2, 'Royal Route', '<p>The way of royal processions from the Barbican to <b>Wawel</b>.</p>', 2, 'route_2_logo.png');

-- Route stops; trasa_id 0 lists the city bike stations (PromotedFragment.getSubSelect).
INSERT INTO trasa2object (id, trasa_id, obj_id) VALUES
(1, 1, 1),
(2, 1, 3),
(3, 2, 3),
(4, 2, 1),
(5, 2, 2),
(6, 0, 6),
(7, 0, 7);

INSERT INTO baner (id, image, title, subTitle1, subTitle2, menu_pos) VALUES
(1, 'banner_1.png', 'Discover Kraków', 'Museums', 'Routes', 1);
