/*
 * Stand-in for the OMS batch save: creates the instances whose id is 0, writing the new id back,
 * and updates the rest, all in one transaction.
 */
package com.braretro.oms.olapi;

import com.braretro.oms.olapi.beans.Instance;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

public class QuerySave {
	private CLBrowser browser;
	private Map<Integer,Instance> instances=new TreeMap<Integer,Instance>();

	public QuerySave(CLBrowser browser){
		this.browser=browser;
	}

	public void addInstance(int n, Instance instance){
		instances.put(n, instance);
	}

	/**
	 * Nothing to do: the statements are made for each instance by save().
	 */
	public void prepareStatements(){
	}

	public void save() throws QuerySaveException {
		try (Connection c=CLBrowser.connect()){
			c.setAutoCommit(false);
			try {
				for (Instance inst : instances.values()){
					if (inst.getId()==0)
						inst.setId(browser.create(c, inst));
					else
						browser.update(c, inst);
				}
				c.commit();
			}catch(SQLException e){
				c.rollback();
				throw e;
			}
		}catch(SQLException e){
			throw new QuerySaveException(e.getMessage());
		}
	}
}
