-- Schema of the packaged database assets/fci32.sqlite (Session.DB_NAME), built with
--   sqlite3 src/main/assets/fci32.sqlite < src/main/sql/fci32.sql
-- Config holds one row (ID = 0) whose columns are the feed links of the dashboard feed.

CREATE TABLE Config (
    ID INTEGER PRIMARY KEY,
    News_link TEXT,
    News_en_link TEXT,
    Kader_link TEXT,
    Liveticker_link TEXT,
    Spielplan_link TEXT,
    Tabelle_link TEXT,
    SocialMedia_link TEXT,
    Pictures_link TEXT,
    Video_link TEXT
);
INSERT INTO Config (ID) VALUES (0);

CREATE TABLE DashboardA (Aktualisiert TEXT);

CREATE TABLE Saison (Saison_String TEXT);

CREATE TABLE Spieler (
    Spieler_ID TEXT PRIMARY KEY,
    Name TEXT,
    Vorname TEXT,
    RNummer TEXT,
    Geburtsdatum TEXT,
    Geburtsort TEXT,
    Groesse TEXT,
    Gewicht TEXT,
    Spitzname TEXT,
    Letzter_Verein TEXT,
    Sternzeichen TEXT,
    Position TEXT,
    UpdatedOn TEXT,
    SortId INTEGER,
    PositionSort INTEGER,
    PositionTitle TEXT,
    twitter TEXT,
    facebook TEXT,
    instagram TEXT,
    homepage TEXT,
    Bild_Thumb BLOB,
    Bild_616 BLOB
);

CREATE TABLE KaderA (Aktualisiert TEXT);

CREATE TABLE Vereinsnews (
    Vereinsnews_ID INTEGER PRIMARY KEY,
    title TEXT,
    description TEXT,
    guid TEXT,
    picture_url TEXT,
    link TEXT,
    content TEXT
);

CREATE TABLE VereinsnewsA (Aktualisiert TEXT);

CREATE TABLE Tabelle (
    ID INTEGER PRIMARY KEY,
    NAME TEXT,
    PLAYED INTEGER,
    WON INTEGER,
    DRAWN INTEGER,
    LOST INTEGER,
    FOR INTEGER,
    AGAINST INTEGER,
    GOALDIF INTEGER,
    POINTS INTEGER,
    IMAGE TEXT,
    PLACEBEFORE INTEGER
);

CREATE TABLE TabelleA (Aktualisiert TEXT);

CREATE TABLE Videos (
    pk TEXT PRIMARY KEY,
    videoId TEXT,
    title TEXT,
    link TEXT,
    image TEXT,
    thumb TEXT,
    tstamp INTEGER
);

CREATE TABLE Distance (Show_distance INTEGER);
INSERT INTO Distance (Show_distance) VALUES (1);
