-- What the stand-in city server's newer Polish package changes in the bundled one
-- (src/main/data/seed-pl.sql); build/cityserver.sh applies it to mykrk_pl.sqlite.
UPDATE menuitem SET name = 'Zabytki Krakowa', description = 'Zabytki, muzea, kościoły i spacery' WHERE id = 501;
