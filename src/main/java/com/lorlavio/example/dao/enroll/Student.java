package com.lorlavio.example.dao.enroll;

import java.io.Serializable;
import java.util.List;

/*
 * A student of the institute as the students list shows it (names of the batches they are in).
 */
public class Student implements Serializable {

    private String _id;
    private String name;
    private String phone_number;
    private String profileimage;
    private String created_at;
    private List<String> batches;

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getBatches() {
        return batches;
    }
}
