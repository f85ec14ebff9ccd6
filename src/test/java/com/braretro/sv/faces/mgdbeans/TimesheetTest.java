/*
 * Before each test, the Faces context, request and session are Mockito mocks. Session attributes
 * live in the attributes map, and LoginMB logs in as ana so TimeReportMB can read the user and
 * employee instances from that map. Tests then drive TimeReportMB as the page would: open a year
 * and week, add and fill rows, submit, and reopen to read the records back from the shared
 * database. Request parameters come from params, which delTR reads.
 */
package com.braretro.sv.faces.mgdbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.braretro.oms.olapi.beans.Instance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login and timesheet pages' calls, in a Faces context whose session LoginMB fills.
 */
public class TimesheetTest {
	private FacesContext faces=mock(FacesContext.class);
	private HttpSession session=mock(HttpSession.class);
	/**
	 * Backs the mocked session's getAttribute and setAttribute, so values survive between calls
	 * and tests can inspect or clear them.
	 */
	private Map<String,Object> attributes=new HashMap<String,Object>();
	/**
	 * Served as the request parameter map; delTR reads "id" from it.
	 */
	private Map<String,String> params=new HashMap<String,String>();
	private String outcome;

	/**
	 * FacesContext.setCurrentInstance is protected, so a nested subclass is needed to reach it.
	 */
	private static abstract class Faces extends FacesContext {
		static void setCurrent(FacesContext context) {
			setCurrentInstance(context);
		}
	}

	@Before
	public void logIn() throws Exception {
		ExternalContext external=mock(ExternalContext.class);
		HttpServletRequest request=mock(HttpServletRequest.class);
		Faces.setCurrent(faces);
		when(faces.getExternalContext()).thenReturn(external);
		when(external.getRequest()).thenReturn(request);
		when(external.getRequestParameterMap()).thenReturn(params);
		when(request.getSession(anyBoolean())).thenReturn(session);
		// Reads go to the attributes map, so whatever LoginMB or TimeReportMB stored is returned
		// later.
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		// Keeps the login outcome for the test that checks the redirect.
		outcome=login("ana123");
	}

	@After
	public void tearDown() {
		// Clears the thread's current context so this mock does not carry over into other test
		// classes.
		Faces.setCurrent(null);
	}

	private String login(String password) throws Exception {
		LoginMB login=new LoginMB();
		login.setUser("ana");
		login.setPassword(password);
		return login.login();
	}

	/**
	 * setYear and setWeek must come before goWeek, which loads that week's rows.
	 */
	private TimeReportMB open(int year, int week) throws Exception {
		TimeReportMB mb=new TimeReportMB();
		mb.setYear(year);
		mb.setWeek(week);
		mb.goWeek();
		return mb;
	}

	private void fill(TimeReportWeekVO row, String org, String wbs, Double... hours) {
		row.setOrg(org);
		row.setUnit("CON");
		row.setWbs(wbs);
		row.setProject("P"+wbs);
		row.setComments("c"+wbs);
		// Copies hours into the row's cells, where cell i is day i of the week; cells past the
		// given values, and null entries, stay null.
		System.arraycopy(hours, 0, row.hoursweek, 0, hours.length);
	}

	@Test
	public void loginPutsUserAndEmployeeInTheSession() {
		assertEquals("timereport?faces-redirect=true", outcome);
		assertEquals("ana", ((Instance)attributes.get("userInstance")).getValue("name"));
		assertEquals("Ana", ((Instance)attributes.get("employeeInstance")).getValue("name"));
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		assertNull(login("wrong"));
		verify(faces).addMessage(eq(null), any(FacesMessage.class));
	}

