package com.lorlavio.example.dao;

import java.util.ArrayList;

/* A batch's material for one of its students; status is "success" when it was found. */
public class MaterialResponseData {
    private String status;
    private ArrayList<Material> material;

    public String getStatus() {
        return status;
    }

    public ArrayList<Material> getMaterial() {
        return material;
    }

    public static class Material {
        private String name;
        private int type;
        private String createdAt;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
