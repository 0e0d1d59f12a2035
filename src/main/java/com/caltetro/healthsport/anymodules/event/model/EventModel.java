/*
 * Holds an event's int type code and its list of images.
 */
package com.caltetro.healthsport.anymodules.event.model;

import com.caltetro.healthsport.common.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class EventModel {
		public static final int DONGTAN_EVENT = 888;
		public static final int PERSON_EVENT = 889;
		public static final int GROUP_EVENT = 890;
		public int type;
		/**
		 * The enum's ordinals are 0, 1 and 2, not 888 to 890, so an enum value and the int
		 * constant of the same name are not interchangeable.
		 */
		public static enum EventType implements Serializable{
			DONGTAN_EVENT,PERSON_EVENT,GROUP_EVENT
		}
		public ArrayList<ImageModel> imgs;
}
