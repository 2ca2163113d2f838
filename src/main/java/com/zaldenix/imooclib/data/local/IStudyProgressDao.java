/*
 * Names the study_progress table. Declares saving a StudyProgress and finding one by uid, lesson
 * id and lesson, the three columns that form its primary key.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.StudyProgress;

public interface IStudyProgressDao {
    String TABLE_NAME = "study_progress";
    String UID = "uid";
    String LESSONID = "lessonId";
    String LESSON = "lesson";
    String STARTTIME = "startTime";
    String ENDTIME = "endTime";
    String PERCENTAGE = "percentage";

    void saveStudyProgress(StudyProgress sp);

    StudyProgress findStudyProgress(int uid, int lessonId, String lesson);
}
