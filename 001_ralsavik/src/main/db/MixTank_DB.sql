-- Schema of the MixTank_DB asset that SplashScreen copies on first launch; column names are the
-- DatabaseConsts identifiers (SqliteDataManager reads them with case-sensitive getColumnIndex).

CREATE TABLE MixingOrder (
    MixingOrderID INTEGER PRIMARY KEY,
    MixingOrderIDOnServer INTEGER,
    MixingOrderName TEXT,
    CreatedDate TEXT,
    PrecautionCount INTEGER,
    IsDelete INTEGER DEFAULT 0,
    IsLocalDelete INTEGER DEFAULT 0,
    IsSync INTEGER DEFAULT 0
);

CREATE TABLE MixingOrderProductMap (
    MixingOrderId INTEGER,
    ProductId INTEGER,
    IsLocalDelete INTEGER DEFAULT 0
);

CREATE TABLE Product (
    ProductId INTEGER,
    ProductName TEXT,
    ServerId INTEGER,
    FormulationOrder INTEGER,
    CategoryName TEXT,
    IsDelete INTEGER DEFAULT 0
);

CREATE TABLE MixSheet (
    MixSheetId INTEGER PRIMARY KEY,
    MixSheetName TEXT,
    ServerId INTEGER,
    MixingOrderId INTEGER,
    SprayLogServerId INTEGER,
    MixingOrderServerId INTEGER,
    FieldSize REAL,
    FieldSizeUnit TEXT,
    SprayVolume REAL,
    SprayVolumeUnit TEXT,
    TankSize REAL,
    TankSizeUnit TEXT,
    Nozzle TEXT,
    CreatedDate TEXT,
    IsDelete INTEGER DEFAULT 0,
    IsLocalDelete INTEGER DEFAULT 0,
    IsSync INTEGER DEFAULT 0
);

CREATE TABLE MixSheetProductMap (
    MixSheetId INTEGER,
    ProductId INTEGER,
    Quantity REAL,
    Unit TEXT,
    AreaVolume TEXT,
    EpaReg TEXT,
    Rei TEXT,
    IsDelete INTEGER DEFAULT 0,
    IsLocalDelete INTEGER DEFAULT 0
);

CREATE TABLE SprayLog (
    SprayLogId INTEGER PRIMARY KEY,
    SprayLogName TEXT,
    SprayLogCreatedDate TEXT,
    StartTime TEXT,
    StopTime TEXT,
    LastStartTime TEXT,
    Intervals INTEGER,
    Duration INTEGER,
    Latitude REAL,
    Longitude REAL,
    WindDirection TEXT,
    WindSpeed TEXT,
    Temperature TEXT,
    Condition TEXT,
    Notes TEXT,
    MixSheetId INTEGER,
    MixSheetServerId INTEGER,
    MixingOrderId INTEGER,
    MixingOrderServerId INTEGER,
    ServerId INTEGER,
    IsDelete INTEGER DEFAULT 0,
    IsLocalDelete INTEGER DEFAULT 0,
    IsSync INTEGER DEFAULT 0
);
