/*
 * Holds a single list of strings, passed by reference through its getter and setter, and null
 * until set.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

public class HotSearchModel implements Serializable {

    private List<String> hotsearch;

    public List<String> getHotsearch() {
        return hotsearch;
    }

    public void setHotsearch(List<String> hotsearch) {
        this.hotsearch = hotsearch;
    }
}
