/*
 * A read-only holder for one live-class reply, made of a status code and two lists whose entries
 * share the nested TeacherIdBean and TimeBean types. Only ScheduledBean carries a type; both entry
 * kinds carry their own locked flag. No field has a setter, so every value comes from
 * deserialising the reply. Field names are spelled as the reply's keys because nothing here
 * renames them, so renaming a field would leave it unfilled.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* Reply of getLiveClassUsingBatch: the batch's live classes not yet streamed and those streamed; locked when the student is not in the batch. */
public class WatchLiveClassData {
    /**
     * An int, so a reply without this key leaves it at 0.
     */
    private int code;
    /**
     * Either list stays null when the reply omits its key, so callers check before iterating.
     */
    private List<ScheduledBean> scheduled;
    private List<StreamedBean> streamed;

    public int getCode() {
        return code;
    }

    public List<ScheduledBean> getScheduled() {
        return scheduled;
    }

    public List<StreamedBean> getStreamed() {
        return streamed;
    }

    public static class ScheduledBean {
        private String _id;
        private String name;
        private int type;
        /**
         * Kept on each entry, so one reply can mix locked and open classes.
         */
        private boolean locked;
        /**
         * Despite the name, this holds a nested object carrying the teacher's name, not an id
         * string.
         */
        private TeacherIdBean teacher_id;
        private TimeBean time;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isLocked() {
            return locked;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public TimeBean getTime() {
            return time;
        }
    }

    public static class StreamedBean {
        private String _id;
        private String name;
        private boolean locked;
        private TeacherIdBean teacher_id;
        private TimeBean time;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public boolean isLocked() {
            return locked;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public TimeBean getTime() {
            return time;
        }
    }

    public static class TeacherIdBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class TimeBean {
        /**
         * Both times stay as the reply's text; nothing here parses them, so any date arithmetic
         * needs parsing at the caller.
         */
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
