// Stand-in for the AndroidPicker address wheel (com.github.gzuliyujiang.wheelpicker), which no
// registry serves.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CountyEntity {
    private final String name;

    public CountyEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
