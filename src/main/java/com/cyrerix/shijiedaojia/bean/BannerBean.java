/*
 * Carries a banner's single picture string through one getter and setter.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 主页面轮询的banner
 *
 */
public class BannerBean {
    private String adv_pic;

    public String getAdv_pic() {
        return adv_pic;
    }

    public void setAdv_pic(String adv_pic) {
        this.adv_pic = adv_pic;
    }
}
