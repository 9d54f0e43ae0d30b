package com.lorlavio.example.dao.batches;

import com.google.gson.annotations.SerializedName;

/* A student of a batch as the attendance list gives it; "selected" is whether they are marked present. */
public class Student {

    private IdBean id;
    @SerializedName("present")
    private boolean selected;

    public IdBean getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class IdBean {
        public String _id;
        public String name;
        public String profileimage;
    }
}
