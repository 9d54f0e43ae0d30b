package com.lorlavio.example.dao.batches;

/*
 * A student of a batch (its user record under "_id"), with the selection the attendance list keeps.
 */
public class Student {

    private IdBean _id;
    private boolean selected;

    public IdBean getId() {
        return _id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class IdBean {
        public String name;
        public String profileimage;
    }
}
