/*
 * Holds the outcome of a submitted test as a tree of plain serializable beans with no logic. The
 * root carries a numeric code, a status text and a show_result flag. Below it sit a
 * DetailedResultBean summary, which lists per-section SectionsBean counts, and a ResultBean
 * record, whose AnswersBean list links each answer to a full QIdBean question. Every value is
 * stored and returned exactly as given, with no validation or copying, so callers share the lists
 * and nested objects they pass in. Unset ints and floats stay 0, and unset objects, strings and
 * lists stay null.
 */
package com.lorlavio.example.student.dao.test;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so Java serialization computes one from each
 * class's shape. Changing the fields or methods of this class or of a nested bean changes that
 * class's value, and copies serialized before the change then fail to deserialize with
 * InvalidClassException. Serializing walks the whole graph, so every nested bean and every List
 * instance stored in it must itself be serializable, or writeObject throws
 * NotSerializableException.
 */
public class SubmitTestData implements Serializable {

    /**
     * Numeric result code kept apart from the status text; no range is checked, and it reads 0
     * until setCode is called.
     */
    private int code;
    /**
     * Null until setDetailed_result is called, so readers must check it before calling its
     * getters.
     */
    private DetailedResultBean detailed_result;
    /**
     * The stored attempt record including every answer; null until setResult is called, like
     * detailed_result.
     */
    private ResultBean result;
    private boolean show_result;
    private String status;

    public int getCode() {
        return code;
    }

