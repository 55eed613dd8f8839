-- Polish data package (mykrk_pl.sqlite): menu root 500. Files named here are in files/.
-- Ids 505, 7110, 7114, 7115, 7116, 504, 7152, 7154 and 506 are the Polish ids the code knows
-- (Constant, ModelIntentBuilder.SpecialItem, MenuListFragment, PromotedFragment, GMapFragment).

INSERT INTO menuitem (id, parentId, orderId, appType, name, description, modId, category, objId, pinned, icon, pikto, onmap) VALUES
-- home tiles and drawer
(505,  500, 1,  9, 'Aktualności', 'Najnowsze wiadomości z miasta', 0, 'https://mykrkdata.krakow.pl/srss/rss_26.xml', 0, 0, NULL, 'aktualnosci_black.png', 0),
(7110, 500, 2,  4, 'Wydarzenia', 'Kalendarz wydarzeń kulturalnych', 0, 'https://mykrkdata.krakow.pl/srss/kalendarium_pl.xml', 0, 0, NULL, 'wydarzenia_kulturalne_black.png', 0),
(501,  500, 3,  1, 'Zwiedzaj Kraków', 'Zabytki, muzea i kościoły', 0, NULL, 0, 0, NULL, 'atrakcje_krk_black.png', 0),
(502,  500, 4, 13, 'Trasy turystyczne', 'Spacery po mieście', 0, NULL, 0, 0, NULL, 'trasy_turystyczne_black.png', 0),
(503,  500, 5,  5, 'Mapa Krakowa', 'Miejsca wokół ciebie', 0, NULL, 1, 0, NULL, 'mapa_krakowa_black.png', 0),
(507,  500, 6,  1, 'Informacje praktyczne', 'Rozkłady, przewodniki i telefony', 0, NULL, 0, 0, NULL, 'informacje_praktyczne_black.png', 0),
(7114, 500, 7, 12, 'Mój planer', 'Zapisane miejsca, trasy i wydarzenia', 0, NULL, 0, 0, NULL, 'moje_ulubione_black.png', 0),
(508,  500, 8,  1, 'Poruszaj się po Krakowie', 'Komunikacja, rowery i parkowanie', 0, NULL, 0, 0, NULL, 'poruszamy_sie_po_krk_black.png', 0),
(509,  500, 9, 14, 'Zgłoś problem', 'Powiadom miasto o problemie', 0, NULL, 0, 0, NULL, 'zglos_problem-palenisko_black.png', 0),
-- Zwiedzaj Kraków
(510,  501, 1, 11, 'Zabytki', NULL, 0, NULL, 0, 0, NULL, NULL, 0),
(506,  501, 2,  3, 'Muzea', 'Muzea Starego Miasta', 1, '101', 0, 0, 'icon_place.png', NULL, 1),
(511,  501, 3,  3, 'Kościoły', 'Kościoły i bazyliki', 1, '102', 0, 0, 'icon_place.png', NULL, 0),
(7154, 501, 4,  3, 'W pobliżu', 'Zabytki blisko ciebie', 1, '299', 0, 0, 'icon_place.png', NULL, 0),
(512,  501, 5,  8, 'Droga Królewska', 'Od Barbakanu na Wawel', 0, '0', 2, 2, 'icon_route.png', NULL, 0),
(513,  501, 6,  2, 'O Krakowie', 'Historia miasta', 0, NULL, 1, 0, 'icon_document.png', NULL, 0),
(514,  501, 7, 10, 'Oficjalny serwis miasta', 'Otwiera się w przeglądarce', 0, 'https://cityportal.example', 0, 0, 'icon_document.png', NULL, 0),
-- Trasy turystyczne: rows linking the routes listed (pinned 0)
(520,  502, 1,  8, 'Spacer po Starym Mieście', 'Rynek Główny i okolice', 0, '0', 1, 0, 'icon_route.png', NULL, 0),
(521,  502, 2,  8, 'Droga Królewska', 'Od Barbakanu na Wawel', 0, '0', 2, 0, 'icon_route.png', NULL, 0),
-- Informacje praktyczne
(530,  507, 1,  6, 'Rozkład jazdy tramwajów', 'Rozkład linii 1', 0, 'timetable_tram.png', 0, 0, 'icon_document.png', NULL, 0),
(531,  507, 2,  7, 'Przewodnik po mieście (PDF)', 'Przewodnik do druku', 0, NULL, 0, 0, 'icon_document.png', NULL, 0),
(532,  507, 3,  2, 'Przydatne telefony', 'Numery alarmowe i informacja miejska', 0, NULL, 2, 0, 'icon_document.png', NULL, 0),
-- Poruszaj się po Krakowie
(504,  508, 1,  3, 'Komunikacja miejska', 'Punkty sprzedaży biletów', 41, '0', 0, 0, 'icon_place.png', NULL, 0),
(7115, 508, 2,  3, 'Kraków na rowerze', 'Stacje roweru miejskiego', 19, '1901', 0, 0, 'icon_place.png', NULL, 0),
(7116, 508, 3,  1, 'Samochodem', 'Parkowanie w mieście', 0, NULL, 0, 0, 'icon_document.png', NULL, 0),
(540,  508, 4,  5, 'Mapa stref parkowania', 'Strefy płatnego parkowania', 0, NULL, 2, 0, 'icon_document.png', NULL, 0),
-- Samochodem
(7152, 7116, 1, 3, 'Strefy płatnego parkowania', 'Parkomaty', 53, '0', 0, 0, 'icon_place.png', NULL, 0);

