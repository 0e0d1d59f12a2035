/*
 * Serializable holder with public fields only and no logic; the list field stays null until
 * assigned.
 */
package com.caltetro.healthsport.anymodules.event.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SponsorModel implements Serializable{
    public String peopleNumber; //赞助人数
    public String money; //赞助金额
    public ArrayList<CreateActivityModelV2.SponsorType> sponsorTypes;//满足条件
}
