/*
 * Wraps one persistent record (`Instance`) of a named class behind a JSF managed bean, using a
 * `CLBrowser` to fetch, create, update and delete it. Construction captures the current request
 * and session when a `FacesContext` exists. The `load` variants fill `instance` by id, by its
 * "name" property or from JSON. `save` creates or updates depending on whether the id is 0, and
 * `get`/`set` read and write property values, doing nothing when no record is held.
 */
package com.braretro.sv.faces.mgdbeans;

import com.braretro.oms.olapi.CLBrowser;
import com.braretro.oms.olapi.CLGuiomBrowser;
import com.braretro.oms.olapi.DataException;
import com.braretro.oms.olapi.QuerySaveException;
import com.braretro.oms.olapi.beans.ClassVO;
import com.braretro.oms.olapi.beans.DataInstance;
import com.braretro.oms.olapi.beans.Instance;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

public abstract class BaseMB {
	CLBrowser clbrowser;
	
	HttpSession session;
	HttpServletRequest request;
	
	ClassVO cls;
	Instance instance;

	Instance userInstance;
	Instance employeeInstance;
	
	Logger logger;
	
	/**
	 * The request and session are only captured inside a live JSF request, and `getSession(false)`
	 * leaves `session` null when none exists, so callers such as `logout` must allow for a null
	 * session.
	 */
	private void init(ClassVO clsvo){
		this.logger=Logger.getLogger(BaseMB.class);
		if (FacesContext.getCurrentInstance()!=null&&FacesContext.getCurrentInstance().getExternalContext() != null){
			request=((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest());
			session=request.getSession(false);
		}
		// Given a class, an empty `DataInstance` is created so `get`/`set` work before any load;
		// the no-arg constructor leaves `instance` null.
		if (clsvo!=null)
			this.instance=new DataInstance(clsvo);

	}
	
	public BaseMB() throws Exception {
		if (clbrowser==null)
			clbrowser=new CLGuiomBrowser();
		init(null);
	}
	
	public BaseMB(CLBrowser clbrowser ,String classname) throws Exception {
		this.clbrowser=clbrowser;
		cls=this.clbrowser.getClass(classname);
		init(cls);
	}
	
	/**
	 * Lazily resolves `cls` from the subclass's class name; it stays null while `getClassname`
	 * returns null.
	 */
	protected ClassVO getClassVO(){
		if (cls==null){
			if (this.getClassname()!=null)
				cls=clbrowser.getClass(this.getClassname());
		}
		return cls;
	}

	protected abstract String getClassname();
	
	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}
	
	public void logout(){
		if (session!=null)
			session.invalidate();
	}

	/**
	 * The result is assigned before the check, so a missing record leaves `instance` null as well
	 * as raising `DataException`.
	 */
	public void load(long id) throws RemoteException, SQLException, DataException{
		this.instance=clbrowser.getInstance(getClassname(), id);
		if (this.instance==null)
			throw new DataException("Record not found");
	}
	
	public void load(String name) throws RemoteException, SQLException, DataException{
		// Looked up into a local, so a failed lookup keeps the record already held.
		Instance instance = clbrowser.getInstance(getClassname(), "name",name);
		if (instance==null){
			throw new DataException("Record not found");
		}
		setInstance(instance);
	}
	
	/**
	 * Merges rather than replaces: only the class's property names are read, and absent or null
	 * JSON values are skipped. Example: properties {name, status} and JSON {"name":"A","x":1} set
	 * only name.
	 */
	public void load(JSONObject json) throws Exception{
		if (cls==null){
			throw new DataException("class not initialized");
		}
		
		if (instance==null)
			instance=new DataInstance(cls);
		String keys[]=cls.getPropertyNames();
		for (String key :keys){
			Object value=json.get(key);
			if (value!=null){
				instance.setValue(key, value);
			}
		}
	}
	
	/**
	 * Needs a held instance; `save` relies on an id of 0 meaning not yet stored.
	 */
	public long getId(){
		return instance.getId();
	}
	
	public String getName(){
		if (instance!=null)
			return (String)instance.getValue("name");
		return null;
	}
	
	public void save() throws QuerySaveException, RemoteException, SQLException, DataException{
		clbrowser.setAutomaticFields(instance);
		// A new record gets its generated key written back, so a second `save` updates instead of
		// inserting again.
		if (getId()==0){
			long pk=clbrowser.create(instance);
			instance.setId(pk);
		}else{
			clbrowser.update(instance);
		}
	}
	
	public Object get(String key){
		if (instance==null)
			return null;
		return instance.getValue(key);
	}
	
	public void set(String key , Object value){
		if (instance==null)
			return;
		instance.setValue(key, value);
	}
	
	public static void main(String[] args) {
	}

	/**
	 * With `logical` set and a "status" property, the record is kept and marked -1; otherwise the
	 * row is deleted. Nothing happens without an instance.
	 */
	public void delete(boolean logical) throws  RemoteException, SQLException, DataException {
		if (instance!=null){
			if (logical){
				if (instance.hasProperty("status")) {//special case, application status 
					instance.setValue("status", -1);
					clbrowser.update(instance);
				}else{  //instance with no status field, do a real delete
					clbrowser.delete(instance);
				}
			}else{//for default delete 
				clbrowser.delete(instance);
			}
		}
	}

}
