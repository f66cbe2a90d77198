/*
 * Holds one selected flag, false until setIsselect changes it, read back through isIsselect.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 购物车中的子bean
 */
public class ChildCartBean {
    private boolean isselect;

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
