/*
 * Subjects with their chapters come as one nested list, while materials are a separate flat list,
 * so a material carries no link back to its subject or chapter. Gson's @SerializedName maps the
 * reply key _id onto the field id in all three nested classes. Callers therefore use getId(), and
 * renaming the Java field keeps the mapping as long as the annotation stays.
 */
package com.lorlavio.example.teacher.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * A batch's study material (getBatchMaterials): the batch's subjects with their chapters, and the
 * materials of the chosen subject/chapter. Material types: 0 file, 1 photo, 2 YouTube, 4 audio, 5 Vimeo.
 */
public class StudyMaterialListData {
    private int code;
    private List<SubjectsBean> subjects;
    private List<MaterialsBean> materials;

    public int getCode() {
        return code;
    }

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    /**
     * Each subject owns its chapters list, so finding a chapter means first picking its subject.
     */
    public static class SubjectsBean {
        @SerializedName("_id")
        private String id;
        private String name;
        private List<ChaptersBean> chapters;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }
    }

    public static class ChaptersBean {
        @SerializedName("_id")
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class MaterialsBean {
        @SerializedName("_id")
        private String id;
        private String name;
        /**
         * type is a bare int; turning it into file, photo, YouTube, audio or Vimeo is left to the
         * caller, e.g. 2 means a YouTube link in link.
         */
        private int type;
        private String link;
        private int attempts;
        private String createdAt;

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

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
