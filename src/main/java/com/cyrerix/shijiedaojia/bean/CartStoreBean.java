/*
 * Holds a store's name, an image string and a selected flag as plain properties; setting one field
 * never changes another.
 */
package com.cyrerix.shijiedaojia.bean;

/**
 * 购物车中的父bean
 */
public class CartStoreBean {
    /**
     * Starts false and changes only through setIschosed.
     */
    private boolean ischosed;
    private String store_name;
    private String img_url;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public boolean isIschosed() {
        return ischosed;
    }

    public void setIschosed(boolean ischosed) {
        this.ischosed = ischosed;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
