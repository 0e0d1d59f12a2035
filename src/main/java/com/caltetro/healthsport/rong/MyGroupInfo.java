/*
 * Caches a chat group's id, name and picture in the local xUtils database and turns a cached row
 * into an io.rong Group. save uses replace, so a record with the same key overwrites the stored
 * one. qurey finds the first row whose id column equals the given id.
 */
package com.caltetro.healthsport.rong;

import android.net.Uri;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import io.rong.imlib.model.Group;

/**
 * 本地缓存的聊天群组信息（id、名称、图片），按 id 覆盖保存
 */
public class MyGroupInfo {
    private String id;
    private String name;
    private String logo;

    public static void save(DbUtils dbUtils, MyGroupInfo groupInfo) throws DbException {
        dbUtils.replace(groupInfo);
    }

    /**
     * 查询本地群组信息，没有时返回null
     */
    public static Group qurey(DbUtils dbUtils, String groupId) throws DbException {
        MyGroupInfo groupInfo = dbUtils.findFirst(Selector.from(MyGroupInfo.class).where("id", "=", groupId));
        if (groupInfo == null) {
            return null;
        }
        // A null logo becomes a null portrait instead of being parsed as a Uri.
        Uri portrait = groupInfo.logo == null ? null : Uri.parse(groupInfo.logo);
        return new Group(groupInfo.id, groupInfo.name, portrait);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
