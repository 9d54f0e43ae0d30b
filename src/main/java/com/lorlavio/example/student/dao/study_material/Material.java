package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * One study material as a student sees it. type: 0 file, 1 photo, 2 YouTube, 4 audio, 5 Vimeo;
 * attempts 0 means unlimited views; saved is the student's bookmark; locked is set when the views
 * are used up. date and select are set on the device only.
 */
public class Material implements Serializable {
    @SerializedName("_id")
    private String id;
    private String name;
    private int type;
    private String link;
    private int attempts;
    private Boolean allowDl;
    private boolean saved;
    private boolean locked;
    private String createdAt;
    private TeacherIdBean teacherId;
    private String date;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public int getAttempts() {
        return attempts;
    }

    public Boolean getAllowDl() {
        return allowDl;
    }

    public boolean getSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean getLocked() {
        return locked;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public TeacherIdBean getTeacherId() {
        return teacherId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class TeacherIdBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
