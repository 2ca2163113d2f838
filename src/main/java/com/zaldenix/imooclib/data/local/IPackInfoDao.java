/*
 * Stores one text info value per pack id in the CoursePackInfo table.
 */
package com.zaldenix.imooclib.data.local;

interface IPackInfoDao {

    String TABLE_NAME = "CoursePackInfo";
    String ID = "id";
    String INFO = "info";

    void insertPackInfo(int packId, String info);

    String findPackInfo(int packId);
}
