/*
 * Holds a batch's e-books in layers: code, then ebooks, then subjects with names, then books with
 * an id and a title.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/*
 * The e-books of one batch, grouped by subject (getEBookList, getEBookListStudnet).
 */
public class EbookListData implements Serializable {

    private int code;
    private EbooksBean ebooks;

    public int getCode() {
        return code;
    }

    public EbooksBean getEbooks() {
        return ebooks;
    }

    /**
     * Every nested class also implements Serializable, because Java serialization of the outer
     * object fails with NotSerializableException on any reachable field whose type does not.
     */
    public static class EbooksBean implements Serializable {

        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class SubjectsBean implements Serializable {

            private String name;
            private List<BooksBean> books;

            public String getName() {
                return name;
            }

            public List<BooksBean> getBooks() {
                return books;
            }

            /**
             * A book is identified by _id, and title is the text to show.
             */
            public static class BooksBean implements Serializable {

                private String _id;
                private String title;

                public String get_id() {
                    return _id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