INSERT INTO addressobjects (id, objId, modId, modName, catName, name, shortDescription, longDescription, adres, phoneNumber, mail, urlAdress, gpsX, gpsY, "order", promo, ratingAv, ratingSum, ratingCount, modifiedDate, status) VALUES
(1, 201,  1, 'Atrakcje', '101', 'Podziemia Rynku', 'Muzeum pod Rynkiem Głównym',
    '<p>Podziemne muzeum średniowiecznego Krakowa pod <b>Rynkiem Głównym</b>.</p>',
    'Rynek Główny 1, 31-042 Kraków', '+48 12 000 00 01~Kasa biletowa;', 'info@museum.example', '&lt;a href=&quot;https://museum.example&quot;&gt;museum.example&lt;/a&gt;', 50.0617, 19.9373, 1, 1, 1, 9, 2, '2024-01-10', 1),
(2, 202,  1, 'Atrakcje', '101', 'Zamek Królewski na Wawelu', 'Siedziba polskich królów',
    '<p>Zamek na <b>Wzgórzu Wawelskim</b> z komnatami i skarbcem koronnym.</p>',
    'Wawel 5, 31-001 Kraków', '+48 12 000 00 02~Informacja;+48 12 000 00 03~Bilety;', 'wawel@museum.example', '&lt;a href=&quot;https://wawel.example&quot;&gt;wawel.example&lt;/a&gt;', 50.0541, 19.9354, 2, 1, 1, 5, 1, '2024-01-10', 1),
(3, 203,  1, 'Atrakcje', '102', 'Bazylika Mariacka', 'Gotycki kościół przy Rynku',
    '<p>Słynie z ołtarza Wita Stwosza i hejnału granego co godzinę.</p>',
    'Plac Mariacki 5, 31-042 Kraków', '+48 12 000 00 04~Kancelaria parafialna;', NULL, NULL, 50.0616, 19.9393, 3, 0, 0, 0, 0, '2024-01-10', 1),
(4, 204,  1, 'Atrakcje', '102', 'Katedra Wawelska', 'Miejsce koronacji polskich królów',
    '<p>Katedra na Wawelu z Dzwonem Zygmunta.</p>',
    'Wawel 3, 31-001 Kraków', NULL, NULL, NULL, 50.0546, 19.9352, 4, 0, 0, 0, 0, '2024-01-10', 1),
(5, 205, 41, 'Komunikacja miejska', '4101', 'Punkt sprzedaży biletów Dworzec Główny', 'Bilety i karty',
    '<p>Bilety komunikacji miejskiej i karty miejskie.</p>',
    'Pawia 5a, 31-154 Kraków', '+48 12 000 00 05~Obsługa klienta;', NULL, NULL, 50.0670, 19.9450, 5, 0, 0, 0, 0, '2024-01-10', 1),
