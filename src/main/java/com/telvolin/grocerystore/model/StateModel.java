package com.telvolin.grocerystore.model;

/**
 * One state (code: its country's id) of assets/states.json, or one city (code: its state's id) of
 * assets/cities.json.
 */
public class StateModel {
    private int id;
    private String name;
    private int code;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
