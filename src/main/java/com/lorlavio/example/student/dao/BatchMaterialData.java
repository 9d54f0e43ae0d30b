package com.lorlavio.example.student.dao;

/* The content of one batch that a student may preview before buying. */
public class BatchMaterialData {
    private int code;

    public static class MaterialsBean {
        private String name;
        private String chap_name;
        private String sub_name;
        private String created_at;
        private int type;

        public String getName() {
            return name;
        }

        public String getChap_name() {
            return chap_name;
        }

        public String getSub_name() {
            return sub_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getType() {
            return type;
        }
    }
}
