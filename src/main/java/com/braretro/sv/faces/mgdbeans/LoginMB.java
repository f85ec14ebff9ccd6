/*
 * Checks the user and password against the browser. On success it loads the user record, opens an
 * HTTP session and stores two attributes in it: the user instance and the employee instance whose
 * user_id is that user's id. It then redirects to the timesheet page. On failure it adds a page
 * message and stays on the login page.
 */
package com.braretro.sv.faces.mgdbeans;

import com.braretro.oms.olapi.CLBrowser;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Starts the session of the timesheet: puts the user's and employee's instances where
 * TimeReportMB reads them.
 */
public class LoginMB extends BaseMB {
	String user;
	String password;

	public LoginMB() throws Exception {
		super();
	}

	public String login() throws Exception {
		// Any state other than AUTH_OK counts as a failure, AUTH_ERR_UNKNOWN included.
		if (clbrowser.authenticate(user, password)!=CLBrowser.AuthState.AUTH_OK){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Wrong user or password"));
			// A null outcome keeps JSF on the current view.
			return null;
		}
		// This must run before the session attributes are set, because it fills the instance and
		// the id that the next lines read.
		load(user);
		session=request.getSession(true);
		session.setAttribute("userInstance", instance);
		// The employee row is found by its user_id column.
		session.setAttribute("employeeInstance", clbrowser.getInstance("t_employee", "user_id", getId()));
		return "timereport?faces-redirect=true";
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected String getClassname() {
		return "t_user";
	}
}
