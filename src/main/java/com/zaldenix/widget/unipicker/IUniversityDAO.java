/*
 * Holds the table and column names used by DBHelper and UniversityDAO, plus the fuzzy name search
 * that both DAO classes implement.
 */
package com.zaldenix.widget.unipicker;

import java.util.ArrayList;

interface IUniversityDAO {
    String TABLE_NAME = "university";

    String ID = "id";
    String UNI_ID = "uni_id";
    String UNI_NAME = "uni_name";
    String UNI_TYPE = "uni_type";
    String PROVINCE = "province";

    ArrayList<University> findUniversitiesByFuzzy(String school);
}
