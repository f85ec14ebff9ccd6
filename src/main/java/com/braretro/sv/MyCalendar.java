package com.braretro.sv;

import java.util.Calendar;

/**
 * The one week rule of the application: weeks start on Monday and are numbered as ISO weeks.
 */
public class MyCalendar {

	public static Calendar newCalendar(){
		Calendar c=Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		return c;
	}

	/**
	 * Moves c back to the first day of its week, keeping its time of day.
	 */
	public static Calendar setToFirstOfWeek(Calendar c){
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK)-c.getFirstDayOfWeek()+7)%7));
		return c;
	}
}
