-- Schema and data of the weather_db asset: compass sectors by degree range (ends inclusive) and
-- the descriptions of the weather icon codes the weather service answers with.

CREATE TABLE wind_direction (
    LowerRange REAL,
    UpperRange REAL,
    WindAbbreviation TEXT
);

INSERT INTO wind_direction (LowerRange, UpperRange, WindAbbreviation) VALUES
    (0, 11.25, 'N'),
    (11.25, 33.75, 'NNE'),
    (33.75, 56.25, 'NE'),
    (56.25, 78.75, 'ENE'),
    (78.75, 101.25, 'E'),
    (101.25, 123.75, 'ESE'),
    (123.75, 146.25, 'SE'),
    (146.25, 168.75, 'SSE'),
    (168.75, 191.25, 'S'),
    (191.25, 213.75, 'SSW'),
    (213.75, 236.25, 'SW'),
    (236.25, 258.75, 'WSW'),
    (258.75, 281.25, 'W'),
    (281.25, 303.75, 'WNW'),
    (303.75, 326.25, 'NW'),
    (326.25, 348.75, 'NNW'),
    (348.75, 360, 'N');

CREATE TABLE weather_condition (
    IconCode INTEGER,
    IconDescription TEXT
);

INSERT INTO weather_condition (IconCode, IconDescription) VALUES
    (0, 'Sunny'),
    (1, 'Mostly Sunny'),
    (2, 'Partly Cloudy'),
    (3, 'Mostly Cloudy'),
    (4, 'Cloudy'),
    (5, 'Fog'),
    (6, 'Drizzle'),
    (7, 'Rain'),
    (8, 'Thunderstorms'),
    (9, 'Snow'),
    (10, 'Windy'),
    (11, 'Clear Night');