    public DetailedResultBean getDetailed_result() {
        return detailed_result;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The flag is read through a get-prefixed accessor, whereas ResultBean exposes its boolean
     * through isFinished; code that looks accessors up by name needs these exact spellings.
     */
    public boolean getShow_result() {
        return show_result;
    }

    public void setShow_result(boolean show_result) {
        this.show_result = show_result;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetailed_result(DetailedResultBean detailed_result) {
        this.detailed_result = detailed_result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created and serialized without a SubmitTestData instance. Marks
     * and total_marks are floats, while accuracy, avg_marks, percentage and top_marks are kept as
     * text that is never parsed here, so any arithmetic on them needs the caller to convert them
     * first.
     */
    public static class DetailedResultBean implements Serializable {

        private String accuracy;
        private int attempted;
        private String avg_marks;
        private float marks;
        private String percentage;
        /**
         * Each setter overwrites one field only; nothing here relates rank to rank_total, or
         * attempted and skipped to total_questions.
         */
        private int rank;
        private int rank_total;
        /**
         * The getter hands back this same list reference, so a caller that changes the list from
         * getSections also changes this bean's data.
         */
        private List<SectionsBean> sections;
        private int skipped;
        private String top_marks;
        private float total_marks;
        private int total_questions;

        public String getAccuracy() {
            return accuracy;
        }

        public int getAttempted() {
            return attempted;
        }

        public String getAvg_marks() {
            return avg_marks;
        }

        public float getMarks() {
            return marks;
        }

        public String getPercentage() {
            return percentage;
        }

        public int getRank() {
            return rank;
        }

        public int getRank_total() {
            return rank_total;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public int getSkipped() {
            return skipped;
        }

        public String getTop_marks() {
            return top_marks;
        }

        public float getTotal_marks() {
            return total_marks;
        }

        public int getTotal_questions() {
            return total_questions;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setAttempted(int attempted) {
            this.attempted = attempted;
        }

        public void setAvg_marks(String avg_marks) {
            this.avg_marks = avg_marks;
        }

        public void setMarks(float marks) {
            this.marks = marks;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setRank_total(int rank_total) {
            this.rank_total = rank_total;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setSkipped(int skipped) {
            this.skipped = skipped;
        }

        public void setTop_marks(String top_marks) {
            this.top_marks = top_marks;
        }

        public void setTotal_marks(float total_marks) {
            this.total_marks = total_marks;
        }

        public void setTotal_questions(int total_questions) {
            this.total_questions = total_questions;
        }

        /**
         * Per-section counts: correct, incorrect and skipped are ints, and the marks are floats.
         * As in the parent, no relation between them is enforced; for example, marks_scored may
         * exceed marks_total if it is set that way.
         */
        public static class SectionsBean implements Serializable {

            private int correct;
            private int incorrect;
            private float marks_scored;
            private float marks_total;
            private String name;
            private int skipped;

            public int getCorrect() {
                return correct;
            }

            public int getIncorrect() {
                return incorrect;
            }

            public float getMarks_scored() {
                return marks_scored;
            }

            public float getMarks_total() {
                return marks_total;
            }

            public String getName() {
                return name;
            }

            public int getSkipped() {
                return skipped;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void setIncorrect(int incorrect) {
                this.incorrect = incorrect;
            }

            public void setMarks_scored(float marks_scored) {
                this.marks_scored = marks_scored;
            }

            public void setMarks_total(float marks_total) {
                this.marks_total = marks_total;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSkipped(int skipped) {
                this.skipped = skipped;
            }
        }
    }

    /**
     * Ids and the created_at, finished_at and updated_at timestamps are plain strings with no
     * parsing or format check, while marks_scored and total_marks are floats. The names with
     * leading underscores, _id and __v, are used as they stand, and their accessors get_id and
     * get__v follow them.
     */
    public static class ResultBean implements Serializable {

        /**
         * Stored by reference and returned as is; it is null when never set, so loops over
         * getAnswers must check for null first.
         */
        private List<AnswersBean> answers;
        private String created_at;
        /**
         * Read through isFinished rather than a get-prefixed method.
         */
        private boolean finished;
        private String finished_at;
        private String institute_id;
        private float marks_scored;
        private String student_id;
        private String test_id;
        private float total_marks;
        private String updated_at;
        private int __v;
        private String _id;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getFinished_at() {
            return finished_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public float getMarks_scored() {
            return marks_scored;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getTest_id() {
            return test_id;
        }

        public float getTotal_marks() {
            return total_marks;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public void setFinished_at(String finished_at) {
            this.finished_at = finished_at;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setMarks_scored(float marks_scored) {
            this.marks_scored = marks_scored;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setTest_id(String test_id) {
            this.test_id = test_id;
        }

        public void setTotal_marks(float total_marks) {
            this.total_marks = total_marks;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * One answered question. c_marks, i_marks and marks are separate floats, and no code here
         * computes marks from the other two.
         */
        public static class AnswersBean implements Serializable {

            private String a_type;
            private String answered;
            private float c_marks;
            private float i_marks;
            private float marks;
            /**
             * Holds a whole QIdBean object, not an id string, so reading the question's id takes
             * getQ_id().get_id() after a null check.
             */
            private QIdBean q_id;
            private String q_type;
            private String section_id;
            private String section_name;
            /**
             * A String here, while QIdBean keeps its status as an int; the two are distinct fields
             * and are never converted into each other.
             */
            private String status;
            private int time_taken;
            private String _id;

            public String getA_type() {
                return a_type;
            }

            public String getAnswered() {
                return answered;
            }

            public float getC_marks() {
                return c_marks;
            }

            public float getI_marks() {
                return i_marks;
            }

            public float getMarks() {
                return marks;
            }

            public QIdBean getQ_id() {
                return q_id;
            }

            public String getQ_type() {
                return q_type;
            }

            public String getSection_id() {
                return section_id;
            }

            public String getSection_name() {
                return section_name;
            }

            public String getStatus() {
                return status;
            }

            public int getTime_taken() {
                return time_taken;
            }

            public String get_id() {
                return _id;
            }

            public void setA_type(String a_type) {
                this.a_type = a_type;
            }

            public void setAnswered(String answered) {
                this.answered = answered;
            }

            public void setC_marks(float c_marks) {
                this.c_marks = c_marks;
            }

            public void setI_marks(float i_marks) {
                this.i_marks = i_marks;
            }

            public void setMarks(float marks) {
                this.marks = marks;
            }

            public void setQ_id(QIdBean q_id) {
                this.q_id = q_id;
            }

            public void setQ_type(String q_type) {
                this.q_type = q_type;
            }

            public void setSection_id(String section_id) {
                this.section_id = section_id;
            }

            public void setSection_name(String section_name) {
                this.section_name = section_name;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTime_taken(int time_taken) {
                this.time_taken = time_taken;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * The full question record nested in each answer: correct_marks and incorrect_marks
             * are floats, choices is an int, the answer and main_html are text, and the timestamps
             * are strings.
             */
            public static class QIdBean implements Serializable {

                private String a_type;
                private String answer;
                private int choices;
                private float correct_marks;
                private String created_at;
                private float incorrect_marks;
                private String institute_id;
                private String language;
                private String main_html;
                private String q_type;
                private int status;
                private String t_date;
                private String updated_at;
                private int __v;
                private String _id;
                /**
                 * Raw List<?> fields, so readers get each element as Object and must cast it;
                 * through the wildcard type, callers of the getter cannot add anything but null
                 * without a cast.
                 */
                private List<?> sub_questions;
                private List<?> tags;

                public String getA_type() {
                    return a_type;
                }

                public String getAnswer() {
                    return answer;
                }

                public int getChoices() {
                    return choices;
                }

                public float getCorrect_marks() {
                    return correct_marks;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public float getIncorrect_marks() {
                    return incorrect_marks;
                }

                public String getInstitute_id() {
                    return institute_id;
                }

                public String getLanguage() {
                    return language;
                }

                public String getMain_html() {
                    return main_html;
                }

                public String getQ_type() {
                    return q_type;
                }

                public int getStatus() {
                    return status;
                }

                public String getT_date() {
                    return t_date;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public int get__v() {
                    return __v;
                }

                public String get_id() {
                    return _id;
                }

                public List<?> getSub_questions() {
                    return sub_questions;
                }

                public List<?> getTags() {
                    return tags;
                }

                public void setA_type(String a_type) {
                    this.a_type = a_type;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public void setChoices(int choices) {
                    this.choices = choices;
                }

                public void setCorrect_marks(float correct_marks) {
                    this.correct_marks = correct_marks;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public void setIncorrect_marks(float incorrect_marks) {
                    this.incorrect_marks = incorrect_marks;
                }

                public void setInstitute_id(String institute_id) {
                    this.institute_id = institute_id;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public void setMain_html(String main_html) {
                    this.main_html = main_html;
                }

                public void setQ_type(String q_type) {
                    this.q_type = q_type;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setT_date(String t_date) {
                    this.t_date = t_date;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                public void set__v(int __v) {
                    this.__v = __v;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public void setSub_questions(List<?> sub_questions) {
                    this.sub_questions = sub_questions;
                }

                public void setTags(List<?> tags) {
                    this.tags = tags;
                }
            }
        }
    }
}
