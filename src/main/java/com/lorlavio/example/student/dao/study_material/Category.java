package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/* One chapter of a batch with its material, passed to the material screens as the "chapter" extra. */
public class Category implements Serializable {
    @SerializedName("_id")
    private String id;
    private String name;
    private String subject;
    private List<Material> materials;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public List<Material> getMaterials() {
        return materials;
    }
}
