/*
 * Builds a weekly timesheet grid for the logged-in user. Each row is a `TimeReportWeekVO` that
 * groups the daily time report records sharing a key into seven day columns starting at the first
 * day of the week. The constructor reads the user and employee from the session, sets `week` and
 * `year` to today's, computes the days and loads the rows through a `QueryTree` filtered by week,
 * year and creator. The calendar `gc`, `days`, `week` and `year` are shared state. Date setters
 * and navigation recompute them through `calcDatesByWeek`, but only `goWeek` and the constructor
 * reload rows. A summary row totals hours per day and derives one overall status, and `submitTR`
 * writes every cell back in a single `QuerySave`.
 */
package com.braretro.sv.faces.mgdbeans;

import com.braretro.oms.olapi.DataException;
import com.braretro.oms.olapi.ListNotFoundException;
import com.braretro.oms.olapi.QuerySave;
import com.braretro.oms.olapi.QuerySaveException;
import com.braretro.oms.olapi.QueryTree;
import com.braretro.oms.olapi.QueryTreeException;
import com.braretro.oms.olapi.beans.ClassVO;
import com.braretro.oms.olapi.beans.Instance;
import com.braretro.oms.olapi.beans.InstanceSet;
import com.braretro.oms.olapi.beans.ListElmVO;
import com.braretro.oms.olapi.beans.ListVO;
import com.braretro.oms.sql.Field;
import com.braretro.oms.sql.Filter;
import com.braretro.sv.MyCalendar;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class TimeReportMB extends BaseMB{

	String name;
	String empNumber;
	String empExtNumber;
	String costCenter;

	Date fromDate;
	Date toDate;
	int week;
	int year;
		
	double hours;
	
	String status;
	
	/**
	 * Rows by display position; `mapTR` maps each row's key to the same row so incoming records
	 * can be merged into existing rows.
	 */
	List<TimeReportWeekVO> trs;
 	TimeReportWeekVO summaryTR;
	
	ClassVO trclass;
	
	HashMap<Object,TimeReportWeekVO> mapTR;
	private Calendar gc;
	private Calendar[] days;
	/**
	 * Next row id, also used as the insert index in `putTR`, so it must not exceed the size of
	 * `trs`.
	 */
	private int currentTR;
	
	public TimeReportMB() throws Exception {
		super();
		// Any failure is printed and thrown again, so no half-built bean is kept.
		try{
			trclass=clbrowser.getClass("t_time_report");
			gc=MyCalendar.newCalendar();
			//remove time for filtering
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			this.week=gc.get(Calendar.WEEK_OF_YEAR);
			this.year=gc.get(Calendar.YEAR);
			calcDatesByWeek();
				
			// Both session attributes must be present; the employee's name is joined with
			// whichever surnames are non-null.
			this.userInstance=(Instance)session.getAttribute("userInstance");
			this.employeeInstance=(Instance)session.getAttribute("employeeInstance");
				
			this.name=(String)employeeInstance.getValue("name");
			Object surname=employeeInstance.getValue("surname1");
			if (surname!=null){
				this.name+=" "+surname;
			}
			surname=employeeInstance.getValue("surname2");
			if (surname!=null){
				this.name+=" "+surname;
			}
			// String concatenation turns a missing value into the text "null".
			this.costCenter=""+employeeInstance.getValue("cost_center");
			this.empNumber=""+employeeInstance.getValue("emp_id");
			this.empExtNumber=""+employeeInstance.getValue("emp_ext_id");
			this.mapTR=new HashMap<Object,TimeReportWeekVO>();
			
			this.loadTrs();

		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}

	public Date[] getDays(){
		if (this.days==null){
			this.days=new Calendar[7];
			calcDatesByWeek();
		}
		// A new `Date` array is built on each call from the day calendars.
		Date[] dates=new Date[7];
		for (int i=0;i<7; i++){
			dates[i]=days[i].getTime();
		}
		return dates;
	}
	
	public void setDays(Date[] days){
		logger.error("Method not implemented");
	}

	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}

	public String getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(String costCenter) {
		this.costCenter = costCenter;
	}

	public String getEmpExtNumber() {
		return empExtNumber;
	}

	public void setEmpExtNumber(String empExtNumber) {
		this.empExtNumber = empExtNumber;
	}

	public String getEmpNumber() {
		return empNumber;
	}

	public void setEmpNumber(String empNumber) {
		this.empNumber = empNumber;
	}

	public Date getFromDate() {
		return fromDate;
	}

	/**
	 * Only the week number is taken from the date (the year is kept), and the range snaps to that
	 * week's first day; rows are not reloaded.
	 */
	public void setFromDate(Date fromDate) {
		gc.setTime(fromDate);
		this.week=gc.get(Calendar.WEEK_OF_YEAR);
		calcDatesByWeek();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.gc.setTime(toDate);
		this.week=gc.get(Calendar.WEEK_OF_YEAR);
		calcDatesByWeek();
	}

	/**
	 * Records that fail conversion to `TimeReportVO` are skipped. A record whose key matches an
	 * existing row fills that row's column for its day. Otherwise a new row is created, with id
	 * `currentTR`, and appended.
	 */
	public void loadTrs() throws QueryTreeException{
		clear();//if we refresh	
		this.trs= new Vector<TimeReportWeekVO>();
		QueryTree qt=new QueryTree(clbrowser);
		qt.addBranch(0, "t_time_report");
		Field f=new Field("t_time_report", "week", this.week);
		Field f2=new Field("t_time_report", "year", this.year);
		// The creator filter compares against the user instance's value at index 0.
		Field f3=new Field("t_time_report", "creator", userInstance.getValue(0));
		qt.addFilter(0,new Filter(f,1));
		qt.addFilter(0,new Filter(f2,1));
		qt.addFilter(0,new Filter(f3,1));
		//order by bus_org,bus_unit,wbs,project
		qt.addSort(0, "bus_org", 8);
		qt.addSort(0, "bus_unit", 8);
		qt.addSort(0, "wbs", 8);
		qt.addSort(0, "project", 8);
		qt.prepareStatements();
		InstanceSet is=qt.getInstanceSet(0);
		for (Instance inst : is.getInstances()){
			TimeReportVO tr;
			try {
				tr=new TimeReportVO(MyCalendar.newCalendar(),trclass,inst);
			} catch (DataException e) {
				e.printStackTrace();
				continue;
			}
			logger.info("TR: "+tr);
			TimeReportWeekVO trweek=lookupTR(tr);
			if(trweek==null){
				trweek=new TimeReportWeekVO(currentTR++,this.gc,this.trclass);
				int col=findCol(tr);
				// The first record of a row is passed to `cloneTR` with its column before being
				// added as that column's cell.
				trweek.cloneTR(tr,col);
				trweek.addTR(col,tr);
				putTR((int)trweek.id,trweek);
				
			}else{
				trweek.addTR(findCol(tr),tr);
			}
		}
			
		updateSummaryTR();
	}
	
	/**
	 * Matching by day of month is enough because seven consecutive days never repeat one. Example:
	 * a week starting on the 30th maps 30, 31, 1, 2 to columns 0 to 3. A day outside the week
	 * gives -1.
	 */
	private int findCol(TimeReportVO tr){
		for (int i=0; i<7; i++){
			if (days[i].get(Calendar.DAY_OF_MONTH)==tr.getCalendar().get(Calendar.DAY_OF_MONTH)){
				return i;
			}
		}
		return -1;
	}

	public List<TimeReportWeekVO> getTrs() throws QueryTreeException {
		return trs;
	}

	public TimeReportVO getSummaryTR() throws QueryTreeException {
		// Recomputed on every read, so edits to row hours show up immediately.
		updateSummaryTR();
		return summaryTR;
	}

	private void updateSummaryTR() throws QueryTreeException {
		if (summaryTR==null)
			summaryTR=new TimeReportWeekVO(-1,gc,trclass);
		updateSummaryHours();
		updateSummaryStatus();
	}

	/**
	 * Day totals and the total are zeroed on every call, then summed from the cells. Null cells are
	 * skipped.
	 */
	private void updateSummaryHours(){
		if (summaryTR.hoursweek==null)
			summaryTR.hoursweek= new Double[7];
		for (int i=0; i<summaryTR.hoursweek.length;i++){
			summaryTR.hoursweek[i]=0.0;
		}
		summaryTR.hours=0;
		for (TimeReportWeekVO tr : trs) {
			if (tr==null)
				continue;
			for (int i=0; i<tr.hoursweek.length;i++){
				if (tr.hoursweek[i]==null)
					continue;
				summaryTR.hoursweek[i]+=tr.hoursweek[i];
				summaryTR.hours+=tr.hoursweek[i];
			}
		}
	}

	/**
	 * The flags accumulate across rows, so the final status follows all rows. If all rows share a
	 * status, that status wins. Otherwise rejected beats pending, which beats new. Example: one
	 * approved row and one new row give 0 ("New"). With no rows the previous status is kept.
	 */
	private void updateSummaryStatus(){
		boolean anyApproved=false;
		boolean anyRejected=false;
		boolean anyPendingApproval=false;
		boolean anyNew=false;
		boolean allApproved=true;
		boolean allRejected=true;
		boolean allPendingApproval=true;
		boolean allNew=true;
		for (TimeReportWeekVO tr : trs) {
			if (tr!=null){
				if(tr.status!=3){
					allApproved=false;
				}
				if(tr.status==3){
					anyApproved=true;
				}
				if(tr.status!=4){
					allRejected=false;
				}
				if(tr.status==4){
					anyRejected=true;
				}
				if(tr.status!=2){
					allPendingApproval=false;
				}
				if(tr.status==2){
					anyPendingApproval=true;
				}
				if(tr.status!=0){
					allNew=false;
				}
				if(tr.status==0){
					anyNew=true;
				}
			}
			
			if (allApproved){
				summaryTR.status=3;
				continue;
			}
			if (allRejected){
				summaryTR.status=4;
				continue;
			}
			if (allPendingApproval){
				summaryTR.status=2;
				continue;
			}
			if (allNew){
				summaryTR.status=0;
				continue;
			}
			if (anyRejected){
				summaryTR.status=4;
				continue;
			}
			if (anyPendingApproval){
				summaryTR.status=2;
				continue;
			}
			if (anyNew){
				summaryTR.status=0;
				continue;
			}
		}
		// Codes other than these four leave the `status` text unchanged.
		switch (summaryTR.status){
			case 0:status="New";
				break;
			case 2:status= "Pending Approval";
				break;
			case 3:status= "Approved";
				break;
			case 4:status= "Rejected";
				break;
			default:
				break;
		}

	}
	
	/**
	 * `List.add(index, ...)` inserts at `row`, which stays valid because `currentTR` tracks the
	 * list size after `clear` and `delTR`.
	 */
	private  void putTR(int row, TimeReportWeekVO tr){
		this.trs.add(row, tr);
		this.mapTR.put(tr.getKey(), tr);
	}
	
	private  TimeReportWeekVO lookupTR(TimeReportVO tr){
		return this.mapTR.get(tr.getKey());
	}
	
	public void setTrs(List<TimeReportWeekVO> trs) {
		this.trs = trs;
	}

	public int getWeek() {
		return week;
	}

	/**
	 * Changing the week clears the rows and dates but does not reload them; call `loadTrs`
	 * afterwards.
	 */
	public void setWeek(int week) {
		if (week!=this.week){
			this.week = week;
			clear();
			calcDatesByWeek();
		}
	}
	
	/**
	 * Resets row state and summary hours, but the summary status stays until it is recomputed.
	 */
	private void clear() {
		if (this.mapTR!=null)
			this.mapTR.clear();
		if (this.trs!=null)
			this.trs.clear();
		if (this.summaryTR!=null&&this.summaryTR.hoursweek!=null){
			for (int i=0; i<this.summaryTR.hoursweek.length;i++){
				this.summaryTR.hoursweek[i]=0.0;
			}
		}
		this.hours=0;
		this.currentTR=0;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
		gc.set(Calendar.YEAR, year);
		calcDatesByWeek();
	}

	public double getHours() {
		return hours;
	}

	public void setHours(double hours) {
		this.hours = hours;
	}

	private void calcDatesByWeek(){
		// Clearing first means only the year and week decide the date. Week and year are then read
		// back, so they hold what the calendar resolved, for example after `goPrevWeek` takes week
		// 1 to 0.
		gc.clear();//clear time and all
		gc.set(Calendar.YEAR, year);
		gc.set(Calendar.WEEK_OF_YEAR, week);
		gc.set(Calendar.HOUR_OF_DAY, 12);
		this.gc=MyCalendar.setToFirstOfWeek(gc);
		this.week=gc.get(Calendar.WEEK_OF_YEAR);
		this.year=gc.get(Calendar.YEAR);
		fromDate=gc.getTime();
		if (this.days==null)
			this.days=new Calendar[7];
		// Column d is the first day of the week plus d days; `toDate` is column 6.
		for (int d=0;d<7; d++){
			Calendar c=MyCalendar.newCalendar();
			c.setTime(this.gc.getTime());
			c.add(Calendar.DAY_OF_MONTH, d);
			days[d]=c;
		}
		this.toDate=days[6].getTime();
	}
	
	public void addTR(ActionEvent anEvent){
		System.out.println("add tr button clicked ");
		// Appends an empty row with the next id.
		TimeReportWeekVO trweek=new TimeReportWeekVO(currentTR++,gc,trclass);
		putTR((int) trweek.id,trweek);
	}
	
	public void  delTR(ActionEvent anEvent){
		System.out.println("del tr button clicked");
    	FacesContext context = FacesContext.getCurrentInstance();	
        Map  map= context.getExternalContext().getRequestParameterMap(); 
        // The row index comes from the "id" request parameter; the row is removed from both the
        // list and the key map.
        String row = (String) map.get("id");
        TimeReportVO tr = this.trs.get(Integer.parseInt(row));
        this.mapTR.remove(tr.getKey());
        this.trs.remove(tr);
        this.currentTR=this.trs.size();// so the next added row is appended
	}
	
	public void submitTR() throws QuerySaveException{
		System.out.println("submit tr button clicked");
		QuerySave qs=new QuerySave(clbrowser);
		int i=0;
		for (TimeReportWeekVO trw : this.trs) {
			for (int j=0;j<7;j++){
				TimeReportVO tr=null;
				// Empty cells get a new record for that day's column, and hours typed into the row
				// are copied onto each cell only at submit.
				if (trw!=null&&trw.getTrs()!=null&&trw.getTrs().length>j)
					tr=trw.getTrs()[j];
				if (tr==null){
					tr=trw.createTimeReport(this.days[j],j);//we default using col to create day time report
				}
				if (trw.hoursweek!=null&&trw.hoursweek[j]!=null){
					tr.setHours(trw.hoursweek[j]);//we assign hours at submit time;
				}
			}
			// Every record of a row gets the row's comment and audit fields, and is queued under a
			// running index across all rows so one `save` writes them together.
			for (TimeReportVO tr : trw.getTrs()){
				tr.setComments(trw.comments);//to make sure same comment
				TimeReportMB.setAutomaticFields(tr.inst, userInstance.getId());
				qs.addInstance(i++, tr.inst);
			}
		}
		qs.prepareStatements();
		qs.save();
	}

	/**
	 * Creation fields are set only when the id is 0 (new record), modification fields on every
	 * call, each only if the class has that property.
	 */
	public static void setAutomaticFields(Instance instance,long userid ) {
		long id = instance.getId();
		if (id == 0 && instance.hasProperty("creation_time"))
			instance.setValue("creation_time", new Timestamp((new Date()).getTime()));
		if (id == 0 && instance.hasProperty("creator")) {
			instance.setValue("creator", userid);
		}

		if (instance.hasProperty("last_modified")) {
			instance.setValue("last_modified", new Timestamp((new Date()).getTime()));
		}
		if (instance.hasProperty("last_modified_by")) {
			instance.setValue("last_modified_by", userid);
		}
	}
	public int getRow() {
		return currentTR;
	}

	public void setRow(int row) {
		this.currentTR = row;
	}
	
	public void goPrevWeek() throws QueryTreeException{
		// The week number may go out of range here; `calcDatesByWeek` normalises it before the
		// reload.
		this.week--;
		goWeek();
	}
	
	public void goNextWeek() throws QueryTreeException{
		this.week++;
		goWeek();
	}
	
	public void goWeek() throws QueryTreeException{
		calcDatesByWeek();
		loadTrs();	
	}
	
	public List<ListElmVO> getListElms(String listName) throws ListNotFoundException {	
		try {
			ListVO lvo = clbrowser.getListByName(listName);
			Vector v = new Vector();
			for(ListElmVO elm : lvo.getListElementVOs()){
				// Keeps elements with a non-zero id and a name or value. A missing list is printed
				// and yields null instead of an exception.
				if (elm.getId() != 0 && (elm.getName() != null||elm.getValue() != null)) {
					v.add(elm);
				}
			}
			return v;
		} catch (ListNotFoundException lnfe) {
			lnfe.printStackTrace();
			return null;
		}
	}
	
	public List<ListElmVO> getBusUnits() throws ListNotFoundException{
		String listName ="bus_unit";//could use an enum.
		return getListElms(listName);
	}
	
	public List<ListElmVO> getBusRegions() throws ListNotFoundException{
		String listName ="bus_region";//could use an enum.
		return getListElms(listName);
	}
	
	public static void main(String[] args) {
		try {
			new TimeReportMB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getClassname() {
		// With a null class name, `getClassVO` in `BaseMB` never resolves `cls` from it.
		return null;
	}
}
