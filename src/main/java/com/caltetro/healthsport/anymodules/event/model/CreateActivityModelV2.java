/*
 * Holds the option lists a create-activity form needs (school scope, sponsor type, tags and sex
 * limit) plus the new activity's id and the publishing organisation. It only stores and returns
 * references; filling it is left to whatever maps the response onto its fields, and every field is
 * null until then.
 */
package com.caltetro.healthsport.anymodules.event.model;

import com.caltetro.healthsport.model.CommenChooseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateActivityModelV2 {
    /**
     * activityId : 10
     * massOrgDto : {"id":1,"name":"哈哈哈","isSchool":0,"isAllowSign":0}
     * sponsortype : [{"id":1,"name":"赛事承办方"},{"id":2,"name":"赛事发起人"}]
     * tag_list : [1,2,3]
     * sex_list : [{"id":1,"name":"男"},{"id":2,"name":"女"},{"id":3,"name":"男女不限"}]
     * schoolScope_list : [{"id":1,"name":"校内"},{"id":2,"name":"校外"},{"id":3,"name":"不限"}]
     */

    private String activityId;
    private MassOrgDto massOrgDto;
    private ArrayList<SchoolScope> schoolScope_list;
    private ArrayList<SponsorType> sponsorType_list;
    private ArrayList<Tag> tag_list;
    private ArrayList<SexLimit> sex_list;


    public ArrayList<SchoolScope> getSchoolScope_list() {
        return schoolScope_list;
    }

    public void setSchoolScope_list(ArrayList<SchoolScope> schoolScope_list) {
        this.schoolScope_list = schoolScope_list;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public ArrayList<SponsorType> getSponsorType_list() {
        return sponsorType_list;
    }

    public void setSponsorType_list(ArrayList<SponsorType> sponsorType_list) {
        this.sponsorType_list = sponsorType_list;
    }

    public ArrayList<Tag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(ArrayList<Tag> tag_list) {
        this.tag_list = tag_list;
    }

    public ArrayList<SexLimit> getSex_list() {
        return sex_list;
    }

    public void setSex_list(ArrayList<SexLimit> sex_list) {
        this.sex_list = sex_list;
    }

    public MassOrgDto getMassOrgDto() {
        return massOrgDto;
    }

    public void setMassOrgDto(MassOrgDto massOrgDto) {
        this.massOrgDto = massOrgDto;
    }


    /**
     * SchoolScope, SponsorType, Tag and SexLimit are non-static inner classes with no members of
     * their own, so each instance holds a hidden reference to an enclosing CreateActivityModelV2
     * and can only be made through one.
     */
    public class SchoolScope extends CommenChooseModel {


    }

    /**
     * Only SponsorType and Tag declare Serializable; SchoolScope and SexLimit do not.
     */
    public class SponsorType extends CommenChooseModel implements Serializable {


    }

    public class Tag extends CommenChooseModel implements Serializable {

    }

    public class SexLimit extends CommenChooseModel {

    }

    /**
     * The organisation the signed-in user runs, which a group activity is published under.
     */
    public static class MassOrgDto {
        /**
         * No setters exist, so id and name keep 0 and null unless set directly on the fields, as
         * reflection-based mapping does.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
