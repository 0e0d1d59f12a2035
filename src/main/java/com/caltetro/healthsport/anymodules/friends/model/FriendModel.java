package com.caltetro.healthsport.anymodules.friends.model;

import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.model.BaseUserModel;

/**
 * One row of the fans, follows and nearby lists: the user, and their expert record when they are
 * an expert (null otherwise).
 */
public class FriendModel {
    public BaseUserModel user;
    /**
     * Check for null before reading expert fields; ordinary users carry none.
     */
    public ExpertModel experts;
}
