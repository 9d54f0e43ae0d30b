package com.lorlavio.example.student.dao;

/* One answer option of a question on the attempt screen: its letter and whether it is chosen, right or wrongly chosen. */
public class TestChoiceData {
    private String choice;
    private boolean select;
    private boolean right;
    private boolean wrong;

    public TestChoiceData(String choice, boolean select, boolean right, boolean wrong) {
        this.choice = choice;
        this.select = select;
        this.right = right;
        this.wrong = wrong;
    }

    public String getChoice() {
        return choice;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isWrong() {
        return wrong;
    }
}
