/*
 * Declares the question table named test, with a question, four answer options, the answer and a
 * testtype per row. It also declares saving a list and fetching one article's questions.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.VoaExam;

import java.util.List;

interface IVoaExamDAO {
    String TABLE_NAME = "test";
    String VOAID = "voaid";
    String INDEXID = "indexId";
    String QUESTION = "question";
    String ANSWER1 = "answer1";
    String ANSWER2 = "answer2";
    String ANSWER3 = "answer3";
    String ANSWER4 = "answer4";
    String ANSWER = "answer";
    String TESTTYPE = "testtype";

    void saveExams(List<VoaExam> exams);

    List<VoaExam> findExamByVoaId(int voaId);
}
