/*
 * Holds one time-report entry as fields plus a Calendar, and converts it to and from an Instance
 * whose named values ("hours", "bus_unit", "year", "week" and others) mirror those fields. Year,
 * month, day, week and day of week are held only in the Calendar passed in, so the setters change
 * the caller's Calendar object. Loading from an Instance checks the stored week against the stored
 * date. getInstance rewrites every value from the current state before returning it.
 */
package com.braretro.sv.faces.mgdbeans;

import com.braretro.oms.olapi.DataException;
import com.braretro.oms.olapi.beans.ClassVO;
import com.braretro.oms.olapi.beans.DataInstance;
import com.braretro.oms.olapi.beans.Instance;

import java.util.Calendar;
import java.util.Date;

public class TimeReportVO {
	long id;
	String unit;
	String org;
	String wbs;
	String project;
	String comments;
	Date   date;
	double hours;
	int status;
	
	/**
	 * updateInstance creates this from trclass when it is null, and both constructors leave it
	 * non-null; setHours and setComments rely on that.
	 */
	Instance inst;
	
	ClassVO trclass;
	Calendar cal;
	
	public TimeReportVO(Calendar wc, ClassVO tc) { 
		trclass = tc;
		cal = wc;
		updateInstance(); 
		unit     = ""; 
		org      = "";
		wbs      = "";
		comments = "";
		status = 0;
		hours = 0;
	}
	//
	// Constructor to convert an Instance object into a time report entry
	// 
	public TimeReportVO(Calendar wc, ClassVO tc, Instance item) throws DataException { 
		this(wc, tc); 
		inst     = item;
		id       = inst.getId();
		hours    = (Double)inst.getValue("hours");
		unit     = (String)inst.getValue("bus_unit");
		org      = (String)inst.getValue("bus_org");
		project  = (String)inst.getValue("project");
		wbs      = (String)inst.getValue("wbs");
		comments = (String)inst.getValue("comments");
		date     = (Date)inst.getValue("date");
		
		// load date
		Integer y = (Integer)inst.getValue("year");
		Integer m = (Integer)inst.getValue("month");
		Integer d = (Integer)inst.getValue("day");		
		Integer w = (Integer)inst.getValue("week");
		status    = (Integer)inst.getValue("status");
		
		// check the stored week matches the stored date
		cal.clear();
		// Stored months are 1-based, so 3 (March) becomes Calendar index 2. clear() resets the
		// fields but not the first-day-of-week rules that decide WEEK_OF_YEAR, so the check below
		// depends on how the Calendar is configured.
		cal.set(y, m-1, d); // note: cal has January=0, Dec=11!!!
		if (cal.get(cal.WEEK_OF_YEAR)!=w) {
			throw new DataException("TR is not valid: Week "+w+" ; expected "+cal.get(cal.WEEK_OF_YEAR));
		}
	}
	
	public Instance getInstance() { 
		updateInstance();
		return inst;
	}
	
	// This function re-converts itself into an instance
	public void updateInstance() {
		if (inst==null) {
			inst = new DataInstance(trclass);
		}
		inst.setId(this.id);
		inst.setValue("hours",this.hours);
		inst.setValue("bus_unit",this.getUnit());
		inst.setValue("bus_org",this.getOrg());
		inst.setValue("project",this.getProject());
		inst.setValue("wbs",this.getWbs());
		inst.setValue("comments",this.getComments());
		inst.setValue("date",this.getDate());
		inst.setValue("year",this.getYear());
		inst.setValue("month",this.getMonth());
		inst.setValue("day",this.getDay());
		inst.setValue("week",this.getWeek());
		inst.setValue("status",this.status);
	}
	
	public double getHours() {
		return hours;
	}
	public void setHours(double hours) {
		this.hours = hours;
		// Only this setter and setComments write through to inst at once; the other setters reach
		// inst only when updateInstance or getInstance runs.
		inst.setValue("hours",hours);
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
		inst.setValue("comments",comments);
	}
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getWbs() {
		return wbs;
	}
	public void setWbs(String wbs) {
		this.wbs = wbs;
	}
	
	public Integer getKey() {
		// Entries with equal org, unit, wbs, project and comments in the same week share a key,
		// whatever their day or hours. Because the key is a String hash, unequal entries can also
		// collide.
		String key = org+"."+unit+"."+wbs+"."+project+"."+"."+comments+"."+cal.get(cal.WEEK_OF_YEAR);
		return key.hashCode();
	}
	
	// calendar functions
	public Date getDate() {	return cal.getTime(); }
	public int getDay() { return cal.get(cal.DAY_OF_MONTH); }
	public void setDay(int day) { cal.set(cal.DAY_OF_MONTH,day); }
	public int getDow() { return cal.get(cal.DAY_OF_WEEK); }
	public void setDow(int d) { cal.set(cal.DAY_OF_WEEK,d); }
	/**
	 * Calendar months run from 0 to 11, so December (11) is returned as 12; setMonth subtracts the
	 * one again.
	 */
	public int getMonth() { return cal.get(cal.MONTH)+1; }
	public void setMonth(int m) { cal.set(cal.MONTH,m-1); }
	public int getWeek()    { return cal.get(cal.WEEK_OF_YEAR); }
	public void setWeek(int w)  { cal.set(cal.WEEK_OF_YEAR,w); }
	public int getYear() { return cal.get(cal.YEAR); }
	public void setYear(int y) { cal.set(cal.YEAR,y); }
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("["+id+"] Date: ");
		// This is the date field as loaded from the Instance, and it is null for an entry built
		// without one. The parts appended after it come from the Calendar and can differ once
		// setters have run.
		buf.append(date);
		buf.append("(Date ");
		buf.append(getDay());
		buf.append("/");
		buf.append(getMonth());
		buf.append("/");
		buf.append(getYear());
		buf.append("  Week ");
		buf.append(getWeek());
		buf.append("-");
		buf.append(getDow());
		return buf.toString();
	}
	public Calendar getCalendar() { return cal; }
}
