package com.talvinor.kohlrabicalculator.Other.DataClass;

/**
 * One row of the record list: the kcrecord id and its name.
 */
public class RecordName {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
