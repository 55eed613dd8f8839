-- What the stand-in city server's newer English package changes in the bundled one
-- (src/main/data/seed-en.sql); build/cityserver.sh applies it to mykrk_en.sqlite.
UPDATE menuitem SET name = 'Sights of Kraków', description = 'Sights, museums, churches and walks' WHERE id = 1003;
