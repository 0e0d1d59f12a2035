/*
 * Read-only holder of one expert's portal user id, name, sign, logo and level. There are no
 * setters, and portal_user_id and level keep the default zero when never filled.
 */
package com.caltetro.healthsport.anymodules.event.model;

import java.io.Serializable;

/**
 * 达人：推荐列表、达人列表与好友资料里的达人信息。Serializable, since the whole list is passed to
 * the expert list screen.
 */
public class ExpertModel implements Serializable {
    private int portal_user_id;
    private String name;
    private String sign;
    private String logo;
    private int level;

    public int getPortal_user_id() {
        return portal_user_id;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public String getLogo() {
        return logo;
    }

    public int getLevel() {
        return level;
    }
}
