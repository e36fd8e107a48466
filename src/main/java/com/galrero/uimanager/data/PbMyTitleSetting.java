package com.galrero.uimanager.data;

/** One column of a quote board: the field id it shows and its title. */
public class PbMyTitleSetting {
    public String id;
    public String name;

    public PbMyTitleSetting(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Same field and title. */
    public boolean isEQuqla(PbMyTitleSetting other) {
        return other != null && String.valueOf(id).equals(other.id) && String.valueOf(name).equals(other.name);
    }
}
