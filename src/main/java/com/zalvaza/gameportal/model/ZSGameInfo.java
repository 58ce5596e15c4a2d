/*
 * Serializable holder for one game's data, so a whole instance can travel as one Intent extra or
 * Bundle value. Every field is a plain get/set pair with no checks: ints start at 0 and strings at
 * null until set. Java serialization derives the class's stream id from its shape, so adding or
 * renaming a field makes copies serialized before the change fail to read back.
 */
package com.zalvaza.gameportal.model;

import java.io.Serializable;

/**
 * One game of the portal, or the game a ZSWebActivity shows (the intent extra game_info).
 */
public class ZSGameInfo implements Serializable {

    private int id;
    private String name;
    private String des;
    private String icon;
    private String downUrl;
    private String packageName;
    private int orientation;
    private String h5Url;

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

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
