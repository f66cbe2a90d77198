/*
 * Holds an image string and a name for one special entry as plain properties, each null until its
 * own setter is called.
 */
package com.cyrerix.shijiedaojia.bean;

public class ShouYeSpecialBean {
    private String special_image;
    private String special_name;

    public String getSpecial_image() {
        return special_image;
    }

    public void setSpecial_image(String special_image) {
        this.special_image = special_image;
    }

    public String getSpecial_name() {
        return special_name;
    }

    public void setSpecial_name(String special_name) {
        this.special_name = special_name;
    }
}