(6, 206, 19, 'Rower miejski', '1901', 'Stacja rowerowa Rynek Główny', 'Stacja roweru miejskiego',
    '<p>Wypożycz i zwróć rower miejski.</p>',
    'Rynek Główny 20, 31-008 Kraków', NULL, NULL, NULL, 50.0605, 19.9380, 6, 0, 0, 0, 0, '2024-01-10', 1),
(7, 207, 19, 'Rower miejski', '1901', 'Stacja rowerowa Wawel', 'Stacja roweru miejskiego',
    '<p>Wypożycz i zwróć rower miejski.</p>',
    'Bernardyńska 1, 31-069 Kraków', NULL, NULL, NULL, 50.0535, 19.9370, 7, 0, 0, 0, 0, '2024-01-10', 1),
(8, 208, 53, 'Parkowanie', '5301', 'Parkomat Basztowa', 'Strefa płatnego parkowania A',
    '<p>Płatność monetami lub kartą.</p>',
    'Basztowa 17, 31-143 Kraków', NULL, NULL, NULL, 50.0652, 19.9405, 8, 0, 0, 0, 0, '2024-01-10', 1);

INSERT INTO objectproperties (id, addressobject_id, name, value) VALUES
(1, 1, 'Godziny otwarcia', 'pon.–niedz. 10:00–20:00'),
(2, 1, 'Bilety', '39 zł, ulgowy 32 zł'),
(3, 2, 'Godziny otwarcia', 'wt.–niedz. 9:30–17:00');

INSERT INTO objectcomments (id, addressobject_id, name, comment, date) VALUES
(1, 1, 'anonim', 'Warto zobaczyć.', '2024-05-01 12:00:00'),
(2, 2, 'anonim', 'Piękny dziedziniec.', '2024-06-10 09:30:00');

INSERT INTO addressphotos (id, name, addressobject_id) VALUES
(1, 'mod_1_id_201_gallery1.png', 1),
(2, 'mod_1_id_202_gallery1.png', 2);

-- Recommended places of "Zwiedzaj Kraków", "Muzea" and "Kościoły".
INSERT INTO recom (id, menId, modId, objID) VALUES
(1, 501, 1, 201),
(2, 501, 1, 202),
(3, 506, 1, 201),
(4, 506, 1, 202),
(5, 511, 1, 203);

INSERT INTO dokument (id, title, summary, description, image) VALUES
(1, 'O Krakowie', '<p><b>Kraków</b> był stolicą Polski przez pięć stuleci.</p>',
    '<p>Stare Miasto i Wawel są na Liście światowego dziedzictwa UNESCO.</p><p><img src="/zalacznik/9001/1"/></p><p>Informacja miejska: <a href="tel:+48120000000">+48 12 000 00 00</a></p>',
    'doc_1.png'),
(2, 'Przydatne telefony', '<p>Numery, które warto mieć pod ręką.</p>',
    '<p>Numer alarmowy: <a href="tel:112">112</a></p><p>Straż miejska: <a href="tel:986">986</a></p>',
    NULL);

INSERT INTO trasa (id, title, description, ordby, logo) VALUES
(1, 'Spacer po Starym Mieście', '<p>Krótki spacer wokół <b>Rynku Głównego</b>.</p><p><img src="/zalacznik/9101/1"/></p>', 1, 'route_1_logo.png'),
(2, 'Droga Królewska', '<p>Szlak królewskich orszaków od Barbakanu na <b>Wawel</b>.</p>', 2, 'route_2_logo.png');

-- Route stops; trasa_id 120101 lists the city bike stations (PromotedFragment.getSubSelect).
INSERT INTO trasa2object (id, trasa_id, obj_id) VALUES
(1, 1, 1),
(2, 1, 3),
(3, 2, 3),
(4, 2, 1),
(5, 2, 2),
(6, 120101, 6),
(7, 120101, 7);

INSERT INTO baner (id, image, title, subTitle1, subTitle2, menu_pos) VALUES
(1, 'banner_1.png', 'Odkryj Kraków', 'Muzea', 'Trasy', 1);
