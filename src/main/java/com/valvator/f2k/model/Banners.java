/*
 * Holds one banner record with its id, text, image reference, integer status and creation and
 * update dates as java.sql.Date values. Fields are set through the constructor and changed only
 * through the plain getters and setters.
 */
package com.valvator.f2k.model;

import java.sql.Date;

public class Banners {
    private int banner_id;
    private String banner_text;
    private String banner_image;
    private int status;
    private Date created_date;
    private Date updated_date;

    /**
     * The last parameter, update_date, is stored in updated_date; the argument order must match
     * the field order listed above.
     */
    public Banners(int banner_id, String banner_text, String banner_image, int status, Date created_date, Date update_date) {
        this.banner_id = banner_id;
        this.banner_text = banner_text;
        this.banner_image = banner_image;
        this.status = status;
        this.created_date = created_date;
        this.updated_date = update_date;
    }

    public int getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_text() {
        return banner_text;
    }

    public void setBanner_text(String banner_text) {
        this.banner_text = banner_text;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreated_date() {
        return created_date;
    }

    public void setCreated_date(Date created_date) {
        this.created_date = created_date;
    }

    public Date getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(Date updated_date) {
        this.updated_date = updated_date;
    }
    
    
}
