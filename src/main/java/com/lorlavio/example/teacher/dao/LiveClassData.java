/*
 * Both lists use ClassesBean, so a scheduled class and a streamed class carry the same fields: a
 * name, the teacher's name and a pair of times. A caller chooses the list and reads getTime() for
 * the times. Either list, or code, stays at its Java default (null, 0) when the reply leaves it
 * out.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getLiveCLassByBatch: the batch's live classes still to come and those already streamed. */
public class LiveClassData {
    private int code;
    private List<ClassesBean> scheduled;
    private List<ClassesBean> streamed;

    public int getCode() {
        return code;
    }

    public List<ClassesBean> getScheduled() {
        return scheduled;
    }

    public List<ClassesBean> getStreamed() {
        return streamed;
    }

    public static class ClassesBean {
        private String name;
        private TeacherIdBean teacher_id;
        private TimeBean time;

        public String getName() {
            return name;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public TimeBean getTime() {
            return time;
        }

        /**
         * Only the teacher's name is kept from the nested teacher object.
         */
        public static class TeacherIdBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Both times are plain strings, so parsing and formatting are left to the caller.
         */
        public static class TimeBean {
            private String scheduled_time;
            private String start_time;

            public String getScheduled_time() {
                return scheduled_time;
            }

            public String getStart_time() {
                return start_time;
            }
        }
    }
}
