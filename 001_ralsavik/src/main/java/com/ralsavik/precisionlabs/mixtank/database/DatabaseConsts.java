/*
 * Each constant's getFieldName returns Enum.name(), which is final, so renaming a constant changes
 * the column string every caller passes to SQL and cursor lookups.
 */
package com.ralsavik.precisionlabs.mixtank.database;

/**
 * Column names of the MixTank_DB and weather_db tables, one enum per table; each constant's
 * getFieldName() is its own identifier, which is the column name exactly as the schema spells it
 * (cursor getColumnIndex lookups are case-sensitive).
 */
public class DatabaseConsts {

    /**
     * This enum spells MixingOrderID with a capital ID while the others use MixingOrderId; each
     * matches its own table and must not be made uniform.
     */
    public enum MixingOrderFields {
        MixingOrderID, MixingOrderIDOnServer, MixingOrderName, CreatedDate, PrecautionCount,
        IsDelete, IsLocalDelete, IsSync;

        public String getFieldName() {
            return name();
        }
    }

    public enum MixingOrderProductMap {
        MixingOrderId, ProductId;

        public String getFieldName() {
            return name();
        }
    }

    public enum ProductFields {
        ProductId, ProductName, ServerId, FormulationOrder, CategoryName, IsDelete;

        public String getFieldName() {
            return name();
        }
    }

    /**
     * A mix sheet row keeps its own local and server ids, both ids of its mixing order, and only
     * the server id of its spray log.
     */
    public enum MixSheetFields {
        MixSheetId, MixSheetName, ServerId, MixingOrderId, SprayLogServerId, MixingOrderServerId,
        FieldSize, FieldSizeUnit, SprayVolume, SprayVolumeUnit, TankSize, TankSizeUnit, Nozzle,
        CreatedDate, IsDelete, IsLocalDelete, IsSync;

        public String getFieldName() {
            return name();
        }
    }

    public enum MixSheetProductMap {
        MixSheetId, ProductId, Quantity, Unit, AreaVolume, EpaReg, Rei, IsDelete, IsLocalDelete;

        public String getFieldName() {
            return name();
        }
    }

    /**
     * A spray log row keeps both the local and server ids of its mix sheet and of its mixing
     * order.
     */
    public enum SprayLogFields {
        SprayLogId, SprayLogName, SprayLogCreatedDate, StartTime, StopTime, LastStartTime,
        Intervals, Duration, Latitude, Longitude, WindDirection, WindSpeed, Temperature, Condition,
        Notes, MixSheetId, MixSheetServerId, MixingOrderId, MixingOrderServerId, ServerId,
        IsDelete, IsLocalDelete, IsSync;

        public String getFieldName() {
            return name();
        }
    }

    /**
     * The two upper-case enums differ only in naming style; their getFieldName works the same way.
     */
    public enum WINDDIRECTIONFIELDS {
        LowerRange, UpperRange, WindAbbreviation;

        public String getFieldName() {
            return name();
        }
    }

    public enum WEATHERCONDITIONFIELDS {
        IconCode, IconDescription;

        public String getFieldName() {
            return name();
        }
    }
}
