/*
 * One country read from assets/countries.json; id and name can be read and written, but the short
 * name can only be set.
 */
package com.telvolin.grocerystore.model;

/**
 * One country of assets/countries.json.
 */
public class CountryModel {
    private int id;
    private String name;
    private String sortname;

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

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }
}
