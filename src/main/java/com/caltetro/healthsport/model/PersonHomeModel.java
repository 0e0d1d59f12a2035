/*
 * Holds the data for one user's home page: the user, activities, courses, two counts, a watched
 * flag, a mode value and an optional expert profile. Getters and setters read and write the
 * private fields directly, with no validation and no copying. As a result, a list returned by a
 * getter is the stored instance itself.
 */
package com.caltetro.healthsport.model;

import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;

import java.util.ArrayList;

public class PersonHomeModel {
    /**
     * The accessors for this field are getBaseUserModel and setBaseUserModel. Anything that maps
     * by field name sees it as users.
     */
    private BaseUserModel users;
    private ArrayList<ActivityModelV2> activities;
    private int fans;
    private int guanzhu;
    private int masterMode;
    private ArrayList<ServiceModel> courses;
    private boolean hasWatched;
    /**
     * This stays null until setExpert is called, so callers must check it before reading its
     * members.
     */
    private Expert expert;

    /**
     * Expert is a non-static inner class. Creating one with new therefore needs an enclosing
     * PersonHomeModel instance, as in outer.new Expert().
     */
    public class Expert {
        private String id;
        private BaseUserModel user;
        private int level;
        private int score;
        private String introduce;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public BaseUserModel getUser() {
            return user;
        }

        public void setUser(BaseUserModel user) {
            this.user = user;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }

    public BaseUserModel getBaseUserModel() {
        return users;
    }

    public void setBaseUserModel(BaseUserModel baseUserModel) {
        this.users = baseUserModel;
    }

    public ArrayList<ActivityModelV2> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ActivityModelV2> activities) {
        this.activities = activities;
    }


    public int getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(int guanzhu) {
        this.guanzhu = guanzhu;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public ArrayList<ServiceModel> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<ServiceModel> courses) {
        this.courses = courses;
    }

    /**
     * Because of the is prefix on the boolean field hasWatched, this getter is named isHasWatched.
     */
    public boolean isHasWatched() {
        return hasWatched;
    }

    public void setHasWatched(boolean hasWatched) {
        this.hasWatched = hasWatched;
    }

    public Expert getExpert() {
        return expert;
    }

    public void setExpert(Expert expert) {
        this.expert = expert;
    }

    public int getMasterMode() {
        return masterMode;
    }

    public void setMasterMode(int masterMode) {
        this.masterMode = masterMode;
    }
}