	@Test
	public void submitStoresRowsThatReloadGrouped() throws Exception {
		TimeReportMB mb=open(2024, 10);
		assertEquals("Ana Garcia Lopez", mb.getName());
		mb.addTR(null);
		mb.addTR(null);
		fill(mb.getTrs().get(0), "EU", "1", 8.0, null, 4.5);
		fill(mb.getTrs().get(1), "AM", "2", null, 3.0);
		mb.submitTR();
		// 8 + 4.5 from the EU row plus 3 from the AM row gives 15.5.
		assertEquals(15.5, mb.getSummaryTR().getHours(), 0);

		mb=open(2024, 10);
		List<TimeReportWeekVO> rows=mb.getTrs();
		// The daily records regroup into the same two rows, and the AM row (wbs "2") comes back
		// first.
		assertEquals(2, rows.size());
		assertEquals("2", rows.get(0).getWbs());
		// Days that had no hours reload as 0.0, not null.
		assertEquals(Arrays.asList(8.0, 0.0, 4.5, 0.0, 0.0, 0.0, 0.0), Arrays.asList(rows.get(1).hoursweek));
		long creator=((Instance)attributes.get("userInstance")).getId();
		// Every daily record of the row carries the logged-in user's id as creator.
		for (TimeReportVO tr : rows.get(1).getTrs())
			assertEquals(creator, tr.inst.getValue("creator"));
		// Called twice so that the check below shows repeated calls do not add up again.
		mb.getSummaryTR();
		assertEquals(15.5, mb.getSummaryTR().getHours(), 0);
		// The summary sums each day over all rows: 8, then 3, then 4.5.
		assertEquals(Arrays.asList(8.0, 3.0, 4.5, 0.0, 0.0, 0.0, 0.0), Arrays.asList(mb.summaryTR.hoursweek));

		// Changing Monday from 8 to 6 must update the existing record: there are still two rows,
		// and the total falls by 2 to 13.5.
		rows.get(1).hoursweek[0]=6.0;
		mb.submitTR();
		mb=open(2024, 10);
		assertEquals(2, mb.getTrs().size());
		assertEquals(13.5, mb.getSummaryTR().getHours(), 0);
	}

	@Test
	public void timesheetNeedsALogin() throws Exception {
		// Without the instances that login stores, building the bean throws NullPointerException.
		attributes.clear();
		assertThrows(NullPointerException.class, () -> new TimeReportMB());
	}

	@Test
	public void listsLeaveOutBlankElements() throws Exception {
		TimeReportMB mb=open(2024, 32);
		BaseMB elm=BaseMBTest.bean("t_list_elm");
		// The saved element has only list_id set; the bus unit count must stay at 3.
		elm.set("list_id", 2);
		elm.save();
		assertEquals(3, mb.getBusUnits().size());
	}

	@Test
	public void weekNavigation() throws Exception {
		TimeReportMB mb=open(2024, 1);
		mb.goPrevWeek();
		// ISO week 1 of 2024 steps back to week 52 of 2023, the last ISO week of that year, and
		// forward again to week 1 of 2024.
		assertEquals(52, mb.getWeek());
		assertEquals(2023, mb.getYear());
		mb.goNextWeek();
		assertEquals(1, mb.getWeek());
		assertEquals(2024, mb.getYear());
	}

	@Test
	public void deleteByPositionThenAdd() throws Exception {
		TimeReportMB mb=open(2024, 30);
		for (String wbs : new String[] { "A", "B", "C" }){
			mb.addTR(null);
			mb.getTrs().get(mb.getTrs().size()-1).setWbs(wbs);
		}
		// "1" is a position in the row list, so B is removed. The next addTR appends a new row
		// after A and C.
		params.put("id", "1");
		mb.delTR(null);
		mb.addTR(null);
		assertEquals("A", mb.getTrs().get(0).getWbs());
		assertEquals("C", mb.getTrs().get(1).getWbs());
		assertEquals(3, mb.getTrs().size());
	}

	@Test
	public void summaryStatus() throws Exception {
		TimeReportMB mb=open(2024, 31);
		mb.addTR(null);
		mb.addTR(null);
		// Each pair is the status of the two rows, matched by index with the expected summary
		// status: both 3 gives Approved, 3 with 4 gives Rejected, 0 with 2 gives Pending Approval,
		// and 3 with 0 gives New.
		int[][] statuses={ { 3, 3 }, { 3, 4 }, { 0, 2 }, { 3, 0 } };
		String[] expected={ "Approved", "Rejected", "Pending Approval", "New" };
		for (int i=0; i<statuses.length; i++){
			mb.getTrs().get(0).status=statuses[i][0];
			mb.getTrs().get(1).status=statuses[i][1];
			mb.getSummaryTR();
			assertEquals(expected[i], mb.getStatus());
		}
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		new TimeReportMB().logout();
		// Logout must invalidate the HTTP session that login opened.
		verify(session).invalidate();
	}
}
