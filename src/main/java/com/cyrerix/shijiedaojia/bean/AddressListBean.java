/*
 * Holds one delivery address entry, its id, recipient name, mobile number and address text, all as
 * strings; AddressAdapter reads the name, phone and address for each list row.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 收货地址
 *
 */
public class AddressListBean {
    /**
     * AddressAdapter does not display this id.
     */
    private String address_id;
    private String true_name;
    private String mob_phone;
    private String address;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public void setMob_phone(String mob_phone) {
        this.mob_phone = mob_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
