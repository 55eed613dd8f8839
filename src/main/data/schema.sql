-- Schema of the data package database (mykrk_en.sqlite / mykrk_pl.sqlite), read by
-- provider.AppProvider once UnpackTask has unpacked it and UpdateService has swapped it in.
-- build/datapackage.sh runs this file, then seed-<lang>.sql.

-- SQLiteOpenHelper compares this with AppDatabase's version (12): equal means no onUpgrade,
-- which would drop every table.
PRAGMA user_version = 12;

-- The menu tree. parentId 1000 (English) or 500 (Polish) is the root; appType is the module of
-- ModelIntentBuilder (1 menu .. 14 problem form); pikto names a home tile (MainGridAdapter),
-- icon a file next to the database; category is a feed URL (4, 9), a link (10), or the
-- addressobjects.catName an object list shows (3, "0" = whole module, "299" = nearby);
-- objId is dokument.id (2), trasa.id (8) or the map mode (5); pinned 2 = pinned.
CREATE TABLE menuitem (
    id INTEGER PRIMARY KEY,
    parentId INTEGER,
    name VARCHAR,
    description VARCHAR,
    icon VARCHAR,
    appType INTEGER,
    modId INTEGER,
    category VARCHAR,
    objId INTEGER,
    orderId INTEGER,
    orderHorId INTEGER,
    status INTEGER,
    plug VARCHAR,
    pinned INTEGER,
    pikto VARCHAR,
    onmap INTEGER
);

-- Places. gpsX is the latitude, gpsY the longitude; photos are the files
-- mod_<modId>_id_<objId>_gallery*; phoneNumber is "number~label;" entries; ratingAv 1 turns
-- rating and comments on.
CREATE TABLE addressobjects (
    id INTEGER PRIMARY KEY,
    name VARCHAR,
    objId INTEGER,
    modId INTEGER,
    modName VARCHAR,
    shortDescription VARCHAR,
    longDescription VARCHAR,
    ratingSum INTEGER,
    ratingCount INTEGER,
    ratingAv INTEGER,
    adres VARCHAR,
    phoneNumber VARCHAR,
    mail VARCHAR,
    gpsX FLOAT,
    gpsY FLOAT,
    "order" INTEGER,
    promo INTEGER,
    urlAdress VARCHAR,
    catName VARCHAR,
    modifiedDate VARCHAR,
    status INTEGER
);

CREATE TABLE dokument (
    id INTEGER PRIMARY KEY,
    title VARCHAR,
    description VARCHAR,
    summary VARCHAR,
    image VARCHAR
);

CREATE TABLE baner (
    id INTEGER PRIMARY KEY,
    image VARCHAR,
    title VARCHAR,
    subTitle1 VARCHAR,
    subTitle2 VARCHAR,
    menu_pos INTEGER
);

CREATE TABLE addressphotos (
    id INTEGER PRIMARY KEY,
    name VARCHAR,
    addressobject_id INTEGER
);

CREATE TABLE objectcomments (
    id INTEGER PRIMARY KEY,
    addressobject_id INTEGER,
    name VARCHAR,
    comment VARCHAR,
    date VARCHAR
);

CREATE TABLE objectproperties (
    id INTEGER PRIMARY KEY,
    addressobject_id INTEGER,
    name VARCHAR,
    value VARCHAR
);

-- Recommended places of a menu item: menId is menuitem.id, objID is addressobjects.objId.
CREATE TABLE recom (
    id INTEGER PRIMARY KEY,
    menId INTEGER,
    modId INTEGER,
    objID INTEGER
);

-- Routes; description is HTML whose <img src> files UpdateService fetches from www.krakow.pl.
CREATE TABLE trasa (
    id INTEGER PRIMARY KEY,
    title VARCHAR,
    description VARCHAR,
    ordby INTEGER,
    logo VARCHAR
);

-- Route stops: obj_id is addressobjects.id. trasa_id 120101 and 0 hold the city bike stations.
CREATE TABLE trasa2object (
    id INTEGER PRIMARY KEY,
    trasa_id INTEGER,
    obj_id INTEGER
);

-- The app's own tables, as AppDatabase creates them (empty here; filled from the feeds,
-- the planner, ratings and strefy.xml). The view view_recommended_objects is left out:
-- UpdateService creates it after the swap.
CREATE TABLE RssObjects (id INTEGER PRIMARY KEY, title VARCHAR, link VARCHAR, uId INTEGER,
    description VARCHAR, publicationDate VARCHAR, image VARCHAR, summary VARCHAR, orderId INTEGER);
CREATE TABLE Events (id INTEGER PRIMARY KEY, nazwa VARCHAR, dateOd VARCHAR, dataDo VARCHAR,
    grupaId INTEGER, grupaNazwa VARCHAR, adres VARCHAR, x FLOAT, y FLOAT, opis VARCHAR,
    image VARCHAR, link VARCHAR);
CREATE TABLE PlanerObjects (itemType INTEGER, itemid INTEGER, time VARCHAR,
    basket_id INTEGER DEFAULT NULL, PRIMARY KEY(itemType,itemid));
CREATE TABLE Ratings (objectratedId INTEGER PRIMARY KEY, rating FLOAT);
CREATE TABLE parking_zones (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, color VARCHAR,
    podid INTEGER, UNIQUE (name,color,podid) ON CONFLICT IGNORE);
CREATE TABLE parking_zone_points (id INTEGER PRIMARY KEY AUTOINCREMENT,
    parking_zone_id INTEGER NOT NULL, latitude FLOAT, longitude FLOAT,
    UNIQUE (parking_zone_id,latitude,longitude) ON CONFLICT IGNORE);
