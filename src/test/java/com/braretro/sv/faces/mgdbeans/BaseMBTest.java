/*
 * Runs BaseMB's load, save and delete against the browser's in-memory database, which schema.sql
 * seeds. Each test builds a bean for one class through bean(). Rows written by one test stay
 * visible to the others, because the database lives as long as the JVM.
 */
package com.braretro.sv.faces.mgdbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.braretro.oms.olapi.CLGuiomBrowser;
import com.braretro.oms.olapi.DataException;
import com.braretro.sv.MyCalendar;

import org.json.simple.JSONObject;
import org.junit.Test;

public class BaseMBTest {

	/**
	 * The subclass's getClassname returns the same name that is passed to the constructor.
	 * TimesheetTest reuses this helper.
	 */
	static BaseMB bean(final String classname) throws Exception {
		return new BaseMB(new CLGuiomBrowser(), classname) {
			protected String getClassname() {
				return classname;
			}
		};
	}

	/**
	 * Passes only when load throws DataException with the message "Record not found". Returning
	 * normally or throwing another message fails the test.
	 */
	private void assertNotFound(BaseMB mb, long id) throws Exception {
		try {
			mb.load(id);
			fail();
		}catch(DataException e){
			assertEquals("Record not found", e.getMessage());
		}
	}

	@Test
	public void loadByNameIdAndJson() throws Exception {
		BaseMB mb=bean("t_employee");
		mb.load("Ana");
		assertEquals("Garcia", mb.get("surname1"));
		long id=mb.getId();
		mb.load(id);
		assertEquals("Lopez", mb.get("surname2"));
		JSONObject json=new JSONObject();
		json.put("cost_center", "CC200");
		// Loading a JSON object with only cost_center changes that value and keeps the name "Ana"
		// that was already loaded.
		mb.load(json);
		assertEquals("CC200", mb.get("cost_center"));
		assertEquals("Ana", mb.get("name"));
		assertNotFound(mb, -1);
		// After a failed load, getInstance() is null, so the earlier record is not kept.
		assertNull(mb.getInstance());
	}

	@Test
	public void loadJsonNeedsAClass() throws Exception {
		try {
			// With a null class name, loading JSON must throw "class not initialized".
			new BaseMB() {
				protected String getClassname() {
					return null;
				}
			}.load(new JSONObject());
			fail();
		}catch(DataException e){
			assertEquals("class not initialized", e.getMessage());
		}
	}

	@Test
	public void logoutWithoutASession() throws Exception {
		// Passes only if logout throws nothing when no Faces context or session exists.
		bean("t_user").logout();
	}

	@Test
	public void saveCreatesThenUpdates() throws Exception {
		BaseMB mb=bean("t_employee");
		mb.set("name", "Luis");
		// The first save creates the row and assigns the id. The second save must update that same
		// row, not insert another.
		mb.save();
		long id=mb.getId();
		mb.set("surname1", "Ruiz");
		mb.save();
		assertEquals(id, mb.getId());
		BaseMB other=bean("t_employee");
		other.load(id);
		assertEquals("Luis", other.get("name"));
		assertEquals("Ruiz", other.get("surname1"));
	}

	@Test
	public void logicalDeleteSetsStatus() throws Exception {
		BaseMB mb=bean("t_time_report");
		mb.set("status", 0);
		mb.save();
		// A logical delete on t_time_report sets status to -1 and keeps the row, so the reload
		// below still finds it.
		mb.delete(true);
		mb.load(mb.getId());
		assertEquals(-1, mb.get("status"));
	}

	@Test
	public void deleteWithoutStatusOrRealRemovesTheRow() throws Exception {
		// For t_employee, both a logical and a real delete must leave the row not found.
		for (boolean logical : new boolean[] { true, false }){
			BaseMB mb=bean("t_employee");
			mb.set("name", "Temp");
			mb.save();
			mb.delete(logical);
			assertNotFound(mb, mb.getId());
		}
	}

	@Test
	public void storedWeekMustMatchItsDate() throws Exception {
		BaseMB mb=bean("t_time_report");
		// March 4, 2024 is the Monday of ISO week 10. The stored week 11 therefore mismatches, and
		// building a TimeReportVO from that instance must fail.
		TimeReportVO tr=new TimeReportVO(MyCalendar.newCalendar(), mb.cls);
		tr.setYear(2024);
		tr.setMonth(3);
		tr.setDay(4);
		mb.setInstance(tr.getInstance());
		mb.set("week", 11);
		try {
			new TimeReportVO(MyCalendar.newCalendar(), mb.cls, mb.getInstance());
			fail();
		}catch(DataException e){
			assertEquals("TR is not valid: Week 11 ; expected 10", e.getMessage());
		}
	}
}
