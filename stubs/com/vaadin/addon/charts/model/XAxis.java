// Stand-in for Vaadin Charts' XAxis: holds the category names.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class XAxis implements Serializable {

    private String[] categories = {};

    public void setCategories(String... categories) {
        this.categories = categories.clone();
    }

    public String[] getCategories() {
        return categories.clone();
    }
}
