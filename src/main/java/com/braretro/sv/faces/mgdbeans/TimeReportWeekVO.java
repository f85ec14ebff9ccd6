package com.braretro.sv.faces.mgdbeans;

import com.braretro.oms.olapi.beans.ClassVO;

import java.util.Calendar;

/**
 * One timesheet row: the daily TimeReportVO records of one week that share org, unit, wbs,
 * project and comments. Cell i is the day days[i] of the week.
 */
public class TimeReportWeekVO extends TimeReportVO {
	Double[] hoursweek=new Double[7];
	TimeReportVO[] trs=new TimeReportVO[7];

	public TimeReportWeekVO(long row, Calendar wc, ClassVO tc) {
		super(wc, tc);
		id=row;
	}

	public Double[] getHoursweek() {
		return hoursweek;
	}

	/**
	 * Takes the row's fields from its first record. col is not used.
	 */
	public void cloneTR(TimeReportVO tr, int col){
		copy(tr, this);
	}

	private static void copy(TimeReportVO from, TimeReportVO to){
		to.org=from.org;
		to.unit=from.unit;
		to.wbs=from.wbs;
		to.project=from.project;
		to.comments=from.comments;
		to.status=from.status;
	}

	public void addTR(int col, TimeReportVO tr){
		trs[col]=tr;
		hoursweek[col]=(hoursweek[col]==null?0:hoursweek[col])+tr.hours;
	}

	public TimeReportVO[] getTrs() {
		return trs;
	}

	public TimeReportVO createTimeReport(Calendar day, int col){
		TimeReportVO tr=new TimeReportVO((Calendar)day.clone(), trclass);
		copy(this, tr);
		tr.updateInstance();
		trs[col]=tr;
		return tr;
	}
}
